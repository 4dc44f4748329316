package util

import android.content.Context
import android.widget.Toast

object ToastUtil {
    fun show(context: Context, textRes: Int) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show()
    }
}
