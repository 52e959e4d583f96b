/*
 * Shows a level-up screen where the badge lands with an animation and a share button then bounces
 * in to post a screenshot of the screen to Facebook. onCreate reads the level data from a
 * serialized intent extra. onContentReady combines it with the stored user to fill the badge,
 * frame, description and bonus-life text. The end listener of the badge animation reveals the
 * share button. Tapping that button draws the root view into a bitmap, opens the share dialog and
 * logs an analytics event.
 */
package me.obviza.studios.library.presenters.standby.levelup

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.LevelResourceResolver
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.widgets.PyTextView

class LevelUpActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_level_up

    override fun getScreenName(): String = ""

    private lateinit var levelUpData: LevelUpData

    override fun onCreate(savedInstanceState: Bundle?) {
        intent?.extras?.let {
            // The screen needs the "levelUpData" extra. If the extra is absent or is not a
            // LevelUpData, this cast throws. If there are no extras at all, the lateinit field
            // stays unset and reading it in onContentReady throws.
            levelUpData = it.getSerializable("levelUpData") as LevelUpData
        }

        // Called only after levelUpData is assigned, so the field is already set when the base
        // class runs.
        super.onCreate(savedInstanceState)
    }

    override fun onContentReady() {
        super.onContentReady()

        // A null level falls back to the BACHELOR name, and LEVEL.getEnumFromString turns the name
        // back into the enum.
        val levelEnum = LEVEL.getEnumFromString(levelUpData.level ?: LEVEL.BACHELOR.name)
        val bonus = levelUpData.bonusLife
        // Animation
        showBadge(levelEnum)

        // Hook close action
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }

        // Everything below, including the description and bonus-life text, is filled only when a
        // stored user exists. Without one, the screen shows just the animated badge and the close
        // button.
        UserStorage.getUser()?.let {

            val levelResourceResolver = LevelResourceResolver()

            Glide.with(this).load(it.profileUrl).apply(RequestOptions().placeholder(R.drawable.user_profile_empty).error(R.drawable.user_profile_empty).circleCrop()).into(findViewById(R.id.ivUser))

            // The badge's display name for the level, inserted into the "moved up" message.
            var badgeResourceText = getString(levelResourceResolver.getBadgeTextResource(levelEnum))

            // Moved Up To
            val desc = String.format(getString(R.string.LevelUp_MovedUp_Text), badgeResourceText)

            findViewById<PyTextView>(R.id.tvDesc).apply {
                text = desc
            }

            // Set Badge
            findViewById<ImageView>(R.id.ivBadge).setImageResource(levelResourceResolver.getBadgeResource(levelEnum, LevelResourceResolver.Size.L))

            // Set Frame
            findViewById<ImageView>(R.id.ivFrame).setImageResource(levelResourceResolver.getFrameResource(levelEnum, LevelResourceResolver.Size.M))

            // Bonus life
            findViewById<PyTextView>(R.id.tvHeart).apply {
                // A bonusLife of 2 is shown as "+2".
                text = "+$bonus"
            }
        }
    }

    /**
     * Sets the large badge image, then waits 500 ms and plays an 850 ms landing animation on the
     * badge. The badge is made visible when the animation starts, and the end of the animation
     * reveals the share button. If scheduling throws, the badge is made visible at once and
     * showShareButton is not called.
     */
    private fun showBadge(levelEnum: LEVEL) {
        // Set Badge
        val size = LevelResourceResolver.Size.L
        val levelResourceResolver = LevelResourceResolver()
        findViewById<ImageView>(R.id.ivBadge).setImageResource(levelResourceResolver.getBadgeResource(levelEnum, size))

        try {
            Handler().postDelayed({
                // Skips the animation if the screen was closed during the 500 ms wait.
                if (!isFinishing) {
                    YoYo.with(Techniques.Landing)
                            .duration(850)
                            .withListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {

                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    // Reveal share button
                                    showShareButton()
                                }

                                override fun onAnimationCancel(animation: Animator?) {

                                }

                                override fun onAnimationStart(animation: Animator?) {
                                    findViewById<ImageView>(R.id.ivBadge).apply {
                                        visibility = View.VISIBLE
                                    }
                                }
                            })
                            .playOn(findViewById(R.id.ivBadge))
                }
            }, 500)
        } catch (e: Exception) {
            findViewById<ImageView>(R.id.ivBadge).apply {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hooks the click before the animation, then bounces the share text in from the right over 850
     * ms and makes it visible when the animation starts. If an exception occurs, the text is
     * simply made visible.
     */
    private fun showShareButton() {
        // Hook share action and reveal share button
        findViewById<PyTextView>(R.id.tvShare).setOnClickListener {
            shareScreenshot()
        }

        try {
            YoYo.with(Techniques.BounceInRight)
                .duration(850)
                .withListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {

                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {
                        findViewById<PyTextView>(R.id.tvShare).apply { visibility = View.VISIBLE }
                    }
                })
                .playOn(findViewById<PyTextView>(R.id.tvShare))
        } catch (e: Exception) {
            findViewById<PyTextView>(R.id.tvShare).apply { visibility = View.VISIBLE }
        }
    }

    /**
     * captureRootView catches its own errors, so the analytics event is logged even when the
     * capture or share fails.
     */
    private fun shareScreenshot() {
        captureRootView()
        logShareEvent()
    }

    private fun logShareEvent() {
        val data: MutableMap<String, String> = mutableMapOf()
        data["share_from"] = "Level Up"
        AnalyticsTracker.trackEvent("Share Facebook", data)
    }

    private fun captureRootView() {
        try {
            var rootView = findViewById<FrameLayout>(R.id.flRootView)
            // ARGB_8888 keeps full color and alpha at four bytes per pixel. If the root view has
            // zero width or height, createBitmap throws and the catch below only prints the error.
            val screenShotBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(screenShotBitmap)
            // Draws the view hierarchy as it currently looks, including the badge and share
            // button, into the bitmap.
            rootView.draw(canvas)

            shareBitmap(screenShotBitmap)

            // runOnUiThread runs its block at once when called from the UI thread, as it is from
            // the share click. So the share dialog is built before this recycle runs.
            screenShotBitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun shareBitmap(bitmap: Bitmap) {

        runOnUiThread {
            // Wraps the screenshot as one photo with a fixed hashtag and opens the Facebook share
            // dialog over this activity.
            var photo = SharePhoto.Builder().setBitmap(bitmap).build()

            var content = SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .setShareHashtag(ShareHashtag.Builder().setHashtag("#BrainQuest").build())
                    .build()

            ShareDialog.show(this@LevelUpActivity, content)
        }


    }


}
