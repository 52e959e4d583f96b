/*
 * Drives the app screen by screen under Robolectric against the test server: an account is signed
 * in, views are tapped, and each screen started by the last one is picked up and checked. The
 * tests cover sharing a level-up, switching the language to Thai, the account summary of a newly
 * signed-up user, and signing out. Where a screen must react when the user returns to it, its
 * controller is kept, then paused and stopped while the next screen is on top and restarted later.
 * This is the order Android itself would follow.
 */
package me.obviza.studios.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Locale;
import me.obviza.studios.library.commons.SettingsManager;
import me.obviza.studios.library.commons.UserStorage;
import me.obviza.studios.library.presenters.StartActivity;
import me.obviza.studios.library.presenters.login.LoginActivity;
import me.obviza.studios.library.presenters.referral.ReferralActivity;
import me.obviza.studios.library.presenters.setting.SettingActivity;
import me.obviza.studios.library.presenters.setting.language.LanguageActivity;
import me.obviza.studios.library.presenters.standby.StandbyActivity;
import me.obviza.studios.library.presenters.standby.levelup.LevelUpActivity;
import me.obviza.studios.library.presenters.standby.pre.PreStandbyActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * J21 share a level-up (dave's transform, which ProfileTest spends in its own server), J25 change
 * language, J26 the account summary in Settings, J27 sign out.
 */
public class SettingsTest extends AppTest {

    /** A fresh install: preferences are reset between tests, the app's in-memory caches with them. */
    @Before
    public void freshInstall() {
        // Both are singletons held in memory, so they outlive the preference reset between tests
        // in one JVM; clearing them makes every test start signed out and with default settings.
        UserStorage.INSTANCE.clear();
        SettingsManager.INSTANCE.clearSettings();
    }

    @Test
    public void levelUpAfterTheTransformSharesTheScreen() throws Exception {
        StandbyActivity standby = signIn("dave").get();
        // Confirming the dialog that dave's standby screen shows is what leads on to the level-up
        // screen.
        dialog(standby, "InactiveDialogFragment").findViewById(R.id.tvConfirm).performClick();
        LevelUpActivity levelUp = next(LevelUpActivity.class);
        // Registers an activity that accepts plain-text ACTION_SEND, so that the share intent the
        // level-up screen builds has somewhere to resolve to in the package manager.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        ComponentName sharer = new ComponentName("some.app", "some.app.Share");
        Shadows.shadowOf(levelUp.getPackageManager()).addActivityIfNotPresent(sharer);
        Shadows.shadowOf(levelUp.getPackageManager()).addIntentFilterForActivity(sharer, send);

        shown(levelUp, R.id.ivBadge);
        shown(levelUp, R.id.tvShare).performClick();
        // started() is expected to return the last intent the screen launched, here the share
        // rather than a new screen.
        Intent shared = started();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // Only the shape of the shared text is pinned: it must begin with "#".
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("#"));
    }

    @Test
    public void choosingThaiTellsTheServerAndRestartsTheScreensInThai() {
        StandbyActivity standby = signIn("bob").get();
        shown(standby, R.id.ivSetting).performClick();
        // The controller is kept, not just the activity, because the settings screen has to be
        // stopped now and restarted once the language has changed.
        ActivityController<SettingActivity> settings = nextController(SettingActivity.class);
        settings.get().findViewById(R.id.lnLanguage).performClick();
        // Stopping settings while the language screen covers it mirrors Android;
        // restart().resume() below is then what lets it pick up Thai.
        settings.pause().stop();
        LanguageActivity language = next(LanguageActivity.class);
        RecyclerView rows = language.findViewById(R.id.rvLanguage);
        // The language list fills in asynchronously; findViewHolderForAdapterPosition returns null
        // until row 1 is laid out, so both conditions are awaited before the row is read.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        View thai = rows.findViewHolderForAdapterPosition(1).itemView;
        // The row's title is Thai named in Thai itself, the display language of the "th" locale
        // rendered in that locale.
        assertEquals(new Locale("th").getDisplayLanguage(new Locale("th")), text(thai, R.id.tvTitle));

        thai.performClick();
        // Picking the row starts a fresh language screen, and its resources already carry the "th"
        // configuration.
        assertEquals("th", locale(next(LanguageActivity.class)));
        // The server learns the choice asynchronously, so the test polls until bob's stored
        // language reads "th".
        waitUntil(() -> "th".equals(server.user("bob").get("language")));
        settings.restart().resume();
        SettingActivity thaiSettings = next(SettingActivity.class);
        assertEquals("th", locale(thaiSettings));
        // The first child of the language row is its label, which must now come from the Thai
        // resources.
        assertEquals("ภาษา", ((TextView) ((ViewGroup) thaiSettings.findViewById(R.id.lnLanguage)).getChildAt(0)).getText().toString());
    }

    /**
     * Reads only the language code of the first configured locale, e.g. "th" for a Thai
     * configuration.
     */
    private static String locale(Activity screen) {
        return screen.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void settingsShowANewbieNameLivesAndTheReferralRow() {
        // Sets frank as the account that the Facebook button signs in with.
        System.setProperty("facebook.account", "frank");
        Robolectric.buildActivity(StartActivity.class).setup();
        next(PreStandbyActivity.class);
        LoginActivity login = next(LoginActivity.class);
        login.findViewById(R.id.lnLoginFacebook).performClick();
        // Frank is new to the server, so sign-in stops at the email dialog before any session
        // exists.
        View email = dialog(login, "LoginEmailDialogFragment");
        ((TextView) email.findViewById(R.id.etEmail)).setText("frank@example.com");
        email.findViewById(R.id.tvConfirm).performClick();
        // A newbie is offered the referral screen over the standby screen.
        next(ReferralActivity.class);
        StandbyActivity standby = next(StandbyActivity.class);

        shown(standby, R.id.ivSetting).performClick();
        SettingActivity settings = next(SettingActivity.class);
        assertEquals("frank", text(settings, R.id.tvName));
        // A newbie starts with no lives and no coins; the coin balance shows two decimals, so zero
        // reads "0.00".
        assertEquals("0", text(settings, R.id.tvExtraLife));
        assertEquals("0.00", text(settings, R.id.tvCoin));
        assertTrue(settings.findViewById(R.id.srReferral).isShown());
    }

    @Test
    public void signingOutInSettingsGoesBackToLogin() {
        ActivityController<StandbyActivity> standby = signIn("alice");
        shown(standby.get(), R.id.ivSetting).performClick();
        // Standby is stopped while settings covers it; its restart below is what moves a
        // signed-out user on to login.
        standby.pause().stop();
        SettingActivity settings = next(SettingActivity.class);
        settings.findViewById(R.id.srSignOut).performClick();
        dialog(settings, "LogoutDialogFragment").findViewById(R.id.tvOk).performClick();
        // Confirming the sign-out dialog finishes settings rather than opening a screen from it.
        assertTrue(settings.isFinishing());

        standby.restart().resume();
        next(LoginActivity.class);
    }
}
