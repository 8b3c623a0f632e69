package com.bribeza.chat.conversation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bribeza.chat.R
import com.bribeza.chat.base.CommonActivity
import com.bumptech.glide.Glide

/** A role's photo (or a linked picture), full size. */
class ChatRolePhotoActivity : CommonActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_role_photo)
        val photo = findViewById<ImageView>(R.id.iv_photo)
        Glide.with(this).load(intent.getStringExtra(EXTRA_URL)).into(photo)
    }

    companion object {
        private const val EXTRA_URL = "url"

        /** Opens [url] for the role [roleId]; [from] names the opening place. */
        fun start(context: Context, url: String?, roleId: String, from: String) {
            context.startActivity(Intent(context, ChatRolePhotoActivity::class.java)
                .putExtra(EXTRA_URL, url).putExtra("role_id", roleId).putExtra("from", from))
        }
    }
}
