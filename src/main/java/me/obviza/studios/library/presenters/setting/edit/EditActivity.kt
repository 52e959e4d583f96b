/*
 * Shows the stored user's profile picture, name and email, and lets the user pick a new JPEG or
 * PNG picture. Tapping the picture frame first checks the storage permission. If it is granted,
 * the system content picker opens; if not, a permission request is made, and its result either
 * re-enters the same path or offers the app settings page through a snackbar. The picked image is
 * loaded by Glide as a circle crop, and once a bitmap is ready it is handed to the presenter for
 * upload and shown in the image view. The presenter reports back through showLoading, hideLoading
 * and showError, which this activity implements with a non-cancelable loading dialog and toasts.
 */
package me.obviza.studios.library.presenters.setting.edit

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.snackbar.Snackbar
import java.io.FileNotFoundException
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.FilePathResolver
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.widgets.LoadingDialog

class EditActivity : BaseActivity(), EditContract.EditView {

    override fun getLayoutId(): Int {
        return R.layout.activity_edit
    }

    override fun getScreenName(): String {
        return ""
    }

    /**
     * Created in onContentReady, so showLoading and hideLoading must not be called before the
     * content is ready.
     */
    private lateinit var loadingProgress: LoadingDialog
    /**
     * The presenter keeps this activity as its view and calls back into it from the upload
     * callbacks.
     */
    private val presenter = EditPresenter(this)

    /**
     * Lets onActivityResult tell a picker result apart from any other result.
     */
    private val pickImageRequestCode = 88

    /**
     * checkStoragePermissions requests only the entries here that are not yet granted.
     */
    private val permissions = arrayOf(
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Used both for the runtime permission request and for launching the settings screen, but
     * onActivityResult ignores results with this code.
     */
    private val permissionRequestCode = 200

    override fun onContentReady() {
        super.onContentReady()

        loadingProgress = LoadingDialog(this)
        loadingProgress.setCancelable(false)

        // A tap starts the permission-then-pick flow; the picker opens at once only if the
        // permission is already granted.
        findViewById<FrameLayout>(R.id.flUserImage).setOnClickListener {

            requestImagePick()

        }

        // If no user is stored, the image and both fields are left as the layout defines them.
        val user = UserStorage.getUser()

        user?.let {
            // Placeholder and error both use the empty profile drawable, so a missing or failing
            // URL shows that drawable.
            Glide.with(this).load(it.profileUrl).apply(
                RequestOptions().apply(
                    RequestOptions().placeholder(R.drawable.user_profile_empty).error(R.drawable.user_profile_empty)
                        .circleCrop()
                ).circleCrop()
            ).into(findViewById<ImageView>(R.id.ivUser))

            val etDisplayName = findViewById<EditText>(R.id.etDisplayName)

            etDisplayName.setText(it.name)

            val etEmail = findViewById<EditText>(R.id.etEmail)

            etEmail.setText(it.email)
        }
    }

    override fun showLoading() {
        loadingProgress.show()
    }

    override fun hideLoading() {
        // Upload callbacks can arrive after the activity is destroyed, so the dialog is dismissed
        // only while the activity is alive and the dialog is showing.
        if (!isDestroyed) {
            if (loadingProgress.isShowing) {
                loadingProgress.dismiss()
            }
        }
    }

    override fun showError(code: Int, message: String) {
        // The code is ignored here; an empty message falls back to the generic text, so the
        // presenter's showError(-1) shows the technical error alert.
        var errorMessage = getString(R.string.Common_TechnicalError_Alert)

        if (message.isNotEmpty()) {
            errorMessage = message
        }

        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    private fun requestImagePick() {
        // When the permission is missing, the check starts a request and returns false, and
        // picking resumes from onRequestPermissionsResult.
        if (checkStoragePermissions()) {
            launchImagePicker()
        }
    }

    private fun launchImagePicker() {
        val mimeTypes = arrayOf("image/jpeg", "image/png")

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
        startActivityForResult(intent, pickImageRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only picker results are handled, and a cancelled pick or null data does nothing.
        if (requestCode == pickImageRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        // The URI is turned into a file path by FilePathResolver before Glide
                        // loads it; only FileNotFoundException is caught below.
                        Glide.with(this).load(FilePathResolver.getPathFromUri(this, data.data!!)).apply(
                            RequestOptions().apply(
                                RequestOptions().placeholder(R.drawable.user_profile_empty).error(
                                    R.drawable.user_profile_empty
                                ).circleCrop()
                            ).circleCrop()
                        ).listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning true marks the failure as handled, so Glide does not
                                // set the error drawable, nothing is uploaded and the previous
                                // image stays.
                                return true
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {

                                // Only a BitmapDrawable can be uploaded; any other drawable type
                                // is neither uploaded nor shown.
                                if (resource is BitmapDrawable) {

                                    // The upload starts before the image is shown; the presenter
                                    // shows the loading dialog while it runs.
                                    presenter.uploadImage(this@EditActivity, resource.bitmap)

                                    findViewById<ImageView>(R.id.ivUser).setImageDrawable(resource)
                                }

                                // Returning true stops Glide from setting the image itself, which
                                // is why the code above sets it by hand.
                                return true
                            }
                        }).into(findViewById<ImageView>(R.id.ivUser))
                    } catch (e: FileNotFoundException) {
                        // A FileNotFoundException without a message gives no feedback at all.
                        if (e.message != null) {
                            Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == permissionRequestCode) {
            // Only the first result is checked, and it belongs to the single storage permission.
            // requestImagePick checks the permission again and then opens the picker.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                requestImagePick()

            } else if (permissions.isEmpty() || !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permissions[0]
                )
            ) {

                // Reached when the request came back empty, or when the permission was denied and
                // no rationale should be shown, as after "don't ask again". If a rationale should
                // be shown, nothing happens.
                showPermissionSnackbar()
            }
        }
    }

    /**
     * Returns true only when every listed permission is granted; otherwise it requests the missing
     * ones and returns false.
     */
    private fun checkStoragePermissions(): Boolean {
        val missingPermissions = ArrayList<String>()

        permissions.iterator().forEach {
            if (ContextCompat.checkSelfPermission(
                    this,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                missingPermissions.add(it)
            }
        }

        if (missingPermissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toTypedArray(), permissionRequestCode)

            return false
        }

        return true
    }

    /**
     * Opens this app's system details page, where the permission can be granted by hand; coming
     * back does not reopen the picker.
     */
    private fun openAppSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:$packageName")
        )
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivityForResult(intent, permissionRequestCode)
    }

    private fun showPermissionSnackbar() {
        // Anchored on the root layout; its action opens the app settings.
        Snackbar.make(
            findViewById<LinearLayout>(R.id.lnRoot),
            getString(R.string.UpdateProfile_Permission_Alert),
            Snackbar.LENGTH_LONG
        ).setAction(
            getString(R.string.UpdateProfile_Settings_Alert)
        ) { openAppSettings() }.setActionTextColor(ContextCompat.getColor(this, R.color.colorRed)).show()
    }
}
