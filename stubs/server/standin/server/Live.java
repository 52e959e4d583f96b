/*
 * Stand-in for the game's server, live part: the real server cannot be reached, so this plain
 * socket.io server (netty-socketio, Engine.IO v3 / Socket.IO v2 as the app's socket.io-client
 * 1.0.0 speaks) runs the programs of data.json in turn: it takes `registration`, sends the
 * program's events to the registered clients, and keeps what the program's REST calls (join,
 * answer, extra life, survey opinion, claim, chat) change. Questions go out encrypted the way the
 * app's LiveQuizPresenter.decryptParentViewer reads them. A test drives it step by step through
 * GameServer; the standalone server runs it on a timer.
 */
package standin.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import standin.server.Store.ApiError;
import standin.server.Store.Player;
import static standin.server.Store.bad;
import static standin.server.Store.iso;
import static standin.server.Store.obj;
import static standin.server.Store.str;

final class Live {
    /** One run of a program from data.json. */
    static final class Quiz {
        String id, lastQuizId;
        JsonObject program;
        long standbyAt;
        int asked, surveysAsked;
        boolean questionOpen, surveyOpen, autoStarted, finished;
        Map<String, Object> result;
        final Set<String> joined = new HashSet<>();
        final Map<Integer, Map<String, String>> answers = new HashMap<>(); // question number -> account -> choice id
        final Map<String, Set<Integer>> spent = new HashMap<>(); // account -> question numbers saved by an extra life
        final Map<Integer, Map<String, String>> opinions = new HashMap<>(); // survey number -> account -> choice id
        final Set<String> claims = new HashSet<>();

        String type() {
            return program.get("quiz_type").getAsString();
        }

        JsonArray questions() {
            return program.getAsJsonArray("questions");
        }

        JsonArray surveys() {
            return program.getAsJsonArray("surveys");
        }
    }

    private final Store store;
    private final GameServer server;
    private final SocketIOServer io;
    private final Map<String, SocketIOClient> clients = new LinkedHashMap<>(); // account -> client
    private final boolean autoRun;
    private Thread runner;
    private int sequence;
    Quiz quiz;

    Live(Store store, GameServer server, int port, boolean autoRun) {
        this.store = store;
        this.server = server;
        this.autoRun = autoRun;
        quiz = nextQuiz("");
        Configuration config = new Configuration();
        config.setHostname(InetAddress.getLoopbackAddress().getHostAddress());
        config.setPort(port);
        // The tests' JVM says it is Dalvik, so netty would pick an Android zlib that is not there.
        config.setHttpCompression(false);
        config.setWebsocketCompression(false);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        io = new SocketIOServer(config);
        io.addEventListener("registration", Object.class, (client, data, ack) -> register(client, data));
        io.addDisconnectListener(this::unregister);
        io.start();
    }

    void stop() {
        if (runner != null) runner.interrupt();
        io.stop();
    }

    private Quiz nextQuiz(String lastQuizId) {
        JsonArray programs = store.data.getAsJsonArray("programs");
        Quiz q = new Quiz();
        q.id = "quiz-" + (++sequence);
        q.lastQuizId = lastQuizId;
        q.program = programs.get((sequence - 1) % programs.size()).getAsJsonObject();
        q.standbyAt = System.currentTimeMillis() + q.program.get("standby_in_seconds").getAsLong() * 1000;
        return q;
    }

    // region socket

