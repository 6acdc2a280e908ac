/*
 * Stands in for the app's REST backend (which can't be had): the endpoints of the replacement
 * server, answering in the JSON shapes the app's models and deserializers read. See BackendServer.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

import stubserver.BackendServer.HttpError;
import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Request;
import stubserver.Store.*;

/** Routes a request to its endpoint; every answer is computed from the store. */
final class Handlers {
    private static final List<String> MEALS = Arrays.asList("MEAL_BREAKFAST", "MEAL_SNACK_1", "MEAL_LUNCH",
            "MEAL_SNACK_2", "MEAL_DINNER", "MEAL_SNACK_3");
    private static final String LOGGED = "Successfully logged";

    private final Store s;

    Handlers(Store store) {
        this.s = store;
    }

    /** A JSON object from alternating keys and values, in order. */
    static Map<String, Object> m(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object map, String key) {
        return (List<Object>) ((Map<String, Object>) map).get(key);
    }

    /** Numeric path segments (ids) are matched as "*"; the first one is passed on as id. */
    Reply handle(Request r) {
        String id = r.path.replaceFirst("^[^0-9]*/(\\d+)(/.*)?$", "$1");
        Object answer = route(r, r.method + " " + r.path.replaceAll("/\\d+(?=/|$)", "/*"), id);
        return answer instanceof Reply ? (Reply) answer : Reply.json(200, answer);
    }

    private Object route(Request r, String route, String id) {
        switch (route) {
            case "GET /motivation.data/challenge/*":
                return leaderboard(r, Integer.parseInt(id));
            case "GET /guidance.data/adventure/*":
                return adventure(me(r), id);
            case "DELETE /community.data/message/*":
                return deleteComment(me(r), id);
            case "GET /guidance.data/program-member/*":
                return programDay(r, id);
            case "GET /video/*/config":
                return video(r, id);
            case "POST /userData/login": {
                Person p = s.byUsername(r.p("username"));
                return p != null && p.password.equals(r.p("password")) ? login(p) : m("message", "Invalid username or password");
            }
            case "POST /auth/verify/provider/thi": {
                Integer person = s.tokens.get(r.p("token", ""));
                return person != null ? login(s.people.get(person)) : m("message", "Your login has expired. Please log in again.");
            }
            case "POST /auth/destroy/provider/thi":
                s.sessions.remove(r.session);
                return m("status", "success");
            case "POST /auth-data/generate-token-from-pin":
                for (Person p : s.people.values()) {
                    if (p.pin != null && p.pin.equals(r.p("pin"))) {
                        return token(p);
                    }
                }
                return m("message", "Invalid PIN");
            case "POST /auth-data/generate-token":
                return token(me(r));
            case "POST /profile/account/retrieve":
                return s.byUsername(r.p("email")) != null ? m("result", "success", "errors", "")
                        : m("result", "failure", "errors", "No account uses that e-mail address.");
            case "POST /signup/createaccount":
                return register(r);
            case "GET /information.data/privacy":
                return m("data", m("privacy", Seed.PRIVACY));
            case "GET /information.data/terms":
                return m("data", m("tos", Seed.TERMS));
            case "GET /summary.data":
                return summary(me(r));
            case "GET /motivation.data/challenge-list":
                return challenges(me(r), false);
            case "POST /motivation.data/challenge-person":
            case "DELETE /motivation.data/challenge-person":
                return joinOrLeave(r, r.method.equals("POST"));
            case "POST /guidance.data/adventure":
                return chooseGuide(r);
            case "GET /community.data/message":
                return comments(r);
            case "POST /community.data/message":
                return addComment(r);
            case "GET /guidance.data/to-do/":
                return todo(me(r));
            case "POST /fitness.data/device-journal":
                return deviceJournal(r);
            case "POST /userData/setStatus":
                return setStatus(r);
            case "GET /nutritionData/searchfood":
                return searchFood(r);
            case "POST /media.data/photo":
                return uploadPhoto(r);
            case "GET /guidance.data/program-member":
                return programList(me(r));
            case "POST /guidance.data/program-member":
            case "DELETE /guidance.data/program-member":
                return programStatus(r, r.method.equals("POST"));
            case "POST /exerciseData/logexercise":
                return logExercise(r);
            case "POST /userData/setweight":
                return logWeight(r);
            case "GET /programData/setPersonTaskStatus":
                return setTask(r);
            case "POST /log.data/daily/update-sleep":
                return logSleep(r);
            case "GET /nutritionData/getfood":
                return servings(r);
            case "POST /nutritionData/update-food-journal":
                return addServing(r);
            case "GET /nutritiondata/nutritious-journal":
                return foodJournal(r);
            case "GET /exerciseData/search":
                return searchExercises(r);
            default:
                if (r.method.equals("GET") && s.files.containsKey(r.path)) {
                    return Reply.file(s.files.get(r.path));
                }
                throw new HttpError(404, "Not found: " + route);
        }
    }

