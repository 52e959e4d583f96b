/*
 * Drives the standby screen shown between quizzes, as the View side of a presenter that calls back
 * with the user, the upcoming quiz, alerts, loading state and navigation requests. On resume the
 * screen hides both game panels and asks the presenter for a fresh user, unless isRecreating() is
 * true; showUpcomingQuiz then picks the waiting, countdown or ready panel from server and standby
 * times. onContentReady wires the taps to Navigator and dialog fragments and builds the tip timer,
 * which onResume starts and onPause cancels. Two timers hold shared state: countdownTimer for the
 * last hour before a quiz and tipTimer, which with lastTip rotates tips every four seconds.
 */
package me.obviza.studios.library.presenters.standby

import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import java.text.SimpleDateFormat
import java.util.Locale
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.commons.DateUtils
import me.obviza.studios.library.commons.LevelResourceResolver
import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.entites.StreakTransform
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.Navigator
import me.obviza.studios.library.presenters.standby.fulfillextralife.FulfillExtraLifeInfoDialog
import me.obviza.studios.library.presenters.standby.notallowextralife.NotAllowExtraLifeInfoDialog
import me.obviza.studios.library.presenters.standby.streakinfo.StreakInfoDialog
import me.obviza.studios.library.presenters.standby.transformstreak.TransformStreakDialog
import me.obviza.studios.library.presenters.withdraw.PreWithdrawDialogFragment
import me.obviza.studios.library.widgets.LoadingDialog
import me.obviza.studios.library.widgets.PyTextView

