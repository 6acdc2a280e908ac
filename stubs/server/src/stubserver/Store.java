/*
 * Stands in for the app's REST backend (which can't be had): the in-memory state of the
 * replacement server and what it computes from logged activity. See BackendServer.
 */
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Accounts, challenges, programs, foods, comments and the per-person, per-day activity totals.
 * Not thread-safe: the server handles one request at a time on the instance.
 */
final class Store {
    /** Food ids of the custom water, fruit and vegetable servings and the activity type each feeds. */
    static final Map<String, String> UNIQUE_FOODS = new HashMap<>();
    static {
        UNIQUE_FOODS.put("696051", "water");
        UNIQUE_FOODS.put("695501", "fruit");
        UNIQUE_FOODS.put("695561", "vegetables");
    }
    static final double KG_PER_LB = 0.45359237;

    static final class Group {
        int id;
        String name, code, photo, color;
    }

    static final class Person {
        int id, groupId;
        String username, password, pin, firstName, lastName, photo = "", status = "", weightPreference = "WEIGHT_LB";
        double weightKg;
        final Set<Integer> doneTasks = new HashSet<>();
        final Map<String, Integer> guides = new HashMap<>();
        final Set<String> foodsLogged = new HashSet<>();

        String name() {
            return firstName + " " + lastName;
        }
    }

    /** One point for every {@code per} units of the types, at most {@code max} points a day or week. */
    static final class Rule {
        final String range, phrase;
        final int per, max;
        final List<String> types;

        Rule(String range, int per, int max, String phrase, String... types) {
            this.range = range;
            this.per = per;
            this.max = max;
            this.phrase = phrase;
            this.types = Arrays.asList(types);
        }
    }

    static final class Challenge {
        int id, windowId, groupId;
        String name, thumb, pre, during, post, programId = "";
        LocalDate joinStart, start, end;
        boolean groupTab;
        long lastUpdated = System.currentTimeMillis();
        final List<Rule> rules = new ArrayList<>();
        final Set<Integer> members = new LinkedHashSet<>();
    }

    static final class Task {
        final int id;
        final String name;

