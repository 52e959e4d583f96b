/*
 * Exercises the standby screen of a signed-in account and the screens it opens. The server's
 * finish() moves the schedule on to the next program, and expireSessions() ends an account's
 * session so that its next request fails. Those two calls let the tests force countdown changes
 * and error paths. The helpers chain the steps: standby signs in and returns the screen, extraLife
 * opens the lives screen from it, and send types a promo code and submits it. Each test starts
 * with no user in memory.
 */
package me.obviza.studios.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.afollestad.materialdialogs.MaterialDialog;
import me.obviza.studios.library.commons.UserStorage;
import me.obviza.studios.library.presenters.getlife.ExtraLifeActivity;
import me.obviza.studios.library.presenters.getlife.InviteFriendsActivity;
import me.obviza.studios.library.presenters.standby.StandbyActivity;
import me.obviza.studios.library.presenters.webview.WebViewActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8, J7 (how to play), J22, J23 and J33 from the standby screen of a signed-in user. */
public class StandbyTest extends AppTest {

    @Before
    public void noUser() {
        // Preferences are reset between tests; the user this JVM still holds in memory goes too.
        UserStorage.INSTANCE.clear();
    }

    private static StandbyActivity standby(String account) {
        // Returns the activity of the signed-in standby screen; tests that must pause or resume it
        // call signIn and keep its controller instead.
        return signIn(account).get();
    }

