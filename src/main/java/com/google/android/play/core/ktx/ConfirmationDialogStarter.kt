package com.google.android.play.core.ktx
