/*
 * Runs a game on a full-screen MIDP canvas in which the player sprite jumps between the left and
 * right sides while a grid of items scrolls down past it. The constructor scales every image to
 * the screen, builds the sprites and starts a timer. InitGame resets the per-run state and copies
 * the level grid from LevelData. Each paint both draws and advances the game: it scrolls the
 * background, walks the grid testing each drawn item against the player sprite, moves the player
 * during a jump, and counts the score. Key and pointer handlers mostly set shared flags such as
 * playing, jumping, pauseDialog, selectedWorld and menuCursor, which the next paint reads.
 */
package JaldeNo;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.LevelData;
import unnamed.ObjectManager;

/**
 * Most fields are static, so their values are shared by every instance and outlive any one
 * instance; the public static images, sprites and state fields can be read and changed from other
 * classes.
 */
public final class SquirrelCanvas extends Canvas {

    private ApplicationMidlet midlet;
    private Timer timer;
    /**
     * Created with a reference to this canvas in the constructor, reset by InitGame on every new
     * run, and painted on each play frame once the ready countdown has ended.
     */
    private ObjectManager obstacleManager;
    /**
     * Both sizes are read once when the class loads, and all layout below is derived from them;
     * sizeChanged compares new sizes with ScreenSize directly.
     */
    private static int screenWidth = ScreenSize.width;
    private static int screenHeight = ScreenSize.height;
    /**
     * Working copy of the item grid, 300 rows by 8 columns. A cell set to 0 after a hit is no
     * longer drawn. InitGame refills the whole copy from LevelData.grid, and paint does the same
     * whenever the grid has scrolled far enough.
     */
    private int[][] level;
    /**
     * Toggled between 0 and 1 by key code -6 on release and by the sound area in pointerReleased;
     * each toggle sets readyForJump true for 0 and false for 1.
     */
    private int soundState = 0;
    /**
     * 1 while the player is on the left side and 2 on the right. A jump in paint moves the player
     * toward the other side and flips this value on arrival, and the value also picks the frame
     * cycle used while on a wall.
     */
    private int wallSide = 0;
    /**
     * Counts the code-13 cells the player touched during this run; paint draws it beside the star
     * at the top.
     */
    private int candyCount = 0;
    private GameMenu gameMenu;
    private static Font textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * selectedWorld stays within minWorld and maxWorld. Key code -4 steps it up and wraps to
     * minWorld after 3, key code -3 steps it down and wraps to maxWorld below 1, and the world
     * tiles set it directly.
     */
    private int minWorld = 1;
    private int maxWorld = 3;
    private int selectedWorld = 1;
    /**
     * gameOverCount counts the frames the game over image stays up, 20 in all. Only then does
     * gameOverTime count the frames during which the state is switched to the summary or
     * gameFinished is set.
     */
    private int gameOverCount = 0;
    private int gameOverTime = 0;
    public static Image stripImage;
    private static Image windImage;
    private static Image barImage;
    public static Image roundImage;
    private static Image flowerImage;
    private static Image flowerLeftImage;
    private static Image thornImage;
    private static Image thornsImage;
    private static Image fireUpImage;
    private static Image crabLeftImage;
    private static Image crabRightImage;
    private static Image fireImage;
    private Image jungleImage;
    private Image roadImage;
    private Image rockImage;
    private Image jungleAltImage;
    private Image roadAltImage;
    private Image rockAltImage;
    /**
     * Left edge of the cell being drawn in the grid walk; it grows by one cell width per column
     * and goes back to 0 for each row.
     */
    private int cellX = 0;
    private int stepCount;
    /**
     * Top edge of the rising element sprite, which is water, fire or wind depending on the world.
     * Each item destroyed by contact subtracts a quarter of the strip width, moving the sprite up,
     * and paint ends the level once it passes a fixed line.
     */
    private int waterY;
    private Image candyImage;
    private Image iceImage;
    private Image waterImage;
    private Image sparkleImage;
    private Image lampOneImage;
    private Image lampTwoImage;
    private Image pigAltImage;
    private Image soundImage;
    private Image sheetImage;
    private Image gameOverImage;
    private Image pauseImage;
    private Image lampThreeImage;
    private Image lampFourImage;
    private Image pigImage;
    private static Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Font scoreFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static int boyX;
    private static int boyY;
    /**
     * 0 selects the top ad bar, gameCursor the game itself and gameCursor + 1 the bottom ad bar;
     * keyPressed moves it and paint reads it to draw the highlight.
     */
    private int menuCursor = 1;
    /**
     * Set from the screen size in the constructor and passed to gameMenu.setSize there; InitGame
     * sets both back to 0 afterwards.
     */
    private int smallerDim = 0;
    private int largerDim = 0;
    private int gameCursor = 1;
    /**
     * Grows by one on every play frame after the ready countdown and is drawn with an "m" suffix;
     * it is also compared with highScore on each of those frames.
     */
    private int score = 0;
    private Image boyImage;
    private Image explosionImage;
    private Image greenBackgroundImage;
    private Image readyImage;
    /**
     * Each array holds the same background image twice; paint draws the two copies one screen
     * height apart, so scrolling them down leaves no gap.
     */
    private Image[] greenBackgrounds = new Image[2];
    private Image[] windBackgrounds = new Image[2];
    private Image[] fireBackgrounds = new Image[2];
    /**
     * Every assignment below sets one world flag and clears the other two; InitGame selects the
     * first world, and paint then sets the flags from selectedWorld.
     */
    private static boolean firstWorld = true;
    private static boolean secondWorld = false;
    private static boolean thirdWorld = false;
    /**
     * Set when the player touches a deadly item in the second or third world; updateDeathSlide
     * then moves the player down until the level ends.
     */
    private static boolean eliminated;
    private static boolean readyForJump = true;
    private static boolean runApp = true;
    private static boolean gameOverShown = false;
    public static boolean gameFinished = false;
    /**
     * The three state values are distinct. currentState picks between the game drawing and the
     * summary drawn by gameMenu, and stateOptions is only compared in pointerReleased.
     */
    public static int stateGame = 1;
    private static int stateOptions = 2;
    public static int stateSummary = 3;
    private static int highScore = 0;
    public static int currentState = stateGame;
    /**
     * Vertical offset of the first of the two stacked green backgrounds. It runs from
     * -screenHeight up to just past 0 and then jumps back, so the background appears to scroll
     * down.
     */
    private static int bgGreenY = 0;
    private static int windY = 0;
    /**
     * Both bars are on, so the cursor range computed in the constructor is 0 to gameCursor + 1.
     */
    private static boolean adBarShown[] = {
        true, true
    };
    private int minCursor;
    private int maxCursor;
    /**
     * rowY, column, row and cellX are fields, but each grid walk in paint resets them before use;
     * of the walk's values, only baseline carries over between frames.
     */
    private int rowY = 0;
    private int numItem = 0;
    /**
     * Y position at which row 299 is drawn. It grows by a third of the strip width on each play
     * frame, so the grid moves down, until row 0 has come within the top third of the screen; then
     * it returns to 0.
     */
    private int baseline = 0;
    private int column = 0;
    private int row = 0;
    public static Sprite spriteBar;
    public static Sprite spriteCrabLeft;
    public static Sprite spriteCrabRight;
    private static Sprite spriteFireUp;
    public static Sprite spriteCandy;
    private static Sprite spriteIce;
    private static Sprite spriteLamp1;
    private static Sprite spriteLamp2;
    public static Sprite spritePigAlt;
    private static Sprite spriteLamp3;
    private static Sprite spriteLamp4;
    public static Sprite spritePig;
    public static Sprite spriteWater;
    private static Sprite spriteSound;
    private static Sprite spriteBoy;
    private static Sprite spriteSheet;
    public Sprite spriteWind;
    public Sprite spriteRound;
    public Sprite spriteFire;
    private Sprite spriteFlower;
    private Sprite spriteFlowerLeft;
    public Sprite spriteThorn;
    private Sprite spriteThorns;
    /**
     * True from InitGame until countDownReady has counted 20 calls while playing. During that time
     * paint shows the ready image and skips the grid, the player and the score.
     */
    private boolean ready = true;
    /**
     * Set by key 5, key code 103 or a touch during play. While it is set, paint moves the player
     * one step per frame, and it clears the flag when the far side is reached.
     */
    private static boolean jumping = false;
    /**
     * Gates the whole play drawing in paint. Pausing, the ad bars, the end of the level, a
     * finished game and hideNotify clear it; it is set when play resumes or a world tile is
     * touched.
     */
    public static boolean playing = false;
    private static boolean stopGame = false;
    /**
     * When set, paint covers the play area with the current world's background and, unless the
     * game is finished, draws the pause image over it.
     */
    public static boolean pauseDialog = false;
    private int readyCount = 0;
    private Image fire_bgImage;
    private Image wind_bgImage;
    /**
     * fireY and windY scroll the fire and wind backgrounds the same way bgGreenY does; fireY
     * starts at the field default 0.
     */
    private int fireY;
    /**
     * Set once the element sprite has risen past its line or the death slide has ended; in paint
     * it hides the selection screen and starts the game over sequence.
     */
    private boolean endOfLevel = false;
    /**
     * True while the player rests on a side; paint steps through the wall frame cycle only while
     * it is true.
     */
    private boolean onWall = false;
    private Image tapeImage;
    private Image starImage;

