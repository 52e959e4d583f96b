package me.obviza.studios.library.entites

import com.google.a.a.c_2

/**
 * Response wrapper where data and error are filled only by parsing, since setters are private.
 */
abstract class BaseCoreModel<T> {

    @field:c_2(a = "data")
    var data: T? = null
        private set

    @field:c_2(a = "error")
    var error: ErrorData? = null
        private set

}
