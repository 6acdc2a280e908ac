/*
 * Stands in for the app's REST backend (which can't be had): the seed data of the replacement
 * server and the plain images and video it serves. See BackendServer.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.Arrays;
import javax.imageio.ImageIO;

import stubserver.Store.*;

/**
 * One group of four people with logged activity, three challenges (the current one with a rule for
 * every loggable activity), two programs, foods and exercises; a second group with nobody in it and
 * no challenges.
 */
final class Seed {
    static final int[] HEADER_WIDTHS = {320, 640, 1080};
    static final String[] INTENSITIES = {"Light", "Moderate", "Vigorous"};
    static final String TERMS = "<h1>Terms of Service</h1><p>Use the challenges for your own health and log only what you did. "
            + "Be kind in comments: your group reads them.</p>";
    static final String PRIVACY = "<h1>Privacy Policy</h1><p>We keep your name, photo and what you log to run the challenges. "
            + "Your group sees your name, photo, score and comments; nobody else does.</p>";

    private Seed() {
    }

    static String headerPath(int width) {
        return "/img/header/" + width + ".png";
    }

    static Store create() {
        Store store = new Store();
        LocalDate today = Store.today();
        Group group = group(store, 1, "Fenlerex Walkers", BackendServer.SEED_ACCESS_CODE, "336699");
        group(store, 2, "Fenlerex Newcomers", BackendServer.NEW_GROUP_ACCESS_CODE, "669933");

        String[][] names = {{"Ann", "Baker", BackendServer.SEED_USERNAME, BackendServer.SEED_PASSWORD},
                {"Ben", "Carter", "ben.carter@example.com", "ben-walks"}, {"Cleo", "Diaz", "cleo.diaz@example.com", "cleo-runs"},
                {"Dev", "Evans", "dev.evans@example.com", "dev-swims"}};
        Person[] people = new Person[names.length];
        for (int i = 0; i < names.length; i++) {
            Person person = people[i] = new Person();
            person.id = 101 + i;
            person.groupId = group.id;
            person.firstName = names[i][0];
            person.lastName = names[i][1];
            person.username = names[i][2];
            person.password = names[i][3];
            person.photo = image(store, "/img/people/" + person.id + ".png", 100, 100);
            person.weightKg = 62 + 6 * i;
            store.people.put(person.id, person);
        }
        people[0].pin = BackendServer.SEED_PIN;
        people[0].status = "Feeling good";

        Program fresh = program(store, "1", "Fresh Start", "A week of small daily steps towards a more active you.",
                "Welcome", "Find your pace", "Fuel up", "Rest well", "Stretch it out", "Mix it up", "Look back");
        fresh.days.get(0).content += "<iframe src=\"//player.vimeo.com/video/1001\"></iframe>";
        fresh.adventureIntro = "<p>Pick the guide who leads you through Fresh Start.</p>";
        guide(store, 1, "1", "Trail - North Ridge",
                "<p>Hills and long walks.</p><iframe src=\"//player.vimeo.com/video/1002\"></iframe>"
                + "<iframe src=\"//player.vimeo.com/video/1001\"></iframe>");
        guide(store, 2, "1", "River - Easy Going", "<p>Flat paths and steady breathing.</p>"
                + "<iframe src=\"//www.youtube.com/embed/RiverWalk01\"></iframe>");
        program(store, "2", "Sleep Well", "Three evenings of habits for better sleep.", "Wind down", "Screens off", "Same time");
        store.videos.put("1001", "Welcome to Fresh Start");
        store.videos.put("1002", "Meet your trail guide");
        for (String id : store.videos.keySet()) {
            image(store, "/video/" + id + "/thumb-640.png", 640, 360);
            store.files.put("/video/" + id + "/mobile.mp4", emptyMovie());
        }

        Challenge steps = challenge(store, 1, "Step It Up", today.minusDays(14), today.minusDays(10), today.plusDays(20));
        steps.programId = "1";
        steps.groupTab = true;
        steps.rules.add(new Rule("day", 1000, 10, "1,000 steps", "steps", "device-steps"));
        steps.rules.add(new Rule("week", 1, 3, "workout", "exercise-logged"));
        steps.rules.add(new Rule("day", 10, 30, "10 minutes of exercise", "duration-minutes", "device-minutes"));
        steps.rules.add(new Rule("week", 1, 7, "weigh-in", "weight-logged"));
        steps.rules.add(new Rule("day", 1, 8, "hour of sleep", "sleep-hours"));
        steps.rules.add(new Rule("day", 1, 10, "food logged", "nutrition-logged"));
        steps.rules.add(new Rule("day", 1, 20, "cup of water", "water"));
        steps.rules.add(new Rule("day", 1, 10, "serving of fruit or vegetables", "fruit", "vegetables"));
        steps.rules.add(new Rule("day", 1, 2, "program task", "program-task-completed"));
        steps.rules.add(new Rule("day", 1, 1, "status update", "fit-status-logged"));
        Challenge rainbow = challenge(store, 2, "Eat the Rainbow", today.minusDays(3), today.plusDays(4), today.plusDays(34));
        rainbow.rules.add(new Rule("day", 1, 10, "serving of fruit or vegetables", "fruit", "vegetables"));
        rainbow.rules.add(new Rule("day", 1, 8, "cup of water", "water"));
        Challenge warmUp = challenge(store, 3, "Warm-Up Month", today.minusDays(75), today.minusDays(60), today.minusDays(31));
        warmUp.rules.add(new Rule("day", 10, 6, "10 minutes of exercise", "duration-minutes"));
        steps.groupId = rainbow.groupId = warmUp.groupId = group.id;
        for (Person person : people) {
            steps.members.add(person.id);
        }
        rainbow.members.add(people[2].id);
        warmUp.members.addAll(Arrays.asList(people[0].id, people[1].id));

        food(store, "1", "Apple", "Fruit", 95, new Serving(5011, "1 medium", 1), new Serving(5012, "1 cup, sliced", 0.6));
        food(store, "2", "Banana", "Fruit", 105, new Serving(5021, "1 medium", 1));
        food(store, "3", "Brown rice", "Grains", 216, new Serving(5031, "1 cup, cooked", 1),
                new Serving(5032, "1/2 cup, cooked", 0.5));
        food(store, "4", "Broccoli", "Vegetables", 31, new Serving(5041, "1 cup, chopped", 1));
        food(store, "5", "Greek yogurt", "Dairy", 100, new Serving(5051, "1 container (170 g)", 1));
        food(store, "696051", "Water", "Custom", 0, new Serving(1399201, "serving", 1));
        food(store, "695501", "Fruit", "Custom", 0, new Serving(1398481, "serving", 1));
        food(store, "695561", "Vegetable", "Custom", 0, new Serving(1398541, "serving", 1));
        exercise(store, 101, "Walking", "Cardio", 781, 2.5, 3.5, 5.0);
        exercise(store, 69985, "Basketball", "Sport", 781, 4.5, 6.5, 8.0);
        exercise(store, 69987, "Football", "Sport", 781, 5.0, 7.0, 9.0);
        exercise(store, 205, "Cycling", "Cardio", 781, 4.0, 6.8, 10.0);
        exercise(store, 206, "Yoga", "Flexibility", 781, 2.0, 2.5, 4.0);
        exercise(store, 301, "Bench press", "Strength", 500, 3.5, 5.0, 6.0);

        // Activity, logged the way the endpoints log it.
        for (int daysAgo = 75; daysAgo >= 0; daysAgo--) {
            for (int i = 0; i < people.length; i++) {
                store.logExercise(people[i], today.minusDays(daysAgo), 7000, 3.5, 0, 3000 + 1200 * i + 700 * ((daysAgo + i) % 5));
                if ((daysAgo + i) % 2 == 0) {
                    store.logExercise(people[i], today.minusDays(daysAgo), 101, 4.5, 20 + 5 * ((daysAgo + i) % 3), 0);
                }
            }
        }
        for (Person person : people) {
            store.set(person.id, today.minusDays(1), "sleep-hours", 7.5);
        }
        for (String[] log : new String[][]{{"0", "696051", "3"}, {"0", "695501", "2"}, {"2", "1", "1"}}) {
            Food loggedFood = store.foods.get(log[1]);
            store.addFood(people[Integer.parseInt(log[0])], today, loggedFood, loggedFood.servings.get(0), "MEAL_BREAKFAST",
                    Integer.parseInt(log[2]), true);
        }
        store.add(people[0].id, today.minusDays(3), "weight-logged", 1);
        fresh.joined.put(people[0].id, today.minusDays(2));
        fresh.joined.put(people[2].id, today.minusDays(4));
        people[0].doneTasks.add(fresh.days.get(0).tasks.get(0).id);

        comment(store, people[1], "Who is up for a lunchtime walk tomorrow?", 26);
        comment(store, people[2], "Four days into Fresh Start and going strong!", 5);
        comment(store, people[0], "Loving the fresh air.", 1);

        store.todos.addAll(Arrays.asList("tasks program-task-completed day 0 0", "steps steps day 10000 5000",
                "minutes duration-minutes day 30 0", "workouts exercise-logged week 3 0", "water water day 8 0", "fruit fruit day 5 0",
                "vegetables vegetables day 5 0", "sleep sleep-hours day 8 0", "nutrition nutrition-logged day 3 0",
                "weight weight-logged week 1 0", "status fit-status-logged day 1 0"));
        for (int width : HEADER_WIDTHS) {
            image(store, headerPath(width), width, width / 3);
        }
        image(store, "/ui/default-32/en_US/img/thumbs/default_profile_50_50.jpg", 50, 50);
        image(store, "/ui/default-32/en_US/img/thumbs/default_profile_200.jpg", 200, 200);
        return store;
    }

