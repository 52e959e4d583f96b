/*
 * Hosts the round streak screen and implements the view callbacks its presenter drives: loading
 * state, an error toast, a description line, a divider and the rows. onCreate starts the bonus
 * request, and the results arrive later through these callbacks. setupList creates the list
 * adapter once content is ready. The adapter gets a header built from the stored user's displayed
 * experience and a row click that opens the level-up dialog with that row's bonus life.
 */
package me.obviza.studios.library.presenters.roundstreak

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_round_streak.*
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.entites.RoundStreakRow
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.b.a.RoundStreakContract

class RoundStreakActivity : BaseActivity(), RoundStreakContract.StreakView {

    override fun getLayoutId() = R.layout.activity_round_streak

    override fun getScreenName() = "Round Streak screen"

    private val presenter: RoundStreakPresenter = RoundStreakPresenter(this)

    private lateinit var roundStreakAdapter: RoundStreakAdapter

    /**
     * The presenter is built during field initialisation with this activity as its view, so its
     * callbacks can reach the view even before setupList has run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Shows the progress bar and enqueues the request; rows, description and divider come back
        // asynchronously through the StreakView callbacks.
        presenter.loadLevelBonuses()
    }

    override fun onContentReady() {
        super.onContentReady()
        setupList()
    }

    /**
     * This throws UninitializedPropertyAccessException if setupList was skipped, which happens
     * when the activity was already finishing.
     */
    override fun showRows(items: List<RoundStreakRow>) {
        roundStreakAdapter.run {
            // The whole list is replaced, and the full refresh also rebinds the header; an empty
            // list gives zero items, header included.
            this.items = items
            notifyDataSetChanged()
        }
    }

    override fun showStreak(startingNumber: Int, level: Int) {
        // The string resource is a format template whose two placeholders are filled in order with
        // startingNumber and level.
        val roundStreakDesc = getString(R.string.LevelSystem_Desc_Text).format(startingNumber, level)
        tvDesc.text = roundStreakDesc
    }

    /**
     * Hides the progress bar; the error toast is showError.
     */
    override fun hideLoading() {
        if (!isFinishing) {
            pbLoading.visibility = View.GONE
        }
    }

    override fun showError() {
        // Checks isDestroyed rather than isFinishing, so the toast still appears while the
        // activity is finishing but not yet destroyed.
        if (!isDestroyed) {
            Toast.makeText(this, this.getString(R.string.Common_TechnicalError_Alert), Toast.LENGTH_LONG).show()
        }
    }

    override fun showDivider() {
        ivLine.visibility = View.VISIBLE
    }

    override fun showLoading() {
        if (!isFinishing) {
            pbLoading.visibility = View.VISIBLE
        }
    }

    private fun setupList() {
        if (!isFinishing) {
            roundStreakAdapter = RoundStreakAdapter().apply {
                // The header is built once here, so later showRows calls reuse the same text.
                headerText = buildHeaderText()
                onItemClick = { bonusLife -> showLevelUpInfoDialog(bonusLife) }
            }

            rvRoundStreak.apply {
                layoutManager = LinearLayoutManager(this@RoundStreakActivity)
                adapter = this@RoundStreakActivity.roundStreakAdapter
            }
        }
    }

    private fun showLevelUpInfoDialog(bonusLife: Int) {
        LevelUpInfoDialogFragment.newInstance(bonusLife).show(supportFragmentManager, "LevelUpInfoDialogFragment")
    }

    private fun buildHeaderText(): SpannableStringBuilder? {
        val user = UserStorage.getUser()
        user?.let { user ->
            val headerDesc1 = SpannableString(getString(R.string.LevelSystem_CountDesc1_Text))
            val headerDesc2 = SpannableString(getString(R.string.LevelSystem_CountDesc2_Text))
            val displayExp = SpannableString("${user.displayExp}")
            // Only the experience number is coloured, with the span covering its whole length; for
            // displayExp 12 the header reads the first text, a highlighted "12", then the second
            // text.
            displayExp.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.roundStreakHighlightColor)), 0, displayExp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return SpannableStringBuilder().apply {
                append(headerDesc1)
                append(displayExp)
                append(headerDesc2)
            }
        }
        // With no stored user the header text is null, so the header holder leaves its description
        // as the layout set it.
        return null
    }
}
