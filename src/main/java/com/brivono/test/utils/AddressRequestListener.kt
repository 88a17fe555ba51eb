package com.brivono.test.utils

/** Marks a screen that asks for addresses; the main screen declares it and no caller needs a member. */
interface AddressRequestListener