    private void register(SocketIOClient client, Object raw) {
        JsonObject body;
        try {
            body = raw instanceof String ? JsonParser.parseString((String) raw).getAsJsonObject() : Store.GSON.toJsonTree(raw).getAsJsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        synchronized (store) {
            Player p = store.byToken(str(body, "language"));
            if (!server.appId.equals(str(body, "appId")) || p == null || !p.active || !p.id.equals(str(body, "userId"))) {
                System.err.println("standin.server: registration refused (unknown app, token or user): " + body);
                client.disconnect();
                return;
            }
            SocketIOClient old = clients.put(p.id, client);
            if (old != null && old != client && old.isChannelOpen()) old.sendEvent("duplicated_join");
            client.set("account", p.id);
            client.sendEvent("registration_ack", obj("user_id", p.id, "quiz_id", quiz.id));
            sendActiveUsers();
            if (autoRun && !quiz.autoStarted) {
                quiz.autoStarted = true;
                startRunner(quiz);
            }
        }
    }

    private void unregister(SocketIOClient client) {
        synchronized (store) {
            String account = client.get("account");
            if (account != null && clients.get(account) == client) {
                clients.remove(account);
                sendActiveUsers();
            }
        }
    }

    private void send(String event, Object payload) {
        for (SocketIOClient c : clients.values()) {
            if (payload == null) c.sendEvent(event);
            else c.sendEvent(event, payload);
        }
    }

    void sendActiveUsers() {
        send("active_live_users", obj("quiz_id", quiz.id, "active_live_users", clients.size()));
    }

    int respondents() {
        if (quiz.surveyOpen) return quiz.opinions.get(quiz.surveysAsked).size();
        return quiz.questionOpen ? quiz.answers.get(quiz.asked).size() : 0;
    }

    int registeredClients() {
        return clients.size();
    }

    // endregion

    // region REST side of the program

    Map<String, Object> upcoming() {
        JsonObject p = quiz.program;
        int total = "NEWS".equals(quiz.type()) ? quiz.surveys().size() : quiz.questions().size();
        return obj("quiz", obj("quiz_id", quiz.id, "standby_at", iso(quiz.standbyAt), "server_time", iso(System.currentTimeMillis()),
                "amount", p.get("amount").getAsDouble(), "max_extra_life", p.get("max_extra_life").getAsInt(),
                "total_questions", total, "quiz_type", quiz.type(), "last_quiz_id", quiz.lastQuizId,
                "is_special", p.get("is_special").getAsBoolean(), "extra_life_permit_till", p.get("extra_life_permit_till").getAsInt(),
                "host_name", p.get("host_name").getAsString(), "host_image_url", p.get("host_image_url").getAsString(),
                "prize_code", p.get("prize_code").getAsString()));
    }

    private void checkQuiz(String quizId) {
        if (quiz.finished || !quiz.id.equals(quizId)) throw new ApiError(400, 5101, "This program is not the current one");
    }

    private void checkJoined(Player p) {
        if (!quiz.joined.contains(p.id)) throw bad("Join the program first");
    }

    Map<String, Object> join(Player p, String quizId) {
        checkQuiz(quizId);
        if (quiz.joined.add(p.id)) p.gamesPlayed++;
        return obj("quiz_id", quiz.id, "live_url", server.restUrl() + "live/" + quiz.id + ".m3u8", "standby_at", iso(quiz.standbyAt),
                "server_time", iso(System.currentTimeMillis()), "is_answer_allowed", quiz.asked == 0 && quiz.surveysAsked == 0);
    }

    /**
     * The program's stream: a live HLS media playlist with no segments (the stand-in streams no
     * video), its media sequence growing with the clock whether the program has begun or not, so
     * the player reloads it and waits for segments as before a live stream's first one.
     */
    String playlist(String quizId) {
        if (!quiz.id.equals(quizId)) throw new ApiError(404, 4040, "No such stream: " + quizId);
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + System.currentTimeMillis() / 1000 / 2 + "\n";
    }

    Map<String, Object> answer(Player p, JsonObject body) {
        checkQuiz(str(body, "quiz_id"));
        checkJoined(p);
        int number = body.has("question_number") ? body.get("question_number").getAsInt() : 0;
        if (!quiz.questionOpen || number != quiz.asked || !str(body, "question_id").equals(questionId(number))) {
            throw bad("This question is closed");
        }
        Map<String, String> answers = quiz.answers.get(number);
        if (answers.containsKey(p.id)) throw new ApiError(409, 4090, "Already answered");
        int choice = choiceIndex(str(body, "choice_id"), questionId(number), quiz.questions().get(number - 1).getAsJsonObject());
        answers.put(p.id, str(body, "choice_id"));
        return obj("result", choice == quiz.questions().get(number - 1).getAsJsonObject().get("correct").getAsInt());
    }

    Map<String, Object> spendExtraLife(Player p, JsonObject body) {
        int number = body.has("question_number") ? body.get("question_number").getAsInt() : 0;
        if (quiz.finished || number < 1 || number > quiz.asked) throw bad("No such question in the current program");
        checkJoined(p);
        int permit = quiz.program.get("extra_life_permit_till").getAsInt();
        if (number > permit) throw bad("Extra lives can be used up to question " + permit);
        Set<Integer> spent = quiz.spent.computeIfAbsent(p.id, k -> new HashSet<>());
        if (spent.contains(number)) throw new ApiError(409, 4090, "An extra life was already used on this question");
        if (spent.size() >= quiz.program.get("max_extra_life").getAsInt()) throw bad("No more extra lives in this program");
        if (p.extraLife <= 0) throw bad("No extra life left");
        if (correct(p.id, number)) throw bad("The answer was correct");
        p.extraLife--;
        spent.add(number);
        return obj("result", true);
    }

    Map<String, Object> surveyOpinion(Player p, JsonObject body) {
        int number = quiz.surveysAsked;
        if (quiz.finished || !quiz.surveyOpen || !str(body, "survey_id").equals(surveyId(number))) throw bad("This survey is closed");
        JsonObject survey = quiz.surveys().get(number - 1).getAsJsonObject();
        choiceIndex(str(body, "choice_id"), surveyId(number), survey);
        Map<String, String> opinions = quiz.opinions.get(number);
        if (opinions.containsKey(p.id)) throw new ApiError(409, 4090, "Already answered");
        opinions.put(p.id, str(body, "choice_id"));
        p.extraLife += survey.get("extra_life_given").getAsInt();
        return obj("result", true);
    }

    /** NEWS: a player whose opinions matched the survey type's side often enough claims the win. */
    Map<String, Object> claimWinner(Player p, String quizId) {
        checkQuiz(quizId);
        checkJoined(p);
        if (!"NEWS".equals(quiz.type())) throw bad("Only NEWS programs are won by consensus");
        int needed = quiz.program.get("out_of_x_consensus").getAsInt();
        if (consensusCount(p.id) < needed) throw bad("Not enough answers on the winning side");
        quiz.claims.add(p.id);
        return obj("result", true);
    }

    Map<String, Object> chat(Player p, JsonObject body) {
        checkQuiz(str(body, "quiz_id"));
        String message = str(body, "message");
        if (message.isEmpty()) throw bad("The message is empty");
        send("chat_message", obj("message", message, "sender_id", p.id, "profile_url", p.profileUrl, "name", p.name,
                "is_admin", p.admin, "level", Store.level(p.expPoint)));
        return obj("result", true);
    }

    /** Counts a round for the streak: only for the current program the player joined. */
    Map<String, Object> roundActive(Player p, JsonObject body) {
        checkQuiz(str(body, "quiz_id"));
        checkJoined(p);
        return store.roundActive(p, quiz.id, quiz.lastQuizId, quiz.program.get("is_special").getAsBoolean());
    }

    // endregion

    // region rules

    private String questionId(int number) {
        return quiz.id + "-q" + number;
    }

    private String surveyId(int number) {
        return quiz.id + "-s" + number;
    }

    private static int choiceIndex(String choiceId, String parentId, JsonObject item) {
        int count = item.getAsJsonArray("choices").size();
        for (int i = 0; i < count; i++) {
            if (choiceId.equals(parentId + "-c" + (i + 1))) return i;
        }
        throw bad("Unknown choice: " + choiceId);
    }

    private boolean correct(String account, int number) {
        String choice = quiz.answers.containsKey(number) ? quiz.answers.get(number).get(account) : null;
        JsonObject q = quiz.questions().get(number - 1).getAsJsonObject();
        return choice != null && choice.equals(questionId(number) + "-c" + (q.get("correct").getAsInt() + 1));
    }

    /** Still in the game: every question asked so far answered correctly or saved by an extra life. */
    boolean alive(String account) {
        if (!quiz.joined.contains(account) || quiz.asked == 0) return false;
        Set<Integer> spent = quiz.spent.containsKey(account) ? quiz.spent.get(account) : new HashSet<Integer>();
        for (int n = 1; n <= quiz.asked; n++) {
            if (!correct(account, n) && !spent.contains(n)) return false;
        }
        return true;
    }

    /** The choice counts of a survey, and the choice ids on the side its type names (most or fewest votes). */
    private int[] surveyCounts(int number) {
        JsonObject survey = quiz.surveys().get(number - 1).getAsJsonObject();
        int[] counts = new int[survey.getAsJsonArray("choices").size()];
        Map<String, String> opinions = quiz.opinions.containsKey(number) ? quiz.opinions.get(number) : new HashMap<String, String>();
        for (String choice : opinions.values()) counts[choiceIndex(choice, surveyId(number), survey)]++;
        return counts;
    }

    private int consensusCount(String account) {
        int count = 0;
        int revealed = quiz.surveyOpen ? quiz.surveysAsked - 1 : quiz.surveysAsked;
        for (int n = 1; n <= revealed; n++) {
            JsonObject survey = quiz.surveys().get(n - 1).getAsJsonObject();
            String choice = quiz.opinions.get(n).get(account);
            if (choice == null || !survey.has("survey_type")) continue;
            int[] counts = surveyCounts(n);
            int target = counts[0];
            for (int c : counts) target = "MINORITY".equals(survey.get("survey_type").getAsString()) ? Math.min(target, c) : Math.max(target, c);
            if (counts[choiceIndex(choice, surveyId(n), survey)] == target) count++;
        }
        return count;
    }

    // endregion

    // region program steps (each sends its events before it returns)

    int askNextQuestion() {
        if (quiz.finished || quiz.questionOpen || quiz.asked >= quiz.questions().size()) throw new IllegalStateException("no question to ask");
        int number = ++quiz.asked;
        quiz.questionOpen = true;
        quiz.answers.put(number, new HashMap<String, String>());
        JsonObject q = quiz.questions().get(number - 1).getAsJsonObject();
        List<Object> choices = new ArrayList<>();
        JsonArray texts = q.getAsJsonArray("choices");
        for (int i = 0; i < texts.size(); i++) {
            choices.add(obj("choice_id", questionId(number) + "-c" + (i + 1), "answer", texts.get(i).getAsString(), "number_of_respondents", 0));
        }
        Map<String, Object> plain = obj("question_id", questionId(number), "question_number", number, "total_respondents", 0,
                "question", q.get("question").getAsString(), "extra_life_given", 0, "choices", choices);
        send("question_asked", obj("cipher", encrypt(Store.GSON.toJson(plain))));
        send("answer_timer_start", obj("quiz_id", quiz.id, "question_number", number));
        return number;
    }

    Map<String, Object> revealAnswer() {
        if (!quiz.questionOpen) throw new IllegalStateException("no open question");
        quiz.questionOpen = false;
        int number = quiz.asked;
        JsonObject q = quiz.questions().get(number - 1).getAsJsonObject();
        JsonArray texts = q.getAsJsonArray("choices");
        Map<String, String> answers = quiz.answers.get(number);
        List<Object> choices = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            String id = questionId(number) + "-c" + (i + 1);
            int count = 0;
            for (String choice : answers.values()) if (choice.equals(id)) count++;
            choices.add(obj("choice_id", id, "answer", texts.get(i).getAsString(), "number_of_respondents", count,
                    "is_correct_answer", i == q.get("correct").getAsInt()));
        }
        Map<String, Object> result = obj("question_id", questionId(number), "question_number", number, "total_respondents", answers.size(),
                "question", q.get("question").getAsString(), "extra_life_given", 0, "choices", choices);
        send("answered", result);
        return result;
    }

