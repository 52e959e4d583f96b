/*
 * Verification step where the user picks a photo of their national ID. The path from newInstance
 * becomes the first imagePath and preview. Tapping the pick area checks storage permission, asking
 * for it if needed, then opens a content picker whose result is resolved to a file path and
 * previewed. Next submits imagePath with NATIONAL_ID_IMG. If permission is denied and the system
 * will not ask again, a snackbar offers the app's settings page.
 */
package me.obviza.studios.library.presenters.cashout.verification

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import me.obviza.studios.library.R
import java.io.FileNotFoundException
import me.obviza.studios.library.commons.FilePathResolver

internal class NationalIdImageFragment : BasePaymentOptionFragment() {

    override fun getLayoutId() = R.layout.fragment_payment_option_verification_national_id_image

    val verificationType = VerificationPagerAdapter.VerificationField.NATIONAL_ID_IMG

    private val nationalIdImg by lazy {
        arguments?.getString("nationalIdImgExtras") ?: ""
    }

    /**
     * Lets onActivityResult tell the picker's result apart from other requests.
     */
    private val pickImageRequestCode = 99

    private var permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Used for the permission request and as the request code when settings is opened; because it
     * differs from pickImageRequestCode, onActivityResult ignores the return from settings.
     */
    private val permissionRequestCode = 200

    /**
     * The path sent on Next; it starts as the argument value and changes only when a picked image
     * resolves without FileNotFoundException.
     */
    private var imagePath = ""

    companion object {
        fun newInstance(nationalIdImg: String): NationalIdImageFragment {
            val fragment = NationalIdImageFragment()
            val data = Bundle().apply {
                putString("nationalIdImgExtras", nationalIdImg)
            }
            fragment.arguments = data
            return fragment
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        imagePath = nationalIdImg

        showPreview(imagePath)

        requireView().findViewById<FrameLayout>(R.id.flPickImage).setOnClickListener {
            onPickImageRequested()
        }

        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {
            listener?.onSubmit(
                imagePath, verificationType
            )
        }
    }

    private fun showPreview(path: String) {
        // An empty path, such as a missing argument, leaves the image view untouched.
        if (path.isNotEmpty()) {
            Glide.with(context!!).load(path)
                .into(requireView().findViewById<ImageView>(R.id.ivPickedImage))
        }
    }

    private fun onPickImageRequested() {
        // If permission is missing, hasStoragePermission has already asked for it, and the picker
        // opens later from onRequestPermissionsResult once access is granted.
        if (hasStoragePermission()) {
            launchImagePicker()
        }
    }

    private fun launchImagePicker() {
        val mimeTypes = arrayOf("image/jpeg", "image/png")
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }

        startActivityForResult(intent, pickImageRequestCode)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        imageData: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, imageData)
        // Cancelled picks, null data and other request codes are ignored, so the previous
        // imagePath is kept.
        if (requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK && imageData != null) {
            try {
                imagePath = FilePathResolver.getPathFromUri(context!!, imageData.data)
                showPreview(imagePath)
            } catch (ex: FileNotFoundException) {
                ex.message?.let { message ->
                    Toast.makeText(context!!, message, Toast.LENGTH_SHORT).show()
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
            // Only the first result is checked, which covers the single storage permission listed.
            // If it was granted, the pick is retried and now opens the picker.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPickImageRequested()
            } else {
                if (permissions.isNotEmpty() && ActivityCompat.shouldShowRequestPermissionRationale(
                        activity!!,
                        permissions[0]
                    )
                ) {
                    // denied without "don't ask again", so the settings hint is not shown
                } else {
                    // A false rationale after a denial means the system will no longer prompt, so
                    // the user is pointed to settings instead.
                    showPermissionSnackbar()
                }
            }
        }
    }

    private fun hasStoragePermission(): Boolean {
        // Collects only permissions not yet granted. If any remain, they are requested and false
        // is returned, so callers must wait for onRequestPermissionsResult.
        val permissionsToRequest = mutableListOf<String>()
        for (permission in permissions) {
            val ret = ContextCompat.checkSelfPermission(context!!, permission)
            if (ret != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission)
            }
        }
        return if (permissionsToRequest.isNotEmpty()) {
            requestPermissions(
                permissionsToRequest.toTypedArray(),
                permissionRequestCode
            )
            false
        } else {
            true
        }
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.parse("package:${activity!!.packageName}")
            addCategory(Intent.CATEGORY_DEFAULT)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivityForResult(intent, permissionRequestCode)
    }

    private fun showPermissionSnackbar() {
        Snackbar.make(
            requireView().findViewById<LinearLayout>(R.id.lnRoot),
            getString(R.string.UpdateProfile_Permission_Alert),
            Snackbar.LENGTH_LONG
        ).setAction(getString(R.string.UpdateProfile_Settings_Alert)) {
            openAppSettings()
        }.setActionTextColor(ContextCompat.getColor(context!!, R.color.colorRed)).show()
    }
}
