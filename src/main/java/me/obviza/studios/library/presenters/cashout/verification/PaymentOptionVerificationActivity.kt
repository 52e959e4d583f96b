/*
 * Runs a multi-step verification form for a payment and uploads the result. The steps come from
 * the payment's required flags, and each page of a non-swipeable pager reports its value back
 * through onSubmit. A shared PaymentVerification object is pre-filled from the payment's saved
 * user data, overwritten step by step, and finally turned into a multipart request. The adapter
 * must get its step list before it is attached to the pager, titles follow the selected page, and
 * Back walks the pager backwards until page 0. The upload builds its parts on the IO dispatcher,
 * shrinking the two optional images first, and closes the screen on a successful response.
 */
package me.obviza.studios.library.presenters.cashout.verification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.Payment
import me.obviza.studios.library.entites.PaymentVerification
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.cashout.verification.VerificationPagerAdapter.VerificationField
import me.obviza.studios.library.presenters.cashout.verification.VerificationPagerAdapter.VerificationField.*
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.widgets.LoadingDialog
import me.obviza.studios.library.widgets.NonSwipeableViewPager

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Acts as the TextSubmitListener for the pager's pages, so each step's value arrives through
 * onSubmit together with the step it belongs to.
 */
class PaymentOptionVerificationActivity : BaseActivity(), TextSubmitListener {

    /**
     * Single mutable record handed to the adapter as well; fillVerification seeds it, onSubmit
     * updates it and postVerificationData reads it.
     */
    private val verification = PaymentVerification()
    /**
     * Read from the intent extra "paymentData" on first access, which is the fillVerification call
     * in onContentReady.
     */
    private val payment by lazy { intent.getSerializableExtra("paymentData") as Payment }

    /**
     * Built with the same verification instance this activity fills, so both hold one record.
     */
    private val adapter by lazy { VerificationPagerAdapter(verification, supportFragmentManager) }
    private val loadingProgress by lazy { LoadingDialog(this) }
    private val apiHelper by lazy { ApiServices }

    override fun getLayoutId(): Int = R.layout.activity_payment_option_verification
    override fun getScreenName(): String = ""

