package com.selrito.androidtv.mvp.data

/** One program of a search page. */
data class SearchProgram(val id: String, val name: String?, val image: String?)

/** The programs of a search page. */
data class ProgramList(val row: ArrayList<SearchProgram>?)

/** A search page as the server answers it: its return code and its programs. */
data class SearchProgramData(val list: ProgramList, val return_code: String = "0")
