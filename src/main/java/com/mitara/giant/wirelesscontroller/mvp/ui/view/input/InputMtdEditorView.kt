/*
 * Shows a full-screen overlay window with an editable field and a send button, and passes typed
 * text and key presses to an InputListener. show() inflates the layout, adds it to the
 * WindowManager while invisible, records the input type, then makes it visible and asks for the
 * soft keyboard after a delay. dismiss() hides the keyboard and removes the window. mFloatingView
 * also serves as the "showing" flag: show() returns early while it is non-null, and
 * destroyWindowView() clears it. Editor key events go through handleSoftKeyActions, and focus
 * changes reapply the stored input type.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.view.input

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

import com.mitara.giant.wirelesscontroller.R

import smartisan.widget.ShadowButton

class InputMtdEditorView constructor(mContext: Context){

    companion object {
        private const val TAG = "InputMtdEditorView"
        /**
         * These flags are OR'd only into text-class types by setEditorInputType; other classes are
         * left unchanged.
         */
        private const val DefaultEditorInputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_WORDS or
                InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    }

    private val mContext = mContext;

    private val mWindowManager :WindowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var mFloatingView: View? = null
    private lateinit var mSendtext: ShadowButton
    private lateinit var mRemoteEt: RemoteEditText

    private var mEditorInputType: Int = DefaultEditorInputType
    /**
     * Holds the raw type passed to show(). Its MULTI_LINE bit decides whether enter or done
     * appends a newline or a space.
     */
    private var mRemoteEditorInputType :Int = 0
    /**
     * setEditorInputType writes to the editor only while this is true. A touch on the root also
     * dismisses only while it is true.
     */
    private var mEditorHasFocus = false
    private var mInputListener: InputListener? = null
    private lateinit var mRootContent: FrameLayout

    fun setInputListener(inputListener : InputListener?){
        mInputListener = inputListener
    }

    private fun createAndAttachView(): View {
        val inflater = LayoutInflater.from(mContext)
        val root = inflater.inflate(R.layout.wc_popup_inputmethod_new, null)
        mRootContent = root.findViewById(R.id.wc_contentRoot)
        // Returns false, so the touch is not consumed and still reaches the views.
        mRootContent.setOnTouchListener { _, _ ->
            if (mEditorHasFocus) {
                dismiss()
            }
            false
        }

        mSendtext = root.findViewById(R.id.wc_send_text)
        mRemoteEt = root.findViewById(R.id.wc_remote_et)
        // Sends the whole current text and ignores an empty field. The field is not cleared after
        // sending.
        mSendtext.setOnClickListener {
            val s = mRemoteEt.text
            if (!s.isNullOrEmpty()) {
                mInputListener?.onTextChanged(mRemoteEt.text.toString())
            }
        }

        // The type is reapplied on every focus change because setEditorInputType writes inputType
        // only while the editor is focused.
        mRemoteEt.setOnFocusChangeListener { _, hasFocus ->
            mEditorHasFocus = hasFocus
            setEditorInputType(mEditorInputType)
        }

        // Every editor action is handled as "done"
        mRemoteEt.setOnEditorActionListener { _, _, event ->
            handleSoftKeyActions(EditorInfo.IME_ACTION_DONE, event)
            true
        }

        // Here the key code is passed as the action id, so ENTER and DEL are matched by key code.
        mRemoteEt.setSoftKeyListener { _, _, event ->
            handleSoftKeyActions(event.keyCode, event)
        }
        return root
    }

    /**
     * Done or enter is consumed on both down and up, but text is appended only on ACTION_UP. For
     * example, a remote type of TYPE_CLASS_TEXT without MULTI_LINE appends a single space. DEL is
     * forwarded and consumed only when the field is empty; otherwise it returns false so the
     * editor deletes locally. Other keys are forwarded but not consumed. A null event returns
     * false.
     */
    private fun handleSoftKeyActions(actionId: Int, event: KeyEvent?): Boolean {
        event?.let {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER) {
                if (it.action == KeyEvent.ACTION_UP) {
                    if ((mRemoteEditorInputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
                        mRemoteEt.append(" ")
                    } else {
                        mRemoteEt.append("\n")
                    }
                }
                return true
            } else if (actionId == KeyEvent.KEYCODE_DEL) {
                val s = mRemoteEt.text
                if (s.isNullOrEmpty()) {
                    mInputListener?.onKeyCode(it.action, it.keyCode)
                    return true
                }
            } else {
                mInputListener?.onKeyCode(it.action, it.keyCode)
            }
        }
        return false
    }

    fun getDefaultParams(): WindowManager.LayoutParams {
        val params = WindowManager.LayoutParams()
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        //设置Window Layout的Gravity
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        params.format = PixelFormat.RGBA_8888
        return params
    }

    fun getWindowLayoutParams(): WindowManager.LayoutParams {
        val params = getDefaultParams()
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // addWindowView overwrites x and y with its own arguments.
        params.x = WindowManager.LayoutParams.MATCH_PARENT
        params.y = WindowManager.LayoutParams.MATCH_PARENT
        params.title = TAG
        return params
    }

    /**
     * If adding the window fails, mFloatingView is reset to null, so a later show() can try again.
     * viewWinParams keeps the params of the failed attempt.
     */
    private fun addWindowView(x:Int = 0, y:Int = 0) {

        mFloatingView = createAndAttachView()
        // The window stays invisible until showKeyboard makes it visible.
        mFloatingView?.visibility = View.INVISIBLE
        mFloatingView?.apply {
            viewWinParams = getWindowLayoutParams()
            // 默认窗口的x,y坐标
            viewWinParams?.x = x
            viewWinParams?.y = y
            try {
                mWindowManager.addView(mFloatingView, viewWinParams)
            } catch (e: WindowManager.BadTokenException) {
                // 不可用的Window Token, 有可能是没有获得系统授予的SYSTEM_ALERT_WINDOW权限.
                Log.e(TAG, "addWindowView", e)
                mFloatingView = null
            } catch (e: WindowManager.InvalidDisplayException) {
                // 在给定的Display rendering ability invalid/不可用时被抛出
                // 1. 给定了未绑定到Display的Context;
                // 2. WindowManager inflate layout-resource时用的是非法的Theme.
                Log.e(TAG, "addWindowView", e)
                mFloatingView = null
            }
        }
    }


    fun show(editorType : Int) {
        if (mFloatingView != null) return
        // The type is stored before the window is built, so handleSoftKeyActions sees it for the
        // new session.
        mRemoteEditorInputType = editorType;

        addWindowView(0, 0)
        // If the editor is not yet focused, only mEditorInputType is stored. The focus listener
        // applies it once showKeyboard requests focus.
        setEditorInputType(editorType)
        showKeyboard(mRemoteEt, true, 100)
    }

    private fun setEditorInputType(type : Int) {
        var edittype = type;
        // Type 0, or this one device brand, falls back to capitalized plain text. The default
        // flags are then OR'd into text-class types, so type 0 becomes TYPE_CLASS_TEXT | CAP_WORDS |
        // MULTI_LINE | NO_SUGGESTIONS.
        if (edittype == 0 ||  Build.BRAND.equals("vivo", true)  )
            edittype = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS

        // For example, TYPE_CLASS_NUMBER keeps no text flags because its class is not text.
        // TYPE_CLASS_TEXT with a password variation gains the default flags.
        mEditorInputType = if ((edittype and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) edittype or DefaultEditorInputType else edittype
        if (mEditorHasFocus) {
            mRemoteEt.inputType = mEditorInputType
        }
    }

    fun dismiss() {
        // The keyboard is hidden first, while the view still has a window token. After removal the
        // token would be gone.
        hideKeyboard(mFloatingView)
        destroyWindowView()
    }

    private fun destroyWindowView() {
        mFloatingView?.let {
            mWindowManager.removeView(mFloatingView)
            // Clearing the reference makes a second dismiss() a no-op and lets show() run again.
            this.mFloatingView = null
        }
    }

    private fun hideKeyboard(view: View?) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * Defers showSoftInput so it runs after the window and focus request have been processed.
     */
    inner class ShowKeyboardRunnable(private var imm: InputMethodManager, private var editor : View) : Runnable {
        override fun run () {
           imm.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Focus is requested before the keyboard is shown. The delayed path posts to the handler of
     * edit; the other path shows the keyboard at once.
     */
    fun showKeyboard(edit: View, delay: Boolean, delayTime: Long) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mFloatingView?.visibility = View.VISIBLE
        mRemoteEt.isFocusable = true
        mRemoteEt.requestFocus()
        if (delay) {
            edit.postDelayed(ShowKeyboardRunnable(imm,edit), delayTime)
        } else {
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
            mFloatingView?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the params of the last window add attempt, or null before the first show().
     */
    fun getViewWinParams(): WindowManager.LayoutParams? {
        return viewWinParams
    }

    private var viewWinParams: WindowManager.LayoutParams? = null
    /**
     * This class only calls onTextChanged and the two-argument onKeyCode.
     */
    interface InputListener {
        fun onTextChanged(text: String?)

        fun onKeyCode(keycode : Int)

        fun onKeyCode(action : Int , keycode: Int)
    }



}