    override fun onContentReady() {
        super.onContentReady()

        fillVerification(payment)

        // Keeps one page on either side of the visible page alive.
        findViewById<NonSwipeableViewPager>(R.id.viewPager).offscreenPageLimit = 1
        findViewById<NonSwipeableViewPager>(R.id.viewPager)
            .apply {
                // The options have to be set before the adapter is attached, so that the pager reads the
                // final page count.
                this@PaymentOptionVerificationActivity.adapter.verificationOptions = buildRequiredSteps(payment)
                adapter = this@PaymentOptionVerificationActivity.adapter
            }
        findViewById<NonSwipeableViewPager>(R.id.viewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(position: Int) {
                    // Not called for the first page, whose title is set below.
                    adapter.verificationOptions[position].let { updateTitle(it) }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }
            })
        // An empty step list leaves the pager with no pages and the title unchanged.
        adapter.verificationOptions.firstOrNull()?.let { updateTitle(it) }
    }

    /**
     * Maps a step to its screen title. The two image steps also call hideKeyboard before their
     * title is set.
     */
    private fun updateTitle(paymentOption: VerificationField) {
        findViewById<TextView>(R.id.tvTitle).apply {
            text = when (paymentOption) {
                MOBILE_NUMBER -> getString(R.string.PaymentOptionMobileNumberVerification_ScreenTitle_Text)
                EMAIL -> getString(R.string.PaymentOptionEmailVerification_ScreenTitle_Text)
                NATIONAL_ID -> getString(R.string.PaymentOptionNationalIDVerification_ScreenTitle_Text)
                FULL_NAME -> getString(R.string.PaymentOptionFullNameVerification_ScreenTitle_Text)
                NATIONAL_ID_IMG -> {
                    hideKeyboard()
                    getString(R.string.PaymentOptionNationalIDImageVerification_ScreenTitle_Text)
                }
                ACCOUNT_NUMBER -> getString(R.string.PaymentOptionAccountNumberVerification_ScreenTitle_Text)
                BOOK_BANK_IMG -> {
                    hideKeyboard()
                    getString(R.string.PaymentOptionBankbookImageVerification_ScreenTitle_Text)
                }
                MEMBERSHIP_NUMBER -> getString(R.string.PaymentOptionMembershipInfoVerification_ScreenTitle_Text)
                ADDRESS -> getString(R.string.PaymentOptionAddressVerification_ScreenTitle_Text)
                TAX_ADDRESS -> getString(R.string.PaymentOptionTaxAddressVerification_ScreenTitle_Text)
                else -> ""
            }
        }
    }

    /**
     * Copies the saved user details into verification and turns each null into an empty string, so
     * later isEmpty checks treat it as absent. When userPayment is null, only paymentId is set.
     * The two image paths are never pre-filled here; only onSubmit sets them.
     */
    private fun fillVerification(payment: Payment) {
        verification.apply {
            paymentId = payment.id

            payment.userPayment?.let {
                mobileNumber = it.mobileNumber ?: ""
                email = it.email ?: ""
                nationalId = it.nationalId ?: ""
                fullName = it.fullName ?: ""
                accountNumber = it.accountNumber ?: ""
                membershipNumber = it.membershipNumber ?: ""
                taxAddress = it.taxAddress ?: ""
                address = it.address ?: ""
            }
        }
    }

    /**
     * Builds the page order from the payment's required flags, in the fixed order of the checks
     * below. Example: with only emailRequired and nationalIdImageRequired true, the result is
     * [EMAIL, NATIONAL_ID_IMG], which makes two pages. With no flag set, the list is empty.
     */
    private fun buildRequiredSteps(payment: Payment): MutableList<VerificationField> {
        val requiredSteps = ArrayList<VerificationField>()

        with(requiredSteps) {
            payment.apply {
                if (mobileNumberRequired) add(MOBILE_NUMBER)
                if (emailRequired) add(EMAIL)
                if (accountNumberRequired) add(ACCOUNT_NUMBER)
                if (bankBookImageRequired) add(BOOK_BANK_IMG)
                if (fullNameRequired) add(FULL_NAME)
                if (nationalIdRequired) add(NATIONAL_ID)
                if (nationalIdImageRequired) add(NATIONAL_ID_IMG)
                if (taxAddressRequired) add(TAX_ADDRESS)
                if (addressRequired) add(ADDRESS)
                if (membershipNumberRequired) add(MEMBERSHIP_NUMBER)
            }
        }

        return requiredSteps
    }

    /**
     * Back first steps the pager one page to the left; only on page 0 does it run the default
     * behaviour.
     */
    override fun onBackPressed() {
        if (findViewById<NonSwipeableViewPager>(R.id.viewPager).currentItem == 0) super.onBackPressed()
        else findViewById<NonSwipeableViewPager>(R.id.viewPager).currentItem =
            findViewById<NonSwipeableViewPager>(R.id.viewPager).currentItem - 1
    }

    /**
     * An empty value is rejected with a toast and the pager stays where it is. Otherwise the value
     * lands in the matching verification field, overwriting any pre-filled value. The pager then
     * either moves on or, on its last page, starts the upload. Example: with three steps, a submit
     * on page 2 equals count - 1 and calls postVerificationData, while a submit on page 1 moves to
     * page 2.
     */
    override fun onSubmit(text: String, step: VerificationField) {
        if (!text.isEmpty()) {
            when (step) {
                MOBILE_NUMBER -> verification.mobileNumber = text
                EMAIL -> verification.email = text
                NATIONAL_ID -> verification.nationalId = text
                FULL_NAME -> verification.fullName = text
                NATIONAL_ID_IMG -> verification.nationalIdImage = text
                ACCOUNT_NUMBER -> verification.accountNumber = text
                BOOK_BANK_IMG -> verification.bankBookImage = text
                MEMBERSHIP_NUMBER -> verification.membershipNumber = text
                ADDRESS -> verification.address = text
                TAX_ADDRESS -> verification.taxAddress = text
                else -> {}
            }

            // If no adapter is attached, the value is stored but the pager does not move and
            // nothing is posted.
            findViewById<NonSwipeableViewPager>(R.id.viewPager)
                .adapter
                ?.also { adapter ->
                    findViewById<NonSwipeableViewPager>(R.id.viewPager).currentItem.also { currentItem ->
                        if (currentItem == (adapter.count - 1)) postVerificationData()
                        else findViewById<NonSwipeableViewPager>(R.id.viewPager).currentItem =
                            findViewById<NonSwipeableViewPager>(R.id.viewPager).currentItem + 1
                    }
                }
        } else Toast.makeText(this, getString(R.string.AddBankAccount_Required_Alert), Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows the loading dialog on the main dispatcher, then builds every multipart part on the IO
     * dispatcher before enqueuing the request. The callbacks hide the dialog and either close the
     * screen or show a generic error.
     */
    private fun postVerificationData() {
        GlobalScope.launch(Dispatchers.Main) {
            showLoading()

            withContext(Dispatchers.IO) {
                val fileBodies = ArrayList<MultipartBody.Part>()

                //NationalIdImage
                if (verification.nationalIdImage.length > 0) {
                    // A failed compression returns null, so that image is left out of the request
                    // and the upload still goes ahead.
                    compressImage(File(verification.nationalIdImage))?.let {
                        // The part's file name is the generated temp file name, not the name of
                        // the user's picture.
                        val requestFile = it.asRequestBody("image/*".toMediaTypeOrNull())
                        fileBodies.add(
                            MultipartBody.Part.createFormData(
                                "national_id_image",
                                it.name,
                                requestFile
                            )
                        )
                    }
                }

                //BankBookImage
                if (verification.bankBookImage.length > 0) {
                    compressImage(File(verification.bankBookImage))?.let {
                        val requestFile = it.asRequestBody("image/*".toMediaTypeOrNull())
                        fileBodies.add(
                            MultipartBody.Part.createFormData(
                                "bank_book_image",
                                it.name,
                                requestFile
                            )
                        )
                    }
                }

                // Text fields follow the image parts, and any field that is still empty is omitted
                // rather than sent blank.
                addFormPart(fileBodies, "payment", verification.paymentId)
                addFormPart(fileBodies, "full_name", verification.fullName)
                addFormPart(fileBodies, "email", verification.email)
                addFormPart(fileBodies, "mobile_number", verification.mobileNumber)
                addFormPart(fileBodies, "account_number", verification.accountNumber)
                addFormPart(fileBodies, "national_id", verification.nationalId)
                addFormPart(fileBodies, "membership_number", verification.membershipNumber)
                addFormPart(fileBodies, "address", verification.address)
                addFormPart(fileBodies, "tax_address", verification.taxAddress)

                apiHelper.getPaymentService()
                    .postVerification(fileBodies).enqueue(object : Callback<CoreDefaultModel> {
                        override fun onFailure(call: Call<CoreDefaultModel>, t: Throwable) {
                            hideLoading()
                            Toast.makeText(
                                this@PaymentOptionVerificationActivity,
                                R.string.Common_TechnicalError_Alert,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }

                        override fun onResponse(
                            call: Call<CoreDefaultModel>,
                            response: Response<CoreDefaultModel>
                        ) {
                            hideLoading()
                            // Any unsuccessful response is treated like a network failure and
                            // shows the same alert; only a success closes the activity.
                            if (response.isSuccessful) finish()
                            else Toast.makeText(
                                this@PaymentOptionVerificationActivity,
                                R.string.Common_TechnicalError_Alert,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    })
            }
        }
    }

    private fun addFormPart(fileBodies: MutableList<MultipartBody.Part>, key: String, part: String) {
        if (!part.isEmpty()) fileBodies.add(MultipartBody.Part.createFormData(key, part))
    }

    /**
     * The isDestroyed check keeps the dialog off a destroyed activity, and the isShowing check
     * prevents a second show.
     */
    private fun showLoading() {
        if (!isDestroyed && !loadingProgress.isShowing)
            loadingProgress.show()
    }

    /**
     * Mirrors showLoading, so a callback that arrives after the activity is destroyed leaves its
     * dialog alone.
     */
    private fun hideLoading() {
        if (!isDestroyed && loadingProgress.isShowing)
            loadingProgress.dismiss()
    }

    /**
     * Shrinks the picture into a new JPEG in the cache folder; the user's own file is left as it
     * is. Any exception, including a failed decode at the `!!`, returns null, and the caller then
     * sends no part for that image.
     */
    private fun compressImage(file: File): File? {
        try {
            // Decode image size
            val opts = BitmapFactory.Options()
            // With inJustDecodeBounds, only the dimensions are read into outWidth and outHeight
            // and no bitmap is returned. The stream is then closed and a fresh one is opened for
            // the real decode.
            opts.inJustDecodeBounds = true
            opts.inSampleSize = 6

            val fis = FileInputStream(file)
            BitmapFactory.decodeStream(fis, null, opts)
            fis.close()

            //The new size we want to scale to
            val REQUIRED_SIZE = 75

            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // Doubles scale while both halved sides stay at least 75. Example: for a 4000x3000
            // image at scale 16, the sides give 125 and 93, so scale becomes 32. Then 4000/32/2 =
            // 62 ends the loop, and the decode comes out at about 125x93. If the bounds read
            // failed, outWidth is -1 and scale stays 1.
            while (opts.outWidth / scale / 2 >= REQUIRED_SIZE &&
                opts.outHeight / scale / 2 >= REQUIRED_SIZE
            ) {
                scale *= 2
            }

            // Decode with inSampleSize
            val sampleOpts = BitmapFactory.Options()
            sampleOpts.inSampleSize = scale
            val sampleStream = FileInputStream(file)
            val bitmap = BitmapFactory.decodeStream(sampleStream, null, sampleOpts)
            sampleStream.close()

            // Each call creates a new, uniquely named file in cacheDir, so the two images never
            // overwrite each other.
            val out = File.createTempFile("verification", ".jpg", cacheDir)

            // Quality 100 keeps JPEG detail. The size saving comes only from the inSampleSize
            // downscale. use closes the stream on an error too.
            FileOutputStream(out).use { fOut ->
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
            }

            return out
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Does nothing when no view has focus, since the window token is taken from the focused view.
     */
    private fun hideKeyboard() {
        currentFocus?.let {
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
