/*
 * Stand-in for the game's server, state part: the real server cannot be reached, so this plain
 * in-memory store holds what the app's REST calls read and change (accounts and their access
 * tokens, profiles, lives, referral and promo codes, levels and streaks, leaderboards, payment
 * options, withdrawals). It starts from data.json beside this file. Every answer is computed from
 * this state and the request; GameServer says how to run the whole server.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

final class Store {
    static final String[] LEVELS = {"FRESHMAN", "BACHELOR", "MASTER2", "MASTER1", "PHD3", "PHD2", "PHD1"};
    static final long DAY = 24L * 3600 * 1000;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALPHANUM = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789abcdefghijkmnopqrstuvwxyz";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** An error answer: HTTP status, the code the app branches on, and a message. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One account. */
    static final class Player {
        String id, name, fullName, email, gender = "", profileUrl = "", referralCode;
        String deviceToken = "", appVersion = "", language = "", lastQuizId = "";
        int extraLife, streak, nextBonusLife = 1, expPoint, gamesPlayed;
        double totalRewards;
        boolean hasReferrer, active = true, admin;
        final List<double[]> wins = new ArrayList<>(); // {time in ms, amount}
        final Set<String> promoCodes = new HashSet<>();
    }

    final JsonObject data;
    final Map<String, Player> players = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(); // access token -> account id
    final Map<String, Integer> promoUsed = new HashMap<>();
    final Map<String, Map<String, Object>> userPayments = new LinkedHashMap<>(); // id -> user_payment
    final Map<String, Long> reviewAt = new HashMap<>(); // user payment id -> when its review ends
    final List<Map<String, Object>> withdrawals = new ArrayList<>();
    final Map<String, String> withdrawalOwner = new HashMap<>();
    final Map<String, JsonElement> journeys = new LinkedHashMap<>();
    final List<JsonElement> analytics = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();

    Store() {
        data = load();
        for (JsonElement e : data.getAsJsonArray("players")) {
            JsonObject o = e.getAsJsonObject();
            Player p = newPlayer(o.get("id").getAsString(), o.get("name").getAsString(), o.get("email").getAsString());
            p.totalRewards = o.get("total_rewards").getAsDouble();
            p.extraLife = o.get("extra_life").getAsInt();
            p.expPoint = o.get("exp_point").getAsInt();
            p.streak = o.has("streak") ? o.get("streak").getAsInt() : 0;
            p.active = !o.has("active") || o.get("active").getAsBoolean();
            p.gamesPlayed = 1;
            if (o.has("wins")) {
                for (JsonElement w : o.getAsJsonArray("wins")) {
                    JsonObject win = w.getAsJsonObject();
                    long at = System.currentTimeMillis() - win.get("days_ago").getAsLong() * DAY;
                    p.wins.add(new double[] {at, win.get("amount").getAsDouble()});
                }
            }
        }
    }

    /** data.json from the classpath, else from the source folder (the working directory is the project's root). */
    private static JsonObject load() {
        try {
            InputStream in = Store.class.getResourceAsStream("data.json");
            if (in == null) {
                in = Files.newInputStream(new File("stubs/server/standin/server/data.json").toPath());
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException("standin.server: data.json not found", e);
        }
    }

    // region helpers

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String random(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(ALPHANUM.charAt(RANDOM.nextInt(ALPHANUM.length())));
        }
        return b.toString();
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    static ApiError bad(String message) {
        return new ApiError(400, 4000, message);
    }

    static List<Object> list(JsonArray array) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? (Object) e.getAsInt() : e.getAsString());
        }
        return out;
    }

    static String level(int expPoint) {
        return LEVELS[levelIndex(expPoint)];
    }

    private static int levelIndex(int expPoint) {
        return expPoint < 0 ? 0 : Math.min(expPoint / 5, LEVELS.length - 1);
    }

    // endregion

    // region accounts

    private Player newPlayer(String id, String name, String email) {
        Player p = new Player();
        p.id = id;
        p.name = name;
        p.fullName = name;
        p.email = email;
        p.nextBonusLife = data.get("streak_bonus_life").getAsInt();
        String code;
        do {
            code = random(6).toUpperCase();
        } while (byReferralCode(code) != null);
        p.referralCode = code;
        players.put(id, p);
        return p;
    }

    private Player byReferralCode(String code) {
        for (Player p : players.values()) {
            if (p.referralCode.equalsIgnoreCase(code)) return p;
        }
        return null;
    }

    private Player byEmail(String email) {
        for (Player p : players.values()) {
            if (p.email.equalsIgnoreCase(email)) return p;
        }
        return null;
    }

    Player byToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : players.get(id);
    }

    /** The caller of an endpoint that needs a user: 5124 for an unknown token, 5135 for an inactive account. */
    Player caller(String token) {
        Player p = byToken(token);
        if (p == null) throw new ApiError(401, 5124, "Access token expired");
        if (!p.active) throw new ApiError(403, 5135, "This account is inactive");
        return p;
    }

    String issueToken(Player p) {
        String token = random(40);
        tokens.put(token, p.id);
        return token;
    }

    /** Facebook sign-in: the facebook token is the account id. */
    Map<String, Object> loginFacebook(String account, String email) {
        if (account.isEmpty()) throw bad("facebook_token is required");
        Player p = players.get(account);
        if (p == null) {
            if (email.isEmpty()) throw new ApiError(400, 5127, "An email is required for this account");
            if (!EMAIL.matcher(email).matches()) throw bad("Invalid email");
            if (byEmail(email) != null) throw new ApiError(409, 5117, "This email is already registered");
            p = newPlayer(account, account, email);
        }
        if (!p.active) throw new ApiError(403, 5135, "This account is inactive");
        return obj("access_token", issueToken(p));
    }

    Map<String, Object> signUp(JsonObject body) {
        String name = str(body, "name"), email = str(body, "email");
        if (name.isEmpty() || !EMAIL.matcher(email).matches()) throw bad("A name and a valid email are required");
        if (byEmail(email) != null) throw new ApiError(409, 5117, "This email is already registered");
        String id;
        do {
            id = "u" + random(10);
        } while (players.containsKey(id));
        Player p = newPlayer(id, name, email);
        p.gender = str(body, "gender");
        p.profileUrl = str(body, "profile_url");
        return obj("access_token", issueToken(p));
    }

    /** The all-time rank: 1 + the number of players with more rewards. */
    int rank(Player p) {
        int rank = 1;
        for (Player other : players.values()) {
            if (other.totalRewards > p.totalRewards) rank++;
        }
        return rank;
    }

    Map<String, Object> profile(Player p, String token) {
        return obj("user_id", p.id, "name", p.name, "full_name", p.fullName, "email", p.email,
                "profile_url", p.profileUrl, "referral_code", p.referralCode,
                "android_device_token", p.deviceToken, "app_version", p.appVersion, "language", p.language,
                "gender", p.gender, "rank", rank(p), "extra_life", p.extraLife, "total_rewards", p.totalRewards,
                "has_referrer", p.hasReferrer, "is_newbie", p.gamesPlayed == 0, "access_token", token,
                "is_admin", p.admin, "last_quiz_id", p.lastQuizId, "streak", p.streak,
                "next_bonus_life", p.nextBonusLife, "level", level(p.expPoint),
                "exp_point", p.expPoint < 0 ? null : p.expPoint);
    }

    Map<String, Object> updateProfile(Player p, JsonObject body) {
        if (body.has("android_device_token")) p.deviceToken = str(body, "android_device_token");
        if (body.has("language")) {
            String language = str(body, "language");
            JsonObject languages = data.getAsJsonObject("settings").getAsJsonObject("language");
            if (!language.equals(str(languages, "default")) && !list(languages.getAsJsonArray("optional")).contains(language)) {
                throw bad("Unsupported language: " + language);
            }
            p.language = language;
        }
        if (body.has("app_version")) p.appVersion = str(body, "app_version");
        return obj("result", true);
    }

    Map<String, Object> rudeName(Player p) {
        String name = p.name.toLowerCase().replace(" ", "").replace(".", "");
        boolean rude = false;
        for (JsonElement word : data.getAsJsonArray("rude_words")) {
            rude |= name.contains(word.getAsString().toLowerCase());
        }
        return obj("blacklist", rude);
    }

    /** Leaders by all-time rewards, or by cash won in the last 7 days; players with nothing are left out. */
    Map<String, Object> leaderboard(boolean weekly) {
        final Map<Player, Double> score = new HashMap<>();
        long since = System.currentTimeMillis() - 7 * DAY;
        for (Player p : players.values()) {
            double sum = 0;
            if (weekly) {
                for (double[] win : p.wins) {
                    if (win[0] >= since) sum += win[1];
                }
            } else {
                sum = p.totalRewards;
            }
            if (sum > 0 && p.active) score.put(p, sum);
        }
        List<Player> ranked = new ArrayList<>(score.keySet());
        ranked.sort((a, b) -> Double.compare(score.get(b), score.get(a)));
        List<Object> leaders = new ArrayList<>();
        for (Player p : ranked) {
            leaders.add(obj("id", p.id, "name", p.name, "profile_url", p.profileUrl, "level", level(p.expPoint), "prizes", score.get(p)));
        }
        return obj("leaders", leaders);
    }

    // endregion

    // region lives, codes, levels

    Map<String, Object> applyPromo(Player p, String code) {
        JsonObject promo = null;
        for (JsonElement e : data.getAsJsonArray("promo_codes")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) promo = e.getAsJsonObject();
        }
        if (promo == null) throw new ApiError(404, 5119, "Promo code not found");
        String key = promo.get("code").getAsString();
        if (promo.get("valid_days").getAsInt() < 0) throw new ApiError(400, 5120, "This promo code is no longer valid");
        int used = promoUsed.containsKey(key) ? promoUsed.get(key) : 0;
        int left = promo.get("quota").getAsInt() - used;
        if (p.promoCodes.contains(key)) throw new ApiError(409, 5122, "You have already applied this promo code");
        if (left <= 0) throw new ApiError(400, 5121, "This promo code is out of quota");
        String type = promo.get("type").getAsString();
        int amount = promo.get("amount").getAsInt();
        if ("EXTRA_LIFE".equals(type)) p.extraLife += amount;
        else p.totalRewards += amount;
        p.promoCodes.add(key);
        promoUsed.put(key, used + 1);
        return obj("promo_code", key, "quota", left - 1, "benefit", obj("type", type, "amount", amount));
    }

    /** A newbie without a referrer enters another player's code: both gain an extra life. */
    Map<String, Object> referral(Player p, String code) {
        if (code.isEmpty()) throw bad("referral_code is required");
        Player owner = byReferralCode(code);
        if (owner == null) throw new ApiError(404, 4040, "Referral code not found");
        if (owner == p) throw bad("You cannot enter your own referral code");
        if (p.hasReferrer) throw new ApiError(409, 4090, "A referral code was already entered");
        if (p.gamesPlayed > 0) throw bad("Only new players can enter a referral code");
        p.hasReferrer = true;
        p.extraLife++;
        owner.extraLife++;
        return obj("referral_code", owner.referralCode);
    }

    /** Counts a played round: the streak grows when the previous program was played too; exp grows, levels follow. */
    Map<String, Object> roundActive(Player p, String quizId, String previousQuizId, boolean special) {
        if (quizId.equals(p.lastQuizId)) throw new ApiError(409, 4090, "This round is already counted");
        p.streak = p.streak > 0 && p.lastQuizId.equals(previousQuizId) ? p.streak + 1 : 1;
        p.lastQuizId = quizId;
        int bonusLife = p.streak % 5 == 0 ? p.nextBonusLife : 0;
        p.extraLife += bonusLife;
        int before = levelIndex(p.expPoint);
        p.expPoint = Math.max(p.expPoint, 0) + (special ? 2 : 1);
        Map<String, Object> levelUp = levelUp(p, before);
        return obj("user_id", p.id, "quiz_id", quizId, "last_quiz_id", p.lastQuizId, "streak", p.streak,
                "bonus_life", bonusLife, "extra_life", p.extraLife, "level", level(p.expPoint),
                "package", levelUp, "exp_point", p.expPoint);
    }

    /** The level-up package if the player went up: the bonus lives of each level passed are added. */
    private Map<String, Object> levelUp(Player p, int before) {
        int lives = bonusLives(before, levelIndex(p.expPoint));
        p.extraLife += lives;
        return lives == 0 ? null : obj("level", level(p.expPoint), "bonus_life", lives);
    }

    private int bonusLives(int fromLevel, int toLevel) {
        JsonArray bonus = data.getAsJsonArray("level_bonus");
        int lives = 0;
        for (int i = fromLevel; i < toLevel; i++) lives += bonus.get(Math.min(i, bonus.size() - 1)).getAsInt();
        return lives;
    }

    Map<String, Object> resetStreak(Player p) {
        p.streak = 0;
        p.nextBonusLife = data.get("streak_bonus_life").getAsInt();
        return obj("user_id", p.id, "next_bonus_life", p.nextBonusLife, "streak", p.streak);
    }

    /** Turns an old streak into exp (one per round) and old bookmark cards (held lives) into credit; confirm applies it. */
    Map<String, Object> transformStreak(Player p, boolean confirm) {
        boolean pending = p.expPoint < 0;
        int exp = pending ? p.streak : p.expPoint;
        int held = pending ? p.extraLife : 0;
        int lives = pending ? bonusLives(0, levelIndex(exp)) : 0;
        if (pending && confirm) {
            p.expPoint = exp;
            p.extraLife += lives;
        }
        return obj("user_id", p.id, "streak", p.streak, "exp_point", exp, "level", level(exp),
                "consecutive_round_count", pending ? p.streak : 0, "exp", pending ? exp : 0, "round", p.streak,
                "bookmark_card", held, "credit", held, "package", lives == 0 ? null : obj("level", level(exp), "bonus_life", lives));
    }

    // endregion

    // region payment options and withdrawals

    /** Every payment option with this player's user payment and its status; a pending one is READY once its review time has passed. */
    Map<String, Object> payments(Player p) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("payments")) {
            JsonObject method = e.getAsJsonObject();
            Map<String, Object> mine = userPayment(p, method.get("id").getAsString());
            if (mine != null && "PENDING".equals(mine.get("status")) && reviewAt.get(mine.get("id")) <= System.currentTimeMillis()) {
                mine.put("status", "READY");
            }
            Map<String, Object> item = obj("id", method.get("id").getAsString(), "name", method.get("name").getAsString());
            List<Object> required = list(method.getAsJsonArray("required"));
            for (String field : new String[] {"full_name", "email", "mobile_number", "account_number", "bank_book_image",
                    "national_id", "national_id_image", "membership_number", "tax_address", "address"}) {
                item.put(field + "_required", required.contains(field));
            }
            item.put("logo_url", "");
            item.put("status", mine == null ? "UNVERIFIED" : mine.get("status"));
            item.put("unverified_payment_description", method.get("unverified_payment_description").getAsString());
            item.put("user_payment", mine);
            item.put("type", method.get("type").getAsString());
            out.add(item);
        }
        return obj("payments", out);
    }

    private Map<String, Object> userPayment(Player p, String methodId) {
        for (Map<String, Object> up : userPayments.values()) {
            if (up.get("user").equals(p.id) && up.get("payment").equals(methodId)) return up;
        }
        return null;
    }

    /** Creates or updates this player's user payment; missing required parts reject it, else it waits for review. */
    Map<String, Object> uploadPayment(Player p, Map<String, String> fields, Set<String> images) {
        String methodId = fields.containsKey("payment") ? fields.get("payment") : "";
        JsonObject method = null;
        for (JsonElement e : data.getAsJsonArray("payments")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(methodId)) method = e.getAsJsonObject();
        }
        if (method == null) throw new ApiError(404, 4040, "Unknown payment option: " + methodId);
        Map<String, Object> up = userPayment(p, methodId);
        if (up == null) {
            up = obj("id", "up-" + random(10), "status", "", "payment", methodId);
            userPayments.put((String) up.get("id"), up);
        }
        up.put("user", p.id);
        for (String field : new String[] {"email", "mobile_number", "full_name", "account_number", "national_id",
                "membership_number", "address", "tax_address"}) {
            if (fields.containsKey(field)) up.put(field, fields.get(field));
        }
        List<String> missing = new ArrayList<>();
        for (Object field : list(method.getAsJsonArray("required"))) {
            boolean image = field.toString().endsWith("_image");
            if (image ? !images.contains(field) : up.get(field) == null || up.get(field).toString().isEmpty()) missing.add(field.toString());
        }
        if (up.get("email") != null && !EMAIL.matcher(up.get("email").toString()).matches()) missing.add("email");
        up.put("status", missing.isEmpty() ? "PENDING" : "REJECTED");
        up.put("reject_reason", missing.isEmpty() ? null : "Missing or invalid: " + String.join(", ", missing));
        reviewAt.put((String) up.get("id"), System.currentTimeMillis() + data.get("payment_review_seconds").getAsLong() * 1000);
        return obj("result", true);
    }

    /** Removes a user payment; waiting withdrawals that used it lose it (the app offers to continue them with another). */
    Map<String, Object> deletePayment(Player p, String id) {
        Map<String, Object> up = userPayments.get(id);
        if (up == null || !up.get("user").equals(p.id)) throw new ApiError(404, 4040, "Payment option not found");
        userPayments.remove(id);
        for (Map<String, Object> w : withdrawals) {
            if (id.equals(w.get("_user_payment_id")) && "WAITING_FOR_REVIEW".equals(w.get("status"))) {
                w.put("user_payment", null);
                w.put("_user_payment_id", null);
            }
        }
        return obj("result", true);
    }

    private Map<String, Object> readyPayment(Player p, String id) {
        Map<String, Object> up = userPayments.get(id);
        if (up == null || !up.get("user").equals(p.id)) throw new ApiError(404, 4040, "Payment option not found");
        payments(p); // lets a finished review turn it READY
        if (!"READY".equals(up.get("status"))) throw bad("The payment option is not ready");
        return up;
    }

    Map<String, Object> withdraw(Player p, JsonObject body) {
        Map<String, Object> up = readyPayment(p, str(body, "user_payment_id"));
        double amount = body.has("amount") ? body.get("amount").getAsDouble() : 0;
        double minimum = data.getAsJsonObject("settings").get("minimum_withdrawal").getAsDouble();
        if (amount < minimum) throw new ApiError(400, 5130, "The minimum withdrawal is " + minimum);
        if (amount > p.totalRewards) throw new ApiError(400, 5130, "Your balance is " + p.totalRewards);
        p.totalRewards -= amount;
        String id = "tx-" + random(10);
        Map<String, Object> tx = obj("transaction_id", id, "amount", amount, "status", "WAITING_FOR_REVIEW", "payout_progress", 0);
        attach(tx, up);
        withdrawals.add(0, tx);
        withdrawalOwner.put(id, p.id);
        String contact = str(body, "contact_email");
        return obj("withdrawal_id", id, "bank_account", tx.get("account_number"), "user_id", p.id,
                "contact_email", contact.isEmpty() ? p.email : contact, "amount", amount);
    }

    private void attach(Map<String, Object> tx, Map<String, Object> up) {
        String methodName = up.get("payment").toString();
        for (JsonElement e : data.getAsJsonArray("payments")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(methodName)) methodName = e.getAsJsonObject().get("name").getAsString();
        }
        Object email = up.get("email") == null ? "" : up.get("email");
        Object mobile = up.get("mobile_number") == null ? "" : up.get("mobile_number");
        tx.put("account_name", up.get("full_name") == null ? players.get(up.get("user")).name : up.get("full_name"));
        tx.put("account_number", up.get("account_number") == null ? email : up.get("account_number"));
        tx.put("bank_name", methodName);
        tx.put("updated_at", iso(System.currentTimeMillis()));
        tx.put("user_payment", obj("payment", obj("name", methodName), "mobile_number", mobile, "email", email));
        tx.put("_user_payment_id", up.get("id"));
    }

    Map<String, Object> withdrawals(Player p) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> tx : withdrawals) {
            if (!p.id.equals(withdrawalOwner.get(tx.get("transaction_id")))) continue;
            Map<String, Object> copy = new LinkedHashMap<>(tx);
            copy.remove("_user_payment_id");
            out.add(copy);
        }
        return obj("withdrawal_requests", out);
    }

    /** Continues a waiting withdrawal that lost its payment option with a ready one. */
    Map<String, Object> updateWithdrawal(Player p, JsonObject body) {
        String id = str(body, "transaction_id");
        Map<String, Object> tx = null;
        for (Map<String, Object> w : withdrawals) {
            if (w.get("transaction_id").equals(id) && p.id.equals(withdrawalOwner.get(id))) tx = w;
        }
        if (tx == null) throw new ApiError(404, 4040, "Withdrawal not found");
        if (tx.get("user_payment") != null) throw new ApiError(409, 4090, "This withdrawal already has a payment option");
        attach(tx, readyPayment(p, str(body, "user_payment_id")));
        tx.put("status", "WAITING_FOR_TRANSFER");
        return obj("result", true);
    }

    // endregion
}
