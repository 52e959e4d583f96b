/*
 * Stand-in for the game's server: the real one cannot be reached, so this plain server lets the
 * app's own code run against loopback. REST under /v1/... on the JDK's HttpServer (Rest, with the
 * state in Store) and socket.io on its own port (Live), both bound to the loopback address and
 * handed out as http://localhost:PORT/ URLs. The console's v1/app/verify lives on the REST port
 * and answers with these URLs; analytics posts go to analyticsUrl().
 *
 * Standalone (the program then runs on a timer once the first client registers):
 *   java -cp <test classpath>:<classes> -Dserver.port=8080 -Dserver.socketPort=8081 standin.server.GameServer
 * Settings (system properties): server.port (8080), server.socketPort (8081), server.appId
 * (standin-app), server.appSecret (standin-secret), server.questionKey
 * (0123456789abcdef0123456789abcdef: the app's BuildConfiguration.questionKey, 16/24/32 chars).
 *
 * In a test: GameServer server = GameServer.start(0, 0) (0 = a free port; the program waits for
 * the test's calls: askNextQuestion(), revealAnswer(), ... each returns once its events are handed
 * to every registered client; a step that does not fit the program's state throws
 * IllegalStateException), then server.stop(). Questions, surveys, promo codes, payment options and
 * the players it starts with come from data.json beside this file.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GameServer {
    final String appId = System.getProperty("server.appId", "standin-app");
    final String appSecret = System.getProperty("server.appSecret", "standin-secret");
    final String questionKey = System.getProperty("server.questionKey", "0123456789abcdef0123456789abcdef");
    private final Store store = new Store();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Live live;
    private final int socketPort;
    volatile boolean offline;

    private GameServer(int restPort, int socketPort, boolean autoRun) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        if (socketPort == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, loopback)) {
                socketPort = free.getLocalPort();
            }
        }
        this.socketPort = socketPort;
        http = HttpServer.create(new InetSocketAddress(loopback, restPort), 0);
        live = new Live(store, this, socketPort, autoRun);
        http.createContext("/", new Rest(store, live, this));
        http.setExecutor(executor);
        http.start();
    }

    /** Starts both servers; the program waits for the caller's steps. Port 0 = a free port. */
    public static GameServer start(int restPort, int socketPort) throws IOException {
        return new GameServer(restPort, socketPort, false);
    }

    /** As start(int, int); with autoRun the program runs on a timer from the first registration. */
    public static GameServer start(int restPort, int socketPort, boolean autoRun) throws IOException {
        return new GameServer(restPort, socketPort, autoRun);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start(Integer.getInteger("server.port", 8080), Integer.getInteger("server.socketPort", 8081), true);
        System.out.println("standin.server: REST and console " + server.restUrl() + ", socket " + server.socketUrl()
                + ", analytics " + server.analyticsUrl() + ", app id " + server.appId);
    }

    public void stop() {
        live.stop();
        http.stop(0);
        executor.shutdownNow();
    }

    public String restUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public String socketUrl() {
        return "http://localhost:" + socketPort + "/";
    }

    public String analyticsUrl() {
        return restUrl() + "analytics/";
    }

    public String appId() {
        return appId;
    }

    // region program steps

    /** Sends question_asked (encrypted) and answer_timer_start; returns the question number. */
    public int askNextQuestion() {
        synchronized (store) {
            return live.askNextQuestion();
        }
    }

    /** Closes the question and sends answered with the counts of the answers received. */
    public Map<String, Object> revealAnswer() {
        synchronized (store) {
            return live.revealAnswer();
        }
    }

    public void dismissDialog() {
        synchronized (store) {
            live.dismissDialog();
        }
    }

    /** Sends survey_asked for the program's next survey; returns its number. */
    public int askSurvey() {
        synchronized (store) {
            return live.askSurvey();
        }
    }

    /** Closes the survey and sends survey_result with the counts of the opinions received. */
    public Map<String, Object> revealSurvey() {
        synchronized (store) {
            return live.revealSurvey();
        }
    }

    public void fireAppLink() {
        synchronized (store) {
            live.fireAppLink();
        }
    }

    public void dismissAppLink() {
        synchronized (store) {
            live.dismissAppLink();
        }
    }

    /** Computes the winners, pays the prize and sends program_result. */
    public Map<String, Object> sendResult() {
        synchronized (store) {
            return live.sendResult();
        }
    }

    /** Sends program_finish; the next program becomes the upcoming quiz. */
    public void finish() {
        synchronized (store) {
            live.finish();
        }
    }

    // endregion

    // region state

    /** The profile of an account as GET /v1/user/profile shows it (without a token), or null. */
    public Map<String, Object> user(String account) {
        synchronized (store) {
            Store.Player p = store.players.get(account);
            return p == null ? null : store.profile(p, null);
        }
    }

    /** While offline, every REST request is dropped unanswered, as when the network is down. */
    public void offline(boolean offline) {
        this.offline = offline;
    }

    /** Ends every session of the account, as an expiry does: its access tokens then answer 5124. */
    public void expireSessions(String account) {
        synchronized (store) {
            store.tokens.values().removeIf(account::equals);
        }
    }

    /** Sets what the remote config answers: the latest and the oldest allowed app version, and maintenance. */
    public void remoteConfig(int versionCode, int forcedVersionCode, boolean maintenance) {
        synchronized (store) {
            JsonObject config = store.data.getAsJsonObject("remote_config");
            config.addProperty("android_version_code", versionCode);
            config.addProperty("forced_android_version_code", forcedVersionCode);
            config.addProperty("maintenance_status", maintenance);
        }
    }

    public String currentQuizId() {
        synchronized (store) {
            return live.quiz.id;
        }
    }

    /** Whether the account is still in the current program (all questions so far correct or saved). */
    public boolean isAlive(String account) {
        synchronized (store) {
            return live.alive(account);
        }
    }

    /** Whether the account's claim to have won the current (NEWS) program held. */
    public boolean claimed(String account) {
        synchronized (store) {
            return live.quiz.claims.contains(account);
        }
    }

    /** The answers the open question (or, with a survey open, the opinions it) has received. */
    public int respondents() {
        synchronized (store) {
            return live.respondents();
        }
    }

    public int registeredClients() {
        synchronized (store) {
            return live.registeredClients();
        }
    }

    // endregion
}
