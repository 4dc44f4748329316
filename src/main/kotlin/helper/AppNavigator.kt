package helper

import android.content.Context
import com.selrito.androidtv.activity.ProgramDetailActivity

/** Screen changes of the androidx screens, handed on to the main program's screens. */
object AppNavigator {
    fun openProgramDetail(context: Context, columnId: String?, programId: String) {
        ProgramDetailActivity.actionStart(context, programId, columnId ?: "")
    }
}
