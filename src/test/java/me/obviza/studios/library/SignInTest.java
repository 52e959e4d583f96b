/*
 * Signs accounts in through the login screen against the test server and checks where each ends
 * up. An existing Facebook account reaches standby, and a later cold start resumes that session
 * without the login screen. A new account must supply a valid email and is then offered a
 * friend-code screen, whose accepted code credits the friend. An inactive account is stopped with
 * a dialog, and the two links in the login screen's terms text open their web pages. Each test
 * first drops any user held in memory, so sign-in always starts from nothing.
 */
package me.obviza.studios.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import me.obviza.studios.library.commons.UserStorage;
import me.obviza.studios.library.presenters.StartActivity;
import me.obviza.studios.library.presenters.login.LoginActivity;
import me.obviza.studios.library.presenters.referral.ReferralActivity;
import me.obviza.studios.library.presenters.standby.StandbyActivity;
import me.obviza.studios.library.presenters.standby.pre.PreStandbyActivity;
import me.obviza.studios.library.presenters.webview.WebViewActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** J3, J4, J6, the inactive account, and J7's links on the login screen. */
public class SignInTest extends AppTest {

    @Before
    public void noUser() {
        // Preferences are reset between tests; the user this JVM still holds in memory goes too.
        UserStorage.INSTANCE.clear();
    }

    /** Signs in a new account through the email dialog (J4); returns the friend-code screen on top of standby. */
    private static ReferralActivity signUp(String account) {
        // A new account is first given its bare name as email, which must be refused with a toast;
        // then a real address is entered, after which the friend-code screen follows.
        LoginActivity login = login(account);
        login.findViewById(R.id.lnLoginFacebook).performClick();
        View email = dialog(login, "LoginEmailDialogFragment");
        ((TextView) email.findViewById(R.id.etEmail)).setText(account);
        email.findViewById(R.id.tvConfirm).performClick();
        // The refusal is the app's invalid-email alert string, shown as a toast while the dialog
        // stays open.
        assertEquals(login.getString(R.string.EnterEmail_InvalidEmail_Alert), ShadowToast.getTextOfLatestToast());
        ((TextView) email.findViewById(R.id.etEmail)).setText(account + "@example.com");
        email.findViewById(R.id.tvConfirm).performClick();
        return next(ReferralActivity.class);
    }

    @Test
    public void facebookSignInReachesStandbyAndTheNextStartResumesTheSession() {
        LoginActivity login = login("alice");
        login.findViewById(R.id.lnLoginFacebook).performClick();
        StandbyActivity standby = next(StandbyActivity.class);
        // A successful sign-in finishes the login screen, so back from standby does not return to
        // it.
        assertTrue(login.isFinishing());
        // The profile name arrives asynchronously; "Alice" is the server's display name for the
        // account "alice".
        waitUntil(() -> "Alice".contentEquals(((TextView) standby.findViewById(R.id.tvName)).getText()));

        // A second cold start, with the session stored by the first, goes from the pre-standby
        // screen straight to standby and skips login.
        Robolectric.buildActivity(StartActivity.class).setup();
        next(PreStandbyActivity.class);
        StandbyActivity again = next(StandbyActivity.class);
        waitUntil(() -> "Alice".contentEquals(((TextView) again.findViewById(R.id.tvName)).getText()));
    }

    @Test
    public void aNewAccountGivesAnEmailAndIsSignedIn() {
        signUp("erin");
        next(StandbyActivity.class);
        // The address from the email dialog is what the server stored for the new account.
        assertEquals("erin@example.com", server.user("erin").get("email"));
    }

    @Test
    public void aNewbieEntersAFriendsCode() {
        ReferralActivity referral = signUp("frank");
        // The warning is visible as soon as the newbie lands on the friend-code screen.
        assertTrue(referral.findViewById(R.id.tvWarning).isShown());
        TextView code = referral.findViewById(R.id.etReferralCode);
        code.setText("WRONG1");
        referral.findViewById(R.id.tvSubmit).performClick();
        // An unknown code is refused and the server's message reaches the user as a toast.
        waitUntil(() -> "Referral code not found".equals(ShadowToast.getTextOfLatestToast()));

        // Alice's lives are read before her code is used; an accepted code gives the referrer one
        // more, so 2 would become 3.
        int friendLives = (int) server.user("alice").get("extra_life");
        code.setText((String) server.user("alice").get("referral_code"));
        referral.findViewById(R.id.tvSubmit).performClick();
        // The screen finishes once the server has accepted the code.
        waitUntil(referral::isFinishing);
        assertEquals(true, server.user("frank").get("has_referrer"));
        assertEquals(friendLives + 1, server.user("alice").get("extra_life"));
    }

    @Test
    public void anInactiveAccountIsToldSoAndStaysOnLogin() {
        LoginActivity login = login("carol");
        login.findViewById(R.id.lnLoginFacebook).performClick();
        // An inactive account gets a dialog titled with the inactive alert instead of reaching
        // standby.
        TextView title = dialog(login, "InactiveDialogFragment").findViewById(R.id.tvTitle);
        assertEquals(login.getString(R.string.Standby_InActive_Alert), title.getText().toString());
        assertFalse(login.isFinishing());
        // No activity was started, so the user stays on login.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theLoginLinksOpenPrivacyAndTerms() {
        LoginActivity login = login("alice");
        TextView terms = login.findViewById(R.id.tvTerm);
        // The spans are read in text order, so links[0] is the privacy link and links[1] the terms
        // link, matching the rows of pages.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        String[][] pages = {{"privacy", "Privacy Policy"}, {"terms", "Terms of Service"}};
        for (int i = 0; i < pages.length; i++) {
            links[i].onClick(terms);
            WebViewActivity page = next(WebViewActivity.class);
            assertEquals(pages[i][1], ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
            WebView web = page.findViewById(R.id.webview);
            // Each page loads the server's REST URL plus its path, e.g. restUrl() followed by
            // "privacy".
            assertEquals(server.restUrl() + pages[i][0], Shadows.shadowOf(web).getLastLoadedUrl());
        }
    }
}