    /**
     * Loads and scales every image, builds the sprites, resets the game and starts the timer.
     * gameMenu.setSize must run before InitGame, because InitGame zeroes smallerDim and largerDim.
     */
    SquirrelCanvas(ApplicationMidlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;

        // On a 240 by 320 screen, smallerDim becomes 240 and largerDim 320; a landscape 320 by 240
        // screen gives the same values.
        if (screenWidth < screenHeight) {
            smallerDim = screenWidth;
            largerDim = screenHeight;
        } else {
            smallerDim = screenHeight;
            largerDim = screenWidth;
        }

        gameMenu = new GameMenu(this.midlet);
        obstacleManager = new ObjectManager(this);

        // One try covers every load in this block, so an IOException stops the remaining loads
        // here and only prints its stack trace.
        try {
            // The strip image's width is the unit for most horizontal layout: the player's start
            // x, the tile positions, the scroll step (a third of it) and the rise of the element
            // sprite per hit (a quarter of it).
            stripImage = ImageScaler.scale(Image.createImage("/res/item/background/strip3.png"), (int) (screenWidth * 0.14166666666666666), screenHeight);

            fire_bgImage = ImageScaler.scale(Image.createImage("/res/item/background/bgfire.png"), screenWidth, screenHeight);
            wind_bgImage = ImageScaler.scale(Image.createImage("/res/item/background/bgwind.png"), screenWidth, screenHeight);
            // Shown behind the final score and the high score once the game is finished.
            tapeImage = ImageScaler.scale(Image.createImage("/res/item/background/score.png"), screenWidth, (int) (0.8166666666666667 * screenHeight));

            greenBackgroundImage = ImageScaler.scale(Image.createImage("/res/item/background/bg1.png"), screenWidth, screenHeight);
            greenBackgrounds[0] = greenBackgroundImage;
            greenBackgrounds[1] = greenBackgroundImage;
            fireBackgrounds[0] = fire_bgImage;
            fireBackgrounds[1] = fire_bgImage;
            windBackgrounds[0] = wind_bgImage;
            windBackgrounds[1] = wind_bgImage;

            iceImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/ice.png"), (int) (screenWidth * 0.16666666666666663), (int) (screenHeight * 0.215625));

            barImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/bar.png"), screenWidth, (int) (screenHeight * 0.059375));

            lampOneImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/lamp11.png"), (int) (screenWidth * 0.15416666666666667), (int) (screenHeight * 0.15625));
            lampTwoImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/lamp21.png"), (int) (screenWidth * 0.15416666666666667), (int) (screenHeight * 0.15625));
            lampThreeImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/lamp12.png"), (int) (screenWidth * 0.15416666666666667), (int) (screenHeight * 0.15625));
            lampFourImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/lamp22.png"), (int) (screenWidth * 0.15416666666666667), (int) (screenHeight * 0.15625));

            flowerLeftImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/flowerl.png"), (int) (screenWidth * 0.15416666666666667), (int) (screenHeight * 0.178125));
            flowerImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/flower.png"), (int) (screenWidth * 0.15416666666666667), (int) (screenHeight * 0.178125));

            thornsImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/thorns.png"), (int) (screenWidth * 0.125), (int) (screenHeight * 0.234375));

            fireUpImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/fireup.png"), (int) (screenWidth * 0.15416666666666667), (int) (screenHeight * 0.15625));

            roundImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/round.png"), (int) (screenWidth * 0.20833333333333337), (int) (screenHeight * 0.1875));

            explosionImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/explo.png"), (int) (screenWidth * 0.3333333333333333), (int) (screenHeight * 0.3125));

            readyImage = ImageScaler.scale(Image.createImage("/res/item/decorator/ready.png"), (int) (0.8333333333333334 * screenWidth), (int) (0.465625 * screenHeight));

            ImageScaler.scale(Image.createImage("/res/item/decorator/youdie.png"), (int) (0.8333333333333334 * screenWidth), (int) (0.25 * screenHeight));

            pauseImage = ImageScaler.scale(Image.createImage("/res/item/decorator/pause.png"), (int) (0.8333333333333334 * screenWidth), (int) (0.25 * screenHeight));

            // Stored on ImageScaler as a static field. paint draws it in the bottom-right corner,
            // and pointerPressed tests touches against its size there.
            ImageScaler.menuButton = ImageScaler.scale(Image.createImage("/res/item/decorator/ok.png"), (int) (0.15416666666666667 * screenWidth), (int) (0.115625 * screenHeight));

            ImageScaler.scale(Image.createImage("/res/item/decorator/win.png"), (int) (0.8333333333333334 * screenWidth), (int) (0.25 * screenHeight));

            gameOverImage = ImageScaler.scale(Image.createImage("/res/item/decorator/gameover.png"), (int) (0.8333333333333334 * screenWidth), (int) (0.25 * screenHeight));

            // All six tile images share one size, so pointerPressed tests every tile against the
            // size of jungleAltImage.
            roadImage = ImageScaler.scale(Image.createImage("/res/item/decorator/road.png"), (int) (0.125 * screenWidth), (int) (0.09375 * screenHeight));
            jungleImage = ImageScaler.scale(Image.createImage("/res/item/decorator/jungle.png"), (int) (0.125 * screenWidth), (int) (0.09375 * screenHeight));
            rockImage = ImageScaler.scale(Image.createImage("/res/item/decorator/rock.png"), (int) (0.125 * screenWidth), (int) (0.09375 * screenHeight));
            roadAltImage = ImageScaler.scale(Image.createImage("/res/item/decorator/road1.png"), (int) (0.125 * screenWidth), (int) (0.09375 * screenHeight));
            jungleAltImage = ImageScaler.scale(Image.createImage("/res/item/decorator/jungle1.png"), (int) (0.125 * screenWidth), (int) (0.09375 * screenHeight));
            rockAltImage = ImageScaler.scale(Image.createImage("/res/item/decorator/rock1.png"), (int) (0.125 * screenWidth), (int) (0.09375 * screenHeight));

            starImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/star.png"), (int) (screenWidth * 0.075), (int) (screenHeight * 0.05));

            sparkleImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/sparkle.png"), (int) (screenWidth * 0.2125), (int) (screenHeight * 0.14375));
        } catch (IOException ce) {
            ce.printStackTrace();
        }

        // Each of these sprites uses its whole image as one frame; the sprites with several frames
        // are built by the loader methods below.
        spriteRound = new Sprite(roundImage);
        spriteBar = new Sprite(barImage);
        spriteFlowerLeft = new Sprite(flowerLeftImage);
        spriteFlower = new Sprite(flowerImage);
        spriteThorns = new Sprite(thornsImage);
        spriteFireUp = new Sprite(fireUpImage);
        spriteIce = new Sprite(iceImage);

        spriteLamp1 = new Sprite(lampOneImage);
        spriteLamp2 = new Sprite(lampTwoImage);

        spriteLamp3 = new Sprite(lampThreeImage);
        spriteLamp4 = new Sprite(lampFourImage);

        // The sprite loaders must run before InitGame, which reads spriteWater, spriteBoy and
        // stripImage.
        loadBoySprite();
        loadPigSprite();
        loadElementSprites();
        loadCandySprite();
        loadCrabSprite();
        loadSpriteSheet();
        loadSoundSprite();
        loadCrabSprite();
        loadThornSprite();
        gameMenu.setSize(smallerDim, largerDim);
        InitGame();

        if (timer == null) {
            timer = new Timer();
            // Schedules a GameJaldeNo task, built over this canvas, to run first after 100 ms and
            // then every 90 ms on the timer's own thread.
            timer.schedule(new GameJaldeNo(this), 100L, 90L);
        }

        // Cursor position 0 selects the top ad bar and gameCursor + 1 the bottom one. Each
        // position can be reached only while its bar is shown, so minCursor and maxCursor bound
        // the cursor.
        if (adBarShown[0]) {
            minCursor = 0;
        } else {
            minCursor = 1;
        }
        if (adBarShown[1]) {
            // Example: with both bars shown and gameCursor 1, the cursor range is 0 to 2.
            maxCursor = gameCursor + 1;
            return;
        }
        maxCursor = gameCursor;
    }

