/*
 * Abstract base for a live quiz broadcast screen. It plays the video stream, hosts a two-page chat
 * pager, and swaps quiz, quiz-result and survey fragments into one container. Around these it
 * shows ping, socket state, extra lives, an app-link banner, and the rate and share prompts.
 * onCreate builds the presenter from the intent's quiz extra and the stored user. The presenter
 * then drives the screen through the LiveProgramView callbacks, and many of these post their view
 * work with runOnUiThread. If input is invalid, the presenter, chat adapter and keyboard provider
 * are never set, the lifecycle methods skip them, and onResume closes the screen.
 */
package me.obviza.studios.library.presenters.live.base

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.google.android.exoplayer2.ui.PlayerView
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.commons.PrefsHelper
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.entites.AppLink
import me.obviza.studios.library.entites.Message
import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.Quiz
import me.obviza.studios.library.entites.QuizResult
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.entites.SurveyResult
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.c.RateUsDialogFragment
import me.obviza.studios.library.presenters.c.RateUsListener
import me.obviza.studios.library.presenters.live.base.chat.ChatCallback
import me.obviza.studios.library.presenters.live.base.chat.ChatPagerAdapter
import me.obviza.studios.library.presenters.live.base.lookups.SurveyCallback
import me.obviza.studios.library.presenters.live.base.lookups.SurveyFragment
import me.obviza.studios.library.presenters.live.base.lookups.modes.SurveyResultFragment
import me.obviza.studios.library.presenters.live.base.outcomes.ExtraLifeFragment
import me.obviza.studios.library.presenters.live.base.outcomes.RefillResultListener
import me.obviza.studios.library.presenters.live.base.quizresult.QuizResultFragment
import me.obviza.studios.library.presenters.live.base.selections.QuizCallback
import me.obviza.studios.library.presenters.live.base.selections.QuizFragment
import me.obviza.studios.library.presenters.live.mode.ProgramMode
import me.obviza.studios.library.socket.SocketManager
import me.obviza.studios.library.widgets.keyboard.KeyboardHeightObserver
import me.obviza.studios.library.widgets.keyboard.KeyboardHeightProvider

/**
 * Subclasses supply the presenter, the end-of-program display and the start-up answer check, and
 * may override how survey fragments are made. All other view callbacks are handled here.
 */
