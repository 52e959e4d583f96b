package me.obviza.studios.library;

import static me.obviza.studios.library.LiveTest.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import java.util.List;
import java.util.Map;
import me.obviza.studios.library.presenters.live.mode.news.LiveNewsProgramActivity;
import org.junit.Test;

/** J12: the server's third program, NEWS; the first two end before anyone joins. */
public class NewsTest extends AppTest {

    @Test
    public void consensusOnTheSurveysWinsTheNewsProgram() throws Exception {
        // Each finish ends one program, so two calls make the join land on the third, NEWS.
        // Dropping one would join a different program.
        server.finish();
        server.finish();
        LiveNewsProgramActivity live = LiveTest.join("alice", LiveNewsProgramActivity.class);
        String scored = live.getString(R.string.LiveNewsResult_GetScore_Text);

        // Alone, alice is the majority of the MAJORITY surveys but never the minority.
        assertEquals(String.format(scored, "1/2"), vote(live, "Will most viewers pick tea over coffee?", "Tea"));
        // A minority survey is won by picking what the fewest picked. With alice the only voter
        // she is never in a minority, so this survey shows the not-received text, not a score.
        assertEquals(live.getString(R.string.LiveNewsResult_NotReceivedScore_Text),
                vote(live, "Which answer will the fewest viewers pick?", "Red"));
        assertEquals(String.format(scored, "2/2"), vote(live, "Do most viewers read the news in the morning?", "Yes"));

        // The second score claims the win; the server pays it and the app shows it.
        waitUntil(() -> server.claimed("alice"));
        // The first winner must be alice, since she is the only player in this program.
        List<?> winners = (List<?>) server.sendResult().get("winners");
        assertEquals("alice", ((Map<?, ?>) winners.get(0)).get("user_id"));
        View won = dialog(live, "LiveNewsWinnerDialogFragment");
        assertEquals(live.getString(R.string.LiveNewsWinner_Win_Text), text(won, R.id.tvWinnerTitle));
        assertEquals("+300", text(won, R.id.tvPrizeAmount));
    }

    /** Asks the next survey, taps the choice once it shows, reveals it; returns the score shown. */
    private static String vote(LiveNewsProgramActivity live, String topic, String choice) {
        server.askSurvey();
        waitUntil(() -> topic.equals(text(live, R.id.tvTopic)));
        tap(live, R.id.rvSurvey, choice);
        // The reveal must wait until the server has recorded alice's tap. Otherwise the survey is
        // scored without her vote.
        waitUntil(() -> server.respondents() == 1);
        server.revealSurvey();
        waitUntil(() -> live.findViewById(R.id.rvSurveyResult) != null);
        return text(live, R.id.tvSelectedStatus);
    }
}