    /**
     * Resets every per-run field for a new run and refills the working grid. It leaves
     * selectedWorld, fireY, windY, highScore and the cursor range as they are, so a touched tile
     * can set the world after calling it.
     */
    public final void InitGame() {
        candyCount = 0;
        endOfLevel = false;
        rowY = 0;
        wallSide = 1;
        numItem = 0;
        column = 0;
        row = 0;
        stepCount = 0;
        gameOverCount = 0;
        gameOverTime = 0;
        // The element sprite starts with only its top quarter above the line at screenHeight +
        // smallWindowHeight minus the bottom ad height; paint ends the level once its top rises a
        // full sprite height above that line.
        waterY = screenHeight + Ads.smallWindowHeight - Ads.bottomAdImage.getHeight() - spriteWater.getHeight() / 4;
        bgGreenY = -screenHeight;
        eliminated = false;
        firstWorld = true;
        secondWorld = false;
        thirdWorld = false;
        soundState = 0;
        jumping = false;
        readyForJump = true;
        readyCount = 0;
        menuCursor = 1;
        smallerDim = 0;
        largerDim = 0;
        gameCursor = 1;
        score = 0;
        // The player starts on the left side, three quarters of the strip width from the edge; a
        // 34-pixel strip gives 34 - 8 = 26.
        boyX = stripImage.getWidth() - stripImage.getWidth() / 4;
        // Puts the player's top edge at the bottom line used for waterY, less one element-sprite
        // height and half a player height.
        boyY = screenHeight + Ads.smallWindowHeight - Ads.bottomAdImage.getHeight() - spriteWater.getHeight() - spriteBoy.getHeight() / 2;
        stopGame = false;
        ready = true;
        playing = false;
        baseline = 0;
        rowY = baseline;
        currentState = stateGame;
        gameOverShown = false;
        gameFinished = false;
        numItem = 0;
        // Frame 10 starts the left-side wall cycle, which paint runs through 19.
        spriteBoy.setFrame(10);
        onWall = true;
        pauseDialog = false;

        // Copied cell by cell so that hits, which zero cells in level, never change
        // LevelData.grid; the source must have at least 300 rows of 8 columns.
        level = new int[300][8];
        for (int j = 0; j < 8; j++) {
            for (int i = 0; i < 300; i++) {
                level[i][j] = LevelData.grid[i][j];
            }
        }

        obstacleManager.init();
    }

    /**
     * runApp stays true only while the canvas has exactly the size it had at startup. While it is
     * false, paint shows a message instead of the game, and keyPressed, keyReleased and
     * pointerReleased ignore input.
     */
    protected final void sizeChanged(int w, int h) {
        if (w == ScreenSize.width && h == ScreenSize.height) {
            runApp = true;
            return;
        }
        runApp = false;
    }

    /**
     * Scales a two-frame sheet laid side by side and cuts it into frames of half its width; a
     * 25-pixel frame width gives a 50-pixel sheet and 25-pixel frames.
     */
    private void loadSoundSprite() {
        int soundWidth = (int) (screenWidth * 0.10416666666666669);
        int sheetWidth = soundWidth * 2;
        int soundHeight = (int) (0.078125 * screenHeight);
        try {
            soundImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/sound.png"), sheetWidth, soundHeight);
        } catch (IOException ce) {
            ce.printStackTrace();
        }
        spriteSound = new Sprite(soundImage, soundImage.getWidth() / 2, soundImage.getHeight());
    }

    /**
     * The 22 player frames are stacked vertically, so the sheet is scaled to 22 frame heights and
     * cut into frames of a 22nd of its height; a 38-pixel frame height gives an 836-pixel sheet.
     */
    private void loadBoySprite() {
        int boyWidth = (int) (screenWidth * 0.1875);
        int boyHeight = (int) (0.11875 * screenHeight);
        int sheetHeight = boyHeight * 22;
        try {
            boyImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/actor.png"), boyWidth, sheetHeight);
        } catch (IOException ce) {
            ce.printStackTrace();
        }
        spriteBoy = new Sprite(boyImage, boyImage.getWidth(), boyImage.getHeight() / 22);
    }

    /**
     * Two thorn frames lie side by side, so the sprite uses frames of half the scaled width.
     */
    private void loadThornSprite() {
        int thornWidth = (int) (screenWidth * 0.15);
        int sheetWidth = thornWidth * 2;
        int thornHeight = (int) (0.159375 * screenHeight);
        try {
            thornImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/thorn.png"), sheetWidth, thornHeight);
        } catch (IOException ce) {
            ce.printStackTrace();
        }
        spriteThorn = new Sprite(thornImage, thornImage.getWidth() / 2, thornImage.getHeight());
    }

    /**
     * Five candy frames lie side by side and are cut into frames of a fifth of the scaled width.
     */
    private void loadCandySprite() {
        int candyWidth = (int) (screenWidth * 0.1875);
        int sheetWidth = candyWidth * 5;
        int candyHeight = (int) (0.125 * screenHeight);
        try {
            candyImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/candy.png"), sheetWidth, candyHeight);
        } catch (IOException ce) {
            ce.printStackTrace();
        }
        spriteCandy = new Sprite(candyImage, candyImage.getWidth() / 5, candyImage.getHeight());
    }