        Task(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Day {
        String title, content;
        final List<Task> tasks = new ArrayList<>();
    }

    static final class Program {
        String id, name, description, thumb, adventureIntro = "";
        final List<Day> days = new ArrayList<>();
        final Map<Integer, LocalDate> joined = new HashMap<>();
    }

    static final class Guide {
        int id, groupId;
        String programId, name, thumb, intro;
    }

    static final class Serving {
        final int id;
        final String name;
        final double factor;

        Serving(int id, String name, double factor) {
            this.id = id;
            this.name = name;
            this.factor = factor;
        }
    }

    static final class Food {
        String id, name, category, source, sourceId;
        double calories;
        final List<Serving> servings = new ArrayList<>();
    }

    static final class Exercise {
        int id, tag;
        String name, type;
        double[] mets;
    }

    static final class Comment {
        int id, personId;
        String thread, content, date;
    }

    /** Servings of one food in one meal of a day's journal. */
    static final class Entry {
        String meal;
        Food food;
        Serving serving;
        int size;
    }

    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Person> people = new LinkedHashMap<>();
    final Map<Integer, Challenge> challenges = new LinkedHashMap<>();
    final Map<String, Program> programs = new LinkedHashMap<>();
    final List<Guide> guides = new ArrayList<>();
    final Map<String, Food> foods = new LinkedHashMap<>();
    final List<Exercise> exercises = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    /** Dashboard gauges, "key type range target minValue": the type's total for the day or week against a target. */
    final List<String> todos = new ArrayList<>();
    final Map<String, String> videos = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Double> totals = new HashMap<>();
    private final Map<String, List<Entry>> journal = new HashMap<>();
    int lastId = 1000;

    static LocalDate today() {
        return LocalDate.now();
    }

    /** A random hex string of the length (at most 32). */
    static String newSecret(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }

    Person byUsername(String username) {
        for (Person person : people.values()) {
            if (person.username.equalsIgnoreCase(String.valueOf(username).trim())) {
                return person;
            }
        }
        return null;
    }

    // ---- activity totals

    double total(int personId, LocalDate day, String type) {
        return totals.getOrDefault(personId + "/" + day + "/" + type, 0.0);
    }

    void add(int personId, LocalDate day, String type, double amount) {
        totals.merge(personId + "/" + day + "/" + type, amount, Double::sum);
    }

    void set(int personId, LocalDate day, String type, double amount) {
        totals.put(personId + "/" + day + "/" + type, amount);
    }

    /** Sum of a type from the Monday of the date's week up to the date. */
    double weekTotal(int personId, LocalDate day, String type) {
        double sum = 0;
        for (LocalDate date = day.with(DayOfWeek.MONDAY); !date.isAfter(day); date = date.plusDays(1)) {
            sum += total(personId, date, type);
        }
        return sum;
    }

    /** Id 7000 logs steps only; any other exercise logs minutes, calories from its MET, one workout and steps. */
    void logExercise(Person person, LocalDate day, int id, double met, int minutes, int steps) {
        add(person.id, day, "steps", steps);
        if (id != 7000) {
            add(person.id, day, "duration-minutes", minutes);
            add(person.id, day, "calories", met * (person.weightKg > 0 ? person.weightKg : 70) * minutes / 60);
            add(person.id, day, "exercise-logged", 1);
        }
    }

    List<Entry> journal(int personId, LocalDate day) {
        return journal.computeIfAbsent(personId + "/" + day, key -> new ArrayList<>());
    }

    /** Adds (or with sum false, sets) servings of a food in a meal and moves the totals by the change. */
    void addFood(Person person, LocalDate day, Food food, Serving serving, String meal, int size, boolean sum) {
        Entry entry = null;
        for (Entry existing : journal(person.id, day)) {
            entry = existing.meal.equals(meal) && existing.food == food && existing.serving == serving ? existing : entry;
        }
        if (entry == null) {
            entry = new Entry();
            entry.meal = meal;
            entry.food = food;
            entry.serving = serving;
            journal(person.id, day).add(entry);
        }
        int old = entry.size;
        entry.size = sum ? old + size : size;
        String unique = UNIQUE_FOODS.get(food.id);
        if (unique != null) {
            add(person.id, day, unique, entry.size - old);
        } else {
            add(person.id, day, "nutrition-logged", 1);
            add(person.id, day, "food-calories", (entry.size - old) * serving.factor * food.calories);
        }
        person.foodsLogged.add(food.id);
    }

    // ---- challenges and scores

    /** "available", "current", "past" or null (not shown) for this person on this day; a challenge is its group's. */
    static String category(Challenge challenge, Person person, LocalDate day) {
        boolean joined = challenge.members.contains(person.id);
        if (challenge.groupId != person.groupId) {
            return null;
        }
        if (day.isAfter(challenge.end)) {
            return joined ? "past" : null;
        }
        return joined ? "current" : day.isBefore(challenge.joinStart) ? null : "available";
    }

    /** Points of a rule from one date to another, period by period (day, or week from Monday). */
    int points(Person person, Rule rule, LocalDate from, LocalDate to) {
        int points = 0;
        for (LocalDate periodStart = from; !periodStart.isAfter(to); ) {
            LocalDate end = rule.range.equals("week") ? periodStart.with(DayOfWeek.SUNDAY) : periodStart;
            end = end.isAfter(to) ? to : end;
            double amount = 0;
            for (LocalDate date = periodStart; !date.isAfter(end); date = date.plusDays(1)) {
                for (String type : rule.types) {
                    amount += total(person.id, date, type);
                }
            }
            points += Math.min(rule.max, (int) (amount / rule.per));
            periodStart = end.plusDays(1);
        }
        return points;
    }

    /** Points of a rule in the day or week containing the date, inside the challenge dates. */
    int periodPoints(Person person, Challenge challenge, Rule rule, LocalDate day) {
        LocalDate from = rule.range.equals("week") ? day.with(DayOfWeek.MONDAY) : day;
        return points(person, rule, from.isBefore(challenge.start) ? challenge.start : from,
                day.isAfter(challenge.end) ? challenge.end : day);
    }

    int score(Person person, Challenge challenge, LocalDate day) {
        int score = 0;
        for (Rule rule : challenge.rules) {
            score += points(person, rule, challenge.start, day.isAfter(challenge.end) ? challenge.end : day);
        }
        return score;
    }

    /** Score of every member of the challenge, highest first. */
    List<Map.Entry<Person, Integer>> standings(Challenge challenge, LocalDate day) {
        Map<Person, Integer> scores = new LinkedHashMap<>();
        for (int id : challenge.members) {
            scores.put(people.get(id), score(people.get(id), challenge, day));
        }
        List<Map.Entry<Person, Integer>> list = new ArrayList<>(scores.entrySet());
        list.sort((lhs, rhs) -> rhs.getValue() - lhs.getValue());
        return list;
    }

    /** 1 plus the number of standings above the score. */
    static int rank(List<Map.Entry<Person, Integer>> standings, int score) {
        int rank = 1;
        for (Map.Entry<Person, Integer> standing : standings) {
            rank += standing.getValue() > score ? 1 : 0;
        }
        return rank;
    }

    // ---- programs and guides

    /** Whole days since the person joined, or -1 when not joined. */
    int daysIn(Program program, Person person) {
        LocalDate joined = program.joined.get(person.id);
        return joined == null ? -1 : (int) ChronoUnit.DAYS.between(joined, today());
    }

    /** Programs the person is in and has not finished. */
    List<Program> active(Person person) {
        List<Program> list = new ArrayList<>();
        for (Program program : programs.values()) {
            if (daysIn(program, person) >= 0 && daysIn(program, person) < program.days.size()) {
                list.add(program);
            }
        }
        return list;
    }

    Task task(int id) {
        for (Program program : programs.values()) {
            for (Day day : program.days) {
                for (Task task : day.tasks) {
                    if (task.id == id) {
                        return task;
                    }
                }
            }
        }
        return null;
    }

    List<Guide> guides(String programId, int groupId) {
        List<Guide> list = new ArrayList<>();
        for (Guide guide : guides) {
            if (guide.programId.equals(programId) && guide.groupId == groupId) {
                list.add(guide);
            }
        }
        return list;
    }
}
