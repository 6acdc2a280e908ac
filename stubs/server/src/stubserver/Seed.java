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
        Store s = new Store();
        LocalDate today = Store.today();
        Group group = group(s, 1, "Fenlerex Walkers", BackendServer.SEED_ACCESS_CODE, "336699");
        group(s, 2, "Fenlerex Newcomers", BackendServer.NEW_GROUP_ACCESS_CODE, "669933");

        String[][] names = {{"Ann", "Baker", BackendServer.SEED_USERNAME, BackendServer.SEED_PASSWORD},
                {"Ben", "Carter", "ben.carter@example.com", "ben-walks"}, {"Cleo", "Diaz", "cleo.diaz@example.com", "cleo-runs"},
                {"Dev", "Evans", "dev.evans@example.com", "dev-swims"}};
        Person[] people = new Person[names.length];
        for (int i = 0; i < names.length; i++) {
            Person p = people[i] = new Person();
            p.id = 101 + i;
            p.groupId = group.id;
            p.firstName = names[i][0];
            p.lastName = names[i][1];
            p.username = names[i][2];
            p.password = names[i][3];
            p.photo = image(s, "/img/people/" + p.id + ".png", 100, 100);
            p.weightKg = 62 + 6 * i;
            s.people.put(p.id, p);
        }
        people[0].pin = BackendServer.SEED_PIN;
        people[0].status = "Feeling good";

        Program fresh = program(s, "1", "Fresh Start", "A week of small daily steps towards a more active you.",
                "Welcome", "Find your pace", "Fuel up", "Rest well", "Stretch it out", "Mix it up", "Look back");
        fresh.days.get(0).content += "<iframe src=\"//player.vimeo.com/video/1001\"></iframe>";
        fresh.adventureIntro = "<p>Pick the guide who leads you through Fresh Start.</p>";
        guide(s, 1, "1", "Trail - North Ridge", "<p>Hills and long walks.</p><iframe src=\"//player.vimeo.com/video/1002\"></iframe>");
        guide(s, 2, "1", "River - Easy Going", "<p>Flat paths and steady breathing.</p>"
                + "<iframe src=\"//www.youtube.com/embed/RiverWalk01\"></iframe>");
        program(s, "2", "Sleep Well", "Three evenings of habits for better sleep.", "Wind down", "Screens off", "Same time");
        s.videos.put("1001", "Welcome to Fresh Start");
        s.videos.put("1002", "Meet your trail guide");
        for (String id : s.videos.keySet()) {
            image(s, "/video/" + id + "/thumb-640.png", 640, 360);
            s.files.put("/video/" + id + "/mobile.mp4", emptyMovie());
        }

        Challenge steps = challenge(s, 1, "Step It Up", today.minusDays(14), today.minusDays(10), today.plusDays(20));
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
        Challenge rainbow = challenge(s, 2, "Eat the Rainbow", today.minusDays(3), today.plusDays(4), today.plusDays(34));
        rainbow.rules.add(new Rule("day", 1, 10, "serving of fruit or vegetables", "fruit", "vegetables"));
        rainbow.rules.add(new Rule("day", 1, 8, "cup of water", "water"));
        Challenge warmUp = challenge(s, 3, "Warm-Up Month", today.minusDays(75), today.minusDays(60), today.minusDays(31));
        warmUp.rules.add(new Rule("day", 10, 6, "10 minutes of exercise", "duration-minutes"));
        steps.groupId = rainbow.groupId = warmUp.groupId = group.id;
        for (Person p : people) {
            steps.members.add(p.id);
        }
        rainbow.members.add(people[2].id);
        warmUp.members.addAll(Arrays.asList(people[0].id, people[1].id));

        food(s, "1", "Apple", "Fruit", 95, new Serving(5011, "1 medium", 1), new Serving(5012, "1 cup, sliced", 0.6));
        food(s, "2", "Banana", "Fruit", 105, new Serving(5021, "1 medium", 1));
        food(s, "3", "Brown rice", "Grains", 216, new Serving(5031, "1 cup, cooked", 1), new Serving(5032, "1/2 cup, cooked", 0.5));
        food(s, "4", "Broccoli", "Vegetables", 31, new Serving(5041, "1 cup, chopped", 1));
        food(s, "5", "Greek yogurt", "Dairy", 100, new Serving(5051, "1 container (170 g)", 1));
        food(s, "696051", "Water", "Custom", 0, new Serving(1399201, "serving", 1));
        food(s, "695501", "Fruit", "Custom", 0, new Serving(1398481, "serving", 1));
        food(s, "695561", "Vegetable", "Custom", 0, new Serving(1398541, "serving", 1));
        exercise(s, 101, "Walking", "Cardio", 781, 2.5, 3.5, 5.0);
        exercise(s, 69985, "Basketball", "Sport", 781, 4.5, 6.5, 8.0);
        exercise(s, 69987, "Football", "Sport", 781, 5.0, 7.0, 9.0);
        exercise(s, 205, "Cycling", "Cardio", 781, 4.0, 6.8, 10.0);
        exercise(s, 206, "Yoga", "Flexibility", 781, 2.0, 2.5, 4.0);
        exercise(s, 301, "Bench press", "Strength", 500, 3.5, 5.0, 6.0);

        // Activity, logged the way the endpoints log it.
        for (int d = 75; d >= 0; d--) {
            for (int i = 0; i < people.length; i++) {
                s.logExercise(people[i], today.minusDays(d), 7000, 3.5, 0, 3000 + 1200 * i + 700 * ((d + i) % 5));
                if ((d + i) % 2 == 0) {
                    s.logExercise(people[i], today.minusDays(d), 101, 4.5, 20 + 5 * ((d + i) % 3), 0);
                }
            }
        }
        for (Person p : people) {
            s.set(p.id, today.minusDays(1), "sleep-hours", 7.5);
        }
        for (String[] log : new String[][]{{"0", "696051", "3"}, {"0", "695501", "2"}, {"2", "1", "1"}}) {
            Food f = s.foods.get(log[1]);
            s.addFood(people[Integer.parseInt(log[0])], today, f, f.servings.get(0), "MEAL_BREAKFAST", Integer.parseInt(log[2]), true);
        }
        s.add(people[0].id, today.minusDays(3), "weight-logged", 1);
        fresh.joined.put(people[0].id, today.minusDays(2));
        fresh.joined.put(people[2].id, today.minusDays(4));
        people[0].doneTasks.add(fresh.days.get(0).tasks.get(0).id);

        comment(s, people[1], "Who is up for a lunchtime walk tomorrow?", 26);
        comment(s, people[2], "Four days into Fresh Start and going strong!", 5);
        comment(s, people[0], "Loving the fresh air.", 1);

        s.todos.addAll(Arrays.asList("tasks program-task-completed day 0 0", "steps steps day 10000 5000",
                "minutes duration-minutes day 30 0", "workouts exercise-logged week 3 0", "water water day 8 0", "fruit fruit day 5 0",
                "vegetables vegetables day 5 0", "sleep sleep-hours day 8 0", "nutrition nutrition-logged day 3 0",
                "weight weight-logged week 1 0", "status fit-status-logged day 1 0"));
        for (int width : HEADER_WIDTHS) {
            image(s, headerPath(width), width, width / 3);
        }
        image(s, "/ui/default-32/en_US/img/thumbs/default_profile_50_50.jpg", 50, 50);
        image(s, "/ui/default-32/en_US/img/thumbs/default_profile_200.jpg", 200, 200);
        return s;
    }

    private static Group group(Store s, int id, String name, String code, String color) {
        Group group = new Group();
        group.id = id;
        group.name = name;
        group.code = code;
        group.photo = image(s, "/img/groups/" + id + ".png", 100, 100);
        group.color = color;
        s.groups.put(id, group);
        return group;
    }

    private static Challenge challenge(Store s, int id, String name, LocalDate joinStart, LocalDate start, LocalDate end) {
        Challenge c = new Challenge();
        c.id = id;
        c.windowId = 10 + id;
        c.name = name;
        c.joinStart = joinStart;
        c.start = start;
        c.end = end;
        c.thumb = image(s, "/img/challenges/" + id + ".png", 200, 200);
        c.pre = "<p><b>" + name + "</b> starts on " + start + ". Join now and get ready!</p>";
        c.during = "<p><b>" + name + "</b> runs until " + end + ". Every point counts.</p>";
        c.post = "<p><b>" + name + "</b> ended on " + end + ". Thanks for taking part!</p>";
        s.challenges.put(id, c);
        return c;
    }

    /** A program with one day per title and two tasks a day. */
    private static Program program(Store s, String id, String name, String description, String... titles) {
        Program program = new Program();
        program.id = id;
        program.name = name;
        program.description = description;
        program.thumb = image(s, "/img/programs/" + id + ".png", 200, 200);
        for (int d = 0; d < titles.length; d++) {
            Store.Day day = new Store.Day();
            day.title = titles[d];
            day.content = "<p>Today in " + name + ": " + titles[d].toLowerCase() + ".</p>";
            int base = Integer.parseInt(id) * 100 + d * 10;
            day.tasks.add(new Task(base + 1, "Walk for " + (15 + 5 * d) + " minutes"));
            day.tasks.add(new Task(base + 2, titles[d]));
            program.days.add(day);
        }
        s.programs.put(id, program);
        return program;
    }

    private static void guide(Store s, int id, String programId, String name, String intro) {
        Guide g = new Guide();
        g.id = id;
        g.groupId = 1;
        g.programId = programId;
        g.name = name;
        g.thumb = image(s, "/img/guides/" + id + ".png", 200, 200);
        g.intro = intro;
        s.guides.add(g);
    }

    private static void food(Store s, String id, String name, String category, double calories, Serving... servings) {
        Food f = new Food();
        f.id = id;
        f.name = name;
        f.category = category;
        boolean custom = Store.UNIQUE_FOODS.containsKey(id);
        f.source = custom ? "CUSTOM" : "USDA";
        f.sourceId = custom ? "" : "usda-" + id;
        f.calories = calories;
        f.servings.addAll(Arrays.asList(servings));
        s.foods.put(id, f);
    }

    private static void exercise(Store s, int id, String name, String type, int tag, double... mets) {
        Exercise e = new Exercise();
        e.id = id;
        e.name = name;
        e.type = type;
        e.tag = tag;
        e.mets = mets;
        s.exercises.add(e);
    }

    private static void comment(Store s, Person p, String content, int hoursAgo) {
        Comment c = new Comment();
        c.id = ++s.lastId;
        c.personId = p.id;
        c.thread = "/motivation/challenge/1";
        c.content = content;
        c.date = Handlers.commentDate(ZonedDateTime.now().minusHours(hoursAgo));
        s.comments.add(c);
    }

    /** Stores a plain PNG of one colour (picked from the path) at the path and returns the path. */
    private static String image(Store s, String path, int width, int height) {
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
        s.files.put(path, out.toByteArray());
        return path;
    }

    /** A valid MP4 file holding an empty movie: a file-type box and a movie box with its header only. */
    private static byte[] emptyMovie() {
        ByteBuffer b = ByteBuffer.allocate(140);
        b.putInt(24).put(ascii("ftypisom")).putInt(512).put(ascii("isomiso2"));
        b.putInt(116).put(ascii("moov")).putInt(108).put(ascii("mvhd")).putInt(0);
        b.putInt(0).putInt(0).putInt(1000).putInt(0);                                  // created, modified, time scale, duration
        b.putInt(0x00010000).putShort((short) 0x0100).putShort((short) 0).putLong(0);  // rate, volume, reserved
        for (int m : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            b.putInt(m);                                                               // unity matrix
        }
        b.put(new byte[24]).putInt(1);                                                 // pre-defined, next track id
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