    /**
     * Each crab sheet holds three frames side by side and is cut into thirds of its scaled width.
     */
    private static void loadCrabSprite() {
        int crabWidth = (int) (screenWidth * 0.15);
        int sheetWidth = crabWidth * 3;
        int crabHeight = (int) (0.15625 * screenHeight);
        try {
            crabLeftImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/cleft.png"), sheetWidth, crabHeight);
            crabRightImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/cright.png"), sheetWidth, crabHeight);
        } catch (IOException ce) {
            ce.printStackTrace();
        }
        spriteCrabLeft = new Sprite(crabLeftImage, crabLeftImage.getWidth() / 3, crabLeftImage.getHeight());
        spriteCrabRight = new Sprite(crabRightImage, crabRightImage.getWidth() / 3, crabRightImage.getHeight());
    }

    /**
     * Each pig sheet holds two frames side by side and is cut into halves.
     */
    private void loadPigSprite() {
        int pigWidth = (int) (screenWidth * 0.20833333333333337);
        int sheetWidth = pigWidth * 2;
        int pigHeight = (int) (0.1875 * screenHeight);
        try {
            pigImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/pig.png"), sheetWidth, pigHeight);
            pigAltImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/pig1.png"), sheetWidth, pigHeight);
        } catch (IOException ce) {
            ce.printStackTrace();
        }
        spritePigAlt = new Sprite(pigAltImage, pigAltImage.getWidth() / 2, pigAltImage.getHeight());
        spritePig = new Sprite(pigImage, pigImage.getWidth() / 2, pigImage.getHeight());
    }

    /**
     * The fire, wind and water sheets each hold three frames of one full screen width, so each
     * sprite spans the screen width and is drawn at x 0.
     */
    private void loadElementSprites() {
        int sheetWidth = screenWidth * 3;
        int sheetHeight = (int) (screenHeight * 0.2875);
        try {
            fireImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/fire.png"), sheetWidth, sheetHeight);
            windImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/wind.png"), sheetWidth, sheetHeight);
            waterImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/water.png"), sheetWidth, sheetHeight);
        } catch (IOException ce) {
            ce.printStackTrace();
        }
        spriteFire = new Sprite(fireImage, fireImage.getWidth() / 3, fireImage.getHeight());
        spriteWater = new Sprite(waterImage, waterImage.getWidth() / 3, waterImage.getHeight());
        spriteWind = new Sprite(windImage, windImage.getWidth() / 3, windImage.getHeight());
    }

    /**
     * Thirteen cells lie side by side, each an eighth of the screen wide. paint uses this sprite's
     * frame width and height as the grid cell size, so the eight columns span about the full
     * screen width.
     */
    private void loadSpriteSheet() {
        int cellWidth = (int) (screenWidth * 0.125);
        int sheetWidth = cellWidth * 13;
        int sheetHeight = (int) (0.09375 * screenHeight);
        try {
            sheetImage = ImageScaler.scale(Image.createImage("/res/item/gameobject/sprite.png"), sheetWidth, sheetHeight);
        } catch (IOException ce) {
            ce.printStackTrace();
        }
        spriteSheet = new Sprite(sheetImage, sheetImage.getWidth() / 13, sheetImage.getHeight());
    }

    /**
     * Called when the canvas leaves the screen. The game stops advancing, and the pause image
     * shows when it returns; a tap in pointerReleased or key code -5 on the game position resumes
     * play.
     */
    protected final void hideNotify() {
        super.hideNotify();
        pauseDialog = true;
        playing = false;
    }

