/*
 * Drives the profile screens under Robolectric against the server object inherited from AppTest.
 * It signs a named account in, opens the leaderboard, round-streak, level-up and edit screens, and
 * checks both what they show and what the server recorded. Before each test, freshInstall()
 * empties the stored user and settings. Of the helpers, row() scrolls a list until a position is
 * bound, hasText() searches a view tree for an exact text, and pickImage() answers the edit
 * screen's picker intent with a real PNG file. The refusal tests expire an account's sessions on
 * the server after a dialog or picker is open, so the confirming request is turned down.
 */
package me.obviza.studios.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import me.obviza.studios.library.commons.SettingsManager;
import me.obviza.studios.library.commons.UserStorage;
import me.obviza.studios.library.presenters.leader.LeaderboardActivity;
import me.obviza.studios.library.presenters.login.LoginActivity;
import me.obviza.studios.library.presenters.roundstreak.RoundStreakActivity;
import me.obviza.studios.library.presenters.setting.edit.EditActivity;
import me.obviza.studios.library.presenters.standby.StandbyActivity;
import me.obviza.studios.library.presenters.standby.levelup.LevelUpActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * J18 leaderboard, J19 round streak and level bonuses, J20 convert a streak into a level, J24 edit the
 * profile picture; then what the user sees when the server refuses a transform or an upload.
 */
public class ProfileTest extends AppTest {
    /**
     * In this setup a permission request shows up among the started intents under this action; the
     * denial test expects it as the next intent after the picture is tapped.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** A fresh install: preferences are reset between tests, the app's in-memory caches with them. */
    @Before
    public void freshInstall() {
        UserStorage.INSTANCE.clear();
        SettingsManager.INSTANCE.clearSettings();
    }

