package com.brivono.test.utils

/** Marks a screen that offers undo of a removal; the main screen declares it and no caller needs a member. */
interface UndoClickListener
