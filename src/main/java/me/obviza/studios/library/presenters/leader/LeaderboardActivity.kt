/*
 * Screen that shows a leaderboard under weekly and all-time tabs and the signed-in user's own rank
 * row. It hands fetching to LeaderboardPresenter, which calls back into showLoading, hideLoading,
 * showLeaders and showError. showLeaders passes the result to LeaderboardAdapter inside
 * rvLeaderboard. Tab taps reload the list and animate the own-rank row: it bounces in for all-time
 * and slides out for weekly. A Handler holds the delayed bounce, and both a weekly tap and
 * onDestroy clear it.
 */
package me.obviza.studios.library.presenters.leader

import android.animation.Animator
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import kotlinx.android.synthetic.main.activity_leader_board.*

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.LevelResourceResolver
import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.entites.Leader
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.b.a.LeaderboardContract

class LeaderboardActivity : BaseActivity(), LeaderboardContract.LeaderboardView {
    override fun getLayoutId(): Int = R.layout.activity_leader_board
    override fun getScreenName(): String = "Leaderboard screen"
    /**
     * Assigned only in setupList; showLeaders reads it, so setupList must run before any presenter
     * callback arrives.
     */
    private lateinit var adapter: LeaderboardAdapter
    /**
     * Built with this activity as its view, so results come back through the LeaderboardView
     * overrides below.
     */
    private val presenter = LeaderboardPresenter(this)
    /**
     * Only the first load uses this value; tab taps pass their own period and leave it unchanged.
     */
    private val period = LeaderboardPeriod.WEEKLY
    /**
     * Runs the rank row's delayed bounce; a weekly tap or leaving the screen drops it.
     */
    private val handler = Handler()

    override fun onContentReady() {
        super.onContentReady()
        setupTabs()
        // The list is set up before the first load so the adapter exists when showLeaders is
        // called.
        setupList()
        loadLeaders(period)
        bindUser()
    }

    private fun setupTabs() {
        tvWeekly.setOnClickListener { applyPeriod(LeaderboardPeriod.WEEKLY) }
        tvAllTime.setOnClickListener { applyPeriod(LeaderboardPeriod.ALL_TIME) }
    }

    private fun bindUser() {
        // Without a stored user the own-rank row keeps its layout defaults.
        val user = UserStorage.getUser() ?: return
        Glide.with(this)
            .load(user.profileUrl)
            .apply(RequestOptions()
                .placeholder(R.drawable.ic_place_holder)
                .error(R.drawable.user_profile_empty)
                .circleCrop())
            .into(ivProfile)
        ivFrame.setImageResource(
            LevelResourceResolver().getFrameResource(
                user.level,
                LevelResourceResolver.Size.S
            )
        )
        tvRank.text = MoneyFormatter.formatNumber(user.rank)
        tvName.text = user.name
        tvPrize.text = MoneyFormatter.formatTwoDecimalsWithCurrency(user.totalRewards)
    }

    private fun setupList() {
        if (isFinishing) return
        adapter = LeaderboardAdapter()
        rvLeaderboard.layoutManager = LinearLayoutManager(this)
        rvLeaderboard.adapter = adapter
    }

    /**
     * The selected tab is disabled and the other one enabled, so tapping the current tab again
     * does nothing.
     */
    private fun applyPeriod(period: LeaderboardPeriod) {
        when (period) {
            LeaderboardPeriod.WEEKLY -> {
                tvWeekly.isEnabled = false
                tvAllTime.isEnabled = true
                // Drops any bounce still pending from a recent all-time tap, so the row cannot
                // reappear after it was hidden.
                handler.removeCallbacksAndMessages(null)
                hideMyRank()
            }

            LeaderboardPeriod.ALL_TIME -> {
                tvWeekly.isEnabled = true
                tvAllTime.isEnabled = false
                // The bounce starts 400 ms after the tap.
                handler.postDelayed({
                    animateMyRankIn()
                }, 400)
            }
        }
        // Clearing first leaves only the always-present footer on screen while the new period
        // loads, instead of the old period's rows.
        showLeaders(emptyList())
        loadLeaders(period)
    }

    private fun animateMyRankIn() {
        YoYo.with(Techniques.BounceInUp)
            .duration(680)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // Made visible when the bounce starts, because hideMyRank leaves the row
                    // INVISIBLE.
                    lnMyRank.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {

                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }
            })
            .playOn(lnMyRank)
    }

    private fun hideMyRank() {
        YoYo.with(Techniques.SlideOutDown)
            .duration(475)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator?) {
                    // INVISIBLE rather than GONE, so the row keeps its space in the layout.
                    lnMyRank.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animator: Animator?) {

                }

                override fun onAnimationRepeat(animator: Animator?) {

                }

                override fun onAnimationStart(animator: Animator?) {

                }
            })
            .playOn(lnMyRank)
    }

    override fun onDestroy() {
        // Pending callbacks are removed before super so a queued bounce never runs on a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun showLeaders(leaders: List<Leader>) {
        // Callbacks can arrive after the screen starts closing; the finish check skips the adapter
        // update then.
        if (isFinishing) return
        adapter.setLeaders(leaders)
        adapter.notifyDataSetChanged()
    }

    override fun showError(errorCode:Int) {
        
    }

    override fun showLoading() {
        if (isFinishing) return
        pbLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        if (isFinishing) return
        pbLoading.visibility = View.GONE
    }

    private fun loadLeaders(period: LeaderboardPeriod) {
        presenter.loadLeaderboard(period)
    }
}
