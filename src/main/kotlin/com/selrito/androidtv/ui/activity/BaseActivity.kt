package com.selrito.androidtv.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.view.GestureDetector
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.syvivel.beauty.R

/**
 * Base of the androidx screens: sets the screen's layout, lets it find its views, and shows the
 * main program's loading dialog.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var loading: Dialog? = null
    private val detector by lazy { GestureDetector(this, GestureDetector.SimpleOnGestureListener()) }

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
    }

    fun gestureDetector(): GestureDetector = detector

    fun showLoading() {
        val dialog = loading ?: Dialog(this, R.style.MyDialog).apply {
            setContentView(R.layout.loading)
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setCanceledOnTouchOutside(false)
        }
        loading = dialog
        if (!dialog.isShowing && !isFinishing) dialog.show()
    }

    fun hideLoading() {
        loading?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }
}