    private static Group group(Store store, int id, String name, String code, String color) {
        Group group = new Group();
        group.id = id;
        group.name = name;
        group.code = code;
        group.photo = image(store, "/img/groups/" + id + ".png", 100, 100);
        group.color = color;
        store.groups.put(id, group);
        return group;
    }

    private static Challenge challenge(Store store, int id, String name, LocalDate joinStart, LocalDate start, LocalDate end) {
        Challenge newChallenge = new Challenge();
        newChallenge.id = id;
        newChallenge.windowId = 10 + id;
        newChallenge.name = name;
        newChallenge.joinStart = joinStart;
        newChallenge.start = start;
        newChallenge.end = end;
        newChallenge.thumb = image(store, "/img/challenges/" + id + ".png", 200, 200);
        newChallenge.pre = "<p><b>" + name + "</b> starts on " + start + ". Join now and get ready!</p>";
        newChallenge.during = "<p><b>" + name + "</b> runs until " + end + ". Every point counts.</p>";
        newChallenge.post = "<p><b>" + name + "</b> ended on " + end + ". Thanks for taking part!</p>";
        store.challenges.put(id, newChallenge);
        return newChallenge;
    }

    /** A program with one day per title and two tasks a day. */
    private static Program program(Store store, String id, String name, String description, String... titles) {
        Program program = new Program();
        program.id = id;
        program.name = name;
        program.description = description;
        program.thumb = image(store, "/img/programs/" + id + ".png", 200, 200);
        for (int dayIndex = 0; dayIndex < titles.length; dayIndex++) {
            Store.Day day = new Store.Day();
            day.title = titles[dayIndex];
            day.content = "<p>Today in " + name + ": " + titles[dayIndex].toLowerCase() + ".</p>";
            int base = Integer.parseInt(id) * 100 + dayIndex * 10;
            day.tasks.add(new Task(base + 1, "Walk for " + (15 + 5 * dayIndex) + " minutes"));
            day.tasks.add(new Task(base + 2, titles[dayIndex]));
            program.days.add(day);
        }
        store.programs.put(id, program);
        return program;
    }