class StandbyActivity : BaseActivity(), StandbyContract.View {
    override fun getLayoutId(): Int = R.layout.activity_standby
    override fun getScreenName(): String = "Standby screen"
    /**
     * Built during field initialisation with this activity as its view, so it exists before any
     * lifecycle callback runs.
     */
    private val presenter = StandbyPresenter(this)
    /**
     * Null until startCountdown runs; it is cancelled before being replaced, by showSoonState and
     * in onDestroy.
     */
    private var countdownTimer: CountDownTimer? = null
    private lateinit var loadingProgress: LoadingDialog
    /**
     * Assigned only in startTipTimer, called from onContentReady; onResume and onPause read it, so
     * reading it before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var tipTimer: CountDownTimer
    /**
     * Holds the tip currently on screen so rotateTip can avoid showing it twice in a row; empty
     * until the first tip is shown.
     */
    private var lastTip = ""
    /**
     * The loading dialog is assigned before super.onCreate, so it is already set for any code the
     * base class runs from there. It is not cancelable, so only hideLoading dismisses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        loadingProgress = LoadingDialog(this)
        loadingProgress.setCancelable(false)
        super.onCreate(savedInstanceState)
    }
    override fun onResume() {
        super.onResume()
        // Both panels start hidden on every resume until a quiz callback or showSoonState makes
        // one visible.
        val lnGameReady = findViewById<LinearLayout>(R.id.lnGameReady)
        lnGameReady.visibility = View.INVISIBLE
        val lnGameWaiting = findViewById<LinearLayout>(R.id.lnGameWaiting)
        lnGameWaiting.visibility = View.INVISIBLE
        if (!isRecreating()) {
            presenter.refreshUser()
        }
        // Restarts the four-second tip cycle that onPause cancelled.
        tipTimer.start()
    }
    override fun onContentReady() {
        super.onContentReady()
        // A missing configuration or commonConfiguration counts as enabled; when disabled, the
        // streak frame becomes INVISIBLE, so it still takes up its layout space.
        val enableLevelSystem = ConfigurationStore.getConfiguration()?.commonConfiguration?.enableLevelSystem ?: true
        if (!enableLevelSystem) {
            val flLevelFrame = findViewById<FrameLayout>(R.id.flRoundStreak)
            flLevelFrame.visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.tvGetLife).setOnClickListener {
            Navigator.openExtraLife(this)
        }
        findViewById<TextView>(R.id.tvInviteFriends).setOnClickListener {
            Navigator.openInviteFriends(this)
        }
        findViewById<TextView>(R.id.tvLeaderboard).setOnClickListener {
            Navigator.openLeaderboard(this)
        }
        findViewById<ImageView>(R.id.ivSetting).setOnClickListener {
            Navigator.openSettings(this)
        }
        // Tapping the reward total opens the withdraw dialog rather than a new screen.
        findViewById<TextView>(R.id.tvTotalReward).setOnClickListener {
            val withdrawDialog = PreWithdrawDialogFragment.newInstance()
            withdrawDialog.show(supportFragmentManager, "PreWithdrawDialogFragment")
        }
        // The rank text opens the same leaderboard as the leaderboard button.
        findViewById<TextView>(R.id.tvRank).setOnClickListener {
            Navigator.openLeaderboard(this)
        }
        // The avatar and name views are handed to Navigator together with the activity.
        findViewById<FrameLayout>(R.id.flUser).setOnClickListener {
            val avatar = findViewById<ImageView>(R.id.ivUser)
            val nickname = findViewById<TextView>(R.id.tvName)
            Navigator.openEditProfile(this, avatar, nickname)
        }
        findViewById<TextView>(R.id.tvHowToPLay).setOnClickListener {
            showHowToPlay()
        }
        // Streak
        findViewById<FrameLayout>(R.id.flRoundStreak).setOnClickListener {
            val streakInfo = StreakInfoDialog.newInstance()
            streakInfo.show(supportFragmentManager, "StreakInfoDialogFragment")
        }
        // startTipTimer only builds the timer; rotateTip shows a first tip at once, and onResume
        // starts the cycle.
        startTipTimer()
        rotateTip()
    }
    @SuppressLint("SetTextI18n")
    override fun showUser(user: User) {
        // Glide.with throws for a destroyed activity, so binding is skipped once the activity is
        // finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            val ivUser = findViewById<ImageView>(R.id.ivUser)
            Glide.with(this)
                .load(user.profileUrl)
                .apply(
                    RequestOptions.placeholderOf(R.drawable.ic_place_holder)
                        .error(R.drawable.user_profile_empty)
                        .circleCrop()
                )
                .into(ivUser)
            // The frame drawable around the avatar depends on the user's level, at size M.
            val frameResource = LevelResourceResolver().getFrameResource(user.level, LevelResourceResolver.Size.M)
            val ivFrame = findViewById<ImageView>(R.id.ivFrame)
            ivFrame.setImageResource(frameResource)
            val totalRewards = MoneyFormatter.formatTwoDecimalsWithCurrency(user.totalRewards)
            val rank = MoneyFormatter.formatNumber(user.rank)
            val extraLife = MoneyFormatter.formatNumber(user.extraLife)
            findViewById<TextView>(R.id.tvName).text = user.name
            findViewById<TextView>(R.id.tvTotalReward).text = totalRewards
            findViewById<TextView>(R.id.tvRank).text = rank
            findViewById<TextView>(R.id.tvExtraLife).text = extraLife
            // The streak shown is displayStreak, and the heart counter is nextBonusLife.
            showStreakBonus(user.displayStreak, user.nextBonusLife)
        }
    }
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun showUpcomingQuiz(upcomingQuiz: UpcomingQuiz) {
        // Any exception thrown while binding or while computing times drops the screen into the
        // soon state.
        try {
            bindPrizeReward(upcomingQuiz)
            bindHost(upcomingQuiz)
            val now = upcomingQuiz.serverTime
            val standbyAt = upcomingQuiz.standbyAt
            val standByCalendar = DateUtils.newCalendar()
            standByCalendar.time = standbyAt
            val seconds: Long = 60
            val millis = 1000L
            // Gives 86,400,000 ms per day, 3,600,000 per hour and 60,000 per minute.
            val millisPerDay = seconds * seconds * millis * 24
            val millisPerHour = seconds * seconds * millis
            val millisPerMinute = seconds * millis
            // Splits the time left into parts. For msLeft = 5,430,000: daysLeft 0, hoursLeft
            // 5,430,000 / 3,600,000 = 1, minutesLeft 1,830,000 / 60,000 = 30, secondsLeft 30,000 /
            // 1000 = 30. A past standby time gives a negative msLeft, and the parts then truncate
            // toward zero or go negative.
            val msLeft = standbyAt.time - now.time
            val daysLeft: Long = msLeft / millisPerDay
            val hoursLeft: Long = (msLeft % millisPerDay) / millisPerHour
            val minutesLeft: Long = (msLeft % millisPerHour) / millisPerMinute
            val secondsLeft: Long = ((msLeft % millisPerHour) % millisPerMinute) / millis
            // show text state
            if (DateUtils.isTwoDaysOrMoreApart(now, standbyAt)) { // ex: 2 days from now
                showGameWaiting()
                showTodayStartDate(upcomingQuiz)
            } else if (DateUtils.isTomorrow(now, standbyAt)) { // next day
                showGameWaiting()
                showTomorrowStart(upcomingQuiz)
            } else if ((DateUtils.isSameDay(now, standbyAt)) && hoursLeft > 0) { // same day, an hour or more left
                showGameWaiting()
                showTodayLabel(upcomingQuiz)
            } else if ((DateUtils.isSameDay(now, standbyAt)) && hoursLeft == 0L && minutesLeft >= 0 && secondsLeft >= 0) { // same day, less than an hour left
                showGameWaiting()
                startCountdown(upcomingQuiz)
            } else { // start game
                showGameReady(upcomingQuiz)
            }
            // check extra life
            if (upcomingQuiz.extraLifePermitTill.toInt() == 0) { // extra life not allowed
                findViewById<LinearLayout>(R.id.lnHost).visibility = View.GONE
                val tvGameMaxExtraLife = findViewById<TextView>(R.id.tvGameMaxExtraLife)
                tvGameMaxExtraLife.text = getString(R.string.Standby_HeartNotAllow_Button)
                val lnMaxExtraLife = findViewById<LinearLayout>(R.id.lnMaxExtraLife)
                lnMaxExtraLife.visibility = View.VISIBLE
                lnMaxExtraLife.setOnClickListener {
                    showNotAllowExtraLifeInfo()
                }
            } else if (upcomingQuiz.maxExtraLife >= 2) { // max extra life >= 2, offer a refill
                findViewById<LinearLayout>(R.id.lnHost).visibility = View.GONE
                val tvGameMaxExtraLife = findViewById<TextView>(R.id.tvGameMaxExtraLife)
                // The count is put into the resource's format string with the default locale.
                val extraLifeToFill = String.format(getString(R.string.Standby_HeartRefill_Button), upcomingQuiz.displayExtraLife)
                tvGameMaxExtraLife.text = extraLifeToFill
                val lnMaxExtraLife = findViewById<LinearLayout>(R.id.lnMaxExtraLife)
                lnMaxExtraLife.visibility = View.VISIBLE
                lnMaxExtraLife.setOnClickListener {
                    showExtraLifeInfo(upcomingQuiz.displayExtraLife)
                }
            } else { // max extra life < 2, display host
                findViewById<LinearLayout>(R.id.lnHost).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lnMaxExtraLife).visibility = View.GONE
            }
        } catch (e: Exception) {
            showSoonState()
        }
    }
    /**
     * Loads the host picture and name; the shadow image stands in both while loading and when the
     * load fails.
     */
    private fun bindHost(upcomingQuiz: UpcomingQuiz) {
        // host
        val hostImageUrl = upcomingQuiz.hostImageUrl
        val ivHost = findViewById<ImageView>(R.id.ivHost)
        Glide.with(this)
            .load(hostImageUrl)
            .apply(
                RequestOptions.placeholderOf(R.drawable.pic_host_shadow)
                    .error(R.drawable.pic_host_shadow)
            )
            .into(ivHost)
        val host = findViewById<TextView>(R.id.tvHost)
        host.text = upcomingQuiz.hostName
    }
    private fun showExtraLifeInfo(extraLifeToFill: Int) {
        val fulfillExtraLifeInfo = FulfillExtraLifeInfoDialog.newInstance(extraLifeToFill)
        fulfillExtraLifeInfo.show(supportFragmentManager, "FulfillExtraLifeInfoDialogFragment")
    }
    private fun showNotAllowExtraLifeInfo() {
        val notAllowExtraLifeInfoDialog = NotAllowExtraLifeInfoDialog.newInstance()
        notAllowExtraLifeInfoDialog.show(supportFragmentManager, "NotAllowExtraLifeInfoDialogFragment")
    }
    /**
     * Makes the waiting panel visible and the ready panel INVISIBLE, so both keep their layout
     * space.
     */
    private fun showGameWaiting() {
        val lnGameReady = findViewById<LinearLayout>(R.id.lnGameReady)
        lnGameReady.visibility = View.INVISIBLE
        val lnGameWaiting = findViewById<LinearLayout>(R.id.lnGameWaiting)
        lnGameWaiting.visibility = View.VISIBLE
    }
    /**
     * Swaps the panels and sets the join listener for this quiz. The countdown calls it on every
     * tick in its last minutes, and each call replaces the listener with one for the same quiz.
     */
    private fun showGameReady(upcomingQuiz: UpcomingQuiz) {
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.INVISIBLE
        val lnGameReady = findViewById<LinearLayout>(R.id.lnGameReady)
        lnGameReady.visibility = View.VISIBLE
        val lnJoinGame = findViewById<LinearLayout>(R.id.lnJoinGame)
        lnJoinGame.setOnClickListener {
            joinGame(upcomingQuiz)
        }
    }
    @SuppressLint("SimpleDateFormat")
    private fun showTodayStartDate(upcomingQuiz: UpcomingQuiz) {
        // The date is the day number and the English month name, followed by the HH:mm start time.
        // The separate time and prefix views are hidden because the time is already part of this
        // text.
        val dateText = SimpleDateFormat("d MMMM", Locale.ENGLISH).format(upcomingQuiz.standbyAt)
        val formattedStartDate = dateText + " " + formatStartTime(upcomingQuiz)
        findViewById<TextView>(R.id.tvGameStartDate).text = formattedStartDate
        // gone
        findViewById<TextView>(R.id.tvGameStartTime).visibility = View.GONE
        findViewById<TextView>(R.id.tvGameTodayPrefix).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.GONE
        // visible
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
    }
    /**
     * Shows the tomorrow label in the date view, with the start time and prefix beside it.
     */
    private fun showTomorrowStart(upcomingQuiz: UpcomingQuiz) {
        val formattedTomorrowStartDate = getString(R.string.Standby_Tomorrow_Text)
        findViewById<TextView>(R.id.tvGameStartDate).text = formattedTomorrowStartDate
        findViewById<TextView>(R.id.tvGameStartDate).visibility = View.VISIBLE
        showStartTime(upcomingQuiz)
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
    }
    /**
     * Shows the today label in the date view, with the start time and prefix beside it.
     */
    private fun showTodayLabel(upcomingQuiz: UpcomingQuiz) {
        findViewById<TextView>(R.id.tvGameStartDate).visibility = View.VISIBLE
        val formattedTodayStartDate = getString(R.string.Standby_Today_Text)
        findViewById<TextView>(R.id.tvGameStartDate).text = formattedTodayStartDate
        showStartTime(upcomingQuiz)
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
    }
    /**
     * Besides the time, this also reveals the prefix view that showTodayStartDate and
     * startCountdown hide.
     */
    private fun showStartTime(upcomingQuiz: UpcomingQuiz) {
        val formattedStartTime = formatStartTime(upcomingQuiz)
        findViewById<TextView>(R.id.tvGameStartTime).text = formattedStartTime
        findViewById<TextView>(R.id.tvGameStartTime).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvGameTodayPrefix).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
    }
    /**
     * Shows the begins-in label and hides the prefix; the time view then holds the mm:ss
     * countdown.
     */
    @SuppressLint("SimpleDateFormat")
    private fun startCountdown(upcomingQuiz: UpcomingQuiz) {
        // visibility
        findViewById<TextView>(R.id.tvGameStartDate).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvGameStartDate).text = getString(R.string.Standby_BeginsIn_Text)
        findViewById<TextView>(R.id.tvGameStartTime).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvGameTodayPrefix).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
        // start count down
        val millisUntilFinished = upcomingQuiz.standbyAt.time - upcomingQuiz.serverTime.time
        // A countdown still running for earlier quiz data, or stopped by showSoonState, is
        // replaced by one for this quiz.
        countdownTimer?.cancel()
        // Ticks once a second for the time left until standbyAt. A duration of zero or less is
        // already over, so only onFinish is expected to run.
        countdownTimer = object : CountDownTimer(millisUntilFinished, 1000) {
            @SuppressLint("DefaultLocale")
            override fun onTick(millisUntilFinished: Long) {
                // For 754,000 ms left: 754 s, so minute is 12 and second is 34, shown as 12:34.
                // The % 60 on minutes is harmless because this branch starts with under an hour
                // left.
                val minute = millisUntilFinished / 1000 / 60 % 60
                val second = millisUntilFinished / 1000 % 60
                var mm = minute.toString()
                if (minute < 10) {
                    // Pads single digits, so 125,000 ms becomes 02:05.
                    mm = String.format(Locale.ENGLISH, "%02d", minute)
                }
                var ss = second.toString()
                if (second < 10) {
                    ss = String.format(Locale.ENGLISH, "%02d", second)
                }
                val textCountDown = "$mm:$ss"
                findViewById<TextView>(R.id.tvGameStartTime).text = MoneyFormatter.formatLocalized(textCountDown)
                // A minute value of 2 or less means under 180 s remain. From then on the ready
                // panel shows while the countdown text keeps updating.
                if (minute <= 2) { // show game ready
                    showGameReady(upcomingQuiz)
                }
            }
            // Covers durations too short for any tick to reach the ready branch.
            override fun onFinish() {
                countdownTimer?.cancel()
                showGameReady(upcomingQuiz)
            }
        }.start()
    }
    /**
     * Formats the standby time as a 24-hour HH:mm string, using the formatter's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatStartTime(upcomingQuiz: UpcomingQuiz): String {
        return SimpleDateFormat("HH:mm", Locale.ENGLISH).format(upcomingQuiz.standbyAt)
    }
    @SuppressLint("SetTextI18n")
    private fun bindPrizeReward(upcomingQuiz: UpcomingQuiz) {
        // The when is used as a value with no else, so it must cover every RewardType; a new type
        // needs a branch here. Both cash types format the amount the same way.
        val displayReward = when (upcomingQuiz.prizeCode) {
            RewardType.DIVIDED_CASH -> {
                MoneyFormatter.formatWithCurrency(upcomingQuiz.amount)
            }
            RewardType.TAKE_ALL_CASH -> { // cash
                MoneyFormatter.formatWithCurrency(upcomingQuiz.amount)
            }
            RewardType.EXTRA_LIFE -> { // heart
                val formattedPrizeHeart = getString(R.string.Standby_PrizeHeart_Text)
                // The amount is truncated to an Int before it goes into the heart text.
                val extraLife = upcomingQuiz.amount.toInt()
                String.format(formattedPrizeHeart, extraLife)
            }
            RewardType.UNKNOWN -> {
                "-"
            }
        }
        findViewById<TextView>(R.id.tvUpcomingTotalReward).text = displayReward
    }
    /**
     * Used both when a quiz is unavailable and as the fallback for any exception in
     * showUpcomingQuiz. It leaves the soon label in the waiting panel and clears the host and
     * reward texts.
     */
    private fun showSoonState() {
        // The countdown is stopped; startCountdown starts a new one when it is called again.
        countdownTimer?.cancel()
        findViewById<TextView>(R.id.tvGameStartDate).apply {
            this.visibility = View.VISIBLE
            this.text = getString(R.string.Standby_Soon_Text)
        }
        findViewById<TextView>(R.id.tvHost).text = ""
        findViewById<TextView>(R.id.tvUpcomingTotalReward).text = ""
        findViewById<LinearLayout>(R.id.lnMaxExtraLife).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnGameWaiting).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvGameTodayPrefix).visibility = View.GONE
        findViewById<TextView>(R.id.tvGameStartTime).visibility = View.GONE
    }
    /**
     * Without a stored user, tapping join does nothing; otherwise the presenter starts the session
     * with the user's token and id.
     */
    private fun joinGame(upcomingQuiz: UpcomingQuiz) {
        val user = UserStorage.getUser()
        user?.let {
            presenter.startQuizSession(user.accessToken, upcomingQuiz, user.userId)
        }
    }
    /**
     * The error code is not used; every unavailable result shows the same soon state.
     */
    override fun showQuizUnavailable(errorCode: Int) {
        showSoonState()
    }
    /**
     * The message string is resolved on the calling thread. The toast is posted to the UI thread
     * and skipped if the activity is destroyed by then.
     */
    override fun showLongAlert(messageRes: Int) {
        val alert = getString(messageRes)
        runOnUiThread {
            if (!isDestroyed) {
                Toast.makeText(this, alert, Toast.LENGTH_LONG).show()
            }
        }
    }
    /**
     * A quiz reminder from the presenter moves straight to the live quiz screen.
     */
    override fun showQuizReminder(upcomingQuiz: UpcomingQuiz) {
        Navigator.openLiveQuiz(this, upcomingQuiz)
    }
    override fun showLevelUp(levelUpData: LevelUpData) {
        Navigator.openLevelUp(this, levelUpData)
    }
    /**
     * Stops tip rotation while the screen is not in the foreground; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        tipTimer.cancel()
    }
    /**
     * Stops the countdown so no tick reaches this activity's views after it is destroyed.
     */
    override fun onDestroy() {
        countdownTimer?.cancel()
        super.onDestroy()
    }
    /**
     * isShowing is checked on the calling thread and show runs later on the UI thread. The dialog
     * is captured in a local for that posted block.
     */
    override fun showLoading() {
        if (!isDestroyed) {
            if (!loadingProgress.isShowing) {
                val loading = loadingProgress
                runOnUiThread {
                    loading.show()
                }
            }
        }
    }
    override fun hideLoading() {
        if (!isDestroyed) {
            // Same pattern as showLoading: the showing check happens first, and the dismiss is
            // posted to the UI thread.
            if (loadingProgress.isShowing()) {
                val loading = loadingProgress
                runOnUiThread {
                    loading.dismiss()
                }
            }
        }
    }
    override fun showRudeNameAlert() {
        if (!isDestroyed) {
            val rudeNameDialog = RudeNameDialog.create()
            runOnUiThread {
                rudeNameDialog.show(supportFragmentManager, "RudeNameDialogFragment")
            }
        }
    }
    /**
     * Closing the inactive-account dialog asks the presenter to log out.
     */
    override fun showInactiveAlert() {
        if (!isDestroyed) {
            val infoDialog = InfoDialog.create()
            infoDialog.setOnCloseAction {
                presenter.logout()
            }
            runOnUiThread {
                infoDialog.show(supportFragmentManager, "InactiveDialogFragment")
            }
        }
    }
    /**
     * The value confirmed in the dialog is passed on to the presenter's transformStreak.
     */
    override fun showStreakTransform(streakTransform: StreakTransform) {
        if (!isDestroyed) {
            val streakDialog = TransformStreakDialog.newInstance(streakTransform)
            streakDialog.onConfirm = {
                presenter.transformStreak(it)
            }
            runOnUiThread {
                streakDialog.show(supportFragmentManager, "InactiveDialogFragment")
            }
        }
    }
    /**
     * Back opens an exit dialog instead of the default finish; super is not called, so nothing
     * else happens here.
     */
    override fun onBackPressed() {
        val exitDialog = ExitDialog.create()
        exitDialog.show(supportFragmentManager, "ExitDialogFragment")
    }
    override fun showAlert(messageRes: Int) {
        runOnUiThread {
            if (!isDestroyed) {
                Toast.makeText(this, getString(messageRes), Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Streaks 1 to 5 get their own flame icon; 0, negative values and anything above 5 get
     * ic_streak_0. The pink heart appears only for a streak of exactly 5.
     */
    override fun showStreakBonus(streak: Int, nextBonusLife: Int) {
        val flame = when (streak) {
            1 -> {
                R.drawable.ic_streak_1
            }
            2 -> {
                R.drawable.ic_streak_2
            }
            3 -> {
                R.drawable.ic_streak_3
            }
            4 -> {
                R.drawable.ic_streak_4
            }
            5 -> {
                R.drawable.ic_streak_5
            }
            else -> {
                R.drawable.ic_streak_0
            }
        }
        val heart = if (streak == 5) {
            R.drawable.ic_streak_heart_pink
        } else {
            R.drawable.ic_streak_heart
        }
        // display
        findViewById<ImageView>(R.id.ivStreak).setImageResource(flame)
        findViewById<ImageView>(R.id.ivNextBonusLife).setImageResource(heart)
        findViewById<PyTextView>(R.id.tvNextBonusLife).text = nextBonusLife.toString()
    }
    private fun startTipTimer() {
        // The 20 ms ticks do nothing. When the four seconds end, the timer restarts itself and
        // rotates the tip, so tips change about every four seconds until onPause cancels it.
        tipTimer = object : CountDownTimer(4000, 20) {
            override fun onTick(millisUntilFinished: Long) {
            }
            override fun onFinish() {
                start()
                rotateTip()
            }
        }
    }
    /**
     * Picks a tip, and animates it in only when it differs from the one on screen.
     */
    private fun rotateTip() {
        val tip = pickRandomTip()
        // The same tip is never shown twice in a row; a repeat draws again while the array holds
        // another tip.
        if (tip != lastTip) {
            lastTip = tip
            runOnUiThread {
                // The text is set in onAnimationStart, so the new tip is in place when the fade-in
                // begins.
                YoYo.with(Techniques.FadeIn)
                    .duration(500)
                    .withListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator?) {
                            findViewById<TextView>(R.id.tvTips)?.text = tip
                        }
                        override fun onAnimationEnd(animator: Animator?) {}
                        override fun onAnimationCancel(animator: Animator?) {}
                        override fun onAnimationRepeat(animator: Animator?) {}
                    })
                    .playOn(findViewById<TextView>(R.id.tvTips))
            }
        } else if (tip.isNotEmpty() && resources.getStringArray(R.array.TipsList).any { it != tip }) {
            rotateTip()
        }
    }
    /**
     * shuffled()[0] gives a random entry of the tips array; an empty array, or any exception while
     * reading it, yields an empty string.
     */
    private fun pickRandomTip(): String {
        return try {
            val tipList = resources.getStringArray(R.array.TipsList).toList()
            if (tipList.isEmpty()) "" else tipList.shuffled()[0]
        } catch (e: Exception) {
            ""
        }
    }
    /**
     * Needs a loaded configuration: a null from getConfiguration() throws NullPointerException
     * through the !! operator. The page URL is the base URL with the how-to-play path appended.
     */
    private fun showHowToPlay() {
        val configuration = ConfigurationStore.getConfiguration()!!
        val baseUrl = configuration.buildConfiguration.baseUrl
        val howToPlayPath = getString(R.string.SettingPath_HowToPlay_Text)
        val tipsUrl = baseUrl + howToPlayPath
        val title = getString(R.string.Standby_Tips_Button)
        Navigator.openWebView(this, title, tipsUrl)
        // The screen-load event is tracked after the web view is opened.
        trackEvent("Load a screen", "screen_name", "How-to-play screen")
    }
    /**
     * Finishes after opening login, so back from login does not return to this screen.
     */
    override fun openLogin() {
        Navigator.openLogin(this)
        finish()
    }
}