    /** The row at this position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // RecyclerView only creates holders for rows inside the laid-out area, so a far position
        // has none until the scroll has been laid out; the wait covers that.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // itemView is the whole row, so callers can look up any child id inside it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void leaderboardShowsTheWeeklyThenTheAllTimeListWithTheOwnRank() {
        StandbyActivity standby = signIn("alice").get();
        shown(standby, R.id.tvLeaderboard).performClick();
        LeaderboardActivity board = next(LeaderboardActivity.class);
        View list = board.findViewById(R.id.rvLeaderboard);
        View myRank = board.findViewById(R.id.lnMyRank);
        // The list fills asynchronously, so the test waits for the weekly ranking (Bob first)
        // before it reads the rest.
        waitUntil(() -> "Bob".equals(text(list, R.id.tvNameOne)));
        assertEquals("Alice", text(list, R.id.tvNameTwo));
        // INVISIBLE, not GONE: on the weekly tab the own-rank bar keeps its space but is hidden.
        assertEquals(View.INVISIBLE, myRank.getVisibility());

        board.findViewById(R.id.tvAllTime).performClick();
        // The tab switch reloads the data; waiting for Dave in third place and for the bar to show
        // means both the list and the own rank have the all-time values.
        waitUntil(() -> "Dave".equals(text(list, R.id.tvNameThree)) && myRank.isShown());
        assertEquals("Alice", text(list, R.id.tvNameOne));
        assertEquals("$1,250.00", text(list, R.id.tvPrizeOne));
        assertEquals("1", text(myRank, R.id.tvRank));
        assertEquals("Alice", text(myRank, R.id.tvName));
        assertEquals("$1,250.00", text(myRank, R.id.tvPrize));
    }

    @Test
    public void roundStreakListsTheLevelBonusesAndTheChestOpensTheNextLevel() {
        StandbyActivity standby = signIn("alice").get();
        shown(standby, R.id.flRoundStreak).performClick();
        dialog(standby, "StreakInfoDialogFragment").findViewById(R.id.tvOK).performClick();
        RoundStreakActivity streak = next(RoundStreakActivity.class);
        RecyclerView rows = streak.findViewById(R.id.rvRoundStreak);
        // Seven rows are expected once the server data is bound, and the positions used below rely
        // on that count.
        waitUntil(() -> rows.getAdapter().getItemCount() == 7);
        // alice has 12 points: the rows of rounds 1-5 and 6-10 are received, 11-15 is not.
        assertEquals(" You have 12 points. ", text(row(rows, 0), R.id.tvDesc));
        assertEquals("+1", text(row(rows, 1), R.id.tvBonus));
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.ivReceived).getVisibility());
        assertEquals("+2", text(row(rows, 3), R.id.tvBonus));
        assertEquals(View.INVISIBLE, row(rows, 3).findViewById(R.id.ivReceived).getVisibility());

        // Position 6 is the last of the seven rows; row() scrolls it into view before its heart
        // icon is tapped.
        row(rows, 6).findViewById(R.id.ivHeart).performClick();
        View level = dialog(streak, "LevelUpInfoDialogFragment");
        assertEquals("Master I", text(level, R.id.tvBadge));
        assertEquals("+3", text(level, R.id.tvHeart));
    }

    @Test
    public void transformStreakDialogConfirmAppliesItAndShowsTheLevelUp() {
        StandbyActivity standby = signIn("dave").get();
        // For dave this dialog appears on its own after sign-in, with no tap.
        View dialog = dialog(standby, "InactiveDialogFragment");
        assertEquals("7 rounds in a row", text(dialog, R.id.tvPreStreak));
        assertEquals("7 points and a 7 streak", text(dialog, R.id.tvPostStreak));
        // Nothing is applied on the server before confirmation, so exp_point is still absent.
        assertNull(server.user("dave").get("exp_point"));

        dialog.findViewById(R.id.tvConfirm).performClick();
        LevelUpActivity levelUp = next(LevelUpActivity.class);
        // The values are read after LevelUpActivity has started, and the test expects the server
        // to have applied the transform by then.
        assertEquals(7, server.user("dave").get("exp_point"));
        assertEquals(2, server.user("dave").get("extra_life"));
        assertEquals("You moved up to Bachelor!", text(levelUp, R.id.tvDesc));
        assertEquals("+1", text(levelUp, R.id.tvHeart));
    }

    @Test
    public void editProfilePictureUploadsThePickedImage() throws Exception {
        StandbyActivity standby = signIn("bob").get();
        shown(standby, R.id.flUser).performClick();
        EditActivity edit = next(EditActivity.class);
        assertEquals("Bob", text(edit, R.id.etDisplayName));
        // Granting before the tap lets the screen go straight to the picker, which pickImage()
        // expects as the next started intent.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.flUserImage).performClick();
        pickImage(edit);
        // The upload is asynchronous, so the test polls the server until profile_url is no longer
        // the empty string.
        waitUntil(() -> !"".equals(server.user("bob").get("profile_url")));
    }

    @Test
    public void refusedTransformShowsNoLevelUp() {
        StandbyActivity standby = signIn("gina").get();
        View dialog = dialog(standby, "InactiveDialogFragment");
        // Sessions are expired while the dialog is already showing, so only the confirm request
        // meets the refusal.
        server.expireSessions("gina");
        dialog.findViewById(R.id.tvConfirm).performClick();
        // The server answers 5124: no level-up, the expired session goes back to login.
        next(LoginActivity.class);
        // No activity is queued after the login screen; in particular, no LevelUpActivity.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The refused transform left no experience points on the server.
        assertNull(server.user("gina").get("exp_point"));
    }

    @Test
    public void editProfileTellsWhyNoPictureWasTaken() throws Exception {
        StandbyActivity standby = signIn("alice").get();
        shown(standby, R.id.flUser).performClick();
        EditActivity edit = next(EditActivity.class);
        // Storage permission denied for good: a snackbar says why, no picker opens.
        edit.findViewById(R.id.flUserImage).performClick();
        // No permission has been granted in this test, so the tap requests it instead of starting
        // the picker.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(edit).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // No real prompt is answered, so the denial is passed straight to the activity's result
        // callback with the request code it used.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // The whole decor view is searched because the message has no known id to look up.
        waitUntil(() -> hasText(edit.getWindow().getDecorView(), edit.getString(R.string.UpdateProfile_Permission_Alert)));
        assertEquals(REQUEST_PERMISSIONS, started().getAction()); // the system's prompt, then nothing
        // Nothing else was started after the permission request, so no picker opened.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Granted, but the server refuses the upload: its message shows, the picture stays.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        edit.findViewById(R.id.flUserImage).performClick();
        // Sessions are expired after the picker has started but before the image comes back, so
        // the upload is the refused request.
        server.expireSessions("alice");
        pickImage(edit);
        // The toast text comes from the server's refusal, not from the app's own strings.
        waitUntil(() -> "Access token expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", server.user("alice").get("profile_url"));
    }

    static boolean hasText(View view, String text) {
        // A match must be the whole text, not a substring; toString() turns any spans into plain
        // text first.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        // Searches depth-first over all children and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The picker the screen started answers with a photo, as the activity receives it. */
    static void pickImage(Activity screen) throws Exception {
        // The next started intent must be the picker that the tap asked for.
        Intent asked = started();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        File photo = new File(screen.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 16x16 PNG is written so the screen decodes an actual image; PNG is lossless,
            // so the quality value 100 is ignored.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult matches the asked intent to its request code and delivers RESULT_OK with
        // the file's URI to the activity's onActivityResult.
        Shadows.shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }
}
