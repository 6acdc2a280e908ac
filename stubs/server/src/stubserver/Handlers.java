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

    private final Store store;

    Handlers(Store store) {
        this.store = store;
    }

    /** A JSON object from alternating keys and values, in order. */
    static Map<String, Object> json(Object... keysAndValues) {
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
    Reply handle(Request request) {
        String id = request.path.replaceFirst("^[^0-9]*/(\\d+)(/.*)?$", "$1");
        Object answer = route(request, request.method + " " + request.path.replaceAll("/\\d+(?=/|$)", "/*"), id);
        return answer instanceof Reply ? (Reply) answer : Reply.json(200, answer);
    }

    private Object route(Request request, String route, String id) {
        switch (route) {
            case "GET /motivation.data/challenge/*":
                return leaderboard(request, Integer.parseInt(id));
            case "GET /guidance.data/adventure/*":
                return adventure(me(request), id);
            case "DELETE /community.data/message/*":
                return deleteComment(me(request), id);
            case "GET /guidance.data/program-member/*":
                return programDay(request, id);
            case "GET /video/*/config":
                return video(request, id);
            case "POST /userData/login": {
                Person person = store.byUsername(request.param("username"));
                return person != null && person.password.equals(request.param("password")) ? login(person)
                        : json("message", "Invalid username or password");
            }
            case "POST /auth/verify/provider/thi": {
                Integer person = store.tokens.get(request.param("token", ""));
                return person != null ? login(store.people.get(person))
                        : json("message", "Your login has expired. Please log in again.");
            }
            case "POST /auth/destroy/provider/thi":
                store.sessions.remove(request.session);
                return json("status", "success");
            case "POST /auth-data/generate-token-from-pin":
                for (Person person : store.people.values()) {
                    if (person.pin != null && person.pin.equals(request.param("pin"))) {
                        return token(person);
                    }
                }
                return json("message", "Invalid PIN");
            case "POST /auth-data/generate-token":
                return token(me(request));
            case "POST /profile/account/retrieve":
                return store.byUsername(request.param("email")) != null ? json("result", "success", "errors", "")
                        : json("result", "failure", "errors", "No account uses that e-mail address.");
            case "POST /signup/createaccount":
                return register(request);
            case "GET /information.data/privacy":
                return json("data", json("privacy", Seed.PRIVACY));
            case "GET /information.data/terms":
                return json("data", json("tos", Seed.TERMS));
            case "GET /summary.data":
                return summary(me(request));
            case "GET /motivation.data/challenge-list":
                return challenges(me(request), false);
            case "POST /motivation.data/challenge-person":
            case "DELETE /motivation.data/challenge-person":
                return joinOrLeave(request, request.method.equals("POST"));
            case "POST /guidance.data/adventure":
                return chooseGuide(request);
            case "GET /community.data/message":
                return comments(request);
            case "POST /community.data/message":
                return addComment(request);
            case "GET /guidance.data/to-do/":
                return todo(me(request));
            case "POST /fitness.data/device-journal":
                return deviceJournal(request);
            case "POST /userData/setStatus":
                return setStatus(request);
            case "GET /nutritionData/searchfood":
                return searchFood(request);
            case "POST /media.data/photo":
                return uploadPhoto(request);
            case "GET /guidance.data/program-member":
                return programList(me(request));
            case "POST /guidance.data/program-member":
            case "DELETE /guidance.data/program-member":
                return programStatus(request, request.method.equals("POST"));
            case "POST /exerciseData/logexercise":
                return logExercise(request);
            case "POST /userData/setweight":
                return logWeight(request);
            case "GET /programData/setPersonTaskStatus":
                return setTask(request);
            case "POST /log.data/daily/update-sleep":
                return logSleep(request);
            case "GET /nutritionData/getfood":
                return servings(request);
            case "POST /nutritionData/update-food-journal":
                return addServing(request);
            case "GET /nutritiondata/nutritious-journal":
                return foodJournal(request);
            case "GET /exerciseData/search":
                return searchExercises(request);
            default:
                if (request.method.equals("GET") && store.files.containsKey(request.path)) {
                    return Reply.file(store.files.get(request.path));
                }
                throw new HttpError(404, "Not found: " + route);
        }
    }

    /** The person of the PHPSESSID cookie. */
    private Person me(Request request) {
        Integer id = store.sessions.get(String.valueOf(request.session));
        if (id == null) {
            throw new HttpError(401, "Please log in.");
        }
        return store.people.get(id);
    }

    // ---- accounts

    private Object login(Person person) {
        String session = Store.newSecret(26);
        store.sessions.put(session, person.id);
        Map<String, Object> images = new TreeMap<>();
        for (int width : Seed.HEADER_WIDTHS) {
            images.put(String.valueOf(width), Seed.headerPath(width));
        }
        Map<String, Object> user = json("personId", String.valueOf(person.id), "groupId", person.groupId, "name", person.name(),
                "photo", person.photo);
        return json("data", json("context", json("user", user, "preference", json("weightPreference", person.weightPreference),
                "locale", "en_US"), "sess", session, "toolbarColor", store.groups.get(person.groupId).color,
                "mobileImage", images));
    }

    private Object token(Person person) {
        String token = Store.newSecret(32);
        store.tokens.put(token, person.id);
        return json("data", json("token", token));
    }

    /** A new account in the group of the access code (or of groupid, when it names one). */
    private Object register(Request request) {
        List<String> errors = new ArrayList<>();
        String email = request.param("username", "").trim(), password = request.param("password", "");
        Group group = store.groups.get(request.intParam("groupid", -1));
        for (Group candidate : store.groups.values()) {
            group = candidate.code.equalsIgnoreCase(request.param("code", "").trim()) ? candidate : group;
        }
        if (!"true".equals(request.param("terms_agree")) || request.param("firstname", "").trim().isEmpty()
                || request.param("lastname", "").trim().isEmpty()) {
            errors.add("Please give your name and agree to the terms.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !email.equals(request.param("usernameconfirm", "").trim())) {
            errors.add("Please enter a valid e-mail address.");
        } else if (store.byUsername(email) != null) {
            errors.add("Email taken. An account already uses " + email + ".");
        }
        if (password.length() < 3 || !password.equals(request.param("passwordconfirm"))) {
            errors.add("Passwords must match and have at least 3 characters.");
        }
        if (group == null) {
            errors.add("Unknown access code.");
        }
        if (!errors.isEmpty()) {
            return json("result", "failure", "errors", errors);
        }
        Person person = new Person();
        person.id = ++store.lastId;
        person.groupId = group.id;
        person.username = email;
        person.password = password;
        person.firstName = request.param("firstname").trim();
        person.lastName = request.param("lastname").trim();
        store.people.put(person.id, person);
        return json("result", "success");
    }

    // ---- challenges

    private Object summary(Person person) {
        Map<String, Object> weight = json("lbs", Math.round(person.weightKg / Store.KG_PER_LB * 10) / 10.0,
                "kgs", Math.round(person.weightKg * 10) / 10.0);
        return json("summary", json("challenges", challenges(person, true), "profile", json("id", person.id,
                "photo", person.photo, "status", person.status, "weightPreference", person.weightPreference, "weight", weight)));
    }

    /** The person's available, current and past challenges, as summaries or as challenge data. */
    private Map<String, Object> challenges(Person person, boolean summaries) {
        Map<String, Object> lists = json("available", new ArrayList<>(), "current", new ArrayList<>(), "past", new ArrayList<>());
        for (Challenge challenge : store.challenges.values()) {
            String category = Store.category(challenge, person, Store.today());
            if (category != null) {
                list(lists, category).add(summaries ? challengeSummary(challenge, person, Store.today())
                        : json("id", challenge.id, "name", challenge.name, "joinStart", challenge.joinStart.toString(),
                        "start", challenge.start.toString(), "end", challenge.end.toString(),
                        "media", json("thumbUrl", challenge.thumb, "topUrl", "", "preUrl", ""), "preDescription", challenge.pre,
                        "duringDescription", challenge.during, "postDescription", challenge.post,
                        "config", json("display_comments", 1),
                        "hasProgramAdventure", !store.guides(challenge.programId, person.groupId).isEmpty(),
                        "hasAdventureBeenSelected", person.guides.containsKey(challenge.programId),
                        "lastUpdated", challenge.lastUpdated));
            }
        }
        return lists;
    }

    private Map<String, Object> challengeSummary(Challenge challenge, Person person, LocalDate today) {
        List<Object> breakdown = new ArrayList<>();
        Map<String, String> multipliers = new TreeMap<>(), rules = new TreeMap<>();
        for (int i = 0; i < challenge.rules.size(); i++) {
            Rule rule = challenge.rules.get(i);
            int score = store.periodPoints(person, challenge, rule, today);
            breakdown.add(json("activityTypes", rule.types, "range", rule.range, "max", rule.max, "maxReached", score >= rule.max,
                    "score", score));
            multipliers.put("rule-" + i, "<b>1 point</b> for every " + rule.phrase);
            rules.put("max-" + i, "Points for every " + rule.phrase + ": up to <b>" + rule.max + "</b> a " + rule.range);
        }
        List<Object> perspectives = new ArrayList<>();
        if (challenge.members.contains(person.id)) {
            int mine = store.score(person, challenge, today);
            perspectives.add(json("windowId", challenge.windowId, "containerId", person.groupId, "value", mine,
                    "rank", String.valueOf(Store.rank(store.standings(challenge, today), mine))));
        }
        Map<String, Object> summary = json("id", challenge.id,
                "windows", Arrays.asList(json("Id", challenge.windowId,
                        "prettyRuleset", json("pretty-multipliers", multipliers, "pretty-rules", rules))),
                "perspectives", perspectives,
                "config", json("programId", challenge.programId, "display_group_tab", challenge.groupTab ? 1 : 0),
                "breakdown", breakdown);
        Program program = store.programs.get(challenge.programId);
        if (program != null) {
            summary.put("program", program(program, person, Math.max(0, store.daysIn(program, person))));
        }
        return summary;
    }

    private Object joinOrLeave(Request request, boolean join) {
        Person person = me(request);
        Challenge challenge = store.challenges.get(request.intParam("challengeId", -1));
        String category = challenge == null ? null : Store.category(challenge, person, Store.today());
        if (!String.valueOf(person.id).equals(request.param("personId")) || !(join ? "available" : "current").equals(category)) {
            return json("status", "failure", "message",
                    join ? "This challenge is not open for joining." : "You are not in this challenge.");
        }
        if (join) {
            challenge.members.add(person.id);
        } else {
            challenge.members.remove(person.id);
        }
        challenge.lastUpdated = System.currentTimeMillis();
        return json("status", "success", "hasAdventure", join && !store.guides(challenge.programId, person.groupId).isEmpty()
                && !person.guides.containsKey(challenge.programId));
    }

    /** People (of the group given, if any) or, with an empty group, groups, ranked by challenge score. */
    private Object leaderboard(Request request, int challengeId) {
        me(request);
        Challenge challenge = store.challenges.get(challengeId);
        if (challenge == null) {
            throw new HttpError(404, "No such challenge: " + challengeId);
        }
        boolean groups = "".equals(request.param("group"));
        int group = groups ? 0 : request.intParam("group", 0);
        Map<Object, Object[]> rows = new LinkedHashMap<>();  // person or group: id, name, photo, group (0 for groups), score
        for (Map.Entry<Person, Integer> standing : store.standings(challenge, request.date("date", Store.today()))) {
            Person person = standing.getKey();
            Group personGroup = store.groups.get(person.groupId);
            Object[] row = rows.computeIfAbsent(groups ? personGroup : person, personOrGroup -> groups
                    ? new Object[]{personGroup.id, personGroup.name, personGroup.photo, 0, 0}
                    : new Object[]{person.id, person.name(), person.photo, person.groupId, 0});
            row[4] = (int) row[4] + standing.getValue();
        }
        List<Object[]> sorted = new ArrayList<>(rows.values());
        sorted.sort((lhs, rhs) -> (int) rhs[4] - (int) lhs[4]);
        List<Object> leaders = new ArrayList<>();
        for (Object[] row : sorted) {
            int challengeRank = 1, groupRank = 1;
            for (Object[] other : sorted) {
                challengeRank += (int) other[4] > (int) row[4] ? 1 : 0;
                groupRank += (int) other[4] > (int) row[4] && other[3].equals(row[3]) ? 1 : 0;
            }
            if ((group == 0 || row[3].equals(group)) && request.intParam("windowId", challenge.windowId) == challenge.windowId
                    && ((String) row[1]).toLowerCase().contains(request.param("searchTerm", "").trim().toLowerCase())) {
                leaders.add(json("personId", String.valueOf(row[0]), "windowId", challenge.windowId, "name", row[1],
                        "photo", row[2], "challengeRank", challengeRank, "teamRank", 0, "groupRank", groupRank, "score", row[4]));
            }
        }
        return leaders.subList(0, Math.min(leaders.size(), request.intParam("limit", 1000)));
    }

    private Object adventure(Person person, String programId) {
        Program program = store.programs.get(programId);
        List<Object> adventures = new ArrayList<>();
        for (Guide guide : store.guides(programId, person.groupId)) {
            adventures.add(json("groupId", guide.groupId, "id", guide.id, "name", guide.name, "programId", guide.programId,
                    "thumbUrl", guide.thumb, "intro", guide.intro));
        }
        boolean chosen = person.guides.containsKey(programId);
        return json("programId", programId, "adventureIntro", program == null ? "" : program.adventureIntro,
                "status", chosen ? "failure" : "success",
                "message", chosen ? "You have already chosen your guide." : "Choose the guide for your adventure.", "adventures", adventures);
    }

    private Object chooseGuide(Request request) {
        Person person = me(request);
        String programId = request.param("programId", "");
        for (Guide guide : store.guides(programId, person.groupId)) {
            if (guide.id == request.intParam("adventureId", -1) && !person.guides.containsKey(programId)) {
                person.guides.put(programId, guide.id);
                return json("status", "success");
            }
        }
        return json("status", "failure", "message", "No such guide, or a guide is already chosen.");
    }

    // ---- comments

    private Map<String, Object> comment(Comment posted) {
        Person author = store.people.get(posted.personId);
        return json("id", posted.id, "content", posted.content, "date", posted.date,
                "person", json("id", String.valueOf(author.id), "name", author.name(), "photo", author.photo));
    }

    /** The thread's comments, newest first. */
    private Object comments(Request request) {
        me(request);
        List<Object> list = new ArrayList<>();
        for (int i = store.comments.size() - 1; i >= 0 && list.size() < request.intParam("limit", 100); i--) {
            if (store.comments.get(i).thread.equals(request.param("thread"))) {
                list.add(comment(store.comments.get(i)));
            }
        }
        return json("data", json("messages", list));
    }

    private Object addComment(Request request) {
        Person person = me(request);
        if (request.param("content", "").trim().isEmpty() || request.param("thread", "").isEmpty()) {
            return json("data", json("errors", Arrays.asList("A comment needs a thread and some text.")));
        }
        Comment newComment = new Comment();
        newComment.id = ++store.lastId;
        newComment.personId = person.id;
        newComment.thread = request.param("thread");
        newComment.content = request.param("content").trim();
        newComment.date = commentDate(ZonedDateTime.now());
        store.comments.add(newComment);
        return json("data", json("message", comment(newComment)));
    }

    /** Comment times are given in America/Regina. */
    static String commentDate(ZonedDateTime time) {
        return time.withZoneSameInstant(ZoneId.of("America/Regina")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private Object deleteComment(Person person, String id) {
        for (Comment posted : store.comments) {
            if (String.valueOf(posted.id).equals(id) && posted.personId == person.id) {
                store.comments.remove(posted);
                return json("status", "success");
            }
        }
        return json("status", "failure", "message", "You can only delete your own comments.");
    }

    // ---- dashboard and logging

    private Object todo(Person person) {
        Map<String, Object> items = new LinkedHashMap<>();
        for (String line : store.todos) {
            String[] parts = line.split(" ");
            Map<String, Object> gauge = json("type", parts[1], "range", parts[2], "target", Integer.parseInt(parts[3]));
            if (parts[1].equals("program-task-completed")) {
                List<Object> tasks = new ArrayList<>();
                int done = 0;
                for (Program program : store.active(person)) {
                    for (Task task : program.days.get(store.daysIn(program, person)).tasks) {
                        tasks.add(json("name", task.name, "completed", person.doneTasks.contains(task.id), "id", task.id));
                        done += person.doneTasks.contains(task.id) ? 1 : 0;
                    }
                }
                gauge.putAll(json("target", tasks.size(), "current", done, "items", tasks));
            } else {
                double current = parts[2].equals("week") ? store.weekTotal(person.id, Store.today(), parts[1])
                        : store.total(person.id, Store.today(), parts[1]);
                gauge.put("current", (int) current);
            }
            if (Integer.parseInt(parts[4]) > 0) {
                gauge.put("targetRange", json("minValue", Integer.parseInt(parts[4])));
            }
            if (!gauge.get("target").equals(0)) {
                items.put(parts[0], gauge);
            }
        }
        return json("data", json("toDo", items, "order", new ArrayList<>(items.keySet())));
    }

    /** Daily device steps; "override" replaces the day's value instead of adding to it. */
    private Object deviceJournal(Request request) {
        Person person = me(request);
        int saved = 0;
        for (JsonElement element : new JsonParser().parse(request.param("journalsJson", "[]")).getAsJsonArray()) {
            JsonObject day = element.getAsJsonObject();
            if (day.get("personId").getAsInt() == person.id) {
                LocalDate date = LocalDate.parse(day.get("date").getAsString());
                double steps = day.get("steps").getAsDouble();
                if (day.has("override") && day.get("override").getAsString().equals("true")) {
                    store.set(person.id, date, "device-steps", steps);
                } else {
                    store.add(person.id, date, "device-steps", steps);
                }
                saved++;
            }
        }
        return json("status", "success", "saved", saved);
    }

    private Object setStatus(Request request) {
        Person person = me(request);
        if (request.param("status", "").trim().isEmpty()) {
            return json("message", "Please write a status.");
        }
        person.status = request.param("status").trim();
        store.add(person.id, Store.today(), "fit-status-logged", 1);
        return json("message", "Successfully Updated Your Status.");
    }

    private Object logExercise(Request request) {
        Person person = me(request);
        int id = request.intParam("id", 101), steps = request.intParam("activitySteps", 0);
        int minutes = request.intParam("activityDurationHr", 0) * 60 + request.intParam("activityDurationMin", 0);
        if (id == 7000 ? steps <= 0 : minutes <= 0 && steps <= 0 && request.intParam("activityReps", 0) <= 0) {
            return json("message", "Nothing to log.");
        }
        if (!Arrays.asList("LENGTH_MI", "LENGTH_KM").contains(request.param("activityDistanceUnits", "LENGTH_MI"))) {
            return json("message", "Unknown distance unit: " + request.param("activityDistanceUnits"));
        }
        store.logExercise(person, request.date("activityDate", Store.today()), id, request.doubleParam("activityMet", 4.5),
                minutes, steps);
        return json("message", LOGGED);
    }

    private Object logWeight(Request request) {
        Person person = me(request);
        double weight = request.doubleParam("weight", 0);
        if (weight <= 0) {
            return json("message", "Please enter your weight.");
        }
        person.weightKg = "WEIGHT_LB".equals(request.param("units")) ? weight * Store.KG_PER_LB : weight;
        store.add(person.id, request.date("date", Store.today()), "weight-logged", 1);
        return json("message", LOGGED);
    }

    private Object setTask(Request request) {
        Person person = me(request);
        Task task = store.task(request.intParam("id", -1));
        if (task == null) {
            return json("message", "No such task.");
        }
        boolean done = "true".equals(request.param("status"));
        if (done ? person.doneTasks.add(task.id) : person.doneTasks.remove(task.id)) {
            store.add(person.id, Store.today(), "program-task-completed", done ? 1 : -1);
        }
        return json("message", LOGGED);
    }

    /** Sets the sleep of a day. */
    private Object logSleep(Request request) {
        Person person = me(request);
        int seconds = request.intParam("duration", -1);
        if (seconds < 0 || seconds > 24 * 3600) {
            return json("status", "failure", "message", "Sleep must be between 0 and 24 hours.");
        }
        store.set(person.id, request.date("date", Store.today()), "sleep-hours", seconds / 3600.0);
        return json("status", "success", "message", "Sleep updated.");
    }

    // ---- food and exercise

    private Map<String, Object> food(Food food, Person person, int size) {
        return json("food_name", food.name, "food_id", food.id, "food_source", food.source, "food_source_id", food.sourceId,
                "serving_size", size, "is_favorite", person.foodsLogged.contains(food.id) ? 1 : 0);
    }

    private Object searchFood(Request request) {
        Person person = me(request);
        String term = request.param("searchString", "").trim().toLowerCase();
        Map<String, Object> byCategory = new TreeMap<>();
        for (Food food : store.foods.values()) {
            if (term.length() >= 2 && food.name.toLowerCase().contains(term)) {
                list(byCategory.computeIfAbsent(food.category, category -> json("name", category, "foods", new ArrayList<>())),
                        "foods").add(food(food, person, 1));
            }
        }
        return json("data", json("categories", byCategory.values()));
    }

    private Object servings(Request request) {
        me(request);
        Food food = store.foods.get(request.param("foodId", ""));
        if (food == null) {
            return json("message", "No such food.");
        }
        List<Object> servings = new ArrayList<>();
        for (Serving serving : food.servings) {
            servings.add(json("id", serving.id, "name", serving.name));
        }
        return json("data", json("servings", servings));
    }

    private Object addServing(Request request) {
        Person person = me(request);
        Food food = store.foods.get(request.param("foodId", ""));
        Serving serving = null;
        for (Serving candidate : food == null ? new ArrayList<Serving>() : food.servings) {
            serving = candidate.id == request.intParam("servingId", -1) ? candidate : serving;
        }
        if (serving == null || request.intParam("servingSize", -1) < 0 || !MEALS.contains(request.param("meal"))) {
            return json("message", "Please pick a food, a serving, a meal and a number of servings.");
        }
        store.addFood(person, request.date("journalDate", Store.today()), food, serving, request.param("meal"),
                request.intParam("servingSize", 0), !"false".equals(request.param("sumWithExisting")));
        return json("message", LOGGED);
    }

    private Object foodJournal(Request request) {
        Person person = me(request);
        if (!String.valueOf(person.id).equals(request.param("personId"))) {
            return json("message", "You can only read your own journal.");
        }
        LocalDate day = request.date("date", Store.today());
        Map<String, Object> meals = new LinkedHashMap<>();
        for (Entry entry : store.journal(person.id, day)) {
            Map<String, Object> food = food(entry.food, person, entry.size);
            food.put("serving_id", entry.serving.id);
            food.put("serving_unit", entry.serving.name);
            list(meals.computeIfAbsent(entry.meal, meal -> json("date", day.toString(), "foods", new ArrayList<>())),
                    "foods").add(food);
        }
        return json("data", json("date", day.toString(), "foodLogs", json("meals", meals)));
    }

    private Object searchExercises(Request request) {
        me(request);
        String name = request.param("exerciseName", "").trim().toLowerCase(), type = request.param("exerciseType", "All");
        int tag = request.intParam("exerciseTag", 0);
        List<Object> found = new ArrayList<>();
        for (Exercise exercise : store.exercises) {
            if (exercise.name.toLowerCase().contains(name) && (type.equals("All") || type.equalsIgnoreCase(exercise.type))
                    && (tag == 0 || tag == exercise.tag)) {
                List<Object> intensities = new ArrayList<>();
                for (int i = 0; i < exercise.mets.length; i++) {
                    intensities.add(json("name", Seed.INTENSITIES[i], "sequence", i + 1, "default", i == 1,
                            "metValue", exercise.mets[i]));
                }
                found.add(json("id", exercise.id, "name", exercise.name, "type", exercise.type, "intensities", intensities));
            }
        }
        return json("data", json("total", found.size(),
                "exercises", found.subList(0, Math.min(found.size(), request.intParam("limit", 100)))));
    }

    // ---- photos, programs, video

    /** Stores the person's new photo (if it reads as an image) and serves it at the returned path. */
    private Object uploadPhoto(Request request) {
        Person person = me(request);
        byte[] photo = request.files.get("photo");
        boolean image;
        try {
            image = photo != null && ImageIO.read(new ByteArrayInputStream(photo)) != null;
        } catch (IOException e) {
            image = false;
        }
        if (!image || !String.valueOf(person.id).equals(request.param("partyId"))) {
            return json("message", "Please send a picture of yourself.");
        }
        person.photo = "/media/photo/" + person.id + "-" + ++store.lastId + ".jpg";
        store.files.put(person.photo, photo);
        return json("data", json("photo", json("type", request.param("type", "profile"), "thumb", person.photo)));
    }

    /** A program as the person sees it on a day (0 = the day they joined). */
    private Map<String, Object> program(Program program, Person person, int day) {
        Store.Day content = program.days.get(Math.min(day, program.days.size() - 1));
        List<Object> tasks = new ArrayList<>();
        for (Task task : content.tasks) {
            tasks.add(json("name", task.name, "completed", person.doneTasks.contains(task.id), "id", task.id));
        }
        return json("id", program.id, "name", program.name, "description", program.description,
                "daysInProgram", program.days.size(), "daysIntoProgram", day, "resourceTitle", content.title,
                "resourceContent", content.content, "thumbUrl", program.thumb, "scheduleType", "day", "tasks", tasks);
    }

    private Object programList(Person person) {
        Map<String, Object> lists = json("active", new ArrayList<>(), "completed", new ArrayList<>(),
                "available", new ArrayList<>());
        for (Program program : store.programs.values()) {
            int day = store.daysIn(program, person);
            Map<String, Object> entry = program(program, person, Math.max(0, Math.min(day, program.days.size())));
            if (day < 0) {
                entry.remove("resourceContent"); // no day's content before the person starts: the app shows the description
            }
            list(lists, day < 0 ? "available" : day < program.days.size() ? "active" : "completed").add(entry);
        }
        return json("data", lists);
    }

    private Object programDay(Request request, String id) {
        Person person = me(request);
        Program program = store.programs.get(id);
        int day = request.intParam("day", -1);
        if (program == null || day < 0 || day >= program.days.size() || day > Math.max(0, store.daysIn(program, person))) {
            return json("message", "That day of the program is not open.");
        }
        return json("data", program(program, person, day));
    }

    private Object programStatus(Request request, boolean join) {
        Person person = me(request);
        Program program = store.programs.get(request.param("id", ""));
        if (program == null || (join ? store.active(person).contains(program) : !program.joined.containsKey(person.id))) {
            return json("status", "failure", "message",
                    join ? "You are already in this program." : "You are not in this program.");
        }
        if (join) {
            program.joined.put(person.id, Store.today());
        } else {
            program.joined.remove(person.id);
        }
        return json("status", "success", "message", (join ? "You joined " : "You left ") + program.name + ".");
    }

    /** The config of a video, with URLs on the host the request came to. */
    private Object video(Request request, String id) {
        if (!store.videos.containsKey(id)) {
            throw new HttpError(404, "No such video: " + id);
        }
        String base = "http://" + request.host + "/video/" + id;
        return json("video", json("id", id, "title", store.videos.get(id), "thumbs", json("640", base + "/thumb-640.png")),
                "request", json("files", json("h264", json("mobile",
                        json("url", base + "/mobile.mp4", "height", 360, "width", 640)))));
    }
}
