/*
 * Shows a cancelable dialog with the stored user's picture and the badge, badge text and frame of
 * the level the user is heading to, along with the bonus lives for that level. newInstance puts
 * the bonus count into the arguments bundle, and onCreate reads it before onViewReady fills the
 * views. When no user is stored, only the close button is wired, and the other views keep their
 * layout defaults.
 */
package me.obviza.studios.library.presenters.roundstreak

import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_level_info.*
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.LevelResourceResolver
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.commons.nextLevel
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.presenters.BaseDialogFragment

class LevelUpInfoDialogFragment : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.fragment_level_info

    private var bonusLife: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Falls back to 5 when the bundle lacks the key; with no arguments bundle at all the
            // field stays 0.
            bonusLife = it.getInt(BONUS_LIFE_KEY, 5)
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        isCancelable = true

        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val user = UserStorage.getUser()
        user?.let { user ->
            Glide.with(context!!).load(user.profileUrl)
                .apply(RequestOptions().placeholder(R.drawable.user_profile_empty).error(R.drawable.user_profile_empty).dontAnimate())
                .into(ivUser)

            val resourceResolver = LevelResourceResolver()
            // When expPoint equals 20, the current level is shown as it is instead of the next
            // one.
            val nextLevel = if (user.expPoint == 20) user.level else user.level.nextLevel()
            // The lowest level is shown as the first reachable one
            val selectedLevel = if (nextLevel == LEVEL.FRESHMAN) LEVEL.BACHELOR else nextLevel
            ivBadge.setImageResource(resourceResolver.getBadgeResource(selectedLevel, LevelResourceResolver.Size.M))
            tvBadge.text = getString(resourceResolver.getBadgeTextResource(selectedLevel))
            ivFrame.setImageResource(resourceResolver.getFrameResource(selectedLevel, LevelResourceResolver.Size.M))
            // Shown with a plus sign, so a bonus of 3 reads "+3".
            tvHeart.text = "+$bonusLife"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        const val BONUS_LIFE_KEY = "bonusLifeData"

        fun newInstance(bonusLife: Int) : LevelUpInfoDialogFragment {
            val fragment = LevelUpInfoDialogFragment()
            val args = Bundle()
            // This literal is the same string as BONUS_LIFE_KEY, which lets onCreate find the
            // value under that key.
            args.putInt("bonusLifeData", bonusLife)
            fragment.arguments = args
            return fragment
        }
    }
}