    /** The person of the PHPSESSID cookie. */
    private Person me(Request r) {
        Integer id = s.sessions.get(String.valueOf(r.session));
        if (id == null) {
            throw new HttpError(401, "Please log in.");
        }
        return s.people.get(id);
    }

    // ---- accounts

    private Object login(Person p) {
        String session = Store.newSecret(26);
        s.sessions.put(session, p.id);
        Map<String, Object> images = new TreeMap<>();
        for (int width : Seed.HEADER_WIDTHS) {
            images.put(String.valueOf(width), Seed.headerPath(width));
        }
        Map<String, Object> user = m("personId", String.valueOf(p.id), "groupId", p.groupId, "name", p.name(), "photo", p.photo);
        return m("data", m("context", m("user", user, "preference", m("weightPreference", p.weightPreference), "locale", "en_US"),
                "sess", session, "toolbarColor", s.groups.get(p.groupId).color, "mobileImage", images));
    }

    private Object token(Person p) {
        String token = Store.newSecret(32);
        s.tokens.put(token, p.id);
        return m("data", m("token", token));
    }

    /** A new account in the group of the access code (or of groupid, when it names one). */
    private Object register(Request r) {
        List<String> errors = new ArrayList<>();
        String email = r.p("username", "").trim(), password = r.p("password", "");
        Group group = s.groups.get(r.i("groupid", -1));
        for (Group g : s.groups.values()) {
            group = g.code.equalsIgnoreCase(r.p("code", "").trim()) ? g : group;
        }
        if (!"true".equals(r.p("terms_agree")) || r.p("firstname", "").trim().isEmpty() || r.p("lastname", "").trim().isEmpty()) {
            errors.add("Please give your name and agree to the terms.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !email.equals(r.p("usernameconfirm", "").trim())) {
            errors.add("Please enter a valid e-mail address.");
        } else if (s.byUsername(email) != null) {
            errors.add("Email taken. An account already uses " + email + ".");
        }
        if (password.length() < 3 || !password.equals(r.p("passwordconfirm"))) {
            errors.add("Passwords must match and have at least 3 characters.");
        }
        if (group == null) {
            errors.add("Unknown access code.");
        }
        if (!errors.isEmpty()) {
            return m("result", "failure", "errors", errors);
        }
        Person p = new Person();
        p.id = ++s.lastId;
        p.groupId = group.id;
        p.username = email;
        p.password = password;
        p.firstName = r.p("firstname").trim();
        p.lastName = r.p("lastname").trim();
        s.people.put(p.id, p);
        return m("result", "success");
    }

    // ---- challenges

    private Object summary(Person p) {
        Map<String, Object> weight = m("lbs", Math.round(p.weightKg / Store.KG_PER_LB * 10) / 10.0, "kgs", Math.round(p.weightKg * 10) / 10.0);
        return m("summary", m("challenges", challenges(p, true), "profile", m("id", p.id, "photo", p.photo, "status", p.status,
                "weightPreference", p.weightPreference, "weight", weight)));
    }

    /** The person's available, current and past challenges, as summaries or as challenge data. */
    private Map<String, Object> challenges(Person p, boolean summaries) {
        Map<String, Object> lists = m("available", new ArrayList<>(), "current", new ArrayList<>(), "past", new ArrayList<>());
        for (Challenge c : s.challenges.values()) {
            String category = Store.category(c, p, Store.today());
            if (category != null) {
                list(lists, category).add(summaries ? challengeSummary(c, p, Store.today()) : m("id", c.id, "name", c.name,
                        "joinStart", c.joinStart.toString(), "start", c.start.toString(), "end", c.end.toString(),
                        "media", m("thumbUrl", c.thumb, "topUrl", "", "preUrl", ""), "preDescription", c.pre,
                        "duringDescription", c.during, "postDescription", c.post, "config", m("display_comments", 1),
                        "hasProgramAdventure", !s.guides(c.programId, p.groupId).isEmpty(),
                        "hasAdventureBeenSelected", p.guides.containsKey(c.programId), "lastUpdated", c.lastUpdated));
            }
        }
        return lists;
    }

    private Map<String, Object> challengeSummary(Challenge c, Person p, LocalDate today) {
        List<Object> breakdown = new ArrayList<>();
        Map<String, String> multipliers = new TreeMap<>(), rules = new TreeMap<>();
        for (int i = 0; i < c.rules.size(); i++) {
            Rule rule = c.rules.get(i);
            int score = s.periodPoints(p, c, rule, today);
            breakdown.add(m("activityTypes", rule.types, "range", rule.range, "max", rule.max, "maxReached", score >= rule.max, "score", score));
            multipliers.put("rule-" + i, "<b>1 point</b> for every " + rule.phrase);
            rules.put("max-" + i, "Points for every " + rule.phrase + ": up to <b>" + rule.max + "</b> a " + rule.range);
        }
        List<Object> perspectives = new ArrayList<>();
        if (c.members.contains(p.id)) {
            int mine = s.score(p, c, today);
            perspectives.add(m("windowId", c.windowId, "containerId", p.groupId, "value", mine,
                    "rank", String.valueOf(Store.rank(s.standings(c, today), mine))));
        }
        Map<String, Object> summary = m("id", c.id,
                "windows", Arrays.asList(m("Id", c.windowId, "prettyRuleset", m("pretty-multipliers", multipliers, "pretty-rules", rules))),
                "perspectives", perspectives, "config", m("programId", c.programId, "display_group_tab", c.groupTab ? 1 : 0),
                "breakdown", breakdown);
        Program program = s.programs.get(c.programId);
        if (program != null) {
            summary.put("program", program(program, p, Math.max(0, s.daysIn(program, p))));
        }
        return summary;
    }

    private Object joinOrLeave(Request r, boolean join) {
        Person p = me(r);
        Challenge c = s.challenges.get(r.i("challengeId", -1));
        String category = c == null ? null : Store.category(c, p, Store.today());
        if (!String.valueOf(p.id).equals(r.p("personId")) || !(join ? "available" : "current").equals(category)) {
            return m("status", "failure", "message", join ? "This challenge is not open for joining." : "You are not in this challenge.");
        }
        if (join) {
            c.members.add(p.id);
        } else {
            c.members.remove(p.id);
        }
        c.lastUpdated = System.currentTimeMillis();
        return m("status", "success", "hasAdventure", join && !s.guides(c.programId, p.groupId).isEmpty() && !p.guides.containsKey(c.programId));
    }

    /** People (of the group given, if any) or, with an empty group, groups, ranked by challenge score. */
    private Object leaderboard(Request r, int challengeId) {
        me(r);
        Challenge c = s.challenges.get(challengeId);
        if (c == null) {
            throw new HttpError(404, "No such challenge: " + challengeId);
        }
        boolean groups = "".equals(r.p("group"));
        int group = groups ? 0 : r.i("group", 0);
        Map<Object, Object[]> rows = new LinkedHashMap<>();  // person or group: id, name, photo, group (0 for groups), score
        for (Map.Entry<Person, Integer> e : s.standings(c, r.date("date", Store.today()))) {
            Person p = e.getKey();
            Group g = s.groups.get(p.groupId);
            Object[] row = rows.computeIfAbsent(groups ? g : p, k -> groups ? new Object[]{g.id, g.name, g.photo, 0, 0}
                    : new Object[]{p.id, p.name(), p.photo, p.groupId, 0});
            row[4] = (int) row[4] + e.getValue();
        }
        List<Object[]> sorted = new ArrayList<>(rows.values());
        sorted.sort((a, b) -> (int) b[4] - (int) a[4]);
        List<Object> leaders = new ArrayList<>();
        for (Object[] row : sorted) {
            int challengeRank = 1, groupRank = 1;
            for (Object[] other : sorted) {
                challengeRank += (int) other[4] > (int) row[4] ? 1 : 0;
                groupRank += (int) other[4] > (int) row[4] && other[3].equals(row[3]) ? 1 : 0;
            }
            if ((group == 0 || row[3].equals(group)) && r.i("windowId", c.windowId) == c.windowId
                    && ((String) row[1]).toLowerCase().contains(r.p("searchTerm", "").trim().toLowerCase())) {
                leaders.add(m("personId", String.valueOf(row[0]), "windowId", c.windowId, "name", row[1], "photo", row[2],
                        "challengeRank", challengeRank, "teamRank", 0, "groupRank", groupRank, "score", row[4]));
            }
        }
        return leaders.subList(0, Math.min(leaders.size(), r.i("limit", 1000)));
    }

    private Object adventure(Person p, String programId) {
        Program program = s.programs.get(programId);
        List<Object> adventures = new ArrayList<>();
        for (Guide g : s.guides(programId, p.groupId)) {
            adventures.add(m("groupId", g.groupId, "id", g.id, "name", g.name, "programId", g.programId, "thumbUrl", g.thumb, "intro", g.intro));
        }
        boolean chosen = p.guides.containsKey(programId);
        return m("programId", programId, "adventureIntro", program == null ? "" : program.adventureIntro,
                "status", chosen ? "failure" : "success",
                "message", chosen ? "You have already chosen your guide." : "Choose the guide for your adventure.", "adventures", adventures);
    }

    private Object chooseGuide(Request r) {
        Person p = me(r);
        String programId = r.p("programId", "");
        for (Guide g : s.guides(programId, p.groupId)) {
            if (g.id == r.i("adventureId", -1) && !p.guides.containsKey(programId)) {
                p.guides.put(programId, g.id);
                return m("status", "success");
            }
        }
        return m("status", "failure", "message", "No such guide, or a guide is already chosen.");
    }

    // ---- comments

    private Map<String, Object> comment(Comment c) {
        Person author = s.people.get(c.personId);
        return m("id", c.id, "content", c.content, "date", c.date,
                "person", m("id", String.valueOf(author.id), "name", author.name(), "photo", author.photo));
    }

    /** The thread's comments, newest first. */
    private Object comments(Request r) {
        me(r);
        List<Object> list = new ArrayList<>();
        for (int i = s.comments.size() - 1; i >= 0 && list.size() < r.i("limit", 100); i--) {
            if (s.comments.get(i).thread.equals(r.p("thread"))) {
                list.add(comment(s.comments.get(i)));
            }
        }
        return m("data", m("messages", list));
    }

    private Object addComment(Request r) {
        Person p = me(r);
        if (r.p("content", "").trim().isEmpty() || r.p("thread", "").isEmpty()) {
            return m("data", m("errors", Arrays.asList("A comment needs a thread and some text.")));
        }
        Comment c = new Comment();
        c.id = ++s.lastId;
        c.personId = p.id;
        c.thread = r.p("thread");
        c.content = r.p("content").trim();
        c.date = commentDate(ZonedDateTime.now());
        s.comments.add(c);
        return m("data", m("message", comment(c)));
    }

    /** Comment times are given in America/Regina. */
    static String commentDate(ZonedDateTime time) {
        return time.withZoneSameInstant(ZoneId.of("America/Regina")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private Object deleteComment(Person p, String id) {
        for (Comment c : s.comments) {
            if (String.valueOf(c.id).equals(id) && c.personId == p.id) {
                s.comments.remove(c);
                return m("status", "success");
            }
        }
        return m("status", "failure", "message", "You can only delete your own comments.");
    }

    // ---- dashboard and logging

    private Object todo(Person p) {
        Map<String, Object> items = new LinkedHashMap<>();
        for (String line : s.todos) {
            String[] t = line.split(" ");
            Map<String, Object> gauge = m("type", t[1], "range", t[2], "target", Integer.parseInt(t[3]));
            if (t[1].equals("program-task-completed")) {
                List<Object> tasks = new ArrayList<>();
                int done = 0;
                for (Program program : s.active(p)) {
                    for (Task task : program.days.get(s.daysIn(program, p)).tasks) {
                        tasks.add(m("name", task.name, "completed", p.doneTasks.contains(task.id), "id", task.id));
                        done += p.doneTasks.contains(task.id) ? 1 : 0;
                    }
                }
                gauge.putAll(m("target", tasks.size(), "current", done, "items", tasks));
            } else {
                double current = t[2].equals("week") ? s.weekTotal(p.id, Store.today(), t[1]) : s.total(p.id, Store.today(), t[1]);
                gauge.put("current", (int) current);
            }
            if (Integer.parseInt(t[4]) > 0) {
                gauge.put("targetRange", m("minValue", Integer.parseInt(t[4])));
            }
            if (!gauge.get("target").equals(0)) {
                items.put(t[0], gauge);
            }
        }
        return m("data", m("toDo", items, "order", new ArrayList<>(items.keySet())));
    }

    /** Daily device steps; "override" replaces the day's value instead of adding to it. */
    private Object deviceJournal(Request r) {
        Person p = me(r);
        int saved = 0;
        for (JsonElement element : new JsonParser().parse(r.p("journalsJson", "[]")).getAsJsonArray()) {
            JsonObject day = element.getAsJsonObject();
            if (day.get("personId").getAsInt() == p.id) {
                LocalDate date = LocalDate.parse(day.get("date").getAsString());
                double steps = day.get("steps").getAsDouble();
                if (day.has("override") && day.get("override").getAsString().equals("true")) {
                    s.set(p.id, date, "device-steps", steps);
                } else {
                    s.add(p.id, date, "device-steps", steps);
                }
                saved++;
            }
        }
        return m("status", "success", "saved", saved);
    }

    private Object setStatus(Request r) {
        Person p = me(r);
        if (r.p("status", "").trim().isEmpty()) {
            return m("message", "Please write a status.");
        }
        p.status = r.p("status").trim();
        s.add(p.id, Store.today(), "fit-status-logged", 1);
        return m("message", "Successfully Updated Your Status.");
    }

    private Object logExercise(Request r) {
        Person p = me(r);
        int id = r.i("id", 101), steps = r.i("activitySteps", 0);
        int minutes = r.i("activityDurationHr", 0) * 60 + r.i("activityDurationMin", 0);
        if (id == 7000 ? steps <= 0 : minutes <= 0 && steps <= 0 && r.i("activityReps", 0) <= 0) {
            return m("message", "Nothing to log.");
        }
        if (!Arrays.asList("LENGTH_MI", "LENGTH_KM").contains(r.p("activityDistanceUnits", "LENGTH_MI"))) {
            return m("message", "Unknown distance unit: " + r.p("activityDistanceUnits"));
        }
        s.logExercise(p, r.date("activityDate", Store.today()), id, r.d("activityMet", 4.5), minutes, steps);
        return m("message", LOGGED);
    }

    private Object logWeight(Request r) {
        Person p = me(r);
        double weight = r.d("weight", 0);
        if (weight <= 0) {
            return m("message", "Please enter your weight.");
        }
        p.weightKg = "WEIGHT_LB".equals(r.p("units")) ? weight * Store.KG_PER_LB : weight;
        s.add(p.id, r.date("date", Store.today()), "weight-logged", 1);
        return m("message", LOGGED);
    }

    private Object setTask(Request r) {
        Person p = me(r);
        Task task = s.task(r.i("id", -1));
        if (task == null) {
            return m("message", "No such task.");
        }
        boolean done = "true".equals(r.p("status"));
        if (done ? p.doneTasks.add(task.id) : p.doneTasks.remove(task.id)) {
            s.add(p.id, Store.today(), "program-task-completed", done ? 1 : -1);
        }
        return m("message", LOGGED);
    }

    /** Sets the sleep of a day. */
    private Object logSleep(Request r) {
        Person p = me(r);
        int seconds = r.i("duration", -1);
        if (seconds < 0 || seconds > 24 * 3600) {
            return m("status", "failure", "message", "Sleep must be between 0 and 24 hours.");
        }
        s.set(p.id, r.date("date", Store.today()), "sleep-hours", seconds / 3600.0);
        return m("status", "success", "message", "Sleep updated.");
    }

    // ---- food and exercise

    private Map<String, Object> food(Food f, Person p, int size) {
        return m("food_name", f.name, "food_id", f.id, "food_source", f.source, "food_source_id", f.sourceId,
                "serving_size", size, "is_favorite", p.foodsLogged.contains(f.id) ? 1 : 0);
    }

    private Object searchFood(Request r) {
        Person p = me(r);
        String term = r.p("searchString", "").trim().toLowerCase();
        Map<String, Object> byCategory = new TreeMap<>();
        for (Food f : s.foods.values()) {
            if (term.length() >= 2 && f.name.toLowerCase().contains(term)) {
                list(byCategory.computeIfAbsent(f.category, k -> m("name", k, "foods", new ArrayList<>())), "foods").add(food(f, p, 1));
            }
        }
        return m("data", m("categories", byCategory.values()));
    }

    private Object servings(Request r) {
        me(r);
        Food f = s.foods.get(r.p("foodId", ""));
        if (f == null) {
            return m("message", "No such food.");
        }
        List<Object> servings = new ArrayList<>();
        for (Serving serving : f.servings) {
            servings.add(m("id", serving.id, "name", serving.name));
        }
        return m("data", m("servings", servings));
    }

    private Object addServing(Request r) {
        Person p = me(r);
        Food f = s.foods.get(r.p("foodId", ""));
        Serving serving = null;
        for (Serving x : f == null ? new ArrayList<Serving>() : f.servings) {
            serving = x.id == r.i("servingId", -1) ? x : serving;
        }
        if (serving == null || r.i("servingSize", -1) < 0 || !MEALS.contains(r.p("meal"))) {
            return m("message", "Please pick a food, a serving, a meal and a number of servings.");
        }
        s.addFood(p, r.date("journalDate", Store.today()), f, serving, r.p("meal"), r.i("servingSize", 0), !"false".equals(r.p("sumWithExisting")));
        return m("message", LOGGED);
    }

    private Object foodJournal(Request r) {
        Person p = me(r);
        if (!String.valueOf(p.id).equals(r.p("personId"))) {
            return m("message", "You can only read your own journal.");
        }
        LocalDate day = r.date("date", Store.today());
        Map<String, Object> meals = new LinkedHashMap<>();
        for (Entry e : s.journal(p.id, day)) {
            Map<String, Object> food = food(e.food, p, e.size);
            food.put("serving_id", e.serving.id);
            food.put("serving_unit", e.serving.name);
            list(meals.computeIfAbsent(e.meal, k -> m("date", day.toString(), "foods", new ArrayList<>())), "foods").add(food);
        }
        return m("data", m("date", day.toString(), "foodLogs", m("meals", meals)));
    }

    private Object searchExercises(Request r) {
        me(r);
        String name = r.p("exerciseName", "").trim().toLowerCase(), type = r.p("exerciseType", "All");
        int tag = r.i("exerciseTag", 0);
        List<Object> found = new ArrayList<>();
        for (Exercise e : s.exercises) {
            if (e.name.toLowerCase().contains(name) && (type.equals("All") || type.equalsIgnoreCase(e.type)) && (tag == 0 || tag == e.tag)) {
                List<Object> intensities = new ArrayList<>();
                for (int i = 0; i < e.mets.length; i++) {
                    intensities.add(m("name", Seed.INTENSITIES[i], "sequence", i + 1, "default", i == 1, "metValue", e.mets[i]));
                }
                found.add(m("id", e.id, "name", e.name, "type", e.type, "intensities", intensities));
            }
        }
        return m("data", m("total", found.size(), "exercises", found.subList(0, Math.min(found.size(), r.i("limit", 100)))));
    }

    // ---- photos, programs, video

    /** Stores the person's new photo (if it reads as an image) and serves it at the returned path. */
    private Object uploadPhoto(Request r) {
        Person p = me(r);
        byte[] photo = r.files.get("photo");
        boolean image;
        try {
            image = photo != null && ImageIO.read(new ByteArrayInputStream(photo)) != null;
        } catch (IOException e) {
            image = false;
        }
        if (!image || !String.valueOf(p.id).equals(r.p("partyId"))) {
            return m("message", "Please send a picture of yourself.");
        }
        p.photo = "/media/photo/" + p.id + "-" + ++s.lastId + ".jpg";
        s.files.put(p.photo, photo);
        return m("data", m("photo", m("type", r.p("type", "profile"), "thumb", p.photo)));
    }

    /** A program as the person sees it on a day (0 = the day they joined). */
    private Map<String, Object> program(Program program, Person p, int day) {
        Store.Day content = program.days.get(Math.min(day, program.days.size() - 1));
        List<Object> tasks = new ArrayList<>();
        for (Task t : content.tasks) {
            tasks.add(m("name", t.name, "completed", p.doneTasks.contains(t.id), "id", t.id));
        }
        return m("id", program.id, "name", program.name, "description", program.description, "daysInProgram", program.days.size(),
                "daysIntoProgram", day, "resourceTitle", content.title, "resourceContent", content.content,
                "thumbUrl", program.thumb, "scheduleType", "day", "tasks", tasks);
    }

    private Object programList(Person p) {
        Map<String, Object> lists = m("active", new ArrayList<>(), "completed", new ArrayList<>(), "available", new ArrayList<>());
        for (Program program : s.programs.values()) {
            int day = s.daysIn(program, p);
            Map<String, Object> entry = program(program, p, Math.max(0, Math.min(day, program.days.size())));
            if (day < 0) {
                entry.remove("resourceContent"); // no day's content before the person starts: the app shows the description
            }
            list(lists, day < 0 ? "available" : day < program.days.size() ? "active" : "completed").add(entry);
        }
        return m("data", lists);
    }

    private Object programDay(Request r, String id) {
        Person p = me(r);
        Program program = s.programs.get(id);
        int day = r.i("day", -1);
        if (program == null || day < 0 || day >= program.days.size() || day > Math.max(0, s.daysIn(program, p))) {
            return m("message", "That day of the program is not open.");
        }
        return m("data", program(program, p, day));
    }

    private Object programStatus(Request r, boolean join) {
        Person p = me(r);
        Program program = s.programs.get(r.p("id", ""));
        if (program == null || (join ? s.active(p).contains(program) : !program.joined.containsKey(p.id))) {
            return m("status", "failure", "message", join ? "You are already in this program." : "You are not in this program.");
        }
        if (join) {
            program.joined.put(p.id, Store.today());
        } else {
            program.joined.remove(p.id);
        }
        return m("status", "success", "message", (join ? "You joined " : "You left ") + program.name + ".");
    }

    /** The config of a video, with URLs on the host the request came to. */
    private Object video(Request r, String id) {
        if (!s.videos.containsKey(id)) {
            throw new HttpError(404, "No such video: " + id);
        }
        String base = "http://" + r.host + "/video/" + id;
        return m("video", m("id", id, "title", s.videos.get(id), "thumbs", m("640", base + "/thumb-640.png")),
                "request", m("files", m("h264", m("mobile", m("url", base + "/mobile.mp4", "height", 360, "width", 640)))));
    }
}
