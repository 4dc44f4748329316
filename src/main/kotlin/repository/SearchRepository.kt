package repository

import com.selrito.androidtv.AppContext
import com.selrito.androidtv.mvp.data.ProgramList
import com.selrito.androidtv.mvp.data.SearchProgram
import com.selrito.androidtv.mvp.data.SearchProgramData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import util.Logger

/** Program search of the androidx screens: the main program's search_tv request, off the main thread. */
object SearchRepository {
    private val scope = CoroutineScope(Dispatchers.IO)

    fun searchPrograms(query: String, page: Int, pageSize: Int): Deferred<SearchProgramData> = scope.async {
        val reply = AppContext.getInstance().getSearchProgramList(query, page, pageSize)
        val rows = ArrayList<SearchProgram>()
        reply.row.forEach { rows.add(SearchProgram(it.programID, it.programName, it.programImage)) }
        SearchProgramData(ProgramList(rows), reply.returnCode.toString())
    }

    fun logError(e: Exception) = Logger.log("SearchRepository", e.toString())
}
