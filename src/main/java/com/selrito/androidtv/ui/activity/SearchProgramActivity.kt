/*
 * Runs a search screen for a TV remote, where an on-screen key grid builds a query in inputTv and
 * each change to the text goes through setInputText. Blank text hides and clears the results;
 * other text calls resetSearch, which sets paging back to page 1 and calls requestSearch. Reaching
 * the end of the result grid calls requestNextPage while hasMore is true. The fields pageIndex and
 * hasMore hold the paging state that these methods share. requestSearch keeps the query it sent
 * and passes a reply on only if the input still matches it, so a slow reply to an older query does
 * not replace newer results.
 */
package com.selrito.androidtv.ui.activity

import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrito.androidtv.mvp.adapter.SearchKeyAdapter
import com.selrito.androidtv.mvp.adapter.SearchProgramAdapter
import com.selrito.androidtv.mvp.data.ProgramList
import com.selrito.androidtv.mvp.data.SearchProgramData
import com.selrito.androidtv.utils.getColorCompat
import com.selrito.androidtv.utils.hide
import com.selrito.androidtv.utils.makeFocusable
import com.selrito.androidtv.utils.show
import com.syvivel.beauty.R
import helper.Analytics
import helper.AppNavigator
import kotlinx.coroutines.launch
import repository.SearchRepository
import util.Logger
import util.ToastUtil

class SearchProgramActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_search_program

    // Views
    private lateinit var inputTv: TextView
    private lateinit var labelTv: TextView
    private lateinit var hintImg: ImageView
    private lateinit var keyRV: RecyclerView

    private lateinit var clearGroup: LinearLayoutCompat
    private lateinit var clearImg: ImageView
    private lateinit var clearTv: TextView

    private lateinit var deleteGroup: LinearLayoutCompat
    private lateinit var deleteImg: ImageView
    private lateinit var deleteTv: TextView

    // Result views
    private lateinit var emptyGroup: LinearLayoutCompat
    private lateinit var resultRV: RecyclerView

    // Adapters
    private lateinit var keyAdapter: SearchKeyAdapter
    private lateinit var resultAdapter: SearchProgramAdapter

    // Close button.
    private lateinit var btnClose: TextView

    /**
     * Also used as the prefix of the page name sent to Analytics in onResume and onStop.
     */
    private val logTag = "SearchProgramActivity"
    /**
     * Sent with every request and used in resetSearch to judge whether a first page was full.
     */
    private val pageSize = 20
    /**
     * Page numbers start at 1; requestNextPage raises this before it sends, and requestSearch
     * reads it when the request starts.
     */
    private var pageIndex = 1
    private var hasMore = true

    override fun initView(savedInstanceState: Bundle?) {
        keyRV = findViewById(R.id.search_key_rv)
        btnClose = findViewById(R.id.search_close)
        clearGroup = findViewById(R.id.search_clear_group)
        clearImg = findViewById(R.id.search_clear_img)
        clearTv = findViewById(R.id.search_clear_tv)
        deleteGroup = findViewById(R.id.search_delete_group)
        deleteImg = findViewById(R.id.search_delete_img)
        deleteTv = findViewById(R.id.search_delete_tv)
        inputTv = findViewById(R.id.search_input_tv)
        emptyGroup = findViewById(R.id.search_empty_group)
        hintImg = findViewById(R.id.search_hint_img)
        resultRV = findViewById(R.id.search_result_rv)
        labelTv = findViewById(R.id.search_label_tv)

        // Start in the empty-input state, the same one setInputText shows for blank text.
        hintImg.show()
        labelTv.hide()

        // Update close button focus.
        btnClose.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                btnClose.setTextColor(getColorCompat(R.color.black))
            } else {
                btnClose.setTextColor(getColorCompat(R.color.white))
            }
        }

        // Close button click event.
        btnClose.setOnClickListener {
            finish()
        }

        // Update button focus.
        btnClose.makeFocusable()

        // Initialize the key list.
        keyAdapter = SearchKeyAdapter()
        // Each key appends its value and, through setInputText, starts a new search from page 1;
        // for example "ab" plus "c" gives "abc" and a fresh request for "abc".
        keyAdapter.setOnKeyInputListener {
            // We limit the max input length to 20.
            if (inputTv.text.length >= 20) {
                return@setOnKeyInputListener
            }

            // Update the input text.
            setInputText(inputTv.text.toString() + it)
        }
        keyRV.layoutManager = GridLayoutManager(this, 6)
        keyRV.addItemDecoration(SearchKeyAdapter.ItemDecoration())
        keyRV.adapter = keyAdapter

        // Open the program detail on result item click.
        resultAdapter = SearchProgramAdapter()
        resultAdapter.setOnItemClickListener {
            AppNavigator.openProgramDetail(this, null, it.id)
        }
        // More pages are requested only while hasMore is true; a short or empty page sets it
        // false.
        resultAdapter.setOnEndReachedListener {
            if (hasMore) {
                requestNextPage()
            }
        }
        resultRV.layoutManager = GridLayoutManager(this, 4)
        resultRV.addItemDecoration(SearchProgramAdapter.ItemDecoration())
        resultRV.adapter = resultAdapter

        // Swaps both the icon and the text colour, so the focus state of the whole group changes
        // together.
        clearGroup.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                clearImg.setImageResource(R.drawable.ic_clr_s)
                clearTv.setTextColor(getColorCompat(R.color.black))
            } else {
                clearImg.setImageResource(R.drawable.ic_clr_n)
                clearTv.setTextColor(getColorCompat(R.color.white))
            }
        }
        clearGroup.setOnClickListener {
            // Clear the input text.
            setInputText("")
        }
        clearGroup.makeFocusable()

        deleteGroup.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                deleteImg.setImageResource(R.drawable.ic_del_s)
                deleteTv.setTextColor(getColorCompat(R.color.black))
            } else {
                deleteImg.setImageResource(R.drawable.ic_del_n)
                deleteTv.setTextColor(getColorCompat(R.color.white))
            }
        }
        deleteGroup.setOnClickListener {
            // Remove the last character from the input text.
            if (!inputTv.text.isNullOrBlank()) {
                setInputText(
                    inputTv.text.subSequence(
                        0, inputTv.text.length - 1
                    ).toString()
                )
            }
        }
        deleteGroup.makeFocusable()
    }

    private fun requestNextPage() {
        // If this page fails, the catch in requestSearch passes an empty list, so hasMore becomes
        // false and the toast is shown.
        pageIndex += 1
        requestSearch {
            if (it.list.row.isNullOrEmpty()) {
                hasMore = false
                ToastUtil.show(this, R.string.no_more_data)
            } else {
                resultAdapter.appendRows(it.list.row)
            }
        }
    }

    private fun resetSearch() {
        hasMore = true
        pageIndex = 1
        requestSearch {
            if (it.list.row.isNullOrEmpty()) {
                hasMore = false
                emptyGroup.show()
                resultAdapter.clearRows()
            } else {
                // hasMore is false only for a partial first page. For 12 rows, 12 <= 20 and 12 %
                // 20 = 12, so it is false. For 20 rows, 20 % 20 = 0, so it stays true. For 40
                // rows, 40 <= 20 fails, so it stays true.
                hasMore = !(it.list.row.size <= pageSize && it.list.row.size % pageSize != 0)

                emptyGroup.hide()

                Logger.log("Search", "${it.list.row.size}")

                resultAdapter.replaceRows(it.list.row)
            }
        }
    }

    /**
     * The callback runs on the coroutine that lifecycleScope launches. It is skipped if the input
     * text changed while the request was running.
     */
    private fun requestSearch(callback: (SearchProgramData) -> Unit) {
        // Show loading.
        showLoading()

        // Request search
        val query = inputTv.text.toString()
        lifecycleScope.launch {
            try {
                val resp = SearchRepository.searchPrograms(
                    query,
                    pageIndex,
                    pageSize,
                ).await()
                // Any other return code, or a reply to a query the input has since left, skips the
                // callback, so the results on screen and the paging state stay as they were.
                // Loading is still hidden.
                if (resp.return_code == "0" && query == inputTv.text.toString()) {
                    callback.invoke(resp)
                }
                hideLoading()
            } catch (e: Exception) {
                // On failure, return an empty list and log the error.
                if (query == inputTv.text.toString()) {
                    callback.invoke(
                        SearchProgramData(
                            ProgramList(ArrayList())
                        )
                    )
                }
                SearchRepository.logError(e)
                hideLoading()
            }
        }
    }

    /**
     * The clear key, the delete key and the key grid all change the text only through this method,
     * so the visible views and the search stay in step with the text.
     */
    private fun setInputText(text: String) {
        inputTv.text = text
        if (text.isBlank()) {
            hintImg.show()
            labelTv.hide()
            emptyGroup.hide()
            resultAdapter.clearRows()
        } else {
            hintImg.hide()
            labelTv.show()
            resetSearch()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A touch that gestureDetector handles is consumed here and does not reach the views
        // below.
        if (gestureDetector().onTouchEvent(ev)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onResume() {
        super.onResume()
        // Page timing starts in onResume and ends in onStop under the same name, built from logTag
        // and a fixed label.
        Analytics.pageStart("$logTag::节目搜索")
    }

    override fun onStop() {
        super.onStop()
        Analytics.pageEnd("$logTag::节目搜索")
    }
}
