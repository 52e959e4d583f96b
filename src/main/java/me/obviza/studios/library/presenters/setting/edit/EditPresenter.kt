/*
 * Uploads a picked profile bitmap and saves the URL the server returns. It reads the stored user
 * on an IO thread, shows loading, writes the bitmap as a full-quality JPEG into the cache
 * directory under a name made from the current milliseconds, and enqueues a multipart upload
 * through the user service. A response with a non-empty profile URL updates the stored user.
 * Otherwise the error body is parsed and shown, falling back to code -1. Both callbacks hide
 * loading first, and if no user is stored nothing happens and loading is never shown.
 */
package me.obviza.studios.library.presenters.setting.edit

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.socket.ErrorParser
import me.obviza.studios.library.entites.CoreUploadProfileModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditPresenter(private val view: EditContract.EditView) {

    private val apiHelper by lazy { ApiServices}

    fun getView(): EditContract.EditView {
        return view
    }

    fun uploadImage(context: Context, bitmap: Bitmap) {
        GlobalScope.launch(Dispatchers.Main) {
            // A null user ends the upload silently, before any loading dialog appears.
            var user = withContext(Dispatchers.IO) { UserStorage.getUser() }

            user?.let  { storedUser ->
                view.showLoading()

                withContext(Dispatchers.IO) {
                    // Writes the bitmap to a cache file and uploads it as a multipart form part
                    val number = System.currentTimeMillis()
                    val filename = number.toString()

                    // For example, 1700000000000 ms gives a file of that name in the cache
                    // directory; if that file already exists, it is uploaded as it is, without
                    // being rewritten.
                    val file = File(context.cacheDir, filename)

                    if (!file.exists()) {
                        val out = FileOutputStream(file)

                        // The bitmap is always written as JPEG at quality 100, whatever format was
                        // picked.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)

                        out.flush()
                        out.close()
                    }

                    val parts = ArrayList<MultipartBody.Part>()

                    val fileBody = file.asRequestBody("image/*".toMediaTypeOrNull())

                    // The form field is named "document", and the user's display name is sent as
                    // the file name, not the cache file's name.
                    val filePart = MultipartBody.Part.createFormData("document", storedUser.name, fileBody)

                    parts.add(filePart)

                    // enqueue returns at once, so the IO block ends before the upload finishes;
                    // Retrofit runs the callbacks on Android's main thread by default.
                    apiHelper.getUserService().uploadProfileImage(parts).enqueue(object : Callback<CoreUploadProfileModel> {
                        override fun onFailure(call: Call<CoreUploadProfileModel>, t: Throwable?) {
                            view.hideLoading()

                            if (t != null) {
                                // -1 marks a failure where no server response was received.
                                // A throwable without a message gets the generic error text.
                                view.showError(-1, t.localizedMessage ?: "")
                            } else {
                                view.showError(-1)
                            }
                        }

                        override fun onResponse(call: Call<CoreUploadProfileModel>, response: Response<CoreUploadProfileModel>?) {
                            // A null response, body, data or URL all leave imageUrl null and lead
                            // to the error branch.
                            val imageUrl = response?.body()?.data?.profile_url

                            view.hideLoading()

                            if (!imageUrl.isNullOrEmpty()) {

                                // On success only the stored user changes; the activity already
                                // displays the picked image.
                                storedUser.profileUrl = imageUrl
                                UserStorage.setUser(storedUser)

                            } else {
                                // If there is no error body, or it cannot be parsed, the generic
                                // -1 error is shown.
                                val error = response?.errorBody()?.let { ErrorParser.parseError(it) }

                                if (error != null) {
                                    view.showError(error.code, error.message)
                                } else {
                                    view.showError(-1)
                                }
                            }
                        }
                    })
                }

            }
        }
    }
}
