package ru.alrevo.mobile.arch.components.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the app's activities.
 */
open class BaseActivity : AppCompatActivity()
