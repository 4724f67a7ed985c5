/*
 * Builds its screen in code from three intent extras that startContactDetail writes: the contact,
 * the type and the caller's own device code. For type 1, two buttons open CallingActivity and hand
 * on the contact and the caller's own code, with call type 1 for video or 2 for audio.
 */
package com.mitara.giant.videocall.mvp.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mitara.giant.common_rtc.rtc.data.call.AddContact
import com.mitara.giant.videocall.R

/**
 * A contact (type 1) or this phone itself (type 0): its name and device code; a contact can be called
 * with video or audio from here.
 */
class ContactDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the extra is missing; the name view is then blank and the code line gets an
        // empty string.
        val contact = intent.getParcelableExtra<AddContact.ContactInfo>(EXTRA_CONTACT)
        // Defaults to 1, so an intent without a type still shows both call buttons.
        val type = intent.getIntExtra(EXTRA_TYPE, 1)
        val myDeviceCode = intent.getStringExtra(EXTRA_MY_DEVICE_CODE)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(this).apply { id = R.id.calling_name; text = contact?.nickName })
        root.addView(TextView(this).apply { text = getString(R.string.vc_device_code_display, contact?.deviceCode ?: "") })
        // Any other type, such as 0 for this phone, shows the name and code only.
        if (type == 1) {
            root.addView(Button(this).apply {
                id = R.id.video_icon
                setText(R.string.vc_call_video)
                setOnClickListener { call(contact, myDeviceCode, 1) }
            })
            root.addView(Button(this).apply {
                id = R.id.voice_icon
                setText(R.string.vc_call_audio)
                setOnClickListener { call(contact, myDeviceCode, 2) }
            })
        }
        setContentView(root)
    }

    private fun call(contact: AddContact.ContactInfo?, myDeviceCode: String?, callType: Int) {
        // CallingActivity is named by a string, so these extra keys are not checked at compile
        // time; contact_person_type is 5 for every call made from this screen.
        startActivity(Intent().setClassName(this, "com.mitara.giant.videocall.mvp.ui.CallingActivity")
                .putExtra("item_contact", contact)
                .putExtra("calling_code", myDeviceCode)
                .putExtra("call_type", callType)
                .putExtra("contact_person_type", 5))
    }

    companion object {
        private const val EXTRA_CONTACT = "contact"
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_MY_DEVICE_CODE = "my_device_code"

        /**
         * onCreate reads the contact back as AddContact.ContactInfo, so that is the type to pass
         * despite the wider Parcelable parameter.
         */
        @JvmStatic
        fun startContactDetail(activity: Activity, contact: Parcelable, type: Int, requestCode: Int, myDeviceCode: String?) {
            activity.startActivityForResult(Intent(activity, ContactDetailActivity::class.java)
                    .putExtra(EXTRA_CONTACT, contact)
                    .putExtra(EXTRA_TYPE, type)
                    .putExtra(EXTRA_MY_DEVICE_CODE, myDeviceCode), requestCode)
        }
    }
}