abstract class LiveProgramActivity : BaseActivity(), ChatCallback, QuizCallback, SurveyCallback,
        LiveProgramContract.LiveProgramView, LiveResultShareListener, LiveEndListener, LivePlaybackListener,
        KeyboardHeightObserver {

    /**
     * Set only in onCreate, and only when both the user and the quiz extra are present. Any method
     * that reaches it must run only while isInvalidInput is false, or the lateinit access throws.
     */
    private lateinit var presenter: LiveQuizPresenter
    /**
     * Created in onContentReady and only on valid input. onResume attaches this activity as its
     * observer, onPause detaches it, and onDestroy closes it.
     */
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    /**
     * The adapter for the vpChat pager, created by setupChatPager before anything calls
     * setMessages or updateScroll on it.
     */
    private lateinit var chatViewPager: ChatPagerAdapter
    /**
     * True when the intent, its extras, the quiz extra or the stored user is missing. It gates
     * onContentReady, onPause and onDestroy, and it makes onResume finish the screen.
     */
    private var isInvalidInput = false
    /**
     * Holds the last fragment placed in the quiz container, so showNextQuiz and hideSurvey know
     * what to remove. It keeps that reference after the fragment is removed, until a new one
     * replaces it or onDestroy clears it.
     */
    var currentFragment: Fragment? = null
    /**
     * One helper for the whole activity, reused by every setupPlayer call, including the calls
     * after a playback failure.
     */
    private val playerHelper = PlayerExoHelper()

    override fun getLayoutId(): Int = R.layout.activity_live_program

    override fun getScreenName(): String = "Live screen"

    /**
     * The presenter is set up and its socket started before super.onCreate. That way presenter and
     * isInvalidInput are settled before the base activity's own creation steps run.
     */
    override fun onCreate(bundle: Bundle?) {
        // A missing intent or missing extras only marks the screen invalid here. The screen is
        // actually closed later, in onResume.
        if (intent == null || intent.extras == null) {
            isInvalidInput = true
        } else {
            val extras = intent.extras
            if (extras != null) {
                // A missing quiz extra comes back as null, and the user check below treats it the
                // same as an absent user.
                val quizData = extras.get("quizDataExtra") as UpcomingQuiz?
                val user = UserStorage.getUser()
                if (user == null || quizData == null) {
                    isInvalidInput = true
                } else {
                    // The order is: build the presenter, open its socket, then log the join.
                    presenter = createPresenter(this, user, quizData)
                    presenter.startSocket()
                    presenter.logJoin()
                }
            }
        }
        // Called on both paths, so an invalid launch still goes through normal activity creation
        // before onResume finishes it.
        super.onCreate(bundle)
    }

    /**
     * Everything here needs the presenter, so the whole block is skipped for invalid input.
     */
    override fun onContentReady() {
        super.onContentReady()
        if (!isInvalidInput) {
            // The chat adapter is created before presenter.showMessages, because showMessages and
            // onMessagesChanged write to chatViewPager.
            setupChatPager()
            keyboardHeightProvider = KeyboardHeightProvider(this)
            presenter.onStart()
            presenter.showMessages()
            // Tints the loading spinner white. The spinner stays visible until onPlaybackReady
            // hides it.
            val progressBar = findViewById<ProgressBar>(R.id.pbLoading)
            progressBar.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            setupPlayer()
            // Posting to flRoot delays starting the keyboard provider until the UI thread runs
            // this block, after flRoot is attached.
            findViewById<FrameLayout>(R.id.flRoot).post {
                keyboardHeightProvider.start()
            }
            // The ping display starts here. Its value later arrives through showLowPing,
            // showMediumPing or showHighPing.
            presenter.initPing()
            // The no-extra-life state is set first. The answer-allowed check then runs only when
            // the subclass asks for it at start.
            presenter.checkExtraLifePermit()
            if (checksAnswerAllowedOnStart()) {
                presenter.checkAnswerAllowed()
            }

            // The logo and ping row are shown or hidden only when the configuration, its screen
            // and its liveProgramScreen are all present. If any of them is null, both views keep
            // the visibility set in the layout.
            val configuration = ConfigurationStore.getConfiguration()
            if (configuration != null) {
                val screen = configuration.screen
                if (screen != null) {
                    val liveProgramScreen = screen.liveProgramScreen
                    if (liveProgramScreen != null) {
                        if (liveProgramScreen.isShowLogo) {
                            findViewById<ImageView>(R.id.ivLiveLogo).apply {
                                visibility = View.VISIBLE
                            }
                        } else {
                            findViewById<ImageView>(R.id.ivLiveLogo).apply {
                                visibility = View.GONE
                            }
                        }

                        if (liveProgramScreen.isShowPing) {
                            findViewById<LinearLayout>(R.id.lnPing).apply {
                                visibility = View.VISIBLE
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.lnPing).apply {
                                visibility = View.GONE
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Sets up the chat pager and, 1800 ms later, smooth-scrolls it to page 1. That scroll fires
     * onPageSelected(1), which refreshes the messages the first time.
     */
    private fun setupChatPager() {
        chatViewPager = ChatPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.vpChat).run {
            adapter = chatViewPager
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Only page 1 triggers the refresh. Returning to page 0 does nothing here, while
                // each return to page 1 reloads messages and scrolls the list.
                override fun onPageSelected(position: Int) {
                    if (position == 1) {
                        presenter.showMessages()
                        chatViewPager.updateScroll(true)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        // Handler() with no arguments binds to this thread's looper, the main thread here. The
        // delayed page switch therefore runs on the UI thread.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                findViewById<ViewPager>(R.id.vpChat).setCurrentItem(1, true)
            }
        }, 1800)
    }

    /**
     * Called once from onCreate with this activity as the view. The returned presenter is stored
     * and used for the rest of the screen's life.
     */
    abstract fun createPresenter(view: LiveProgramContract.LiveProgramView, user: User, quiz: UpcomingQuiz): LiveQuizPresenter

    override fun showMessages(chatList: List<Message>) {
        chatViewPager.setMessages(chatList)
    }

    /**
     * The destroyed check only runs at call time. The posted block still looks the view up with a
     * null-safe set, so a missing tvTotalPlayers is skipped.
     */
    override fun showActivePlayers(count: String) {
        if (!isDestroyed) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    val tvTotalPlayers = findViewById<TextView>(R.id.tvTotalPlayers)
                    tvTotalPlayers?.text = count
                }
            })
        }
    }

    /**
     * Left empty here. Subclasses can override it, as they can hideAnswerStatus, showLoadingEnd
     * and onCaptureError.
     */
    override fun showConnectionError(code: Int) {
    }

    override fun showLives(animate: Boolean, extraLife: String) {
        animateExtraLife(animate, extraLife)
    }

    /**
     * The fragment is shown whether or not the player may answer, but the 100 ms vibration happens
     * only when canAnswer is true.
     */
    override fun showQuiz(quiz: Quiz, canAnswer: Boolean) {
        showQuizFragment(quiz)
        if (canAnswer) {
            vibrateDevice()
        }
    }

    override fun showQuizResult(quizResult: QuizResult) {
        showQuizResultFragment(quizResult)
    }

    /**
     * Forwards answers and dismissals from the quiz fragment to the presenter. Dismissal goes to
     * checkMissedAnswer.
     */
    override fun onQuizAnswered(quiz: Quiz) {
        presenter.submitAnswer(quiz)
    }

    override fun onQuizDismissed(quiz: Quiz) {
        presenter.checkMissedAnswer(quiz)
    }

    /**
     * Removes whatever fragment is current, whether it is a quiz, a quiz result or a survey, and
     * empties the quiz container.
     */
    override fun showNextQuiz() {
        if (currentFragment != null) {
            removeFragment(currentFragment!!)
        }
    }

    override fun onMessagesChanged(olderRemoved: Boolean) {
        if (!isDestroyed) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    chatViewPager.updateScroll(olderRemoved)
                }
            })
        }
    }

    /**
     * Hands the result straight to the subclass through the abstract displayProgramResult.
     */
    override fun showProgramResult(programResult: ProgramResult, prize: Int) {
        displayProgramResult(programResult, prize)
    }

    override fun hideAnswerStatus() {
    }

    override fun showLoadingEnd() {
    }

    override fun onCaptureError() {
    }

    /**
     * The subclass decides how the final result and the prize amount are shown.
     */
    abstract fun displayProgramResult(programResult: ProgramResult, prize: Int)

    /**
     * millis is the delay before the presenter's finishProgram. The activity finishes 1000 ms
     * after that. For example, millis = 5000 runs finishProgram at 5 s and finish at 6 s.
     */
    override fun finishAfter(millis: Long) {
        runOnUiThread(object : Runnable {
            override fun run() {
                // The Handlers are created inside runOnUiThread, so both delayed steps run on the
                // main looper whatever thread called finishAfter.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        presenter.finishProgram()
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                finish()
                            }
                        }, 1000)
                    }
                }, millis)
            }
        })

    }

    /**
     * offset is the keyboard height in pixels. For offset = 300, the quiz container and the bottom
     * bar both animate to translationY -300, which lifts them above the keyboard. Zero or a
     * negative value animates them back to 0 and also collapses the chat.
     */
    override fun onKeyboardHeightChanged(offset: Int, orientation: Int) {
        if (offset > 0) {
            ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.flQuizContainer), "translationY", -offset.toFloat()).start()
            ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.lnBottom), "translationY", -offset.toFloat()).start()
        } else {
            ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.flQuizContainer), "translationY", 0f).start()
            ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.lnBottom), "translationY", 0f).start()
            chatViewPager.collapseChat()
        }
    }

    /**
     * Only logs an event. The result view itself is not touched here.
     */
    override fun dismissResult() {
        presenter.logGameEvent("Continue watching")
    }

    /**
     * Shown when the answer-disabled button set up by showAnswerDisabled is tapped.
     */
    private fun showSpectatorDesc() {
        if (!isDestroyed) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    SpectatorDescDialog.newInstance().show(supportFragmentManager, "LiveSpectatorDialogFragment")
                }
            })
        }
    }

    /**
     * Tells the player they can no longer continue. The dialog is posted to the UI thread and
     * skipped once the activity is destroyed.
     */
    override fun showWaiting() {
        if (!isDestroyed) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    LiveNotContinueDialog.newInstance().show(supportFragmentManager, "LiveNotContinueDialogFragment")
                }
            })
        }
    }

    /**
     * When true, onContentReady calls checkAnswerAllowed right after checkExtraLifePermit.
     */
    abstract fun checksAnswerAllowedOnStart(): Boolean

    /**
     * This is also called again from resetPlayback. playerHelper is then already a lifecycle
     * observer, and adding it again has no effect.
     */
    private fun setupPlayer() {
        // A new media source is built on every call, so resetPlayback restarts the stream from a
        // fresh source.
        val mediaSource = presenter.buildMediaSource(this)
        playerHelper.setupPlayer(this, findViewById(R.id.exoPlayer), mediaSource, presenter.getAkamaiData())
        // Routes the helper's playback events to onPlaybackReady and onPlaybackFailed.
        playerHelper.playbackListener = this
        lifecycle.addObserver(playerHelper)
    }

    /**
     * Turns the player area into the streaming-error view with a refresh action. It runs on the UI
     * thread.
     */
    private fun showPause() {
        runOnUiThread(object : Runnable {
            override fun run() {
                val flLayout = findViewById<FrameLayout>(R.id.flStreamingError)
                // If the error view is already visible, a repeated failure does not release the
                // player or rebind the refresh listener again.
                if (flLayout.visibility != View.VISIBLE) {
                    val progressBar = findViewById<ProgressBar>(R.id.pbLoading)
                    progressBar.visibility = View.GONE
                    val exoPlayer = findViewById<PlayerView>(R.id.exoPlayer)
                    // The player attached to the view is released before the view is hidden.
                    // resetPlayback later sets up a new one through setupPlayer.
                    exoPlayer.player?.release()
                    findViewById<FrameLayout>(R.id.flStreamingError).visibility = View.VISIBLE
                    findViewById<PlayerView>(R.id.exoPlayer).visibility = View.GONE
                    // Tapping refresh calls resetPlayback, which hides this error view again.
                    findViewById<TextView>(R.id.tvRefresh).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            resetPlayback()
                        }
                    })
                }
            }
        })
    }

    /**
     * Hides the loading spinner that onContentReady and resetPlayback leave visible.
     */
    override fun onPlaybackReady() {
        val progressBar = findViewById<ProgressBar>(R.id.pbLoading)
        progressBar.visibility = View.GONE
    }

    /**
     * showPause already hides the player. The posted block stops the player again and makes sure
     * it stays hidden after the failure.
     */
    override fun onPlaybackFailed() {
        showPause()
        runOnUiThread(object : Runnable {
            override fun run() {
                val exoPlayer = findViewById<PlayerView>(R.id.exoPlayer)
                exoPlayer.player?.release()
                exoPlayer.visibility = View.GONE
            }
        })
    }

    /**
     * This undoes showPause: it hides the error view and shows the spinner and player. The spinner
     * stays up until onPlaybackReady.
     */
    private fun resetPlayback() {
        findViewById<FrameLayout>(R.id.flStreamingError).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
        findViewById<PlayerView>(R.id.exoPlayer).visibility = View.VISIBLE
        setupPlayer()
    }

    /**
     * extraLife is shown as given. With animate true, the old value stays during the 540 ms
     * bounce, and the new text is set when the animation ends.
     */
    private fun animateExtraLife(animate: Boolean, extraLife: String) {
        if (!isDestroyed) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    val extraLifeTxt = findViewById<TextView>(R.id.tvExtraLife)
                    try {
                        // With animate false, the text changes at once with no bounce.
                        if (animate) {
                            YoYo.with(Techniques.Bounce)
                                    .duration(540)
                                    .withListener(object : Animator.AnimatorListener {
                                        override fun onAnimationRepeat(animation: Animator?) {
                                        }

                                        override fun onAnimationEnd(animation: Animator?) {
                                            extraLifeTxt.text = extraLife
                                        }

                                        override fun onAnimationCancel(animation: Animator?) {
                                        }

                                        override fun onAnimationStart(animation: Animator?) {
                                        }

                                    })
                                    .playOn(findViewById<TextView>(R.id.tvExtraLife))
                        } else {
                            extraLifeTxt.text = extraLife
                        }
                    } catch (exception: Exception) {
                        extraLifeTxt.text = extraLife
                    }
                }
            })
        }
    }

    /**
     * currentFragment is updated before the fragment is committed, so showNextQuiz can remove it
     * later.
     */
    private fun showQuizFragment(quiz: Quiz) {
        currentFragment = QuizFragment.newInstance(quiz)
        if (currentFragment != null) {
            currentFragment!!.showFragment()
        }
    }

    /**
     * A quiz result replaces the quiz in the same container and becomes the new currentFragment.
     */
    private fun showQuizResultFragment(quizResult: QuizResult) {
        currentFragment = QuizResultFragment.create(quizResult)
        if (currentFragment != null) {
            currentFragment!!.showFragment()
        }
    }

    /**
     * A member extension, so only this activity and its subclasses can call it. replace keeps at
     * most one fragment in the chosen container. showForWinners picks flWinnerContainer, and the
     * default picks flQuizContainer.
     */
    fun Fragment.showFragment(showForWinners: Boolean = false) {
        if (!isDestroyed) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(if (showForWinners) R.id.flWinnerContainer else R.id.flQuizContainer, this)
            // commitAllowingStateLoss does not throw when the commit comes after the state has
            // been saved, but such a change can be lost if the activity is restored.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Uses the same destroyed check and state-loss-tolerant commit as showFragment.
     */
    private fun removeFragment(fragment: Fragment) {
        if (!isDestroyed) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Keyboard callbacks stop while paused, and the journey is saved on every pause. Both steps
     * are skipped on invalid input, because the provider was never created.
     */
    override fun onPause() {
        if (!isDestroyed && !isInvalidInput) {
            keyboardHeightProvider.setKeyboardHeightObserver(null)
            LiveJourneyManager.saveJourney()
        }
        super.onPause()
    }

    /**
     * This is where an invalid launch ends: it shows the technical-error toast and finishes. The
     * same happens if the stored user has gone by the time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        if (!isDestroyed) {
            if (UserStorage.getUser() == null || isInvalidInput) {
                Toast.makeText(this, getString(R.string.Common_TechnicalError_Alert), Toast.LENGTH_SHORT).show()
                finish()
            } else {
                keyboardHeightProvider.setKeyboardHeightObserver(this)
            }
        }
    }

    /**
     * super is not called, so Back never closes the screen directly. It only opens the leave-game
     * confirmation dialog.
     */
    override fun onBackPressed() {
        ConfirmLeaveGameDialog.newInstance().show(supportFragmentManager, "LiveLeaveGameDialogFragment")
    }

    /**
     * Reconnection is turned off before SocketManager.disconnect, so the disconnect happens with
     * reconnection already disabled.
     */
    override fun onDestroy() {
        if (!isInvalidInput) {
            keyboardHeightProvider.close()
            presenter.setPingHidden(true)
            currentFragment = null
            presenter.setShouldReconnect(false)
            SocketManager.disconnect()
        }
        super.onDestroy()
    }

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun sendMessage(message: String) {
        presenter.sendMessage(this, message)
    }

    /**
     * The dialog cannot be cancelled. Its only button finishes the activity.
     */
    override fun showExit() {
        if (!isDestroyed) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    MaterialDialog.Builder(this@LiveProgramActivity)
                            .content(R.string.Live_DuplicateEmailTitle_Alert)
                            .positiveText(R.string.Common_Close_Text)
                            .cancelable(false)
                            .onPositive(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                    finish()
                                }
                            }).show()
                }
            })
        }
    }

    /**
     * showLowPing, showMediumPing and showHighPing all format the same ping text with Locale.ENGLISH, so
     * the digits stay ASCII. They differ only in the green, orange or red icon and text color.
     */
    override fun showLowPing(ping: Int) {
        runOnUiThread(object : Runnable {
            override fun run() {
                findViewById<ImageView>(R.id.ivPing).setImageResource(R.drawable.ic_connection_green)
                findViewById<TextView>(R.id.tvPing).setTextColor(ContextCompat.getColor(this@LiveProgramActivity, R.color.pingLowColor))
                findViewById<TextView>(R.id.tvPing).text = String.format(java.util.Locale.ENGLISH,
                        getString(R.string.live_program_ping), ping)
            }
        })
    }

    override fun showMediumPing(ping: Int) {
        runOnUiThread(object : Runnable {
            override fun run() {
                findViewById<ImageView>(R.id.ivPing).setImageResource(R.drawable.ic_connection_orange)
                findViewById<TextView>(R.id.tvPing).setTextColor(ContextCompat.getColor(this@LiveProgramActivity, R.color.pingMediumColor))
                findViewById<TextView>(R.id.tvPing).text = String.format(java.util.Locale.ENGLISH,
                        getString(R.string.live_program_ping), ping)
            }
        })
    }

    override fun showHighPing(ping: Int) {
        runOnUiThread(object : Runnable {
            override fun run() {
                findViewById<ImageView>(R.id.ivPing).setImageResource(R.drawable.ic_connection_red)
                findViewById<TextView>(R.id.tvPing).setTextColor(ContextCompat.getColor(this@LiveProgramActivity, R.color.pingHeightColor))
                findViewById<TextView>(R.id.tvPing).text = String.format(java.util.Locale.ENGLISH,
                        getString(R.string.live_program_ping), ping)
            }
        })
    }

    /**
     * A non-cancellable unstable-connection alert. Pressing OK finishes the activity.
     */
    override fun showRetry() {
        if (!isDestroyed) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    MaterialDialog.Builder(this@LiveProgramActivity).content(R.string.Common_InternetUnstable_Alert)
                            .positiveText(R.string.Common_OK_Alert)
                            .onPositive(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                    finish()
                                }
                            })
                            .cancelable(false)
                            .show()
                }

            })
        }
    }

    /**
     * Re-prepares the player already attached to the view. Nothing happens if the view or its
     * player is missing.
     */
    override fun showPoorConnection() {
        if (!isDestroyed) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    val player = findViewById<PlayerView>(R.id.exoPlayer)
                    if (player != null && player.player != null) {
                        player.player?.prepare()
                    }
                }
            })
        }
    }

    /**
     * The view is changed directly, without runOnUiThread, so callers must be on the main thread.
     * The same holds for showAnswerDisabled.
     */
    override fun hideExtraLife() {
        if (!isDestroyed) {
            findViewById<TextView>(R.id.tvExtraLife).visibility = View.GONE
        }
    }

    /**
     * Shows tvButton, and a tap on it opens the spectator explanation dialog.
     */
    override fun showAnswerDisabled() {
        if (!isDestroyed) {
            findViewById<TextView>(R.id.tvButton).apply {
                visibility = View.VISIBLE
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        showSpectatorDesc()
                    }
                })
            }
        }
    }

    override fun showAnswerError(code: Int) {
        runOnUiThread(object : Runnable {
            override fun run() {
                Toast.makeText(this@LiveProgramActivity, getString(R.string.Common_TechnicalError_Alert), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Wraps the bitmap in a Facebook photo share with the app's hashtag and opens the share dialog
     * on the UI thread.
     */
    override fun shareImage(bitmap: Bitmap) {
        runOnUiThread(object : Runnable {
            override fun run() {
                val sharePhoto = SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build()
                val sharePhotoContent = SharePhotoContent.Builder()
                        .addPhoto(sharePhoto)
                        .setShareHashtag(
                                ShareHashtag.Builder()
                                        .setHashtag(getString(R.string.hashtag))
                                        .build())
                        .build()
                ShareDialog.show(this@LiveProgramActivity, sharePhotoContent)
            }
        })
    }

    /**
     * Passes the root layout and the result dialog's view to the presenter for capture.
     * onLiveEnded passes the root alone.
     */
    override fun onLiveProgramResultShare(dialogView: View) {
        val rootView = findViewById<FrameLayout>(R.id.flRoot)
        presenter.captureScreen(rootView, dialogView)
    }

    override fun onLiveEnded() {
        val rootView = findViewById<FrameLayout>(R.id.flRoot)
        presenter.captureScreen(rootView)
    }

    /**
     * Hides the soft keyboard from the focused view when a capture starts. If no view has focus,
     * nothing is done.
     */
    override fun onCaptureStart() {
        val view = currentFocus
        if (view != null) {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Does nothing when there is no saved journey. Otherwise the extra-life dialog opens 3000 ms
     * later.
     */
    override fun showExtraLifeUsed() {
        if (LiveJourneyManager.journey != null) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    // The counts, quiz id and mode are read when the delayed block runs, not when
                    // showExtraLifeUsed was called.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            ExtraLifeFragment.newInstance(LiveJourneyManager.maxSpentExtraLife, LiveJourneyManager.spentExtraLife, presenter.getQuizData().id, ProgramMode.fromType(presenter.getQuizData().quizType)).run {
                                listener = object : RefillResultListener {
                                    override fun onResult(accepted: Boolean) {
                                        // Only an accepted refill reaches the presenter. A
                                        // declined one is ignored.
                                        if (accepted) {
                                            presenter.onExtraLifeWatched()
                                        }
                                    }
                                }
                                show(supportFragmentManager, "FulfillExtraLifeDialogFragment")
                            }
                        }
                    }, 3000)
                }

            })
        }
    }

    /**
     * shouldShowRateUs is checked at call time, and the destroyed check runs again after the 3000
     * ms delay.
     */
    override fun showRateUs() {
        if (shouldShowRateUs()) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            if (!isDestroyed) {
                                RateUsDialogFragment.newInstance().run {
                                    listener = object : RateUsListener {
                                        override fun onSubmit(value: Int) {
                                            // Only a rating of 5 or more opens the store. For
                                            // example, 5 opens the store page and 4 does not.
                                            if (value >= 5) {
                                                openStorePage()
                                            }
                                            // Any submitted rating is logged and disables the
                                            // dialog for later runs. A dismissal only logs, so the
                                            // prompt can appear again.
                                            presenter.logRateUs(value)
                                            presenter.disableRateUsDialog(this@LiveProgramActivity)
                                        }

                                        override fun onDismiss() {
                                            presenter.logRateLater()
                                        }

                                    }
                                    show(supportFragmentManager, "RateUsDialogFragment")
                                }
                            }
                        }
                    }, 3000)
                }

            })
        }
    }

    /**
     * Tries the market scheme first. If no activity handles it, ActivityNotFoundException falls
     * back to the web store address. The fallback's own startActivity is not caught.
     */
    open fun openStorePage() {
        val market = "market://details"
        try {
            startActivity(buildStoreIntent(market))
        } catch (exception: ActivityNotFoundException) {
            startActivity(buildStoreIntent("https://play.google.com/store/apps/details"))
        }

    }

    /**
     * The URI is baseUrl followed by "?id=" and this app's packageName.
     */
    private fun buildStoreIntent(baseUrl: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", baseUrl, packageName)))
        // Open the store page in its own task without keeping it in the history
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_ACTIVITY_NEW_DOCUMENT exists from Lollipop on. Older versions get
            // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET in its place.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        }
        return intent
    }

    /**
     * This defaults to true, so the rate prompt shows until disableRateUsDialog stores a value for this
     * key.
     */
    private fun shouldShowRateUs(): Boolean {
        return PrefsHelper.getBooleanPref(this, "allowShowRateUsDialogKey", true)
    }

    /**
     * A survey takes the quiz container and becomes currentFragment, so hideSurvey can later find
     * and remove it.
     */
    override fun showSurvey(survey: Survey) {
        currentFragment = createSurveyFragment(survey)
        if (currentFragment != null) {
            currentFragment!!.showFragment()
        }
    }

    /**
     * Open so a subclass can supply its own SurveyFragment.
     */
    open fun createSurveyFragment(survey: Survey): SurveyFragment {
        return SurveyFragment.create(survey)
    }

    override fun onSurveyAnswered(survey: Survey) {
        presenter.answerSurvey(survey)
    }

    override fun showSurveyResult(survey: SurveyResult) {
        currentFragment = createSurveyResultFragment(survey)
        if (currentFragment != null) {
            currentFragment!!.showFragment()
        }
    }

    /**
     * Open for the same reason as createSurveyFragment, for the survey result view.
     */
    open fun createSurveyResultFragment(survey: SurveyResult): SurveyResultFragment {
        return SurveyResultFragment.create(survey)
    }

    /**
     * A single 100 ms vibration. It is skipped when no vibrator service is returned.
     */
    private fun vibrateDevice() {
        val vibrate = getSystemService(VIBRATOR_SERVICE) as Vibrator?
        if (vibrate != null) {
            vibrate.vibrate(100L)
        }
    }

    /**
     * Only a survey still in the container is removed. Other fragments are left for showFragment to
     * replace.
     */
    override fun hideSurvey() {
        if (currentFragment is SurveyFragment) {
            if (currentFragment != null) {
                removeFragment(currentFragment!!)
            }
        }
    }

    /**
     * Text and color are updated on every call. The slide-in plays only when the banner is not
     * already visible, so repeated calls while it is shown just change its content.
     */
    override fun showConnectionState(textRes: Int, colorRes: Int) {
        if (!isDestroyed) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    findViewById<TextView>(R.id.tvSocketState).text = getString(textRes)
                    findViewById<FrameLayout>(R.id.flSocketState).setBackgroundColor(ContextCompat.getColor(this@LiveProgramActivity, colorRes))
                    if (findViewById<FrameLayout>(R.id.flSocketState).visibility != View.VISIBLE) {
                        YoYo.with(Techniques.SlideInDown)
                                .duration(200)
                                .withListener(object : Animator.AnimatorListener {
                                    override fun onAnimationRepeat(animation: Animator?) {
                                    }

                                    override fun onAnimationEnd(animation: Animator?) {
                                    }

                                    override fun onAnimationCancel(animation: Animator?) {
                                    }

                                    override fun onAnimationStart(animation: Animator?) {
                                        // The banner is made visible when the slide starts, so the
                                        // animated view can be seen while it moves in.
                                        findViewById<FrameLayout>(R.id.flSocketState).visibility = View.VISIBLE
                                    }

                                })
                                .playOn(findViewById<FrameLayout>(R.id.flSocketState))
                    }
                }

            })
        }
    }

    /**
     * The socket-state banner slides out and becomes GONE when the animation ends, so the next
     * showConnectionState animates it in again.
     */
    override fun hideConnectionState() {
        if (!isDestroyed) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    YoYo.with(Techniques.SlideOutUp)
                            .duration(200)
                            .withListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    findViewById<FrameLayout>(R.id.flSocketState).visibility = View.GONE
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }

                            })
                            .playOn(findViewById<FrameLayout>(R.id.flSocketState))
                }

            })
        }
    }

    /**
     * Fills the app-link banner from appLink, slides it in, and tracks the show. Clicking the
     * banner hides it, tries to open appLink.url, and tracks the click.
     */
    override fun openAppLink(appLink: AppLink) {
        if (!isDestroyed) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    findViewById<LinearLayout>(R.id.lnAppLink).run {
                        tintBackground(this, appLink.bgColor)
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                hideAppLink()
                                // Any failure to open the link is swallowed. The click is tracked
                                // whether or not the link opened.
                                try {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appLink.url)))
                                } catch (exception: Exception) {
                                }
                                AnalyticsTracker.trackEvent("App link click")
                            }

                        })
                    }
                    findViewById<TextView>(R.id.tvAppLinkDesc).run {
                        text = appLink.desc
                        setTextColor(appLink.descTxtColor)
                    }
                    findViewById<TextView>(R.id.tvAppLinkBtn).run {
                        text = appLink.buttonTxt
                        setTextColor(appLink.buttonTxtColor)
                        tintBackground(this, appLink.buttonBgColor)
                    }
                    // If the animation throws, the banner is still made visible and the show is
                    // tracked.
                    try {
                        YoYo.with(Techniques.BounceInLeft)
                                .duration(850)
                                .withListener(object : Animator.AnimatorListener {
                                    override fun onAnimationRepeat(animation: Animator?) {
                                    }

                                    override fun onAnimationEnd(animation: Animator?) {
                                    }

                                    override fun onAnimationCancel(animation: Animator?) {
                                    }

                                    override fun onAnimationStart(animation: Animator?) {
                                        findViewById<LinearLayout>(R.id.lnAppLink).visibility = View.VISIBLE
                                    }

                                })
                                .playOn(findViewById<LinearLayout>(R.id.lnAppLink))
                    } catch (exception: Exception) {
                        findViewById<LinearLayout>(R.id.lnAppLink).visibility = View.VISIBLE
                    }
                    AnalyticsTracker.trackEvent("App link show")
                }

            })
        }
    }

    /**
     * Slides the banner out and tracks the dismiss. This runs both on a click and when the
     * presenter hides it.
     */
    override fun hideAppLink() {
        if (!isDestroyed) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    try {
                        YoYo.with(Techniques.SlideOutLeft)
                                .duration(420)
                                .withListener(object : Animator.AnimatorListener {
                                    override fun onAnimationRepeat(animation: Animator?) {
                                    }

                                    override fun onAnimationEnd(animation: Animator?) {
                                        // INVISIBLE rather than GONE, so the banner keeps its
                                        // space in the layout after it hides.
                                        findViewById<LinearLayout>(R.id.lnAppLink).visibility = View.INVISIBLE
                                    }

                                    override fun onAnimationCancel(animation: Animator?) {
                                    }

                                    override fun onAnimationStart(animation: Animator?) {
                                    }

                                })
                                .playOn(findViewById<LinearLayout>(R.id.lnAppLink))
                    } catch (exception: Exception) {
                        findViewById<LinearLayout>(R.id.lnAppLink).visibility = View.INVISIBLE
                    }
                    AnalyticsTracker.trackEvent("App link dismiss")
                }

            })
        }
    }

    /**
     * Recolors the view's current background in place when it is a ShapeDrawable, GradientDrawable
     * or ColorDrawable. Any other background, or none, is left unchanged.
     */
    private fun tintBackground(view: View, color: Int) {
        val background = view.background

        if (background is ShapeDrawable) {
            background.paint.color = color
        } else if (background is GradientDrawable) {
            background.setColor(color)
        } else if (background is ColorDrawable) {
            background.color = color
        }
    }
}
