/*
 * Stateless helpers that each build an explicit intent for one target screen, attach that screen's
 * extras and start it from the given context. Extra keys are plain strings that the target screens
 * must read with exactly the same spelling. None of these intents adds FLAG_ACTIVITY_NEW_TASK,
 * which Android requires when starting an activity from a context that is not an Activity. Only
 * openLiveQuiz chooses its target at run time, and only openEditProfile may attach a
 * shared-element transition.
 */
package me.obviza.studios.library.presenters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.entites.Payment
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.presenters.cashout.PaymentOptionsActivity
import me.obviza.studios.library.presenters.cashout.verification.PaymentOptionVerificationActivity
import me.obviza.studios.library.presenters.getlife.ExtraLifeActivity
import me.obviza.studios.library.presenters.getlife.InviteFriendsActivity
import me.obviza.studios.library.presenters.leader.LeaderboardActivity
import me.obviza.studios.library.presenters.live.mode.ProgramMode
import me.obviza.studios.library.presenters.live.mode.lastman.LiveLastManProgramActivity
import me.obviza.studios.library.presenters.live.mode.news.LiveNewsProgramActivity
import me.obviza.studios.library.presenters.live.mode.original.LiveOriginalProgramActivity
import me.obviza.studios.library.presenters.login.LoginActivity
import me.obviza.studios.library.presenters.referral.ReferralActivity
import me.obviza.studios.library.presenters.roundstreak.RoundStreakActivity
import me.obviza.studios.library.presenters.setting.SettingActivity
import me.obviza.studios.library.presenters.setting.edit.EditActivity
import me.obviza.studios.library.presenters.setting.language.LanguageActivity
import me.obviza.studios.library.presenters.standby.StandbyActivity
import me.obviza.studios.library.presenters.standby.levelup.LevelUpActivity
import me.obviza.studios.library.presenters.webview.WebViewActivity
import me.obviza.studios.library.presenters.withdraw.WithdrawActivity
import me.obviza.studios.library.presenters.withdraw.transaction.WithdrawTransactionActivity

object Navigator {

    fun openStandby(context: Context) {
        context.startActivity(Intent(context, StandbyActivity::class.java))
    }

    fun openLogin(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    fun openExtraLife(context: Context) {
        context.startActivity(Intent(context, ExtraLifeActivity::class.java))
    }

    fun openInviteFriends(context: Context) {
        context.startActivity(Intent(context, InviteFriendsActivity::class.java))
    }

    fun openLeaderboard(context: Context) {
        context.startActivity(Intent(context, LeaderboardActivity::class.java))
    }

    /**
     * The boolean is sent under a key with the same name, showWarningText.
     */
    fun openReferral(context: Context, showWarningText: Boolean) {
        context.startActivity(
            Intent(context, ReferralActivity::class.java).also {
                it.putExtra("showWarningText", showWarningText)
            }
        )
    }

    fun openSettings(context: Context) {
        context.startActivity(Intent(context, SettingActivity::class.java))
    }

    /**
     * The title and the address are sent under titleKey and urlKey. The url is passed on exactly
     * as given, with no check.
     */
    fun openWebView(context: Context, title: String, url: String) {
        context.startActivity(Intent(context, WebViewActivity::class.java).also {
            it.putExtra("titleKey", title)
            it.putExtra("urlKey", url)
        })
    }

    /**
     * Picks the live screen class from quiz.quizType: ORIGINAL, LAST_MAN and NEWS each map to
     * their own activity, while UNKNOWN shows a toast and gives null, so nothing starts. The when
     * is used as a value without an else, so a new ProgramMode value will not compile until it is
     * handled here.
     */
    fun openLiveQuiz(context: Context, quiz: UpcomingQuiz) {
        val intent: Intent? = when (quiz.quizType) {
            ProgramMode.ORIGINAL -> Intent(context, LiveOriginalProgramActivity::class.java)
            ProgramMode.LAST_MAN -> Intent(context, LiveLastManProgramActivity::class.java)
            ProgramMode.NEWS -> Intent(context, LiveNewsProgramActivity::class.java)
            ProgramMode.UNKNOWN -> {
                Toast.makeText(context, "A live type not found", Toast.LENGTH_SHORT).show()
                null
            }
        }

        // The whole quiz object is sent as one extra, so it must be Parcelable or Serializable.
        // The flags are assigned rather than added, so REORDER_TO_FRONT is the only flag, and it
        // brings an existing live screen to the front instead of stacking a new one.
        intent?.let {
            it.putExtra("quizDataExtra", quiz)
            it.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context.startActivity(it)
        }
    }

    fun openWithdraw(context: Context, payment: Payment, userPaypalPaymentId: String) {
        context.startActivity(Intent(context, WithdrawActivity::class.java).also {
            // This key is userPaypalPaymentIdExtras, with a final s, while openWithdrawTransaction
            // uses userPaypalPaymentIdExtra. Each reader must use its own exact string.
            it.putExtra("paymentExtras", payment)
            it.putExtra("userPaypalPaymentIdExtras", userPaypalPaymentId)
        })
    }

    fun openWithdrawTransaction(context: Context, userPaypalPaymentId: String) {
        context.startActivity(Intent(context, WithdrawTransactionActivity::class.java).also {
            it.putExtra("userPaypalPaymentIdExtra", userPaypalPaymentId)
        })
    }

    /**
     * The shared-element transition needs API 21 and both views. Its transition names come from
     * string resources, and the matching views in the edit screen must carry the same names. If
     * either view is null or the device is older, the screen opens with a normal transition.
     */
    fun openEditProfile(activity: Activity, view: View?, sharedElementView: View?) {
        val intent = Intent(activity, EditActivity::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view != null && sharedElementView != null) {
            val viewNameUserImage = activity.getString(R.string.transition_user_profile)
            val viewNameName = activity.getString(R.string.transition_user_name)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    Pair<View, String>(view, viewNameUserImage),
                    Pair<View, String>(sharedElementView, viewNameName)
            )
            activity.startActivity(intent, options.toBundle())
        } else {
            activity.startActivity(intent)
        }
    }

    fun openRoundStreak(context: Context) {
        context.startActivity(Intent(context, RoundStreakActivity::class.java))
    }

    /**
     * levelUpData is sent as one extra under the key levelUpData, so it must be Parcelable or
     * Serializable.
     */
    fun openLevelUp(context: Context, levelUpData: LevelUpData) {
        context.startActivity(Intent(context, LevelUpActivity::class.java).also {
            it.putExtra("levelUpData", levelUpData)
        })
    }

    fun openLanguage(context: Context) {
        context.startActivity(Intent(context, LanguageActivity::class.java))
    }

    fun openPaymentOptions(context: Context) {
        context.startActivity(Intent(context, PaymentOptionsActivity::class.java))
    }

    fun openPaymentVerification(context: Context, payment: Payment) {
        context.startActivity(Intent(context, PaymentOptionVerificationActivity::class.java).also {
            it.putExtra("paymentData", payment)
        })
    }
}
