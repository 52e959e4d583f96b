/*
 * Lets the user pick a bank book image from the device, previews it with Glide and submits its
 * file path with the BOOK_BANK_IMG type when Next is tapped. The current path lives in
 * bookBankImage: onViewReady seeds it from the argument, a successful pick replaces it, and Next
 * sends whatever it holds, even an empty string. Tapping the pick area first runs the storage
 * permission check. If the permission is missing it is requested, and the picker opens only after
 * onRequestPermissionsResult reports it granted. A denial the system will not ask about again
 * leads to a snackbar whose action opens the app's settings page.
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
import java.io.FileNotFoundException
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.FilePathResolver

class BookBankImageFragment : BasePaymentOptionFragment() {

    companion object {
        fun newInstance(bookBankImg: String): BookBankImageFragment {
            val fragment = BookBankImageFragment()
            val bundle = Bundle()
            bundle.putString("bookBankImgExtras", bookBankImg)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val layoutResId = R.layout.fragment_payment_option_verification_book_bank_image
    private val verificationType = VerificationPagerAdapter.VerificationField.BOOK_BANK_IMG

    override fun getLayoutId() = layoutResId

    fun getVerificationType() = verificationType

    /**
     * Falls back to an empty string, which loadImage treats as nothing to show.
     */
    private val bookBankImg: String by lazy {
        this.arguments?.getString("bookBankImgExtras") ?: ""
    }

    /**
     * Ties the picker's result to onActivityResult, which ignores every other request code.
     */
    private val pickImageRequestCode : Int = 88
    private val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Working copy of the path; it starts empty and is what Next submits.
     */
    private var bookBankImage = ""
    /**
     * Used both for the runtime permission request and for launching the settings screen;
     * onActivityResult does not react to it.
     */
    private val permissionRequestCode : Int = 200

    override fun onViewReady() {
        super.onViewReady()

        bookBankImage = bookBankImg
        loadImage(bookBankImage)

        val flPickImage = requireView().findViewById<FrameLayout>(R.id.flPickImage)
        flPickImage.setOnClickListener {
            checkPermission()
        }

        val tvNext = requireView().findViewById<TextView>(R.id.tvNext)
        tvNext.setOnClickListener {
            listener?.onSubmit(bookBankImage, getVerificationType())
        }
    }

    private fun loadImage(imagePath: String) {
        // An empty path skips Glide, so the image view keeps whatever the layout gives it.
        if (imagePath.isNotEmpty()) {
            val ivPickedImage = requireView().findViewById<ImageView>(R.id.ivPickedImage)
            Glide.with(context!!).load(imagePath).into(ivPickedImage)
        }
    }

    private fun checkPermission() {
        if (ensureStoragePermissions()) {
            // Launch the image picker
            launchImagePicker()
        }
    }

    /**
     * Returns true only when every entry in storagePermissions is already granted. Otherwise it
     * requests just the missing ones and returns false; the answer arrives later in
     * onRequestPermissionsResult, which calls checkPermission again.
     */
    private fun ensureStoragePermissions(): Boolean {
        // Check for storage permissions, if not available, request permissions
        val permissionsNeeded = ArrayList<String>()
        for (packagePermission in storagePermissions) {
            val permissionCheck = ContextCompat.checkSelfPermission(context!!, packagePermission)
            // Collect the permissions that are not granted yet
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(packagePermission)
            }
        }

        if (permissionsNeeded.isNotEmpty()) {
            requestPermissions(
                permissionsNeeded.toTypedArray(),
                permissionRequestCode
            )
            return false
        }

        return true
    }

    private fun launchImagePicker() {
        // Open the image picker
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

        // Check if the result is from image picker
        if (requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK && data != null) {

            // The picked content URI is turned into a file path so the preview and the submitted
            // value are both path strings. A FileNotFoundException from that step leaves the
            // previous path in place and shows its message as a toast, if it has one.
            try {
                val selectedImage: Uri =  data.data!!
                bookBankImage = FilePathResolver.getPathFromUri(context!!, selectedImage)

                // Load the selected image into the ImageView
                loadImage(bookBankImage)
            } catch (e: FileNotFoundException) {
                e.message?.let {
                    Toast.makeText(context!!, it, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == permissionRequestCode) {
            // Only the first result is checked, which covers storagePermissions because it holds a
            // single permission. On a grant, checkPermission runs again, now passes and opens the
            // picker.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermission()
            } else if (permissions.isNotEmpty() && ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permissions[0])) {
                // The permission can still be requested again, so nothing is shown here.
            } else {
                // Reached when the user denied and the system would show no rationale, as after
                // choosing not to be asked again, so the settings screen is the only way to grant
                // it.
                showPermissionDeniedSnackbar()
            }
        }
    }

    private fun openAppSettings() {
        // Open app settings in the system's Settings screen
        val uri = Uri.parse("package:" + activity!!.packageName)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivityForResult(intent, permissionRequestCode)
    }

    private fun showPermissionDeniedSnackbar() {
        // Anchored to the lnRoot layout, with a red action that opens the app settings.
        val snackbar = Snackbar.make(requireView().findViewById<LinearLayout>(R.id.lnRoot), getString(R.string.UpdateProfile_Permission_Alert), Snackbar.LENGTH_LONG)
            .setAction(getString(R.string.UpdateProfile_Settings_Alert)) {
                openAppSettings()
            }
            .setActionTextColor(ContextCompat.getColor(context!!, R.color.colorRed))

        snackbar.show()
    }

}
