package helper

import com.umeng.analytics.MobclickAgent

/** Page tracking of the androidx screens: the main program's Umeng calls. */
object Analytics {
    fun pageStart(page: String) = MobclickAgent.onPageStart(page)

    fun pageEnd(page: String) = MobclickAgent.onPageEnd(page)
}
