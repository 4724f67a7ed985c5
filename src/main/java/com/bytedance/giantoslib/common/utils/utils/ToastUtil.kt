/*
 * Shows Android toasts from any thread. The public overloads drop null contexts or messages, let
 * the optional interceptor veto a message, and hop onto the main looper before calling the private
 * show helpers. On API 27 and above each call builds a fresh Toast from the application context.
 * Below that, a single cached Toast is reused, so a new message replaces the current text.
 */
package com.bytedance.giantoslib.common.utils.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.widget.Toast

import androidx.annotation.StringRes

import kotlin.jvm.JvmStatic

object ToastUtil {
  var interceptor: ToastInterceptor? = null

  @SuppressLint("ShowToast")
  @JvmStatic
  fun showToast(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    if (context == null) return
    // A null interceptor gives null, which is not equal to true, so the message is shown; only an
    // explicit true suppresses it.
    if (msg == null || true == interceptor?.onInterceptToast(msg)) return
    if (isMainThread()) {
      show(context, duration, msg);
    } else {
      Handler(Looper.getMainLooper()).post {
        show(context, duration, msg)
      }

    }
  }

  /**
   * Used only below API 27, and shared by both show helpers.
   */
  private var toast: Toast? = null
  private fun show(context: Context, duration: Int, msg: CharSequence) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      val toast = Toast.makeText(context.applicationContext, "", duration)
      toast.setText(msg)
      toast.show()
      return
    }
    if (toast == null) {
      toast = Toast.makeText(
        context.applicationContext,
        "",
        duration
      )
    }
    toast?.setText(msg)
    toast?.show()
  }

  interface ToastInterceptor {
    fun onInterceptToast(msg: CharSequence): Boolean
  }

  @JvmStatic
  fun showToast(context: Context?, msg: CharSequence?) {
    showToast(context, msg, Toast.LENGTH_SHORT)
  }

  @JvmStatic
  fun showToast(context: Context?, @StringRes msg: Int?) {
    if (context == null || msg == null) return
    val appContext = context.applicationContext
    val charSequence = appContext.getText(msg)
    // Resolves the string resource, then goes through the thread-checking overload so the
    // interceptor still applies.
    showToast(context, charSequence)
  }

  private fun isMainThread(): Boolean {
    return Looper.getMainLooper() == Looper.myLooper();
  }

  /**
   * gravity：取值：参考 Gravity 类的参数 例如Gravity.BOTTOM
   * Main线程中使用
   */
  @JvmStatic
  fun showToastWithGravity(context: Context?, msg: CharSequence?, gravity: Int) {
    // Calls show directly, skipping both the interceptor and the main-thread hop.
    show(context, Toast.LENGTH_SHORT, msg, gravity)
  }

  private fun show(context: Context?, duration: Int, msg: CharSequence?, gravity: Int = -1) {
    if (context == null || msg == null) {
      return
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      val toast = Toast.makeText(context.applicationContext, "", duration)
      if (gravity > 0) {
        // TOP gets a 50dp downward offset, for example 100 px at density 2.0; any other gravity
        // gets no offset.
        val yOffset = if (gravity == Gravity.TOP) {
          TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 50f, context.resources.displayMetrics
          ).toInt()
        } else {
          0
        }
        toast.setGravity(gravity, 0, yOffset)
      }
      toast.setText(msg)
      toast.show()
    } else {
      if (toast == null) {
        toast = Toast.makeText(context.applicationContext, "", duration)
      }
      toast?.apply {
        if (gravity > 0) {
          setGravity(gravity, 0, 0);
        }
        setText(msg);
        show();
      }
      // Clearing the cache means the next plain toast builds a new Toast instead of inheriting
      // this gravity.
      if (gravity > 0) {
        toast = null
      }
    }
  }
}