    /**
     * Draws the current frame and also advances the game, so the game moves one step per repaint.
     * Besides drawing, it moves the backgrounds, the grid and the player, changes cells and
     * counters, sets the end-of-level and world flags, and writes the high score.
     */
    protected final void paint(Graphics g) {
        /* Case if user switch between Landscape and Portrait modes */

        if (!runApp) {
            // Play stops while the size differs, so nothing advances until the original
            // orientation returns.
            playing = false;

            int width = getWidth();
            int height = getHeight();
            g.setColor(25, 25, 25);
            g.fillRect(0, 0, width, height);
            g.setColor(255, 255, 255);
            g.drawString("screen orientation change", width / 2, 55, Graphics.TOP | Graphics.HCENTER);
            g.drawString("is not supported", width / 2, 75, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Please switch back to", width / 2, 95, Graphics.TOP | Graphics.HCENTER);
            g.drawString("previous screen orientation", width / 2, 115, Graphics.TOP | Graphics.HCENTER);
            return;
        }

        // Fills the whole startup screen area and clips later drawing to it.
        g.setColor(25, 25, 25);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);

        if (currentState == stateGame) {
            // Drawn first in every game-state frame. The selection tiles that follow are painted
            // whenever the game is neither finished nor at its end, which includes frames during
            // play; the play drawing then covers them.
            g.drawImage(greenBackgroundImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

            // world selection screen
            if (!gameFinished && !endOfLevel) {
                // The world flags are recomputed on every paint from selectedWorld while the
                // selection screen is up. The highlighted tile is drawn as the alternate image over
                // the plain one.
                if (selectedWorld == 1) {
                    firstWorld = true;
                    secondWorld = false;
                    thirdWorld = false;
                    // A highlighted tile is the plain image with the alternate image drawn over it
                    // at the same place.
                    g.drawImage(jungleImage, stripImage.getWidth(), screenHeight / 2, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(jungleAltImage, stripImage.getWidth(), screenHeight / 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(jungleImage, stripImage.getWidth(), screenHeight / 2, Graphics.TOP | Graphics.LEFT);
                }
                if (selectedWorld == 2) {
                    secondWorld = true;
                    firstWorld = false;
                    thirdWorld = false;
                    g.drawImage(roadImage, screenWidth / 2 - roadAltImage.getWidth() / 2, screenHeight / 2, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(roadAltImage, screenWidth / 2 - roadAltImage.getWidth() / 2, screenHeight / 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(roadImage, screenWidth / 2 - roadAltImage.getWidth() / 2, screenHeight / 2, Graphics.TOP | Graphics.LEFT);
                }
                if (selectedWorld == 3) {
                    thirdWorld = true;
                    firstWorld = false;
                    secondWorld = false;
                    g.drawImage(rockImage, screenWidth - rockAltImage.getWidth() - stripImage.getWidth(), screenHeight / 2, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(rockAltImage, screenWidth - rockAltImage.getWidth() - stripImage.getWidth(), screenHeight / 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(rockImage, screenWidth - rockAltImage.getWidth() - stripImage.getWidth(), screenHeight / 2, Graphics.TOP | Graphics.LEFT);
                }

                g.setColor(255, 0, 0);
                g.setFont(textFont);
                g.drawString("Press OK / Touch To Continue", screenWidth / 2, screenHeight - Ads.bottomAdImage.getHeight() - 2 * smallFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }

            // Everything from here to the ready image runs only while playing; the world grids and
            // the player are also skipped during the ready countdown.
            if (playing) {
                drawBackgroundImage(g);

                if (firstWorld && !ready) {
                    drawBackgroundImage(g);

                    // Scroll step example: with a 34-pixel strip the step is 11, so from -320 the
                    // offset reaches 10 after 30 frames and resets to -309 on the next frame.
                    if (bgGreenY > 0) {
                        bgGreenY = -screenHeight + stripImage.getWidth() / 3;
                    } else {
                        bgGreenY += stripImage.getWidth() / 3;
                    }

                    // walk the level grid from the bottom row up, drawing and colliding each item
                    cellX = 0;
                    // Row 299 is drawn at baseline and each earlier row one cell height higher.
                    // cellX grows while column falls, so column 7 is drawn at x 0 and column 0 at
                    // the right.
                    rowY = baseline;
                    row = 299;
                    while (row >= 0) {
                        column = 7;
                        while (column >= 0) {
                            // A hit is tested at pixel level. It clears the cell so the item is
                            // gone from the next frame on, draws the explosion once, and moves the
                            // element sprite up by a quarter strip width.
                            if (level[row][column] == 1) {
                                spriteLamp1.setPosition(cellX + stripImage.getWidth() / 5, rowY);
                                spriteLamp1.paint(g);
                                if (spriteBoy.collidesWith(spriteLamp1, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX + stripImage.getWidth() / 5, rowY, Graphics.TOP | Graphics.LEFT);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 2) {
                                spriteLamp2.setPosition(cellX + stripImage.getWidth() / 5, rowY);
                                spriteLamp2.paint(g);
                                if (spriteBoy.collidesWith(spriteLamp2, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX + stripImage.getWidth() / 5, rowY, Graphics.TOP | Graphics.LEFT);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            // In this world, codes 1, 2 and 4 are drawn a fifth of the strip width
                            // right of the cell edge, while codes 5, 6 and 8 are drawn a third of
                            // it to the left; a code not tested here, such as 3, draws nothing.
                            if (level[row][column] == 4) {
                                spritePigAlt.setPosition(cellX + stripImage.getWidth() / 5, rowY);
                                spritePigAlt.paint(g);
                                if (spriteBoy.collidesWith(spritePigAlt, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX + stripImage.getWidth() / 5, rowY, Graphics.TOP | Graphics.LEFT);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 5) {
                                spriteLamp3.setPosition(cellX - stripImage.getWidth() / 3, rowY);
                                spriteLamp3.paint(g);
                                if (spriteBoy.collidesWith(spriteLamp3, true)) {
                                    level[row][column] = 0;
                                    // For the left-shifted items, the explosion is anchored at its
                                    // centre rather than its top-left corner.
                                    g.drawImage(explosionImage, cellX - stripImage.getWidth() / 3, rowY, Graphics.VCENTER | Graphics.HCENTER);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 6) {
                                spriteLamp4.setPosition(cellX - stripImage.getWidth() / 3, rowY);
                                spriteLamp4.paint(g);
                                if (spriteBoy.collidesWith(spriteLamp4, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX - stripImage.getWidth() / 3, rowY, Graphics.VCENTER | Graphics.HCENTER);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 8) {
                                spritePig.setPosition(cellX - stripImage.getWidth() / 3, rowY);
                                spritePig.paint(g);
                                if (spriteBoy.collidesWith(spritePig, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX - stripImage.getWidth() / 3, rowY, Graphics.VCENTER | Graphics.HCENTER);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 9) {
                                spriteIce.setPosition(cellX, rowY);
                                spriteIce.paint(g);
                                if (spriteBoy.collidesWith(spriteIce, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX, rowY, Graphics.TOP | Graphics.LEFT);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            // Candy only adds to candyCount and shows a sparkle; it does not move
                            // the element sprite.
                            if (level[row][column] == 13) {
                                spriteCandy.setPosition(cellX, rowY);
                                spriteCandy.paint(g);
                                if (spriteBoy.collidesWith(spriteCandy, true)) {
                                    level[row][column] = 0;
                                    candyCount++;
                                    g.drawImage(sparkleImage, cellX, rowY, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            // Move one cell right for the next, lower-numbered column.
                            cellX += spriteSheet.getWidth();
                            column--;
                        }
                        // Move up one cell height for the previous row; after row 0, rowY ends 300
                        // cell heights above baseline.
                        rowY -= spriteSheet.getHeight();
                        cellX = 0;
                        row--;
                    }
                    // After the loop, rowY is the upper edge of row 0. While that edge is still
                    // above a third of the screen, the grid keeps scrolling down. Otherwise the
                    // level restarts from the top, its cells copied again from the source.
                    if (rowY < screenHeight / 3) {
                        // Example: with 30-pixel cells, rowY ends at baseline - 9000, so baseline
                        // must pass about 9000 plus a third of the screen height before the grid
                        // restarts.
                        baseline += stripImage.getWidth() / 3;
                    } else {
                        for (int i = 0; i < 300; i++) {
                            System.arraycopy(LevelData.grid[i], 0, level[i], 0, 8);
                        }
                        cellX = 0;
                        baseline = 0;
                        rowY = baseline;
                        row = 299;
                        column = 7;
                    }

                    // Drawn after the grid so it covers any items under it.
                    spriteWater.setPosition(0, waterY);
                    spriteWater.paint(g);
                }

                // The second world walks the same grid with the same geometry, but codes 2, 5, 6
                // and 9 map to flowers, thorns and a fire item, and code 4 kills instead of being
                // destroyed.
                if (secondWorld && !ready) {
                    g.drawImage(fireBackgrounds[0], 0, fireY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(fireBackgrounds[1], 0, fireY + screenHeight, Graphics.TOP | Graphics.LEFT);

                    if (fireY > 0) {
                        fireY = -screenHeight + stripImage.getWidth() / 3;
                    } else {
                        fireY += stripImage.getWidth() / 3;
                    }

                    cellX = 0;
                    rowY = baseline;
                    row = 299;
                    while (row >= 0) {
                        column = 7;
                        while (column >= 0) {
                            if (level[row][column] == 1) {
                                spriteLamp1.setPosition(cellX + stripImage.getWidth() / 5, rowY);
                                spriteLamp1.paint(g);
                                if (spriteBoy.collidesWith(spriteLamp1, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX + stripImage.getWidth() / 5, rowY, Graphics.TOP | Graphics.LEFT);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 2) {
                                spriteFlowerLeft.setPosition(cellX + stripImage.getWidth() / 5, rowY);
                                spriteFlowerLeft.paint(g);
                                if (spriteBoy.collidesWith(spriteFlowerLeft, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX + stripImage.getWidth() / 5, rowY, Graphics.TOP | Graphics.LEFT);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 4) {
                                spriteThorn.setPosition(cellX + stripImage.getWidth() / 5, rowY);
                                spriteThorn.paint(g);
                                if (spriteBoy.collidesWith(spriteThorn, true)) {
                                    // The cell is not cleared, so the collision repeats on later
                                    // frames while the death slide runs.
                                    eliminated = true;
                                }
                            }
                            if (level[row][column] == 5) {
                                spriteThorns.setPosition(cellX - stripImage.getWidth() / 3, rowY);
                                spriteThorns.paint(g);
                                if (spriteBoy.collidesWith(spriteThorns, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX - stripImage.getWidth() / 3, rowY, Graphics.VCENTER | Graphics.HCENTER);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 6) {
                                spriteFlower.setPosition(cellX - stripImage.getWidth() / 3, rowY);
                                spriteFlower.paint(g);
                                if (spriteBoy.collidesWith(spriteFlower, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX - stripImage.getWidth() / 3, rowY, Graphics.VCENTER | Graphics.HCENTER);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 8) {
                                spritePig.setPosition(cellX - stripImage.getWidth() / 3, rowY);
                                spritePig.paint(g);
                                if (spriteBoy.collidesWith(spritePig, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX - stripImage.getWidth() / 3, rowY, Graphics.VCENTER | Graphics.HCENTER);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 9) {
                                spriteFireUp.setPosition(cellX, rowY);
                                spriteFireUp.paint(g);
                                if (spriteBoy.collidesWith(spriteFireUp, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX, rowY, Graphics.VCENTER | Graphics.HCENTER);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 13) {
                                spriteCandy.setPosition(cellX, rowY);
                                spriteCandy.paint(g);
                                if (spriteBoy.collidesWith(spriteCandy, true)) {
                                    level[row][column] = 0;
                                    candyCount++;
                                    g.drawImage(sparkleImage, cellX, rowY, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            cellX += spriteSheet.getWidth();
                            column--;
                        }
                        rowY -= spriteSheet.getHeight();
                        cellX = 0;
                        row--;
                    }
                    if (rowY < screenHeight / 3) {
                        baseline += stripImage.getWidth() / 3;
                    } else {
                        for (int i = 0; i < 300; i++) {
                            System.arraycopy(LevelData.grid[i], 0, level[i], 0, 8);
                        }
                        cellX = 0;
                        baseline = 0;
                        rowY = baseline;
                        row = 299;
                        column = 7;
                    }

                    spriteFire.setPosition(0, waterY);
                    spriteFire.paint(g);

                    // Only the second and third worlds run the death slide, and only their grid
                    // walks can set eliminated.
                    updateDeathSlide();
                }

                // The third world adds two crab codes, 2 and 6, which kill like the thorn at code
                // 4; here code 1 uses the second lamp image.
                if (thirdWorld && !ready) {
                    g.drawImage(windBackgrounds[0], 0, windY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(windBackgrounds[1], 0, windY + screenHeight, Graphics.TOP | Graphics.LEFT);

                    if (windY > 0) {
                        windY = -screenHeight + stripImage.getWidth() / 3;
                    } else {
                        windY += stripImage.getWidth() / 3;
                    }

                    cellX = 0;
                    rowY = baseline;
                    row = 299;
                    while (row >= 0) {
                        column = 7;
                        while (column >= 0) {
                            if (level[row][column] == 1) {
                                spriteLamp2.setPosition(cellX + stripImage.getWidth() / 5, rowY);
                                spriteLamp2.paint(g);
                                if (spriteBoy.collidesWith(spriteLamp2, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX + stripImage.getWidth() / 5, rowY, Graphics.TOP | Graphics.LEFT);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 2) {
                                // Nudged a further 48th of the screen width to the right.
                                spriteCrabLeft.setPosition(cellX + stripImage.getWidth() / 5 + screenWidth / 48, rowY);
                                spriteCrabLeft.paint(g);
                                if (spriteBoy.collidesWith(spriteCrabLeft, true)) {
                                    eliminated = true;
                                }
                            }
                            if (level[row][column] == 4) {
                                spriteThorn.setPosition(cellX + stripImage.getWidth() / 5, rowY);
                                spriteThorn.paint(g);
                                if (spriteBoy.collidesWith(spriteThorn, true)) {
                                    eliminated = true;
                                }
                            }
                            if (level[row][column] == 5) {
                                spriteThorns.setPosition(cellX - stripImage.getWidth() / 3, rowY);
                                spriteThorns.paint(g);
                                if (spriteBoy.collidesWith(spriteThorns, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX - stripImage.getWidth() / 3, rowY, Graphics.VCENTER | Graphics.HCENTER);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 6) {
                                // Nudged a further 5 pixels to the left.
                                spriteCrabRight.setPosition(cellX - stripImage.getWidth() / 3 - 5, rowY);
                                spriteCrabRight.paint(g);
                                if (spriteBoy.collidesWith(spriteCrabRight, true)) {
                                    eliminated = true;
                                }
                            }
                            if (level[row][column] == 8) {
                                spritePig.setPosition(cellX - stripImage.getWidth() / 3, rowY);
                                spritePig.paint(g);
                                if (spriteBoy.collidesWith(spritePig, true)) {
                                    level[row][column] = 0;
                                    g.drawImage(explosionImage, cellX - stripImage.getWidth() / 3, rowY, Graphics.VCENTER | Graphics.HCENTER);
                                    waterY -= stripImage.getWidth() / 4;
                                }
                            }
                            if (level[row][column] == 13) {
                                spriteCandy.setPosition(cellX, rowY);
                                spriteCandy.paint(g);
                                if (spriteBoy.collidesWith(spriteCandy, true)) {
                                    level[row][column] = 0;
                                    candyCount++;
                                    g.drawImage(sparkleImage, cellX, rowY, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            cellX += spriteSheet.getWidth();
                            column--;
                        }
                        rowY -= spriteSheet.getHeight();
                        cellX = 0;
                        row--;
                    }
                    if (rowY < screenHeight / 3) {
                        baseline += stripImage.getWidth() / 3;
                    } else {
                        for (int i = 0; i < 300; i++) {
                            System.arraycopy(LevelData.grid[i], 0, level[i], 0, 8);
                        }
                        cellX = 0;
                        baseline = 0;
                        rowY = baseline;
                        row = 299;
                        column = 7;
                    }

                    spriteWind.setPosition(0, waterY);
                    spriteWind.paint(g);

                    updateDeathSlide();
                }
                // Runs on every play frame; it reads the stored high score and writes the current
                // score back whenever the score matches or exceeds it.
                loadHighScore();

                // Example: with a 92-pixel element sprite and a 34-pixel strip, each hit raises
                // the sprite 8 pixels. It starts 23 pixels above the line and must pass 92, so the
                // ninth hit ends the level.
                if (waterY < screenHeight + Ads.smallWindowHeight - Ads.bottomAdImage.getHeight() - spriteWater.getHeight()) {
                    endOfLevel = true;
                }

                if (!ready) {
                    obstacleManager.paint(g);

                    // move the boy to the opposite side while a jump is in progress
                    if (jumping) {
                        // Example: on the left side, boyX grows by one lamp width per frame until
                        // it reaches the screen width minus two player widths; the player then
                        // lands, wallSide becomes 2 and jumping ends. The return jump stops at the
                        // strip's right edge.
                        if (wallSide == 1) {
                            if (boyX < screenWidth - 2 * spriteBoy.getWidth()) {
                                boyX += spriteLamp1.getWidth();
                                onWall = false;
                                // Frame 13 is held for the whole rightward flight and frame 8 for
                                // the leftward one.
                                spriteBoy.setFrame(13);
                            } else {
                                wallSide = 2;
                                onWall = true;
                                jumping = false;
                            }
                        } else if (wallSide == 2) {
                            if (boyX > stripImage.getWidth()) {
                                boyX -= spriteLamp1.getWidth();
                                onWall = false;
                                spriteBoy.setFrame(8);
                            } else {
                                wallSide = 1;
                                onWall = true;
                                jumping = false;
                            }
                        }
                    }

                    g.setFont(scoreFont);
                    g.setColor(0, 0, 0);

                    // The star, candy count and distance share one line at y = 50 -
                    // smallWindowHeight, the bottom edge of the top ad image.
                    g.drawImage(starImage, screenWidth / 2, 50 - Ads.smallWindowHeight, Graphics.TOP | Graphics.LEFT);

                    g.drawString(candyCount + " ", screenWidth / 2 + smallFont.getHeight(), 50 - Ads.smallWindowHeight, Graphics.TOP | Graphics.LEFT);
                    g.drawString(score + " m", stripImage.getWidth(), 50 - Ads.smallWindowHeight, Graphics.TOP | Graphics.LEFT);

                    spriteBoy.setPosition(boyX, boyY);
                    spriteBoy.paint(g);

                    // On the left side the frames loop from 10 to 19, and on the right from 0 to
                    // 9.
                    if (wallSide == 1 && onWall) {
                        if (spriteBoy.getFrame() < 19) {
                            spriteBoy.nextFrame();
                        } else {
                            spriteBoy.setFrame(10);
                        }
                    } else if (wallSide == 2 && onWall) {
                        if (spriteBoy.getFrame() < 9) {
                            spriteBoy.nextFrame();
                        } else {
                            spriteBoy.setFrame(0);
                        }
                    }
                    score++;
                }
                if (ready) {
                    g.drawImage(readyImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                }
            }

            // The end sequence shows the game over image for 20 frames and then runs up to 20 more
            // frames. During those frames the state moves to the summary when GameMenu.instance
            // exists; otherwise gameFinished is set.
            if (endOfLevel) {
                g.drawImage(greenBackgroundImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                if (gameOverCount < 20) {
                    playing = false;
                    g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 3, Graphics.VCENTER | Graphics.HCENTER);
                    gameOverCount++;
                } else if (gameOverTime < 20) {
                    gameOverTime++;
                    if (GameMenu.instance != null) {
                        currentState = stateSummary;
                    } else {
                        gameFinished = true;
                    }
                }
            }
            if (pauseDialog) {
                if (firstWorld) {
                    g.drawImage(greenBackgroundImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                }
                if (thirdWorld) {
                    g.drawImage(wind_bgImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                }
                if (secondWorld) {
                    g.drawImage(fire_bgImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                }
                if (!gameFinished) {
                    g.drawImage(pauseImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                }
            }
            // Runs on every frame while the game is finished. It stores a new high score, forces
            // the cursor onto the top bar, and shows the high score below the centre of the tape
            // image and the run's score above it.
            if (gameFinished) {
                playing = false;
                if (score > highScore) {
                    highScore = score;
                    RecordStore.write("HighScore", "" + highScore);
                }
                menuCursor = 0;
                g.setFont(smallFont);
                g.setColor(89, 45, 0);
                g.drawImage(tapeImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawString("" + highScore, screenWidth / 2, screenHeight / 2 + tapeImage.getHeight() / 4, Graphics.TOP | Graphics.HCENTER);
                g.drawString("" + score, screenWidth / 2, screenHeight / 2 - tapeImage.getHeight() / 9, Graphics.TOP | Graphics.HCENTER);
            }

            // Drawn last so the ad bars and the menu button stay above every other layer.
            drawOptionBars(g);

            g.drawImage(ImageScaler.menuButton, screenWidth - ImageScaler.menuButton.getWidth(), screenHeight - ImageScaler.menuButton.getHeight(), Graphics.TOP | Graphics.LEFT);
            return;
        }
        // In the summary state, all drawing is handed to gameMenu.
        if (currentState == stateSummary) {
            gameMenu.paint(g);
        }
    }

    /**
     * Draws the two stacked green backgrounds at bgGreenY and one screen height lower.
     */
    private void drawBackgroundImage(Graphics g) {
        g.drawImage(greenBackgrounds[0], 0, bgGreenY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(greenBackgrounds[1], 0, bgGreenY + screenHeight, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Steps the player frame backward on each call, wrapping from 0 to 9, and draws the player on
     * the right side at mid-height. It moves the shared sprite, so a later play frame sets its
     * position again.
     */
    public static void drawBoysprite(Graphics g) {
        if (spriteBoy.getFrame() > 0) {
            spriteBoy.prevFrame();
        } else {
            spriteBoy.setFrame(9);
        }
        spriteBoy.setPosition(screenWidth - spriteBoy.getWidth() - stripImage.getWidth() + stripImage.getWidth() / 4, screenHeight / 2);
        spriteBoy.paint(g);
    }

    /**
     * During a death, each call sets boyX to a third of the screen width and moves the player 15
     * pixels down; once boyY reaches the screen height, the level ends. From boyY 250 on a
     * 320-high screen, 5 calls reach 325 and the sixth sets endOfLevel.
     */
    private void updateDeathSlide() {
        if (eliminated) {
            boyX = screenWidth / 3;
            if (boyY < screenHeight) {
                boyY += 15;
                return;
            }
            endOfLevel = true;
        }
    }

    /**
     * An empty stored value counts as 0, and a value that fails to parse keeps the previous
     * highScore. The stored value is then overwritten with score whenever score is at least as
     * high or the high score is 0, so during a record run it follows the score frame by frame.
     */
    private void loadHighScore() {
        String s = RecordStore.read("HighScore");
        if (s.length() == 0) {
            highScore = 0;
        } else {
            try {
                highScore = Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }
        }

        if (highScore <= score || highScore == 0) {
            highScore = score;
            RecordStore.write("HighScore", "" + highScore);
        }
    }

    /**
     * readyCount grows only while both ready and playing are set. On the 20th such call the
     * countdown ends, ready is cleared and the count starts over at 0.
     */
    public final void countDownReady() {
        if (ready && playing) {
            readyCount++;
        }
        if (readyCount == 20) {
            ready = false;
            readyCount = 0;
        }
    }

    /**
     * Draws the two ad bars and a highlight beside the selected one; any exception while drawing
     * is caught and ignored, and the frame goes on.
     */
    private void drawOptionBars(Graphics g) {
        try {
            // The top highlight is a 2-pixel line at the lower edge of the top bar; the bottom
            // highlight starts 2 pixels above the bottom bar and is as large as the top ad image.
            if (menuCursor == 0) {
                g.setColor(246, 234, 46);
                g.fillRect(0, 50 - Ads.smallWindowHeight, Ads.bottomAdImage.getWidth(), 2);
            }
            if (menuCursor == gameCursor + 1) {
                g.setColor(246, 234, 46);
                g.fillRect(0, screenHeight - 50 - 2 + Ads.smallWindowHeight, Ads.topAdImage.getWidth(), Ads.topAdImage.getHeight());
            }
            if (adBarShown[0]) {
                // This image ends at y = 50 - smallWindowHeight.
                g.drawImage(Ads.topAdImage, 0, 50 - Ads.smallWindowHeight, Graphics.BOTTOM | Graphics.LEFT);
            }
            if (adBarShown[1]) {
                g.drawImage(Ads.bottomAdImage, 0, screenHeight - 50 + Ads.smallWindowHeight, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception ce) {
        }
    }

    /* Handle keys *********************************************/
    protected final void keyPressed(int keyCode) {
        // Keys are ignored while the screen size differs. In the game state keys drive play and
        // the cursor, and in any other state they go to gameMenu.
        if (runApp) {
            if (currentState == stateGame) {
                switch (keyCode) {
                    // Key code -7 opens the menu screen through the midlet.
                    case -7:
                        midlet.StartMenuScreen();
                        break;

                    // Key code -5 acts on the cursor: on a bar it pauses and opens that bar's
                    // link, and on the game position it resumes play unless the game has finished.
                    case -5:
                        if (menuCursor == 0) {
                            playing = false;
                            pauseDialog = true;
                            openAdvertisement(Ads.topAdUrl);
                        } else if (menuCursor == gameCursor + 1) {
                            playing = false;
                            pauseDialog = true;
                            openAdvertisement(Ads.bottomAdUrl);
                        } else {
                            if (gameFinished) {
                                playing = false;
                            } else {
                                playing = true;
                            }

                            pauseDialog = false;
                        }
                        break;

                    // World selection keys work only while not playing and not finished; in this
                    // direction 1 steps to 2 and 3 wraps to 1.
                    case -4:
                        if (!playing && !gameFinished) {
                            if (selectedWorld < 3) {
                                selectedWorld++;
                            } else {
                                selectedWorld = minWorld;
                            }
                            System.out.println("value of ..." + selectedWorld);
                        }
                        break;

                    // The reverse step, where 1 wraps to 3.
                    case -3:
                        if (!playing && !gameFinished) {
                            if (selectedWorld > 1) {
                                selectedWorld--;
                            } else {
                                selectedWorld = maxWorld;
                            }
                            System.out.println("value of ..." + selectedWorld);
                        }
                        break;

                    case -2:
                        menuCursor++;
                        // Leaving cursor position gameCursor pauses the game, and landing on it
                        // resumes play unless the game has finished. The wrap below runs after this
                        // check, so a wrap that ends on gameCursor leaves the pause as it was.
                        if (menuCursor != gameCursor) {
                            playing = false;
                            pauseDialog = true;
                        }

                        if (menuCursor == gameCursor) {
                            if (gameFinished) {
                                playing = false;
                            } else {
                                playing = true;
                            }

                            pauseDialog = false;
                        }

                        // The cursor cycles between minCursor and maxCursor. With both ad bars on,
                        // minCursor is 0 and maxCursor is 2, so moving down from 2 goes to 3 and
                        // wraps to 0.
                        if (menuCursor > maxCursor) {
                            menuCursor = minCursor;
                        }
                        break;

                    // Mirrors key code -2 in the other direction; with the range 0 to 2, moving up
                    // from 0 gives -1, which wraps to 2.
                    case -1:
                        menuCursor--;
                        if (menuCursor != gameCursor) {
                            playing = false;
                            pauseDialog = true;
                        }
                        if (menuCursor == gameCursor) {
                            if (gameFinished) {
                                playing = false;
                            } else {
                                playing = true;
                            }
                            pauseDialog = false;
                        }

                        if (menuCursor < minCursor) {
                            menuCursor = maxCursor;
                        }
                        break;

                    // A jump can start only after the ready countdown; paint carries it out.
                    case KEY_NUM5:
                        if (!ready) {
                            jumping = true;
                        }
                        break;

                    // Key code 103 starts a jump in the same way.
                    case 103:
                        if (!ready) {
                            jumping = true;
                        }
                        break;

                    default:
                        break;
                }

                repaint();
            } else {
                // Outside the game state, keys are passed unchanged to gameMenu.
                gameMenu.handleKey(keyCode);
            }
            repaint();
        }
    }

    /**
     * Releases act only during play; key code -7 stops play before opening the menu screen.
     */
    protected final void keyReleased(int keyCode) {
        if (runApp && playing) {
            switch (keyCode) {
                case -7:
                    playing = false;
                    midlet.StartMenuScreen();
                    break;
                // Key code -6 flips soundState between 0 and 1 and sets readyForJump to match.
                case -6:
                    if (soundState == 0) {
                        soundState = 1;
                        readyForJump = false;
                    } else if (soundState == 1) {
                        soundState = 0;
                        readyForJump = true;
                    }
                    break;
                default:
                    break;
            }
            repaint();
        }
    }

    /* Pointer pressed ****************************************************/
    protected final void pointerPressed(int x, int y) {
        /* return to previous screen or restart */
        if (x > screenWidth - ImageScaler.menuButton.getWidth() && y > screenHeight - ImageScaler.menuButton.getHeight()) {
            // The bottom-right button opens the menu screen when not playing; during play it
            // starts the game screen again and resets the run instead.
            if (!playing) {
                midlet.StartMenuScreen();
                return;
            }
            midlet.StartGameScreen();
            gameFinished = false;
            gameOverShown = false;
            playing = false;
            // InitGame runs after these flags are cleared and clears them again along with the
            // rest of the run.
            InitGame();
            return;
        }

        // The top band is as tall as the bottom ad image, and a touch inside it opens the top link
        // even during play; openAdvertisement pauses the game first.
        if (y < Ads.bottomAdImage.getHeight()) {
            System.out.println("Top ADS");
            openAdvertisement(Ads.topAdUrl);
            return;
        }
        // The matching band at the bottom opens the bottom link.
        if (y >= screenHeight - Ads.bottomAdImage.getHeight()) {
            System.out.println("Bottum ADS");
            openAdvertisement(Ads.bottomAdUrl);
        } else {
            if ((x > screenWidth - jungleAltImage.getWidth() - stripImage.getWidth()) && (x < screenWidth - stripImage.getWidth()) && (y > screenHeight / 2) && (y < screenHeight / 2 + jungleAltImage.getHeight()) && !playing && !gameFinished && currentState == stateGame) {
                // InitGame runs first because it clears playing. The world is chosen afterwards,
                // and InitGame does not reset selectedWorld. The right-hand tile selects world 3.
                InitGame();
                selectedWorld = 3;
                playing = true;
                return;
            }
            // The left tile selects the first world.
            if ((x > stripImage.getWidth()) && (x < jungleAltImage.getWidth() + stripImage.getWidth()) && (y > screenHeight / 2) && (y < screenHeight / 2 + jungleAltImage.getHeight()) && !playing && !gameFinished && currentState == stateGame) {
                InitGame();
                selectedWorld = 1;
                playing = true;
                return;
            }
            // The middle tile selects the second world; its hit box is centred on the screen like
            // the road image.
            if ((x > screenWidth / 2 - jungleAltImage.getWidth() / 2) && (x < screenWidth / 2 - jungleAltImage.getWidth() / 2 + jungleAltImage.getWidth()) && (y > screenHeight / 2) && (y < screenHeight / 2 + jungleAltImage.getHeight()) && !playing && !gameFinished && currentState == stateGame) {
                InitGame();
                selectedWorld = 2;
                playing = true;
                return;
            }
            // During play, a touch anywhere between the ad bars starts a jump, just as key 5
            // does.
            if (playing && !ready) {
                // Only touches between y = 50 - smallWindowHeight and screenHeight - 50 +
                // smallWindowHeight count; the call through keyPressed also requests a repaint.
                if (x > 0 && x < screenWidth && y < screenHeight - 50 + Ads.smallWindowHeight && y > 50 - Ads.smallWindowHeight) {
                    jumping = true;
                    keyPressed(KEY_NUM5);
                }
            }
        }
    }

    /* Pointer released ***********************************************/
    protected final void pointerReleased(int x, int y) {
        // Releases are handled only while the screen size matches; outside the game and options
        // states they go to gameMenu.
        if (runApp) {
            if (currentState != stateGame && currentState != stateOptions) {
                gameMenu.handlePointer(x, y);
            } else if (x > 0 && x < screenWidth && y > 50 && y < screenHeight - 50) {
                if (pauseDialog) {
                    pauseDialog = false;
                    if (gameFinished) {
                        playing = false;
                        return;
                    }
                    playing = true;
                }
            } else if (playing) {
                // toggle the sound button
                if ((x > spriteSound.getX() - spriteSound.getHeight()) && (x < spriteSound.getX() + spriteSound.getWidth()) && soundState == 0 && y > Ads.bottomAdImage.getHeight() + Ads.smallWindowHeight && y < Ads.bottomAdImage.getHeight() + Ads.smallWindowHeight + 2 * spriteSound.getHeight()) {
                    // The wider area reaches from one sprite height left of spriteSound to its
                    // right edge, in a band two sprite heights tall starting at the bottom ad
                    // height plus smallWindowHeight; a release there sets the sound state to 1,
                    // and one in the narrower area over the sprite sets it back to 0.
                    soundState = 1;
                    readyForJump = false;
                } else if (x > spriteSound.getX() && x < spriteSound.getX() + spriteSound.getWidth() && soundState == 1 && y > Ads.bottomAdImage.getHeight() + Ads.smallWindowHeight && y < Ads.bottomAdImage.getHeight() + Ads.smallWindowHeight + 2 * spriteSound.getHeight()) {
                    soundState = 0;
                    readyForJump = true;
                }
            }
        }
    }

    /**
     * Pauses the game before opening the given ad link. Errors from the platform request are
     * ignored.
     */
    private void openAdvertisement(String url) {
        // The pause flags are set before the request, so the pause image shows the next time the
        // canvas is drawn.
        pauseDialog = true;
        playing = false;

        try {
            midlet.platformRequest(url);
        } catch (Exception ex) {
        }
    }
}