    private static void guide(Store store, int id, String programId, String name, String intro) {
        Guide newGuide = new Guide();
        newGuide.id = id;
        newGuide.groupId = 1;
        newGuide.programId = programId;
        newGuide.name = name;
        newGuide.thumb = image(store, "/img/guides/" + id + ".png", 200, 200);
        newGuide.intro = intro;
        store.guides.add(newGuide);
    }

    private static void food(Store store, String id, String name, String category, double calories, Serving... servings) {
        Food newFood = new Food();
        newFood.id = id;
        newFood.name = name;
        newFood.category = category;
        boolean custom = Store.UNIQUE_FOODS.containsKey(id);
        newFood.source = custom ? "CUSTOM" : "USDA";
        newFood.sourceId = custom ? "" : "usda-" + id;
        newFood.calories = calories;
        newFood.servings.addAll(Arrays.asList(servings));
        store.foods.put(id, newFood);
    }

    private static void exercise(Store store, int id, String name, String type, int tag, double... mets) {
        Exercise newExercise = new Exercise();
        newExercise.id = id;
        newExercise.name = name;
        newExercise.type = type;
        newExercise.tag = tag;
        newExercise.mets = mets;
        store.exercises.add(newExercise);
    }

    private static void comment(Store store, Person author, String content, int hoursAgo) {
        Comment newComment = new Comment();
        newComment.id = ++store.lastId;
        newComment.personId = author.id;
        newComment.thread = "/motivation/challenge/1";
        newComment.content = content;
        newComment.date = Handlers.commentDate(ZonedDateTime.now().minusHours(hoursAgo));
        store.comments.add(newComment);
    }

    /** Stores a plain PNG of one colour (picked from the path) at the path and returns the path. */
    private static String image(Store store, String path, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        store.files.put(path, out.toByteArray());
        return path;
    }

    /** A valid MP4 file holding an empty movie: a file-type box and a movie box with its header only. */
    private static byte[] emptyMovie() {
        ByteBuffer buffer = ByteBuffer.allocate(140);
        buffer.putInt(24).put(ascii("ftypisom")).putInt(512).put(ascii("isomiso2"));
        buffer.putInt(116).put(ascii("moov")).putInt(108).put(ascii("mvhd")).putInt(0);
        buffer.putInt(0).putInt(0).putInt(1000).putInt(0);                                  // created, modified, time scale, duration
        buffer.putInt(0x00010000).putShort((short) 0x0100).putShort((short) 0).putLong(0);  // rate, volume, reserved
        for (int matrixValue : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            buffer.putInt(matrixValue);                                                     // unity matrix
        }
        buffer.put(new byte[24]).putInt(1);                                                 // pre-defined, next track id
        return buffer.array();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
