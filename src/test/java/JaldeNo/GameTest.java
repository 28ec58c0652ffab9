/*
 * Drives the game through MicroEmulator's headless launcher and checks it from outside, with one
 * class-wide setup that starts the MIDlet and keeps its MIDlet and canvas in static fields for
 * every test. Input and paints are handed to the display's event thread by on, which blocks until
 * they have run and rethrows their failure, so the test thread reads state only after the event
 * thread has finished with it. Frame is a Graphics that records drawn strings and image positions
 * instead of pixels, and the reflection helpers read and set the canvas's private fields by name.
 * Tests share one canvas, so each first moves the game to the screen it needs rather than relying
 * on the order tests run in.
 */
package JaldeNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import unnamed.LevelData;

/**
 * What the game does, through the MIDlet as MicroEmulator starts it at 240x320, with the
 * canvas's own timer running. Input and paints run on the emulator's event thread.
 */
public class GameTest {

    static ApplicationMidlet midlet;
    static SquirrelCanvas canvas;
    /**
     * Collects the text of every message the emulator raises; the bar test looks in it for the
     * requested links.
     */
    static final StringBuffer messages = new StringBuffer();

    @BeforeClass
    public static void start() throws Exception {
        // With the system class loader the MIDlet's classes are the test's own, so the casts below
        // hold and static fields such as SquirrelCanvas.currentState are the ones the game sets.
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "JaldeNo.ApplicationMidlet"});
        midlet = (ApplicationMidlet) MIDletBridge.getCurrentMIDlet();
        // The canvas becomes current on the event thread after startApp, so the test polls for it
        // rather than reading it at once.
        waitFor(() -> Display.getDisplay(midlet).getCurrent() != null);
        canvas = (SquirrelCanvas) Display.getDisplay(midlet).getCurrent();
        Message.addListener((level, title, text, cause) -> messages.append(text).append('\n'));
    }

    /** Records what a paint draws: the strings, and where each image was drawn last. */
    static final class Frame extends Graphics {
        final List<String> texts = new ArrayList<String>();
        /**
         * Keyed by the image itself, so an image drawn twice in one paint keeps only its last
         * position.
         */
        final Map<Object, int[]> images = new HashMap<Object, int[]>();

        public void drawString(String text, int x, int y, int anchor) {
            texts.add(text);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            images.put(image, new int[] {x, y});
        }

        public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
            // Sprites paint through drawRegion, so a sprite's frame is recorded under its whole
            // sheet image.
            drawImage(image, x, y, anchor);
        }

        public void setColor(int r, int g, int b) {
        }

        public void fillRect(int x, int y, int w, int h) {
        }

        public void setClip(int x, int y, int w, int h) {
        }

        public void setFont(Font font) {
        }
    }

    interface Action {
        void run() throws Exception;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Runs the action through callSerially and waits on the latch; any Throwable, assertion
     * failures included, is kept and rethrown on the test thread wrapped in an AssertionError, so
     * a failure on the event thread still fails the test.
     */
    static void on(Action action) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                action.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
            done.countDown();
        });
        done.await();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    static void waitFor(Condition condition) throws Exception {
        // Polls every 20 ms and fails with "timed out" once 20 seconds have passed without the
        // condition holding.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static Frame paint() throws Exception {
        Frame frame = new Frame();
        on(() -> canvas.paint(frame));
        return frame;
    }

    static void key(int keyCode) throws Exception {
        on(() -> canvas.keyPressed(keyCode));
    }

    static void touch(int x, int y) throws Exception {
        // Press and release go in one event-thread call, so no timer paint falls between them.
        on(() -> {
            canvas.pointerPressed(x, y);
            canvas.pointerReleased(x, y);
        });
    }

    static Field field(String name) throws Exception {
        // getDeclaredField finds only fields declared in SquirrelCanvas itself, not inherited
        // ones.
        Field field = SquirrelCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    static int number(String name) throws Exception {
        return ((Integer) get(name)).intValue();
    }

    static boolean flag(String name) throws Exception {
        return ((Boolean) get(name)).booleanValue();
    }

    static void set(String name, int value) throws Exception {
        field(name).setInt(canvas, value);
    }

    /** One paint with the grid scrolled out on a screen of this height: true if the level restarted. */
    static boolean restartsAtTheEnd(int height) throws Exception {
        // Shrinks the screen height for one paint and sets the baseline a third of that height
        // past the grid's end, where the grid is 300 rows of one sheet frame each; with height 200
        // the baseline is the grid height plus 66. The real height is put back in the same
        // event-thread call, so no timer paint sees the small screen, and a baseline of 0 after
        // the paint means the level restarted.
        int screenHeight = number("screenHeight");
        int gridHeight = 300 * ((Sprite) get("spriteSheet")).getHeight();
        boolean[] restarted = new boolean[1];
        on(() -> {
            set("screenHeight", height);
            set("baseline", gridHeight + height / 3);
            canvas.paint(new Frame());
            set("screenHeight", screenHeight);
            restarted[0] = number("baseline") == 0;
        });
        return restarted[0];
    }

    static boolean onMenu() {
        return SquirrelCanvas.currentState == SquirrelCanvas.stateSummary;
    }

    /** From the menu, picks the world with the arrows, presses OK and waits out "ready". */
    static void play(int world) throws Exception {
        // Opens the world selection; -4 steps forward and wraps from 3 to 1, so the loop ends only
        // for a world the arrows reach.
        on(() -> midlet.StartGameScreen());
        while (number("selectedWorld") != world) {
            key(-4);
        }
        key(-5);
        // The run has begun once the ready countdown is over.
        waitFor(() -> !flag("ready"));
    }

    @Test
    public void startsOnTheMenuWithTheBoyTheHighScoreAndThePrompt() throws Exception {
        // Stored before startApp, so the menu's paint reads 42.
        RecordStore.write("HighScore", "42");
        // startApp again, as after a pause: the same canvas, back on the menu
        on(() -> midlet.startApp());
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
        Frame menu = paint();
        assertTrue(menu.images.containsKey(get("boyImage")));
        assertTrue(menu.texts.contains("High Score: 42 m"));
        assertTrue(menu.texts.contains("Press OK / Touch To Play"));
    }

    @Test
    public void okOrATouchOnTheMenuOpensTheWorldSelection() throws Exception {
        on(() -> midlet.StartMenuScreen());
        key(-5);
        Frame selection = paint();
        assertTrue(selection.texts.contains("Press OK / Touch To Continue"));
        // The selection screen shows its prompt without the pause image.
        assertFalse(selection.images.containsKey(get("pauseImage")));
        on(() -> midlet.StartMenuScreen());
        // (120, 100) lies outside the bottom-right button's corner, which the menu ignores.
        touch(120, 100);
        assertFalse(onMenu());
    }

    @Test
    public void arrowsStepThroughTheWorldsAndWrapAndATouchPicksATile() throws Exception {
        on(() -> midlet.StartGameScreen());
        while (number("selectedWorld") != 3) {
            key(-4);
        }
        // Wrap forward from 3 to 1, then -3 wraps back from 1 to 3.
        key(-4);
        assertEquals(1, number("selectedWorld"));
        key(-3);
        assertEquals(3, number("selectedWorld"));
        // The touch at (120, 170) picks the tile of world 2 and starts the run.
        touch(120, 170);
        assertEquals(2, number("selectedWorld"));
        assertTrue(SquirrelCanvas.playing);
    }

    @Test
    public void okStartsARunBehindTheReadyImageForTwentyTicks() throws Exception {
        on(() -> midlet.StartGameScreen());
        // the countdown waits for the run, not for the selection screen
        Thread.sleep(2000);
        key(-5);
        long start = System.currentTimeMillis();
        assertTrue(paint().images.containsKey(get("readyImage")));
        waitFor(() -> !flag("ready"));
        // 19 × 90 = 1710 ms, one tick short of twenty, as the first tick can follow the key at
        // once.
        assertTrue(System.currentTimeMillis() - start >= 19 * 90);
        int baseline = number("baseline");
        // After ready the baseline grows, so the level scrolls.
        waitFor(() -> number("baseline") > baseline);
    }

    @Test
    public void key5OrATouchSendsTheBoyToTheOtherWall() throws Exception {
        on(() -> midlet.StartGameScreen());
        key(-5);
        // Key 53 is KEY_NUM5; during ready it does not start a jump.
        key(53);
        assertFalse(flag("jumping"));
        waitFor(() -> !flag("ready"));
        key(53);
        waitFor(() -> number("wallSide") == 2);
        // stops within two of the boy's widths (45 px) of the right edge
        assertTrue(number("boyX") >= 240 - 2 * 45);
        // A touch anywhere outside the corner button sends the boy back to the left wall, wallSide
        // 1.
        touch(60, 100);
        waitFor(() -> number("wallSide") == 1);
        assertTrue(number("boyX") <= SquirrelCanvas.stripImage.getWidth());
    }

    @Test
    public void inTheJungleAHitClearsShowsTheExplosionAndLiftsTheWaterAndCandyCounts() throws Exception {
        play(1);
        // Snapshot of the grid before any hit, compared at the end.
        String source = Arrays.deepToString(LevelData.grid);
        // a screen of 200 px: the grid stops at a third of it, above 100 px
        assertTrue(restartsAtTheEnd(200));
        int water = number("waterY");
        waitFor(() -> paint().images.containsKey(get("explosionImage")));
        // The water rises in steps of a quarter of the strip width; with a 40 px strip a lift of
        // 20 is two steps.
        int lift = water - number("waterY");
        assertTrue(lift > 0);
        assertEquals(0, lift % (SquirrelCanvas.stripImage.getWidth() / 4));
        waitFor(() -> number("candyCount") > 0);
        // the hits after the restart leave the level's source as it was
        assertEquals(source, Arrays.deepToString(LevelData.grid));
    }

    @Test
    public void aThornInTheFireOrTheWindEndsTheRunAndTheBoySlidesOff() throws Exception {
        // Worlds 2 and 3 place thorns where world 1 places pigs, so a thorn ends the run there.
        for (int world = 2; world <= 3; world++) {
            play(world);
            assertTrue(restartsAtTheEnd(200));
            waitFor(() -> flag("eliminated"));
            waitFor(() -> number("boyY") >= 320);
            // The boy slides off at a third of the 240 px width, x = 80.
            assertEquals(240 / 3, number("boyX"));
            waitFor(() -> flag("endOfLevel"));
        }
    }

    @Test
    public void risenWaterShowsTheGameOverImageThenTheMenu() throws Exception {
        play(1);
        waitFor(() -> flag("endOfLevel"));
        // The game ended because of the water, not a thorn.
        assertFalse(flag("eliminated"));
        assertTrue(paint().images.containsKey(get("gameOverImage")));
        waitFor(() -> onMenu());
        assertTrue(paint().texts.contains("Press OK / Touch To Play"));
    }

    @Test
    public void theDistanceShowsAndBecomesTheStoredHighScore() throws Exception {
        // A store that does not exist reads as "".
        assertEquals("", RecordStore.read("NoSuchStore"));
        // Seeding 1 makes the run's distance, not a leftover value, the stored high score.
        RecordStore.write("HighScore", "1");
        play(1);
        assertTrue(paint().texts.toString().matches(".*\\d+ m.*"));
        waitFor(() -> onMenu());
        // the last distance drawn: each paint draws the score, then counts it up
        String distance = "" + (number("score") - 1);
        assertEquals(distance, RecordStore.read("HighScore"));
        // startApp returns to the menu, which reads the stored score again.
        on(() -> midlet.startApp());
        assertTrue(paint().texts.contains("High Score: " + distance + " m"));
    }

    @Test
    public void hidingOrTheCursorOffTheGamePausesAndATouchOrTheCursorBackResumes() throws Exception {
        play(1);
        on(() -> canvas.hideNotify());
        assertTrue(paint().images.containsKey(get("pauseImage")));
        int score = number("score");
        Thread.sleep(300);
        // While paused the score does not advance over 300 ms of timer ticks.
        assertEquals(score, number("score"));
        touch(60, 100);
        assertTrue(SquirrelCanvas.playing);
        // Up (-1) moves the cursor off the game onto a bar and opens the pause dialog; down (-2)
        // brings it back and resumes.
        key(-1);
        assertTrue(SquirrelCanvas.pauseDialog);
        key(-2);
        assertFalse(SquirrelCanvas.pauseDialog);
        assertTrue(SquirrelCanvas.playing);
    }

    @Test
    public void okOnABarOrATouchOnABarPausesAndRequestsThatBarsLink() throws Exception {
        play(1);
        // Down moves to a bar, and OK there pauses and requests its link; the touch at (120, 20)
        // hits the top bar.
        key(-2);
        key(-5);
        assertTrue(SquirrelCanvas.pauseDialog);
        touch(120, 20);
        waitFor(() -> messages.toString().contains(Ads.bottomAdUrl) && messages.toString().contains(Ads.topAdUrl));
    }

    @Test
    public void theRightSoftKeyOrTheButtonGoesBackAndTheButtonInPlayRestarts() throws Exception {
        play(1);
        // -7 is the right soft key.
        key(-7);
        assertTrue(onMenu());
        on(() -> midlet.StartGameScreen());
        // (235, 315) falls on the bottom-right button of the 240x320 screen: on the selection
        // screen it leads to the menu, in play it restarts behind the ready image.
        touch(235, 315);
        assertTrue(onMenu());
        play(1);
        touch(235, 315);
        assertFalse(onMenu());
        assertTrue(flag("ready"));
        assertFalse(SquirrelCanvas.playing);
    }

    @Test
    public void theLeftSoftKeyInPlayFlipsTheSound() throws Exception {
        play(1);
        // The sound flips on key release, not press, between soundState 0 and 1.
        on(() -> canvas.keyReleased(-6));
        assertEquals(1, number("soundState"));
        on(() -> canvas.keyReleased(-6));
        assertEquals(0, number("soundState"));
    }

    @Test
    public void anotherScreenSizeStopsTheGameUntilTheStartingSizeComesBack() throws Exception {
        play(1);
        // Swapped width and height stop the game and show the orientation message; the score stays
        // put until the starting size returns and OK is pressed.
        on(() -> canvas.sizeChanged(320, 240));
        assertTrue(paint().texts.contains("screen orientation change"));
        int score = number("score");
        Thread.sleep(300);
        assertEquals(score, number("score"));
        on(() -> canvas.sizeChanged(240, 320));
        assertTrue(paint().texts.contains("Press OK / Touch To Continue"));
        key(-5);
        waitFor(() -> number("score") > score);
    }

    @Test
    public void theRoundAndTheBarComeDownTheScreenAndBackFromTheTop() throws Exception {
        play(1);
        for (Object image : new Object[] {SquirrelCanvas.roundImage, get("barImage")}) {
            // Index 1 is the y of the last draw; the image first moves down, then a smaller y
            // shows it came back from above the screen.
            int start = paint().images.get(image)[1];
            waitFor(() -> paint().images.get(image)[1] > start);
            waitFor(() -> paint().images.get(image)[1] < start);
        }
    }
}
