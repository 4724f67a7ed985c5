/*
 * A form built in code whose save button trims both fields and posts them, with this phone's
 * device id, as a JSON body to addContact. Success sets RESULT_OK and closes the screen. An error
 * shows a toast with the error's message, or vc_party_error when it has none, and leaves the form
 * open for another try.
 */
package com.mitara.giant.videocall.mvp.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.jess.arms.utils.ArmsUtils
import com.mitara.giant.common_rtc.rtc.net.APIClient
import com.mitara.giant.common_rtc.rtc.net.ObservableResultTransformer
import com.mitara.giant.commonsdk.http.param.RequestFactory
import com.mitara.giant.commonsdk.utils.DeviceUtil
import com.mitara.giant.videocall.R
import io.reactivex.disposables.Disposable

/** Adds a contact by its device code and a name; RESULT_OK once the server has it. */
class ContactEditActivity : AppCompatActivity() {
    /**
     * The last save request, kept so onDestroy can dispose it and no reply reaches a destroyed
     * activity.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val code = EditText(this).apply { id = R.id.vc_edit_device_code; setHint(R.string.vc_device_code_label) }
        val name = EditText(this).apply { id = R.id.vc_edit_nick_name; setHint(R.string.vc_contact_name) }
        val save = Button(this).apply {
            id = R.id.vc_edit_save
            setText(R.string.commonres_confirm)
            setOnClickListener { save(code.text.toString().trim(), name.text.toString().trim()) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(code)
            addView(name)
            addView(save)
        })
    }

    private fun save(deviceCode: String, nickName: String) {
        // A blank code sends nothing and shows nothing; a blank name is still sent, as an empty
        // nick_name.
        if (deviceCode.isEmpty()) return
        val body = JsonObject().apply {
            addProperty("device_id", DeviceUtil.getDeviceId())
            addProperty("device_code", deviceCode)
            addProperty("nick_name", nickName)
        }
        disposable = APIClient.sApiService.addContact(RequestFactory.getRequestBody(body.toString()))
                .compose(ObservableResultTransformer())
                .subscribe({
                    // setResult must come before finish so the caller's onActivityResult sees
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    finish()
                }, { ArmsUtils.makeText(this, it.message ?: getString(R.string.vc_party_error)) })
    }

    override fun onDestroy() {
        // Null until the first save tap.
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, ContactEditActivity::class.java), requestCode)
        }
    }
}
