package me.obviza.studios.library;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonParser;
import io.socket.client.IO;
import io.socket.client.Socket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import me.obviza.studios.library.presenters.StartActivity;
import me.obviza.studios.library.presenters.live.base.LiveJourneyManager;
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity;
import me.obviza.studios.library.presenters.live.mode.lastman.LiveLastManProgramActivity;
import me.obviza.studios.library.presenters.live.mode.original.LiveOriginalProgramActivity;
import me.obviza.studios.library.presenters.login.LoginActivity;
import me.obviza.studios.library.presenters.standby.StandbyActivity;
import me.obviza.studios.library.presenters.standby.pre.PreStandbyActivity;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J9-J11, J13-J17 and the rules they rest on, one ORIGINAL or LASTMAN program each, in name order,
 * on the server's programs in turn (a NEWS one in between is ended unseen); each test ends its
 * program for the next.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiveTest extends AppTest {

    /** J9, J15, J11, J10 (wrong), J14 (elimination, share, no winner), J17. */
    @Test
    public void a_originalExtraLifeThenElimination() throws Exception {
        // The finally block ends this program even if an assertion fails, so the next test gets
        // the next program.
        try {
            LiveOriginalProgramActivity live = join("alice", LiveOriginalProgramActivity.class);
            // Exactly one socket client is registered, the one the live screen opened itself.
            assertEquals(1, server.registeredClients());

            // J9: the program's stream (a live playlist) loads and keeps reloading with no player error; no refresh panel.
            Player video = ((PlayerView) live.findViewById(R.id.exoPlayer)).getPlayer();
            // This waits for the live window or an error, whichever the player reaches first.
            waitUntil(() -> video.isCurrentWindowLive() || video.getPlayerError() != null);
            long stuck = SystemClock.uptimeMillis() + 8000; // past the player's stuck-playlist limit
            waitUntil(() -> SystemClock.uptimeMillis() >= stuck || video.getPlayerError() != null);
            assertNull(video.getPlayerError());
            assertFalse(live.findViewById(R.id.flStreamingError).isShown());

            // J15: the sponsor's banner comes and goes with the server's events.
            server.fireAppLink();
            shown(live, R.id.lnAppLink);
            assertEquals("Visit our sponsor", text(live, R.id.tvAppLinkDesc));
            server.dismissAppLink();
            // Dismissal arrives over the socket, so the banner is waited for rather than checked
            // at once.
            waitUntil(() -> !live.findViewById(R.id.lnAppLink).isShown());

            // J11: a wrong answer spends the extra life; the player stays in.
            int lives = lives("alice");
            answer(live, "How many days are there in a leap year?", "365");
            waitUntil(() -> lives("alice") == lives - 1);
            assertTrue(server.isAlive("alice"));
            assertEquals(live.getString(R.string.LiveQuizResult_ExtraLife_Text), result(live));

            // J10: with no extra life left a wrong answer eliminates.
            answer(live, "Which planet is closest to the Sun?", "Venus");
            // This is checked before the reveal: the player is out as soon as the server has the
            // wrong answer.
            assertFalse(server.isAlive("alice"));
            assertEquals(live.getString(R.string.LiveQuizResult_Wrong_Text), result(live));
            View summary = dialog(live, "LiveOriginalResultDialogFragment");
            waitUntil(() -> "1".equals(text(summary, R.id.tvCorrectedAmount)));
            // The total keeps its leading space and slash; the count sits in a separate view.
            assertEquals(" /3", text(summary, R.id.tvTotalQuiz));

            // J14: the summary is shared; the program ends with no winner.
            ComponentName sharer = new ComponentName("sharer", "Sharer");
            IntentFilter sharing = new IntentFilter(Intent.ACTION_SEND, "text/plain");
            // startActivity adds CATEGORY_DEFAULT to implicit intents, so the filter must declare
            // it or the share finds no activity.
            sharing.addCategory(Intent.CATEGORY_DEFAULT);
            Shadows.shadowOf(live.getPackageManager()).addActivityIfNotPresent(sharer);
            Shadows.shadowOf(live.getPackageManager()).addIntentFilterForActivity(sharer, sharing);
            summary.findViewById(R.id.tvShare).performClick();
            assertEquals(live.getString(R.string.hashtag), started().getStringExtra(Intent.EXTRA_TEXT));
            summary.findViewById(R.id.tvContinueGame).performClick();
            server.sendResult();
            shown(live, R.id.tvTotalPrize);
            // The program's total prize has no decimals here, unlike the winner's "$500.00".
            assertEquals("$1,000", text(live, R.id.tvTotalPrize));

            // J17: back asks first; leaving closes the live screen.
            live.onBackPressed();
            // Back alone does not finish; leaving takes the dialog's confirm.
            dialog(live, "LiveLeaveGameDialogFragment").findViewById(R.id.tvLeaveGame).performClick();
            assertTrue(live.isFinishing());
        } finally {
            server.finish();
        }
    }

    /** J10 (correct), J14 (winner), J16. */
    @Test
    public void b_lastManWinnerRatesTheApp() throws Exception {
        try {
            LiveLastManProgramActivity live = join("alice", LiveLastManProgramActivity.class);
            answer(live, "How many sides does a hexagon have?", "6");
            assertTrue(server.isAlive("alice"));
            assertEquals(live.getString(R.string.LiveQuizResult_Correct_Text), result(live));

            // J14: the last one standing sees the win and the prize.
            server.sendResult();
            View winner = shown(live, R.id.flWinnerContainer);
            // The winner's details fill in after the container shows, so they are waited for.
            waitUntil(() -> "Alice".equals(text(winner, R.id.tvName)));
            assertEquals("$500.00", text(winner, R.id.tvPrize));

            // J16: five stars open the store page.
            View rate = dialog(live, "RateUsDialogFragment");
            ((RatingBar) rate.findViewById(R.id.rbStars)).setRating(5);
            rate.findViewById(R.id.tvSubmit).performClick();
            assertEquals("market://details?id=" + live.getPackageName(), started().getDataString());
        } finally {
            server.finish();
        }
    }

    /** Who may answer: a late joiner only watches; a second session of the account ends the first. */
    @Test
    public void c_lateJoinerOnlyWatchesAndASecondSessionEndsTheFirst() throws Exception {
        // This ends the program in between unseen, so the join lands on the next ORIGINAL or
        // LASTMAN one.
        server.finish();
        try {
            // The question is asked before joining, which makes alice a late joiner.
            server.askNextQuestion();
            LiveOriginalProgramActivity live = join("alice", LiveOriginalProgramActivity.class);
            shown(live, R.id.tvButton);
            server.dismissDialog();
            server.revealAnswer();
            server.askNextQuestion();
            waitUntil(() -> "Which planet is closest to the Sun?".equals(text(live, R.id.tvQuestion)));
            tap(live, R.id.rvChoices, "Mercury");
            shown(live, R.id.tvNotAllow);
            // The tap shows the not-allowed notice, and no answer reaches the server.
            assertEquals(0, server.respondents());

            // A second session of the same account, with a fresh token, on another socket.
            Socket other = listen("alice", token("alice"), new CopyOnWriteArrayList<>());
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(live.getString(R.string.Live_DuplicateEmailTitle_Alert), Shadows.shadowOf(exit).getMessage().toString());
            exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(live.isFinishing());
            // Disconnecting keeps the extra socket from lingering into later tests.
            other.disconnect();
        } finally {
            server.finish();
        }
    }

    /**
     * A missed answer counts as a wrong one: the extra life goes first, then the player is out.
     * The summary waits for the screen to come back from the background.
     */
    @Test
    public void d_missedAnswersSpendTheExtraLifeThenEliminate() throws Exception {
        try {
            // The controller is kept to drive pause, stop and resume below.
            ActivityController<LiveLastManProgramActivity> screen = joinController("alice", LiveLastManProgramActivity.class);
            LiveLastManProgramActivity live = screen.get();
            int lives = lives("alice");
            // Nothing is tapped, so this question is missed.
            server.askNextQuestion();
            waitUntil(() -> "How many sides does a hexagon have?".equals(text(live, R.id.tvQuestion)));
            assertEquals(live.getString(R.string.LiveQuizResult_ExtraLife_Text), result(live));
            waitUntil(() -> lives("alice") == lives - 1);
            assertTrue(server.isAlive("alice"));

            server.askNextQuestion();
            waitUntil(() -> "What is the boiling point of water at sea level in Celsius?".equals(text(live, R.id.tvQuestion)));
            assertEquals(live.getString(R.string.LiveQuizResult_Missed_Text), result(live));
            assertFalse(server.isAlive("alice"));

            // The app goes to the background before the summary's 3 s are up.
            screen.pause().stop().saveInstanceState(new Bundle());
            // 3.5 s is past the summary's 3 s, so the summary comes due while the screen is
            // stopped.
            long back = SystemClock.uptimeMillis() + 3500;
            waitUntil(() -> SystemClock.uptimeMillis() >= back);
            screen.start().resume();
            // The summary appears only once the screen is resumed.
            View summary = dialog(live, "LiveLastManResultDialogFragment");
            waitUntil(() -> "1".equals(text(summary, R.id.tvCorrectedAmount)));
        } finally {
            server.finish();
        }
    }

    /** J13, and the chat's rules: what fails them stays on this screen; others' messages come in. */
    @Test
    public void e_chatGoesOnTheAirUnlessRudeOwnCodeLongFloodingOrRepeated() throws Exception {
        server.finish();
        try {
            LiveProgramActivity live = join("alice", LiveOriginalProgramActivity.class);
            String bob = token("bob");
            List<String> heard = new CopyOnWriteArrayList<>();
            Socket viewer = listen("bob", bob, heard);
            live.findViewById(R.id.ivChat).performClick();
            shown(live, R.id.etMessage);
            say(live, "you idiot");
            // The rude message still shows in the sender's own list; it never reaches bob, as the
            // count of 1 below shows.
            waitUntil(() -> row(live.findViewById(R.id.rvChat), R.id.tvMessage, "you idiot") != null);
            String code = (String) server.user("alice").get("referral_code");
            say(live, "use " + code);
            waitUntil(() -> row(live.findViewById(R.id.rvChat), R.id.tvMessage, "use " + code) != null);
            // 52 characters: this is refused with a toast and not sent.
            say(live, "0123456789012345678901234567890123456789012345678901");
            assertEquals(live.getString(R.string.Live_ChatLimited_Text), ShadowToast.getTextOfLatestToast());
            say(live, "Good luck all");
            waitUntil(() -> heard.stream().anyMatch(m -> m.contains("Good luck all")));
            // Only "Good luck all" went out; the registration marker was already removed in
            // listen.
            assertEquals(1, heard.size());
            // A send right after the last one, without say's wait, trips the flooding rule.
            live.findViewById(R.id.tvSendMessage).performClick();
            assertEquals(live.getString(R.string.Live_ChatFlooding_Text), ShadowToast.getTextOfLatestToast());
            // say waits out the 2 s, so only the repeat rule can refuse this.
            say(live, "Good luck all");
            assertEquals(live.getString(R.string.Live_ChatRepeat_Text), ShadowToast.getTextOfLatestToast());

            // Bob posts over REST under his own token, and alice's screen receives it.
            rest("v1/program/broadcast/message", bob, "{\"quiz_id\":\"" + server.currentQuizId() + "\",\"message\":\"Thanks\"}");
            waitUntil(() -> row(live.findViewById(R.id.rvChat), R.id.tvMessage, "Thanks") != null);
            viewer.disconnect();
        } finally {
            server.finish();
        }
    }

    /** The server refuses the journey at the end (the session has expired): it stays stored for a later try. */
    @Test
    public void f_refusedJourneyStaysStored() throws Exception {
        // Read while this program is still the current one.
        String quiz = server.currentQuizId();
        join("alice", LiveLastManProgramActivity.class);
        // Sessions expire before the end, so the journey sent then is refused.
        server.expireSessions("alice");
        server.finish();
        waitUntil(() -> LiveJourneyManager.INSTANCE.getLiveJourneyPrefManager().getJourney(quiz) != null);
    }

    /** Sends a chat message once the 2 s since the last one have passed. */
    private static void say(LiveProgramActivity live, String message) {
        // 2100 ms is the 2 s gap plus a 100 ms margin.
        long after = SystemClock.uptimeMillis() + 2100;
        waitUntil(() -> SystemClock.uptimeMillis() >= after);
        ((EditText) live.findViewById(R.id.etMessage)).setText(message);
        live.findViewById(R.id.tvSendMessage).performClick();
    }

    /**
     * J9: starts from the launcher, signs the account in (this JVM may still hold the last user,
     * and then standby comes at once) and joins the upcoming program from standby.
     */
    static <T extends LiveProgramActivity> T join(String account, Class<T> screen) throws Exception {
        return joinController(account, screen).get();
    }

    /** As join, keeping the controller that drives the screen's later lifecycle. */
    static <T extends LiveProgramActivity> ActivityController<T> joinController(String account, Class<T> screen) throws Exception {
        // Set before the launcher starts, so the sign-in below uses this account.
        System.setProperty("facebook.account", account);
        Robolectric.buildActivity(StartActivity.class).setup();
        next(PreStandbyActivity.class);
        Activity standby = open(started());
        // The screen after pre-standby is login when no user is held, otherwise standby straight
        // away.
        if (standby instanceof LoginActivity) {
            standby.findViewById(R.id.lnLoginFacebook).performClick();
            standby = next(StandbyActivity.class);
        }
        shown(standby, R.id.lnJoinGame).performClick();
        Intent intent;
        // Started intents for other screens are skipped until the requested one comes up.
        do {
            intent = started();
        } while (!screen.getName().equals(intent.getComponent().getClassName()));
        // The screen is built from the same intent so it gets its extras.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Asks the next question; once it shows, taps the choice and waits for the server to have it. */
    private static void answer(LiveProgramActivity live, String question, String choice) {
        server.askNextQuestion();
        waitUntil(() -> question.equals(text(live, R.id.tvQuestion)));
        tap(live, R.id.rvChoices, choice);
        // This waits for exactly 1, which assumes this player is the only one answering.
        waitUntil(() -> server.respondents() == 1);
    }

    /** Closes the question (it leaves the screen), reveals the answer and returns the status shown. */
    private static String result(LiveProgramActivity live) {
        server.dismissDialog();
        // The question view leaves the hierarchy, so the look-up returns null.
        waitUntil(() -> live.findViewById(R.id.tvQuestion) == null);
        server.revealAnswer();
        return ((TextView) shown(live, R.id.tvSelectedStatus)).getText().toString();
    }

    /** Waits for the row of the list that shows this choice and taps it. */
    static void tap(Activity screen, int list, String choice) {
        waitUntil(() -> row(screen.findViewById(list), R.id.tvChoice, choice) != null);
        // The click goes to the choice view itself, not the row.
        row(screen.findViewById(list), R.id.tvChoice, choice).findViewById(R.id.tvChoice).performClick();
    }

    /** The row of the list whose view with this id shows the text, or null. */
    static View row(RecyclerView list, int id, String text) {
        // A list not yet inflated is null and yields no row.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), id))) return list.getChildAt(i);
        }
        return null;
    }


    private static int lives(String account) {
        return (Integer) server.user(account).get("extra_life");
    }

    /** Signs the account in over REST, as its own app would; returns its access token. */
    private static String token(String account) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(server.restUrl() + "v1/user/login/facebook").openConnection();
        call.setDoOutput(true);
        call.getOutputStream().write(("facebook_token=" + account).getBytes(UTF_8));
        // Reading the input stream sends the request, and it throws on an error status.
        String body = new String(call.getInputStream().readAllBytes(), UTF_8);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    private static void rest(String path, String token, String json) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(server.restUrl() + path).openConnection();
        call.setDoOutput(true);
        call.setRequestProperty("Content-Type", "application/json");
        call.setRequestProperty("access-token", token);
        call.getOutputStream().write(json.getBytes(UTF_8));
        assertEquals(200, call.getResponseCode());
    }

    /** Another viewer's socket: registers the account and keeps the chat messages it hears. */
    private static Socket listen(String account, String token, List<String> heard) throws Exception {
        Socket socket = IO.socket(server.socketUrl());
        // The client registers on every connect, so a reconnect registers again.
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("registration",
                "{\"userId\":\"" + account + "\",\"language\":\"" + token + "\",\"appId\":\"" + server.appId() + "\"}"));
        socket.on("chat_message", args -> heard.add(args[0].toString()));
        socket.on("registration_ack", args -> heard.add("registered"));
        socket.connect();
        // Waits for the ack and removes its marker, so heard then holds only chat messages.
        waitUntil(() -> heard.remove("registered"));
        return socket;
    }
}
