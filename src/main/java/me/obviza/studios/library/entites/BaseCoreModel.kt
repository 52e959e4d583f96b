/*
 * A generic response envelope whose data and error have private setters, so only Gson's reflection
 * fills them.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

abstract class BaseCoreModel<T> {

    @field:SerializedName("data")
    var data: T? = null
        private set

    @field:SerializedName("error")
    var error: ErrorData? = null
        private set

}
