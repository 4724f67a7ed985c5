package com.mitara.giant.wirelesscontroller.mvp.ui.view.input

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText

/**
 * The editor of the TV text overlay. Every key event it gets (hardware keys and the keys a soft
 * keyboard sends) goes to the soft-key listener first; true consumes it. A soft keyboard that
 * deletes on an empty field sends no key, so that delete is turned into a DEL key press.
 */
class RemoteEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private var mSoftKeyListener: ((View, Int, KeyEvent) -> Boolean)? = null

    fun setSoftKeyListener(listener: (View, Int, KeyEvent) -> Boolean) {
        mSoftKeyListener = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (mSoftKeyListener?.invoke(this, event.keyCode, event) == true) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs) ?: return null
        return object : InputConnectionWrapper(connection, true) {
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                if (text.isNullOrEmpty() && beforeLength == 1 && afterLength == 0) {
                    return sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                            sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
                }
                return super.deleteSurroundingText(beforeLength, afterLength)
            }
        }
    }
}
