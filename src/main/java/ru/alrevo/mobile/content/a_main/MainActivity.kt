/*
 * Reads two intent extras once in onCreate and writes them into two text views of activity_main.
 */
package ru.alrevo.mobile.content.a_main

import android.os.Bundle
import android.widget.TextView

import ru.alrevo.mobile.R
import ru.alrevo.mobile.arch.components.activity.BaseActivity

/**
 * The main screen. Its pages are not part of this version: it shows which page was requested
 * ("requested_page_key") and whether the chat was asked for ("open_chat").
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Any Serializable extra is shown through its toString; when the extra is absent, the
        // main_default_page string fills the format instead.
        val requestedPage = intent.getSerializableExtra(EXTRA_REQUESTED_PAGE)?.toString()
        findViewById<TextView>(R.id.main_requested_page).text =
            getString(R.string.main_requested_page, requestedPage ?: getString(R.string.main_default_page))
        // A missing extra counts as false and leaves main_chat with its layout text.
        if (intent.getBooleanExtra(EXTRA_OPEN_CHAT, false)) {
            findViewById<TextView>(R.id.main_chat).setText(R.string.main_chat_requested)
        }
    }

    companion object {
        /**
         * Keys that callers must put in the intent exactly as written here.
         */
        const val EXTRA_REQUESTED_PAGE = "requested_page_key"
        const val EXTRA_OPEN_CHAT = "open_chat"
    }
}
