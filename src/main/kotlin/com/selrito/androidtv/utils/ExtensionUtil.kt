package com.selrito.androidtv.utils

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat

fun Context.getColorCompat(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** Lets the D-pad reach the view. */
fun View.makeFocusable() {
    isFocusable = true
    isFocusableInTouchMode = true
}