    @Test
    public void standbyShowsTheUpcomingQuiz() {
        server.finish(); // the next program (LASTMAN, $500, up to 2 lives) starts a minute from now
        ActivityController<StandbyActivity> alice = signIn("alice");
        StandbyActivity standby = alice.get();
        // The reward of the upcoming program loads asynchronously; "$500" shows once the schedule
        // has arrived.
        waitUntil(() -> text(standby, R.id.tvUpcomingTotalReward).equals("$500"));
        assertEquals("Begins in", text(standby, R.id.tvGameStartDate));
        // A program a minute away counts down in minutes and seconds, from 00:59 down to 00:00.
        waitUntil(() -> text(standby, R.id.tvGameStartTime).matches("00:[0-5]\\d"));
        assertTrue(standby.findViewById(R.id.lnJoinGame).isShown());
        assertTrue(standby.findViewById(R.id.lnMaxExtraLife).isShown());
        assertFalse(standby.findViewById(R.id.lnHost).isShown());
        assertEquals("Alice", text(standby, R.id.tvName));

        // The next program (NEWS, $300) a minute away: back on standby, its countdown replaces the old.
        waitUntil(() -> text(standby, R.id.tvGameStartTime).compareTo("00:58") < 0);
        // The countdown is first let fall below 00:58, so seeing it at 00:58 or more again proves
        // the new program's countdown replaced the old one, e.g. 00:57 jumping back to 00:59.
        server.finish();
        // Pausing and resuming standby makes it load the schedule again and pick up the next
        // program.
        alice.pause().resume();
        waitUntil(() -> text(standby, R.id.tvGameStartTime).compareTo("00:58") >= 0);
        assertEquals("$300", text(standby, R.id.tvUpcomingTotalReward));

        // Gina played neither program, so standby resets her streak first; her session ends as her
        // profile shows, the reset is refused and the Soon state shows.
        UserStorage.INSTANCE.clear();
        login("gina").findViewById(R.id.lnLoginFacebook).performClick();
        // The screen is built from the intent login started, but only created, so the watcher is
        // attached before anything fills the name.
        ActivityController<StandbyActivity> gina = Robolectric.buildActivity(StandbyActivity.class, started()).create();
        ((TextView) gina.get().findViewById(R.id.tvName)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // Gina's session ends the moment her profile name is set, so the streak reset that
                // standby sends next is refused.
                server.expireSessions("gina");
            }
        });
        // The remaining lifecycle steps are run by hand because create() was called separately
        // above.
        gina.start().postCreate(null).resume().visible();
        waitUntil(() -> "Soon".equals(text(gina.get(), R.id.tvGameStartDate)));
    }

    @Test
    public void joinSaysWhenTheNameCheckFails() {
        StandbyActivity standby = standby("alice");
        // The join button is already shown before the session is ended, so the click reaches the
        // name check, which then fails.
        View join = shown(standby, R.id.lnJoinGame);
        server.expireSessions("alice");
        join.performClick();
        waitUntil(() -> standby.getString(R.string.Common_TechnicalError_Alert).equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog shown while joining must be dismissed after the failure, not left on
        // screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
    }

    @Test
    public void howToPlayOpensItsPage() {
        standby("alice").findViewById(R.id.tvHowToPLay).performClick();
        WebViewActivity page = next(WebViewActivity.class);
        assertEquals("Tips", text(page, R.id.tvTitle));
        WebView web = page.findViewById(R.id.webview);
        // The page loads the server's REST URL followed by "how-to-play".
        assertEquals(server.restUrl() + "how-to-play", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    private static ExtraLifeActivity extraLife(String account) {
        // Opens the lives screen from standby and returns it.
        standby(account).findViewById(R.id.tvGetLife).performClick();
        return next(ExtraLifeActivity.class);
    }

    private static void send(ExtraLifeActivity screen, String code) {
        ((TextView) screen.findViewById(R.id.etPromoCode)).setText(code);
        // Types the code and submits it; the server's answer arrives asynchronously.
        screen.findViewById(R.id.tvSend).performClick();
    }

    @Test
    public void aPromoCodeAddsLives() {
        // Bob's lives are read first; LIFE3 adds three, so 5 would become 8.
        int lives = (int) server.user("bob").get("extra_life");
        ExtraLifeActivity screen = extraLife("bob");
        send(screen, "LIFE3");
        // The wait is on a MaterialDialog because the most recent dialog can be another kind until
        // the reward arrives.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof MaterialDialog);
        AlertDialog reward = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You got 3 extra lives!", Shadows.shadowOf(reward).getMessage().toString());
        assertEquals(lives + 3, server.user("bob").get("extra_life"));
    }

    @Test
    public void aPromoCodeAnsweredAfterTheScreenFinishedShowsNoDialog() {
        ExtraLifeActivity screen = extraLife("alice");
        send(screen, "LIFE3");
        // Finishing the screen before the server answers checks that a late answer does not open a
        // dialog on a finished screen.
        screen.finish();
        // The cleared field shows that the answer was handled.
        waitUntil(() -> text(screen, R.id.etPromoCode).isEmpty());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof MaterialDialog);
    }

    @Test
    public void refusedPromoCodesSayWhy() {
        ExtraLifeActivity screen = extraLife("bob");
        // The order matters: the first BONUS10 is accepted and the second, from the same user, is
        // refused as already used.
        String[][] cases = {{"BONUS10", "Code applied."}, {"BONUS10", "You have already used this code."},
                {"SOLDOUT", "This code has been used up."}, {"OLDCODE", "This code is not valid."},
                {"NOSUCH", "This code does not exist."}};
        for (String[] c : cases) {
            send(screen, c[0]);
            waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // The account's own referral code is refused with a dialog rather than a toast.
        send(screen, (String) server.user("bob").get("referral_code"));
        AlertDialog own = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You cannot use your own code.", Shadows.shadowOf(own).getMessage().toString());
    }

    @Test
    public void inviteShowsTheReferralCodeAndCopiesIt() {
        standby("alice").findViewById(R.id.tvInviteFriends).performClick();
        InviteFriendsActivity invite = next(InviteFriendsActivity.class);
        String code = (String) server.user("alice").get("referral_code");
        assertEquals(code, text(invite, R.id.tvCode));
        invite.findViewById(R.id.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the displayed code into the clipboard's first item.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backAsksAndOkLeavesTheApp() {
        StandbyActivity standby = standby("alice");
        // Back on standby asks for confirmation first, and only OK finishes the screen.
        standby.onBackPressed();
        dialog(standby, "ExitDialogFragment").findViewById(R.id.tvOk).performClick();
        assertTrue(standby.isFinishing());
    }
}