    void dismissDialog() {
        send("dismiss_dialog", null);
    }

    int askSurvey() {
        if (quiz.finished || quiz.surveyOpen || quiz.surveysAsked >= quiz.surveys().size()) throw new IllegalStateException("no survey to ask");
        int number = ++quiz.surveysAsked;
        quiz.surveyOpen = true;
        quiz.opinions.put(number, new HashMap<String, String>());
        send("survey_asked", obj("survey_id", surveyId(number), "asks", java.util.Collections.singletonList(surveyData(number, false))));
        return number;
    }

    Map<String, Object> revealSurvey() {
        if (!quiz.surveyOpen) throw new IllegalStateException("no open survey");
        quiz.surveyOpen = false;
        Map<String, Object> result = surveyData(quiz.surveysAsked, true);
        send("survey_result", result);
        return result;
    }

    private Map<String, Object> surveyData(int number, boolean counted) {
        JsonObject survey = quiz.surveys().get(number - 1).getAsJsonObject();
        JsonArray texts = survey.getAsJsonArray("choices");
        int[] counts = surveyCounts(number);
        List<Object> choices = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            choices.add(obj("choice_id", surveyId(number) + "-c" + (i + 1), "answer", texts.get(i).getAsString(),
                    "number_of_respondents", counted ? counts[i] : 0));
        }
        boolean news = "NEWS".equals(quiz.type());
        return obj("ask_id", surveyId(number) + "-a1", "ask_number", number, "extra_life_given", survey.get("extra_life_given").getAsInt(),
                "topic", survey.get("topic").getAsString(), "total_respondents", counted ? quiz.opinions.get(number).size() : 0,
                "is_shuffle", false, "out_of_x_consensus", news ? quiz.program.get("out_of_x_consensus").getAsInt() : 0,
                "survey_type", survey.has("survey_type") ? survey.get("survey_type").getAsString() : null, "choices", choices);
    }

    void fireAppLink() {
        if (!quiz.program.has("app_link")) throw new IllegalStateException("this program has no app link");
        send("fire_app_link", Store.GSON.fromJson(quiz.program.get("app_link"), Map.class));
    }

    void dismissAppLink() {
        send("dismiss_app_link", null);
    }

    /** Winners: NEWS players whose claim held, else everyone still in the game; the prize is paid to them. */
    Map<String, Object> sendResult() {
        if (quiz.result != null) throw new IllegalStateException("the result was already sent");
        List<Player> winners = new ArrayList<>();
        for (String account : quiz.joined) {
            boolean won = "NEWS".equals(quiz.type()) ? quiz.claims.contains(account) : alive(account);
            if (won) winners.add(store.players.get(account));
        }
        double amount = quiz.program.get("amount").getAsDouble();
        String prizeCode = quiz.program.get("prize_code").getAsString();
        double each = winners.isEmpty() ? 0 : "DIVIDED_CASH".equals(prizeCode) ? Math.floor(amount * 100 / winners.size()) / 100 : amount;
        List<Object> list = new ArrayList<>();
        for (Player w : winners) {
            if ("EXTRA_LIFE".equals(prizeCode)) {
                w.extraLife += (int) each;
            } else {
                w.totalRewards += each;
                w.wins.add(new double[] {System.currentTimeMillis(), each});
            }
            list.add(obj("user_id", w.id, "name", w.name, "profile_url", w.profileUrl, "value", each, "level", Store.level(w.expPoint)));
        }
        int last = "NEWS".equals(quiz.type()) ? quiz.surveysAsked : quiz.asked;
        quiz.result = obj("quiz_id", quiz.id, "prize", amount, "final_question_number", last, "prize_each", each,
                "message", winners.size() + " winner(s)", "winners", list);
        send("program_result", quiz.result);
        return quiz.result;
    }

    /** Ends the program; the next one from data.json becomes the upcoming quiz. */
    void finish() {
        send("program_finish", obj("quiz_id", quiz.id));
        quiz.finished = true;
        quiz = nextQuiz(quiz.id);
    }

    private String encrypt(String plain) {
        try {
            String iv = Store.random(16);
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(server.questionKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            StringBuilder hex = new StringBuilder(iv);
            for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("question key must be 16, 24 or 32 characters", e);
        }
    }

    // endregion

    // region timer run (standalone): starts when the first client registers for the quiz

    private void startRunner(final Quiz q) {
        final JsonObject timing = store.data.getAsJsonObject("timing");
        runner = new Thread(() -> {
            try {
                long wait = Math.max(q.standbyAt - System.currentTimeMillis(), timing.get("lead_seconds").getAsLong() * 1000);
                Thread.sleep(wait);
                step(q, "fire", 0);
                for (int n = 1; n <= q.questions().size(); n++) {
                    step(q, "ask", timing.get("answer_seconds").getAsLong());
                    step(q, "dismiss", 0);
                    step(q, "reveal", timing.get("result_seconds").getAsLong());
                    for (JsonElement s : q.surveys()) {
                        if (s.getAsJsonObject().has("after_question") && s.getAsJsonObject().get("after_question").getAsInt() == n) runSurvey(q, timing);
                    }
                }
                if ("NEWS".equals(q.type())) {
                    for (int i = 0; i < q.surveys().size(); i++) runSurvey(q, timing);
                }
                step(q, "result", timing.get("result_seconds").getAsLong());
                step(q, "finish", 0);
            } catch (InterruptedException | IllegalStateException e) {
                // stopped, or a test drove the program by hand
            }
        }, "standin-program-" + q.id);
        runner.setDaemon(true);
        runner.start();
    }

    private void runSurvey(Quiz q, JsonObject timing) throws InterruptedException {
        step(q, "survey", timing.get("survey_seconds").getAsLong());
        step(q, "surveyResult", timing.get("result_seconds").getAsLong());
    }

    private void step(Quiz q, String what, long seconds) throws InterruptedException {
        synchronized (store) {
            if (quiz != q) throw new IllegalStateException("program changed");
            switch (what) {
                case "fire": if (q.program.has("app_link")) fireAppLink(); break;
                case "ask": askNextQuestion(); break;
                case "reveal": revealAnswer(); if (q.asked == 1 && q.program.has("app_link")) dismissAppLink(); break;
                case "dismiss": dismissDialog(); break;
                case "survey": askSurvey(); break;
                case "surveyResult": revealSurvey(); break;
                case "result": sendResult(); break;
                default: finish();
            }
        }
        Thread.sleep(seconds * 1000);
    }

    // endregion
}
