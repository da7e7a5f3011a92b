/*
 * Runs one level of a balloon-popping shooter drawn on a MIDP Graphics canvas. resetLevel picks
 * the shot count and launch cell for the current mode and level, buildLevel fills a 12 by 14 grid
 * of Bubble cells from that mode's level data, and fireBall sends the ball or balls off from the
 * aim point. updateBalls moves every flying ball each tick, tests it against each occupied cell,
 * applies that cell type's effect, and counts popped cells into score; it switches phase to 11
 * when shots run out short of the target, while paintHud switches it to 10 once the target is met.
 * handleKey and onMenuAction turn input into firing, result-menu choices, level progression and
 * screen changes, and resetLevel must run before buildLevel because it clears the grid and
 * counters that buildLevel refills.
 */
package mivevan;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game level logic and rendering.
 * Handles ball physics, collision detection, HUD display,
 * level loading from level data, and game state management.
 */
public final class GameLevel {

    // Game state phase:
    // 12=playing, 11=gameover, 10=success
    public static int phase;

    // Maps a level number to its level data index
    int[] levelOrder = {0, 11, 12, 13, 14, 15, 1, 2, 3, 4, 5, 16, 17, 18, 19, 20, 6, 7, 8, 9, 10, 21, 22, 23, 24, 25, 16, 17, 18, 19, 20};

    // Animation state
    boolean animContinue;

    // Layout constants
    int offsetX, offsetY;
    /**
     * Cell size in pixels; resetLevel sets 17 by 23, and every spawn point, cell-to-pixel
     * conversion and the HUD level line below are derived from these.
     */
    int cellWidth, cellHeight;

    // Ball collision flag
    private boolean hitFlag;

    // Countdown of balloons remaining
    private int balloonReduce;

    int extraFieldF;

    int shotCounter;

    /**
     * Launcher animation frame; resetLevel derives it as launcherAngle / 4, so the starting angle
     * 88 gives frame 22.
     */
    int launcherFrame;

    // Current level number (1-25)
    int level;

    int spareJ, spareK, spareL;

    SpriteImage balloonImageA;
    SpriteImage balloonImageB;
    SpriteImage balloonImageC;
    /**
     * Its width and height, each less 8, give the box used for ball-versus-cell overlap tests in
     * updateBalls; bgImages must have loaded it before any tick runs.
     */
    SpriteImage ballImage;
    SpriteImage balloonImageE;
    SpriteImage balloonImageF;
    SpriteImage balloonImageG;

    // Input state
    boolean keyHeld;

    SpriteImage menuImage;
    /**
     * Set when a ball strikes a type-14 cell and bounces off it; resetLevel clears it for each new
     * level.
     */
    boolean blastPending;
    /**
     * Power copied from the freshly built ball in resetLevel; fireBall gives it to a newly created
     * ball, and on pointer devices a type-11 hit puts it back onto the striking ball.
     */
    int launchPower;
    int bonus;
    int spareO;
    /**
     * Holds the last result of the angleTo wrapper at the end of the class.
     */
    private int lastAngle;
    /**
     * Which edge of a type-14 cell the ball path crossed in the current test: 1 top, 2 right, 3
     * bottom, 4 left, and -1 when none did.
     */
    private int hitSide;

    // Game mode (1-4)
    int gameMode;

    // Target, score, ball count and level bonus
    private int targetScore;
    /**
     * Count of cells popped this level; each pop also adds 10 to bonusPoints and takes one from
     * balloonReduce.
     */
    int score;
    /**
     * Cells counted by buildLevel, leaving out layout values 13, 14 and 15; paintHud sets the
     * target to 80 percent of it.
     */
    private int totalBalloons;
    /**
     * Shots remaining, set from the per-mode tables in setBallCount and lowered by fireBall down
     * to zero but never below.
     */
    private int ballsLeft;
    int bonusPoints;

    // Misc display values
    int anchorY;
    int spareS;
    int touchMargin;
    int ballOffset;

    double launchX, launchY;
    double launchDirX, launchDirY;
    double reserveX, reserveY;
    float dragX, dragY;
    /**
     * Set when a type-8 cell has been hit; the next fireBall adds two extra balls 10 degrees
     * either side of the aim and then clears it.
     */
    private boolean splitPending;
    float bounce;
    /**
     * Scratch bounds of the cell under test, refreshed for each occupied cell in updateBalls.
     */
    private int cellX, cellY, cellW, cellH;
    /**
     * Scratch centre and box size of the ball under test, refreshed for each ball-and-cell pair.
     */
    private int ballX, ballY, ballBoxW, ballBoxH;
    /**
     * Starting power and angle for a level; resetLevel sets 14 and 60, and the power is passed to
     * the first Ball built for the level.
     */
    float shotPower, launchAngle;

    // Aim point
    int aimX, aimY;
    /**
     * Launch cell column and row picked per level index in resetLevel; the pixel spawn point is
     * computed from them.
     */
    private int gridCol, gridRow;
    /**
     * Pixel spawn point of the launch cell; for example column 9, row 6 in mode 1 gives 9*17+10 =
     * 163 and 6*23+20 = 158.
     */
    int spawnX, spawnY;

    /**
     * Starting launcher angle, reset to 88 for each level and handed to every newly built launcher
     * ball.
     */
    int launcherAngle;

    // Grid items: 12 rows x 14 columns
    private int[][] levelLayout;
    /**
     * Live cells indexed [row][column]; null marks an empty slot, and popping a cell sets its slot
     * back to null.
     */
    Bubble[][] cells;

    // Active balls
    Vector balls;

    // Level data sources (one per game mode)
    private LevelDataA levelSetA;
    private LevelDataB levelSetB;
    private LevelDataC levelSetC;
    private LevelDataD levelSetD;
    /**
     * The launcher's current ball, also held inside balls; angleTo and several checks dereference
     * it, so resetLevel must have run first.
     */
    Ball ball;
    /**
     * Owning game object, read for screen size, pointer support, the board row offset, menus,
     * level select and records.
     */
    MonsterBalloonPop game;

    // Rendering auxiliaries
    private int clipX, clipY;
    /**
     * Text origin for the HUD counters, set to 6, 5 each time paintHud runs.
     */
    private int hudX, hudY;

    // Misc spare fields
    int spareA, spareB, spareC, spareD, spareE, spareF;
    // Menu cursor: 1=quit,2=next,3=replay
    int menuIndex;
    /**
     * Vertical offset copied from the board in resetLevel and added to spawnY in modes 2 to 4;
     * mode 1 leaves it out.
     */
    int rowBase;
    int spareI;

    // Cached image references
    SpriteImage backgroundImage;
    SpriteImage balloonSheet;
    SpriteImage sparkImage;
    SpriteImage cannonImage;
    SpriteImage launcherSheet;
    SpriteImage panelImage;
    SpriteImage clearTitleImage;
    SpriteImage failTitleImage;
    SpriteImage rowImage;
    SpriteImage buttonImage;
    SpriteImage buttonHighlightImage;
    /**
     * Its width spaces the three HUD counters apart and its height places the level line under
     * them.
     */
    SpriteImage hudImage;
    SpriteImage scoreBoxImage;
    SpriteImage bottomLeftImage;
    SpriteImage leftPressedImage;
    SpriteImage bottomRightImage;
    SpriteImage rightPressedImage;
    /**
     * Cleared by the restart key in handleKey.
     */
    boolean confirmPending;
    /**
     * Cleared by the back key just before leaving for the level-select screen.
     */
    boolean exitPending;

    // Launcher drawing, panel layout, power and touch state (set and read by GameScreen)
    float angleRad, leftAngleRad, rightAngleRad;
    float pivotX, pivotY, tipX, tipY;
    int pivotOffset;
    double arrowLength, arrowWidth;
    boolean useLaunchPower;
    int button1X, button2X, button3X, buttonY, panelY, labelX;
    int currentKeyState, lastKeyRepeatKey, xOffset;
    float minPower = 10F, maxPower = 40F;
    int touchX, touchY, pressX, pressY;
    int pressDistance, pullDistance, dragDistance;

    // Init all data arrays, set initial state
    public GameLevel(MonsterBalloonPop game) {
        launcherFrame = 0;
        // Both grids are 12 rows by 14 columns, matching every row and column loop in this class.
        levelLayout = new int[12][14];
        cells = new Bubble[12][14];
        balls = new Vector();
        this.game = game;
        levelSetA = new LevelDataA();
        levelSetB = new LevelDataB();
        levelSetC = new LevelDataC();
        levelSetD = new LevelDataD();
        rowBase = 0;
        spareI = 0;
        // Levels start at 1; onMenuAction advances them up to 25 and level always indexes
        // levelOrder.
        level = 1;
    }

    // Release image references (called on screen exit)
    private void releaseImages() {
        // Only this object's references are dropped; paintHud and updateBalls dereference hudImage
        // and ballImage, so bgImages must run again before this level is drawn or updated.
        backgroundImage = null;
        balloonSheet = null;
        sparkImage = null;
        balloonImageE = null;
        cannonImage = null;
        launcherSheet = null;
        panelImage = null;
        clearTitleImage = null;
        failTitleImage = null;
        rowImage = null;
        buttonImage = null;
        buttonHighlightImage = null;
        hudImage = null;
        scoreBoxImage = null;
        bottomLeftImage = null;
        leftPressedImage = null;
        bottomRightImage = null;
        rightPressedImage = null;
        balloonImageA = null;
        balloonImageB = null;
        balloonImageC = null;
        ballImage = null;
        balloonImageE = null;
        balloonImageF = null;
    }

    // Load the images that the level draws; releaseImages() drops them again
    static void bgImages(GameLevel level) {
        // Sets 18 image fields from resource paths; the balloonImage fields and menuImage are left
        // as they are.
        level.backgroundImage = new SpriteImage("/bg.jpg");
        level.balloonSheet = new SpriteImage("/balloons.png");
        level.ballImage = new SpriteImage("/ball.png");
        level.sparkImage = new SpriteImage("/spark.png");
        level.cannonImage = new SpriteImage("/cannon.png");
        level.launcherSheet = new SpriteImage("/launcher.png");
        level.hudImage = new SpriteImage("/hud.png");
        level.panelImage = new SpriteImage("/panel.png");
        level.clearTitleImage = new SpriteImage("/clear.png");
        level.failTitleImage = new SpriteImage("/fail.png");
        level.rowImage = new SpriteImage("/row.png");
        level.buttonImage = new SpriteImage("/button.png");
        level.buttonHighlightImage = new SpriteImage("/button_sel.png");
        level.scoreBoxImage = new SpriteImage("/scorebox.png");
        level.bottomLeftImage = new SpriteImage("/select.png");
        level.leftPressedImage = new SpriteImage("/select_click.png");
        level.bottomRightImage = new SpriteImage("/back1.png");
        level.rightPressedImage = new SpriteImage("/back1_click.png");
    }

    // Reset game state for current level/mode
    final void resetLevel() {
        // 88 / 4 gives launcher frame 22 on the next line.
        launcherAngle = 88;

        launcherFrame = launcherAngle / 4;
        // Fixed layout for every level: the grid starts 20 pixels down and each cell is 17 by 23
        // pixels.
        offsetX = 0;
        offsetY = 20;
        cellWidth = 17;
        cellHeight = 23;

        // Empties the whole grid so no cell of the previous level survives into buildLevel; any
        // exception here is swallowed.
        try {
            for (int i = 0; i < 12; i++) {
                for (int j = 0; j < 14; j++) {
                    if (cells[i][j] != null) {
                        cells[i][j] = null;
                    }
                }
            }
        } catch (Exception e) {
        }
        blastPending = false;
        // Keypad devices start the result-menu cursor on 2, while pointer devices get 100, a value
        // matching no entry in onMenuAction, so a fire key selects nothing there.
        if (!game.pointerSupported) {
            menuIndex = 2;
        } else {
            menuIndex = 100;
        }
        // Counters go back to zero before buildLevel recounts balloons; calling buildLevel without
        // this would add to the old totals and inflate the target.
        totalBalloons = 0;
        score = 0;
        targetScore = 0;
        bonusPoints = 0;
        touchMargin = 20;

        // 12 is the playing phase that handleKey and updateBalls act on.
        phase = 12;
        shotPower = 14f;
        launchAngle = 60f;

        rowBase = game.board.rowOffset;

         // Each mode block looks up the level data index through levelOrder, sets ballsLeft, picks
         // the launch cell for that index and converts it to pixels; an index with no case keeps
         // the previous gridCol and gridRow.
         switch (gameMode) {
             case 1: {
                 // Example: level 1 gives levelOrder[1] = 11, so ballsLeft becomes 2 and the
                 // launch cell is column 9, row 6.
                 int lvlNum = levelOrder[level];
                 setBallCount(lvlNum);
                 switch (lvlNum) {
                     case 1:
                     case 12:
                     case 15:
                     case 20:
                     case 23:
                     case 24:
                     case 25:
                     case 27:
                         gridCol = 0;
                         gridRow = 6;
                         break;

                     case 2:
                     case 16:
                     case 18:
                     case 19:
                     case 26:
                         gridCol = 11;
                         gridRow = 7;
                         aimX = 193 - (game.screenWidth - 240);
                         aimY = 162;
                         break;

                     case 3:
                         gridCol = 1;
                         gridRow = 4;
                         break;

                     case 4:
                         gridCol = 1;
                         gridRow = 6;
                         aimX = 23;
                         aimY = 139;
                         break;

                     case 5:
                     case 6:
                         gridCol = 3;
                         gridRow = 7;
                         aimX = 57;
                         aimY = 162;
                         break;

                     case 7:
                         gridCol = 1;
                         gridRow = 8;
                         aimX = 23;
                         aimY = 185;
                         break;

                     case 8:
                         gridCol = 2;
                         gridRow = 5;
                         aimX = 40;
                         aimY = 116;
                         break;

                     case 9:
                         gridCol = 12;
                         gridRow = 7;
                         aimX = 210;
                         aimY = 162;
                         break;

                     case 10:
                         gridCol = 12;
                         gridRow = 4;
                         aimX = 210;
                         aimY = 93;
                         break;

                     case 11:
                         gridCol = 9;
                         gridRow = 6;
                         aimX = 159;
                         aimY = 139;
                         break;

                     case 13:
                         gridCol = 1;
                         gridRow = 6;
                         aimX = 23;
                         aimY = 139;
                         break;

                     case 14:
                         gridCol = 1;
                         gridRow = 8;
                         aimX = 40;
                         aimY = 185;
                         break;

                     case 17:
                         gridCol = 0;
                         gridRow = 5;
                         break;

                     case 21:
                         gridCol = 3;
                         gridRow = 5;
                         aimX = 57;
                         aimY = 116;
                         break;

                     case 22:
                         gridCol = 2;
                         gridRow = 8;
                         aimX = 40;
                         aimY = 185;
                         break;

                     case 28:
                         gridCol = 7;
                         gridRow = 6;
                         aimX = 24;
                         aimY = 138;
                         break;

                     case 29:
                         gridCol = 9;
                         gridRow = 5;
                         aimX = 24;
                         aimY = 138;
                         break;

                     case 30:
                         gridCol = 7;
                         gridRow = 4;
                         aimX = 24;
                         aimY = 138;
                         break;
                 }

                 // Mode 1 places the spawn point without rowBase: column 9, row 6 gives 9*17+10 =
                 // 163 and 6*23+20 = 158.
                 spawnX = gridCol * cellWidth + 10;
                 spawnY = gridRow * cellHeight + offsetY;
                 // The aim point, where balls are built and launched from, ends up equal to the
                 // spawn point.
                 aimX = spawnX;
                 aimY = spawnY;
                 break;
             }

             case 2: {
                 // Example: level 2 gives levelOrder[2] = 12, which means 3 shots and column 1,
                 // row 6.
                 int lvlNum = levelOrder[level];
                 setBallCount(lvlNum);
                 switch (lvlNum) {
                     case 1:
                     case 15:
                     case 17:
                     case 19:
                         gridCol = 11;
                         gridRow = 7;
                         aimX = 193;
                         aimY = 162;
                         break;

                     case 2:
                     case 7:
                     case 12:
                         gridCol = 1;
                         gridRow = 6;
                         aimX = 23;
                         aimY = 139;
                         break;

                     case 3:
                         gridCol = 1;
                         gridRow = 7;
                         aimX = 23;
                         aimY = 162;
                         break;

                     case 4:
                         gridCol = 9;
                         gridRow = 4;
                         aimX = 159;
                         aimY = 116;
                         break;

                     case 5:
                         gridCol = 7;
                         gridRow = 4;
                         aimX = 125;
                         aimY = 93;
                         break;

                     case 6:
                     case 8:
                     case 9:
                     case 20:
                         gridCol = 12;
                         gridRow = 5;
                         aimX = 210;
                         aimY = 116;
                         break;

                     case 10:
                     case 11:
                     case 13:
                     case 14:
                     case 16:
                         gridCol = 2;
                         gridRow = 8;
                         aimX = 40;
                         aimY = 185;
                         break;

                     case 18:
                         gridCol = 7;
                         gridRow = 9;
                         aimX = 125;
                         aimY = 208;
                         break;

                     case 21:
                         gridCol = 2;
                         gridRow = 3;
                         aimX = 40;
                         aimY = 47;
                         break;

                     case 22:
                         gridCol = 1;
                         gridRow = 6;
                         aimX = 23;
                         aimY = 139;
                         break;

                     case 23:
                         gridCol = 6;
                         gridRow = 8;
                         aimX = 108;
                         aimY = 208;
                         break;

                     case 24:
                         gridCol = 2;
                         gridRow = 8;
                         aimX = 40;
                         aimY = 185;
                         break;

                     case 25:
                         gridCol = 2;
                         gridRow = 7;
                         aimX = 40;
                         aimY = 162;
                         break;
                 }

                 spawnX = gridCol * cellWidth + 10;
                 // Modes 2 to 4 add the board's rowBase; with rowBase 0, column 1, row 6 lands at
                 // 1*17+10 = 27 and 6*23+20 = 158.
                 spawnY = (gridRow * cellHeight) + rowBase + offsetY;
                 aimX = spawnX;
                 aimY = spawnY;
                 break;
             }

             case 3: {
                 // Example: level 3 gives levelOrder[3] = 13, which means 3 shots and column 1,
                 // row 6.
                 int lvlNum = levelOrder[level];
                 setBallCount(lvlNum);
                 switch (lvlNum) {
                     case 1:
                     case 4:
                     case 5:
                     case 7:
                     case 9:
                     case 10:
                     case 12:
                     case 13:
                     case 18:
                         gridCol = 1;
                         gridRow = 6;
                         aimX = 23;
                         aimY = 139;
                         break;

                     case 2:
                     case 3:
                     case 6:
                     case 11:
                     case 14:
                     case 15:
                     case 21:
                     case 24:
                         gridCol = 11;
                         gridRow = 7;
                         aimX = 193;
                         aimY = 162;
                         break;

                     case 8:
                         gridCol = 12;
                         gridRow = 7;
                         aimX = 193;
                         aimY = 162;
                         break;

                     case 16:
                     case 20:
                         gridCol = 12;
                         gridRow = 4;
                         aimX = 210;
                         aimY = 93;
                         break;

                     case 17:
                     case 22:
                         gridCol = 2;
                         gridRow = 9;
                         aimX = 40;
                         aimY = 208;
                         break;

                     case 19:
                         gridCol = 2;
                         gridRow = 5;
                         aimX = 40;
                         aimY = 116;
                         break;

                     case 23:
                         gridCol = 7;
                         gridRow = 4;
                         aimX = 125;
                         aimY = 93;
                         break;

                     case 25:
                         gridCol = 7;
                         gridRow = 5;
                         aimX = 125;
                         aimY = 116;
                         break;
                 }

                 spawnX = gridCol * cellWidth + 10;
                 spawnY = (gridRow * cellHeight) + rowBase + offsetY;
                 aimX = spawnX;
                 aimY = spawnY;
                 break;
             }

             case 4: {
                 // Example: level 6 gives levelOrder[6] = 1, which means 2 shots and column 12,
                 // row 3, so spawnX is 12*17+10 = 214.
                 int lvlNum = levelOrder[level];
                 setBallCount(lvlNum);
                 switch (lvlNum) {
                     case 1:
                         gridCol = 12;
                         gridRow = 3;
                         aimX = 193;
                         aimY = 70;
                         break;

                     case 2:
                     case 5:
                     case 11:
                     case 12:
                     case 16:
                     case 17:
                     case 18:
                         gridCol = 11;
                         gridRow = 7;
                         aimX = 193;
                         aimY = 162;
                         break;

                     case 3:
                     case 4:
                     case 6:
                     case 8:
                     case 9:
                     case 10:
                     case 14:
                     case 21:
                         gridCol = 1;
                         gridRow = 6;
                         aimX = 23;
                         aimY = 139;
                         break;

                     case 7:
                         gridCol = 0;
                         gridRow = 6;
                         aimX = 23;
                         aimY = 139;
                         break;

                     case 13:
                     case 15:
                     case 22:
                     case 25:
                         gridCol = 11;
                         gridRow = 4;
                         aimX = 193;
                         aimY = 93;
                         break;

                     case 19:
                         gridCol = 7;
                         gridRow = 6;
                         aimX = 125;
                         aimY = 116;
                         break;

                     case 20:
                         gridCol = 1;
                         gridRow = 6;
                         aimX = 23;
                         aimY = 139;
                         break;

                     case 23:
                         gridCol = 11;
                         gridRow = 6;
                         aimX = 193;
                         aimY = 139;
                         break;

                     case 24:
                         gridCol = 1;
                         gridRow = 6;
                         aimX = 23;
                         aimY = 139;
                         break;
                 }

                 spawnX = gridCol * cellWidth + 10;
                 spawnY = (gridRow * cellHeight) + rowBase + offsetY;
                 aimX = spawnX;
                 aimY = spawnY;
                 break;
             }
         }

        // Balls left over from the last level are dropped so the Vector holds only the new
        // launcher ball.
        if (balls.size() > 0) {
            balls.removeAllElements();
        }

        // Kind 0 is the launcher ball; it starts at the aim point with the starting angle and
        // power, and launchPower keeps that power truncated to int.
        ball = new Ball(0, launcherAngle, shotPower, aimX, aimY, this);
        balls.addElement(ball);
        launchPower = (int) ball.power;

        // No split is queued at the start of a level.
        ballOffset = 0;
        splitPending = false;
    }

    // Draw HUD, check win condition
    final void paintHud(Graphics g) {
        clipX = 0;
        clipY = 0;
        // Puts the first counter 6 pixels in from the left and 5 down.
        hudX = 6;
        hudY = 5;

        // Tiles the HUD strip three times side by side; the three counters below sit one tile
        // width apart.
        for(int i = 0; i < 3; i++) {
            g.drawImage(hudImage.image, 0 +(i * hudImage.image.getWidth()), 0, 0);
        }

        // Integer 80 percent of the counted balloons, rounded down: 23 balloons give 1840 / 100 =
        // 18.
        targetScore = totalBalloons * 80 / 100;
        // Logs the win-check inputs to standard output on every HUD paint.
        System.out.println(" score  = "+ score + "target = "+ targetScore + " animContinue = "+ animContinue+ " total_no_ball = "
                + ballsLeft + " balloon_reduce "+balloonReduce + "proObj.shoot  =" + ball.flying);
        // Success needs the target reached, animContinue clear, and either no shots left or every
        // counted balloon gone.
        if((score >= targetScore) && !animContinue && (ballsLeft == 0 || balloonReduce == 0)) {

            // 10 is the success phase that onMenuAction and handleKey treat as the level-clear
            // menu.
            phase = 10;

            // Finishing level 25 of modes 1, 2 or 3 sets record flag mode minus 1 and, on keypad
            // devices, puts the main menu cursor on item 1, 2 or 3 to match; mode 4 sets nothing
            // here.
            if(level == 25 && gameMode == 1) {

                game.records.unlocked[0]=true;

                if (!game.pointerSupported) {
                    game.menuScreen.selectedItem = 1;
                }
            }
            if(level == 25 && gameMode == 2) {

                game.records.unlocked[1]=true;

                if (!game.pointerSupported) {
                    game.menuScreen.selectedItem = 2;
                }
            }
            if(level == 25 && gameMode == 3) {

                game.records.unlocked[2]=true;

                if (!game.pointerSupported) {
                    game.menuScreen.selectedItem = 3;
                }

            }
        }
        // The three counters share one row, one HUD tile apart, and the level number goes below
        // the strip, a quarter cell lower.
        TextRenderer.drawText(g, "Ball : " + ballsLeft, hudX, hudY, 0, 12, 5);
        TextRenderer.drawText(g, "Target : " + targetScore, hudX + hudImage.image.getWidth(), hudY, 0, 12, 5);
        TextRenderer.drawText(g, "Blast : " + score, hudX + (hudImage.image.getWidth() << 1), hudY, 0, 12, 5);
        TextRenderer.drawText(g, "Level : " + level, hudX, hudY + hudImage.image.getHeight() + (cellHeight / 4), 0, 12, 3);
    }

    // Load level layout for given level/mode into grid
    final void buildLevel(int i) {
        // Any exception, such as a layout smaller than 12 by 14, is swallowed and leaves the grid
        // partly filled.
        try {
            // Returns to the playing phase before the grid is filled.
            phase = 12;
            // Layouts are numbered from 0 while callers pass the 1-based levelOrder entry, so i =
            // 11 reads layout 10 of the mode's data; a mode outside 1 to 4 keeps the previous
            // layout.
            switch (gameMode) {
            case 1: levelLayout = LevelDataA.layout(i - 1); break;
            case 2: levelLayout = LevelDataB.layout(i - 1); break;
            case 3: levelLayout = LevelDataC.layout(i - 1); break;
            case 4: levelLayout = LevelDataD.layout(i - 1); break;
            }

            // Each non-zero layout value v becomes a Bubble built with v - 1 at its row and
            // column; zero leaves the slot empty.
            for(int row = 0; row < 12; row++)
                for(int col = 0; col < 14; col++)
                    if(levelLayout[row][col] != 0) {
                        cells[row][col] = new Bubble(this, levelLayout[row][col] - 1, row, col);
                        // Layout values 13, 14 and 15 are placed but not counted, so they neither
                        // raise the target nor need popping; balloonReduce tracks the count and
                        // ends equal to totalBalloons.
                        if (!(levelLayout[row][col] == 13 || levelLayout[row][col] == 14 || levelLayout[row][col] == 15)) {
                        totalBalloons++;
                        balloonReduce=  totalBalloons;
                    }
                    }
                    else {
                    cells[row][col] = null;
                }

        }
        catch(Exception ex) {
         }
    }

    /**
     * Launches the shot on fire input: a queued split adds two balls, several kind-0 balls launch
     * together, an empty list gets a fresh ball, and otherwise the first ball in the list is
     * launched and becomes the launcher ball. Each call uses up one shot while any remain, and any
     * exception is swallowed.
     */
    final void fireBall() {
        try {

            shotCounter = 0;

            // The extra balls fly 10 degrees either side of the launcher ball's aim angle at its
            // power; aim 60 gives 70 and 50.
            if(splitPending) {
                Ball firstSplit = new Ball(0, ball.aimAngle + 10F, ball.power, aimX, aimY, this);
                balls.addElement(firstSplit);
                Ball secondSplit = new Ball(0, ball.aimAngle - 10F, ball.power, aimX, aimY, this);
                balls.addElement(secondSplit);
            }
            // With extra balls in the list, every ball launches from 2 pixels right of the aim
            // point at the launcher ball's power.
            if(balls.size() > 1 && ball.kind == 0) {
                for(int i = 0; i < balls.size(); i++) {
                    Ball preBall = (Ball) balls.elementAt(i);

                    preBall.launch(preBall.aimAngle, aimX + 2, aimY, (int)ball.power);
                }

            } else
            if(balls.size() == 0) {
                // An empty list gets a new kind-0 ball with gravity 1.8 and the stored
                // launchPower, added before it is launched.
                ball = new Ball(0, launcherAngle, shotPower, aimX, aimY, this);
                ball.accel = 1.8D;
                balls.addElement(ball);
                ball.power = launchPower;

                // ball1 and ball are the same object here, since the new ball is the only element.
                Ball ball1 = (Ball) balls.elementAt(0);

                ball.flying = true;

                System.out.println(" angle  1 " + ball.aimAngle);
                ball1.launch(ball.aimAngle, aimX + 2, aimY, (int)ball.power);
            } else{
                // Otherwise the first ball in the list is launched at the launcher ball's angle
                // and power.
                Ball ball1 = (Ball) balls.elementAt(0);

                ball.flying = true;
                System.out.println(" angle  2 " +  ball.aimAngle);
                ball1.launch(ball.aimAngle, aimX, aimY, (int)ball.power);
                // after a split the ball that is left becomes the launcher's ball
                ball = ball1;
            }

            // A shot is counted only while some remain, so ballsLeft never goes below zero here.
            if(ballsLeft != 0)
                ballsLeft--;
            // The queued split, if any, is used up by this shot.
            splitPending = false;
        }
        catch(Exception ex) {
        }
    }

    // Update all balls' positions, check collisions with grid
    final void updateBalls() {
        // Runs once per tick in three passes: move flying balls and drop finished ones, test every
        // occupied cell against every ball and apply its effect, then check for game over and
        // settle balls flagged by a type-12 cell. Any exception ends the tick early and its stack
        // trace is printed.
        try {
            for(int i = 0; i < balls.size(); i++) {
                Ball ballItem = (Ball) balls.elementAt(i);
                if(ballItem.stopped == false && ballItem.flying) {
                    // The previous position is kept for the edge-crossing test against type-14
                    // cells.
                    ballItem.prevX = ballItem.posX;
                    ballItem.prevY = ballItem.posY;
                    // Time advances 0.3 per tick; x is origin plus velocity times scaled time, and
                    // y also gains accel times scaled time squared, so positive accel pulls the
                    // ball down. Example: origin y 200, velocityY 10, timeStep 1, accel 1.8 after
                    // one tick gives 200 - 3 + 0.162 = 197.162.
                    ballItem.elapsed += 0.3F;
                    ballItem.posY = (ballItem.origin.y - ballItem.velocityY * ballItem.elapsed * ballItem.timeStep) + ballItem.accel * ballItem.elapsed * ballItem.timeStep * ballItem.elapsed * ballItem.timeStep;
                    ballItem.posX = ballItem.origin.x + ballItem.velocityX * ballItem.elapsed * ballItem.timeStep;
                    // A ball stops once it leaves the left edge, goes 20 pixels past the right
                    // edge, or comes within 20 pixels of the bottom; there is no top limit.
                    if(!(ballItem.posX > 0.0D && ballItem.posX < ballItem.level.game.screenWidth + 20 && ballItem.posY + 20D < ballItem.level.game.screenHeight)) {

                        ballItem.flying = false;
                        ballItem.bouncing = false;
                        ballItem.landed = false;

                    }
                }
                // With several balls, a stopped one is removed and i is stepped back so the next
                // is not skipped; a lone ball is kept, and a lone stopped kind-1 ball turns back
                // into kind 0.
                if(balls.size() > 1) {
                    if(!ballItem.flying)
                        balls.removeElementAt(i--);
                } else
                if(ballItem.kind == 1 && !ballItem.flying) {
                    System.out.println(" load update 3 ");
                    ballItem.kind = 0;
                }
            }

            // Cleared each tick and set again by any hit or falling cell still animating; paintHud
            // and the game-over check both wait for it to be false.
            animContinue = false;
            for(int i2 = 0; i2 < 12; i2++) {

                for(int k2 = 0; k2 < 14; k2++) {
                    Bubble bubbleItem;
                    if((bubbleItem = cells[i2][k2]) != null){
                        // Cell bounds come from the Bubble's own x and y with the fixed cell size.
                        cellW= cellWidth;
                        cellH = cellHeight;

                        cellX = bubbleItem.x;
                        cellY = bubbleItem.y;
                        for(int k = 0; k < balls.size(); k++) {
                            Ball ballItem = (Ball) balls.elementAt(k);
                            // Collision state is reset for each ball so one ball's hit never
                            // carries over to the next.
                            hitFlag = false;
                            ballX = (int)ballItem.posX;
                            ballY = (int)ballItem.posY;
                            // The ball box is the ball image shrunk by 8 pixels each way; a
                            // 24-pixel image gives a 16-pixel box reaching 8 either side of the
                            // ball's position.
                            ballBoxW = ballImage.image.getWidth() - 8;
                            ballBoxH = ballImage.image.getHeight() - 8;
                            hitSide = -1;
                            int bounceAngle = -1;
                            try{
                                // Both tests run only for flying balls; type-14 cells check which
                                // edge the path from previous to current position crossed, in the
                                // order top, right, bottom, left, and every other type uses box
                                // overlap.
                                if ( ballItem.flying )
                                    if ( bubbleItem.type == 14 )  {

                                        // Top edge, entered from above: the travel angle is
                                        // mirrored as 360 minus it, so 300 degrees bounces off at
                                        // 60.
                                        if ( (int)ballItem.prevY < cellY &&
                                                segmentsIntersect( (int)ballItem.prevX,
                                                        (int)ballItem.prevY,(int)ballItem.posX,
                                                        (int)ballItem.posY,cellX,cellY,cellX+cellW,cellY ) ) {
                                            bounceAngle = 360 - ballItem.angleTo( (int)ballItem.prevX,
                                                    (int)ballItem.prevY,(int)ballItem.posX,
                                                    (int)ballItem.posY );
                                            hitSide = 1;
                                        } else if ( (int)ballItem.prevX > cellX + cellW &&
                                                segmentsIntersect( (int)ballItem.prevX,
                                                        (int)ballItem.prevY,(int)ballItem.posX,
                                                        (int)ballItem.posY,cellX+cellW,cellY,cellX+cellW,
                                                        cellY+cellH ) ) {
                                            int ang = ballItem.angleTo( (int)ballItem.prevX,
                                                    (int)ballItem.prevY,(int)ballItem.posX,
                                                    (int)ballItem.posY );

                                            // Right edge, entered from the right: angles up to 180
                                            // become 180 minus the angle, 150 to 30; larger ones
                                            // become 360 minus the excess over 180, 200 to 340.
                                            if ( ang <= 180 )
                                                bounceAngle = 180 - ang;
                                            else
                                                bounceAngle = 360 - ( ang - 180 );

                                            hitSide = 2;
                                        } else if ( (int)ballItem.prevY > cellY + cellH &&
                                                segmentsIntersect( (int)ballItem.prevX,
                                                        (int)ballItem.prevY,(int)ballItem.posX,
                                                        (int)ballItem.posY,cellX,cellY+cellH,cellX+cellW,
                                                        cellY+cellH ) ) {
                                            // Bottom edge, entered from below, uses the same
                                            // 360-minus mirror as the top edge.
                                            bounceAngle = 360-ballItem.angleTo( (int)ballItem.prevX,
                                                    (int)ballItem.prevY,(int)ballItem.posX,
                                                    (int)ballItem.posY );
                                            hitSide = 3;
                                        } else if ( (int)ballItem.prevX < cellX &&
                                                segmentsIntersect( (int)ballItem.prevX,
                                                        (int)ballItem.prevY,(int)ballItem.posX,
                                                        (int)ballItem.posY,cellX,cellY,cellX,
                                                        cellY+cellH ) ) {
                                            int ang = ballItem.angleTo( (int)ballItem.prevX,
                                                    (int)ballItem.prevY,(int)ballItem.posX,
                                                    (int)ballItem.posY );

                                            // Left edge, entered from the left: angles under 90
                                            // become 180 minus the angle, 30 to 150; others become
                                            // 180 plus 360 minus the angle, 300 to 240.
                                            if ( ang < 90 )
                                                bounceAngle = 180 - ang;
                                            else
                                                bounceAngle = 180+(360-ang );
                                            hitSide = 4;
                                        }
                                    } else {
                                        int cellLeft = cellX;
                                        int cellTop = cellY;
                                        int cellRight = cellX + cellW;
                                        int cellBottom = cellY + cellH;
                                        int ballLeft = ballX - ballBoxW / 2;
                                        int ballTop = ballY - ballBoxH / 2;
                                        int ballRight = ballX + ballBoxW / 2;
                                        int ballBottom = ballY + ballBoxH / 2;
                                        boolean overlap = false;

                                        // The boxes overlap unless one lies wholly above, below,
                                        // left or right of the other; touching edges count as
                                        // overlap.
                                        if(ballTop > cellBottom) {
                                            overlap = false;
                                        } else
                                            if(cellTop > ballBottom) {
                                                overlap = false;
                                            } else
                                                if(ballLeft > cellRight) {
                                                    overlap = false;
                                                } else
                                                    if(cellLeft > ballRight) {
                                                        overlap = false;
                                                    } else {
                                                        overlap = true;
                                                    }
                                        hitFlag = overlap;
                                    }
                            } catch ( Exception ex ) { };
                            // First switch: what a struck cell does to the ball and grid on
                            // contact. A cell counts as struck when an edge was crossed or the
                            // boxes overlap; for type-14 cells only the edge test can make it so.
                            if(hitSide != -1 || hitFlag) {

                                switch(bubbleItem.type) {
                                // Type 6 converts each of its eight neighbours whose type is below
                                // 12: types below 6 gain 15 and types 7 to 11 gain 14, so 3
                                // becomes 18 and 8 becomes 22, while a neighbouring type 6 is left
                                // alone. The ball then stops.
                                case 6:
                                    // shift the type of adjacent balloons below type 12
                                    if (i2 > 0 && cells[i2 - 1][k2] != null && cells[i2 - 1][k2].type < 12) {
                                        if (cells[i2 - 1][k2].type < 6) {
                                            cells[i2 - 1][k2].type += 15;
                                        } else if (cells[i2 - 1][k2].type > 6 && cells[i2 - 1][k2].type < 12) {
                                            cells[i2 - 1][k2].type += 14;
                                        }
                                    }
                                    if (i2 + 1 < 12 && cells[i2 + 1][k2] != null && cells[i2 + 1][k2].type < 12) {
                                        if (cells[i2 + 1][k2].type < 6) {
                                            cells[i2 + 1][k2].type += 15;
                                        } else if (cells[i2 + 1][k2].type > 6 && cells[i2 + 1][k2].type < 12) {
                                            cells[i2 + 1][k2].type += 14;
                                        }
                                    }
                                    if (k2 > 0 && cells[i2][k2 - 1] != null && cells[i2][k2 - 1].type < 12) {
                                        if (cells[i2][k2 - 1].type < 6) {
                                            cells[i2][k2 - 1].type += 15;
                                        } else if (cells[i2][k2 - 1].type > 6 && cells[i2][k2 - 1].type < 12) {
                                            cells[i2][k2 - 1].type += 14;
                                        }
                                    }
                                    if (k2 + 1 < 14 && cells[i2][k2 + 1] != null && cells[i2][k2 + 1].type < 12) {
                                        if (cells[i2][k2 + 1].type < 6) {
                                            cells[i2][k2 + 1].type += 15;
                                        } else if (cells[i2][k2 + 1].type > 6 && cells[i2][k2 + 1].type < 12) {
                                            cells[i2][k2 + 1].type += 14;
                                        }
                                    }
                                    if (i2 > 0 && k2 > 0 && cells[i2 - 1][k2 - 1] != null
                                            && cells[i2 - 1][k2 - 1].type < 12) {
                                        if (cells[i2 - 1][k2 - 1].type < 6) {
                                            cells[i2 - 1][k2 - 1].type += 15;
                                        } else if (cells[i2 - 1][k2 - 1].type > 6 && cells[i2 - 1][k2 - 1].type < 12) {
                                            cells[i2 - 1][k2 - 1].type += 14;
                                        }
                                    }
                                    if (i2 > 0 && k2 + 1 < 14 && cells[i2 - 1][k2 + 1] != null
                                            && cells[i2 - 1][k2 + 1].type < 12) {
                                        if (cells[i2 - 1][k2 + 1].type < 6) {
                                            cells[i2 - 1][k2 + 1].type += 15;
                                        } else if (cells[i2 - 1][k2 + 1].type > 6 && cells[i2 - 1][k2 + 1].type < 12) {
                                            cells[i2 - 1][k2 + 1].type += 14;
                                        }
                                    }
                                    if (i2 + 1 < 12 && k2 > 0 && cells[i2 + 1][k2 - 1] != null
                                            && cells[i2 + 1][k2 - 1].type < 12) {
                                        if (cells[i2 + 1][k2 - 1].type < 6) {
                                            cells[i2 + 1][k2 - 1].type += 15;
                                        } else if (cells[i2 + 1][k2 - 1].type > 6 && cells[i2 + 1][k2 - 1].type < 12) {
                                            cells[i2 + 1][k2 - 1].type += 14;
                                        }
                                    }
                                    if (i2 + 1 < 12 && k2 + 1 < 14 && cells[i2 + 1][k2 + 1] != null
                                            && cells[i2 + 1][k2 + 1].type < 12) {
                                        if (cells[i2 + 1][k2 + 1].type < 6) {
                                            cells[i2 + 1][k2 + 1].type += 15;
                                        } else if (cells[i2 + 1][k2 + 1].type > 6 && cells[i2 + 1][k2 + 1].type < 12) {
                                            cells[i2 + 1][k2 + 1].type += 14;
                                        }
                                    }
                                    ballItem.flying = false;
                                    ballItem.landed = false;
                                    break;

                                // Type 7 is marked hit with timer 4; a kind-1 ball passes through
                                // and any other ball stops. The blast itself runs in the second
                                // switch.
                                case 7:
                                    if (cells[i2][k2] != null) {
                                    cells[i2][k2].hit = true;
                                    cells[i2][k2].timer = 4;
                                    animContinue = true;

                                    if ( ballItem.kind == 1 )  {
                                        ballItem.flying = true;
                                    } else {
                                        ballItem.flying = false;
                                        animContinue = true;
                                    }
                                }
                                    break;
                                // Type 8 is only marked hit here; the second switch turns that
                                // flag into a queued split.
                                case 8:
                                    if (cells[i2][k2] != null) {
                                    cells[i2][k2].hit = true;
                                }
                                    break;

                                // Type 9 keeps the ball flying and is marked hit; the row sweep
                                // follows in the second switch.
                                case 9:
                                    if (cells[i2][k2] != null) {
                                    ballItem.flying = true;
                                    cells[i2][k2].hit = true;
                                }
                                    break;

                                // Type 10 is marked hit; the second switch then drops a ball from
                                // it and removes it.
                                case 10:
                                    if (cells[i2][k2] != null) {
                                    cells[i2][k2].hit = true;
                                }
                                    break;

                                case 11:

                                    // Type 11, if not already hit, sends six kind-2 balls from its
                                    // centre at 45, 90, 135, 225, 270 and 315 degrees with power
                                    // 15 and no gravity, scores one pop and empties its slot at
                                    // once.
                                    if (cells[i2][k2] != null && !cells[i2][k2].hit) {
                                        Ball line = new Ball(2, 45F, 15F, cellX + (cellWidth / 2), cellY+(cellHeight / 2), this);
                                        line.accel = 0.0D;
                                        balls.addElement(line);

                                        Ball line2 = new Ball(2, 90F, 15F, cellX + (cellWidth / 2), cellY+(cellHeight / 2), this);
                                        line2.accel = 0.0D;
                                        balls.addElement(line2);

                                        Ball line3 = new Ball(2, 135F, 15F, cellX + (cellWidth / 2), cellY+(cellHeight / 2), this);
                                        line3.accel = 0.0D;
                                        balls.addElement(line3);

                                        Ball line4 = new Ball(2, 225F, 15F, cellX + (cellWidth / 2), cellY+(cellHeight / 2), this);
                                        line4.accel = 0.0D;
                                        balls.addElement(line4);

                                        Ball line5 = new Ball(2, 270F, 15F, cellX + (cellWidth / 2), cellY+(cellHeight / 2), this);
                                        line5.accel =  0.0D;
                                        balls.addElement(line5);

                                        Ball line6 = new Ball(2, 315F, 15F, cellX + (cellWidth / 2), cellY+(cellHeight / 2), this);
                                        line6.accel = 0.0D;
                                        balls.addElement(line6);

                                        line.flying = true;
                                        line2.flying = true;
                                        line3.flying = true;
                                        line4.flying = true;
                                        line5.flying = true;

                                        line6.flying = true;

                                        cells[i2][k2].hit = true;
                                        cells[i2][k2].timer = 4;
                                        cells[i2][k2].hit = false;
                                        if (cells[i2][k2] != null) {
                                        score++;
                                        bonusPoints += 10;
                                        balloonReduce--;

                                    }
                                        // With the slot emptied, the second switch sees null for
                                        // this cell and does not repeat the burst.
                                        cells[i2][k2] = null;
                                    }

                                    break;

                                // Type 12 is marked hit and flags the ball; the final pass stops
                                // flagged balls only after the grid loop, so the ball is still
                                // tested against the remaining cells this tick.
                                case 12:
                                    if (cells[i2][k2] != null) {
                                    cells[i2][k2].hit = true;
                                    ballItem.hitBubble = true;
                                    animContinue = true;
                                }
                                    break;

                                // Type 13 stops the ball for good, since stopped keeps it out of
                                // the movement step; it also halts the blasts and sweeps in the
                                // second switch.
                                case 13:
                                    ballItem.flying = false;
                                    ballItem.stopped = true;
                                    animContinue = true;
                                    if(game.pointerSupported) {
                                    }
                                    break;

                                // Type 14 bounces the ball: it is relaunched from its previous
                                // position at the mirrored angle with 5 less power, so power 14
                                // relaunches at 9.
                                case 14:
                                    blastPending = true;

                                    ballItem.launch(bounceAngle, (int)ballItem.prevX, (int)ballItem.prevY, (int)(ballItem.power - 5.0F));


                                    break;

                                // Other types outside 15 to 25 are marked hit with timer 4 and the
                                // ball flies on; types 15 to 25, exactly the range a type-6
                                // conversion produces, stop the ball without being marked.
                                default:
                                    if(bubbleItem.type < 15 || bubbleItem.type > 25) {
                                        if (cells[i2][k2] != null) {
                                        cells[i2][k2].hit = true;
                                        cells[i2][k2].timer = 4;
                                    }
                                        break;
                                    }

                                    ballItem.flying = false;
                                    break;
                            }
                            }

                            // Second switch: effects driven by a cell's hit flag, whether set this
                            // tick or earlier; it runs for each ball tested against the cell,
                            // struck or not.
                            switch(bubbleItem.type) {

                                // A hit type 7 sets its own timer to 1 and marks up to two cells
                                // above, below, left and right with timer 4, skipping empty slots
                                // and stopping each way at a type-13 cell, plus the four diagonal
                                // neighbours; a kind-1 ball keeps flying.
                                case 7:
                                    if (cells[i2][k2] != null && cells[i2][k2].hit) {
                                        bubbleItem.timer = 1;

                                        // Upward: rows i2-1 then i2-2, each guarded against
                                        // leaving the top of the grid.
                                        for(int i99 = 1; i99 < 3; i99++)

                                            if(i99 == 1) {
                                                if( i2 > 0 && cells[i2-i99][k2] != null ) {
                                                    if( cells[i2-i99][k2].type == 13 )
                                                        break;
                                                    cells[i2-i99][k2].hit = true;
                                                    cells[i2-i99][k2].timer = 4;
                                                }
                                            } else if(i99 == 2 && i2-2 >= 0 && cells[i2-i99][k2] != null) {
                                                if( cells[i2-i99][k2].type == 13 )
                                                    break;
                                                cells[i2-i99][k2].hit = true;
                                                cells[i2-i99][k2].timer = 4;
                                            }

                                        // Downward: rows i2+1 and i2+2 while inside the 12 rows.
                                        for(int j99 = 1; j99 < 3; j99++)
                                            if(i2+j99 < 12 && cells[i2+j99][k2] != null) {
                                                if( cells[i2+j99][k2].type == 13 )
                                                    break;
                                                cells[i2+j99][k2].hit = true;
                                                cells[i2+j99][k2].timer = 4;
                                            }

                                        // Leftward: columns k2-1 then k2-2, each guarded against
                                        // leaving the left edge.
                                        for(int k99 = 1; k99 < 3; k99++)
                                            if(k99 == 1) {
                                                if( k2 > 0 && cells[i2][k2-k99] != null ) {
                                                    if( cells[i2][k2-k99].type == 13 )
                                                        break;
                                                    cells[i2][k2-k99].hit = true;
                                                    cells[i2][k2-k99].timer = 4;
                                                }
                                            } else if(k99 == 2 && k2-2 >= 0 && cells[i2][k2-k99] != null) {
                                                if( cells[i2][k2-k99].type == 13 )
                                                    break;
                                                cells[i2][k2-k99].hit = true;
                                                cells[i2][k2-k99].timer = 4;
                                            }

                                        // Rightward: columns k2+1 and k2+2 while inside the 14
                                        // columns.
                                        for(int l99 = 1; l99 < 3; l99++)
                                            if(k2+l99 < 14 && cells[i2][k2+l99] != null) {
                                                if( cells[i2][k2+l99].type == 13 )
                                                    break;
                                                cells[i2][k2+l99].hit = true;
                                                cells[i2][k2+l99].timer = 4;
                                            }

                                        // The four diagonal neighbours are marked without the
                                        // type-13 check.
                                        if(i2 > 0 && k2 > 0 && cells[i2-1][k2-1] != null) {
                                            cells[i2-1][k2-1].hit = true;
                                            cells[i2-1][k2-1].timer = 4;
                                        }

                                        if(i2 > 0 && k2+1 < 14 && cells[i2-1][k2+1] != null) {
                                            cells[i2-1][k2+1].hit = true;
                                            cells[i2-1][k2+1].timer = 4;
                                        }

                                        if(i2+1 < 12 && k2 > 0 && cells[i2+1][k2-1] != null) {
                                            cells[i2+1][k2-1].hit = true;
                                            cells[i2+1][k2-1].timer = 4;
                                        }

                                        if(i2+1 < 12 && k2+1 < 14 && cells[i2+1][k2+1] != null) {
                                            cells[i2+1][k2+1].hit = true;
                                            cells[i2+1][k2+1].timer = 4;
                                        }
                                        if ( ballItem.kind == 1 )  {
                                            ballItem.flying = true;

                                        }

                                    }
                                    break;


                                // A hit type 8 queues a split for the next fireBall.
                                case 8:
                                    if (cells[i2][k2] != null && cells[i2][k2].hit) {
                                    splitPending = true;
                                }
                                    break;

                                // A hit type 9 marks every cell in its row from itself outward to
                                // the left and to the right, skipping empty slots and stopping
                                // each way at the first type-13 cell; the ball keeps flying.
                                case 9:
                                    if (cells[i2][k2] != null && cells[i2][k2].hit) {
                                     // hit the whole row on both sides, stopping at type 13

                                        cells[i2][k2].timer = 2;
                                    ballItem.flying = true;

                                    for(int i98 = k2; i98 >= 0; i98--) {
                                        if( cells[i2][i98] != null ) {
                                            if( cells[i2][i98].type == 13 )
                                                break;
                                            cells[i2][i98].hit = true;
                                        }
                                    }

                                    for(int j98 = k2; j98 < 14; j98++) {
                                        if( cells[i2][j98] != null ) {
                                            if( cells[i2][j98].type == 13 )
                                                break;
                                            cells[i2][j98].hit = true;
                                        }
                                    }
                                }

                                    break;

                                case 10:

                                    if (cells[i2][k2] != null && cells[i2][k2].hit) {
                                        // A hit type 10 drops a kind-1 ball from its centre at 270
                                        // degrees with power 15, scores one pop and empties its
                                        // slot.
                                        Ball droppedBall = new Ball(1, 270F, 15F, cellX + cellWidth / 2, cellY + cellHeight / 2, this);
                                        balls.addElement(droppedBall);
                                        droppedBall.flying = true;
                                        cells[i2][k2].hit = false;

                                        cells[i2][k2].timer = 4;

                                        if (cells[i2][k2] != null) {
                                            score++;
                                            bonusPoints += 10;
                                            balloonReduce--;

                                        }
                                        cells[i2][k2] = null;
                                    }
                                    break;

                                case 11:
                                    // Same burst as the first-switch type 11, for a cell that
                                    // reaches here with its hit flag set; on pointer devices the
                                    // striking ball's power is also reset to launchPower.
                                    if (cells[i2][k2] != null && cells[i2][k2].hit) {

                                        if(game.pointerSupported)
                                            ballItem.power = launchPower;
                                        Ball line = new Ball(2, 45F, 15F, cellX + (cellWidth / 2), cellY+(cellHeight / 2), this);
                                        line.accel = 0.0D;
                                        balls.addElement(line);

                                        Ball line2 = new Ball(2, 90F, 15F, cellX + (cellWidth / 2), cellY+(cellHeight / 2), this);
                                        line2.accel = 0.0D;
                                        balls.addElement(line2);

                                        Ball line3 = new Ball(2, 135F, 15F, cellX + (cellWidth / 2), cellY+(cellHeight / 2), this);
                                        line3.accel = 0.0D;
                                        balls.addElement(line3);

                                        Ball line4 = new Ball(2, 225F, 15F, cellX + (cellWidth / 2), cellY+(cellHeight / 2), this);
                                        line4.accel = 0.0D;
                                        balls.addElement(line4);

                                        Ball line5 = new Ball(2, 270F, 15F, cellX + (cellWidth / 2), cellY+(cellHeight / 2), this);
                                        line5.accel =  0.0D;
                                        balls.addElement(line5);

                                        Ball line6 = new Ball(2, 315F, 15F, cellX + (cellWidth / 2), cellY+(cellHeight / 2), this);
                                        line6.accel = 0.0D;
                                        balls.addElement(line6);


                                        line.flying = true;
                                        line2.flying = true;
                                        line3.flying = true;
                                        line4.flying = true;
                                        line5.flying = true;
                                        line6.flying = true;



                                        cells[i2][k2].hit = false;
                                        cells[i2][k2].timer = 4;
                                        if (cells[i2][k2] != null) {
                                            score++;
                                            bonusPoints += 10;
                                            balloonReduce--;
                                        }
                                        cells[i2][k2] = null;
                                    }
                                    break;


                                default:
                                    break;
                            }

                            // A falling cell keeps animContinue on, which holds back both the
                            // success and the game-over checks.
                            if( cells[i2][k2] != null) {
                                if(cells[i2][k2].falling && !animContinue) {
                                    animContinue = true;
                                }
                            }
                            // Kind-2 burst balls last while elapsed stays at or below 1.8, about
                            // six ticks at 0.3 each; then the ball is removed, k is stepped back,
                            // and the launcher ball's gravity is set to 1.8.
                            if(ballItem.elapsed > 1.8D && ballItem.kind == 2) {
                                ball.accel = 1.8D;
                                ballItem.flying = false;
                                balls.removeElementAt(k--);
                            }
                        }

                        // A cell whose remove flag is set is emptied here; every type but 12
                        // counts as a pop.
                        if( cells[i2][k2] != null && cells[i2][k2].remove ) {
                            if( cells[i2][k2].type != 12 ) {
                                score++;
                                bonusPoints += 10;
                                balloonReduce--;
                            }
                            cells[i2][k2] = null;
                        }
                    }
                }

            }

            if(balls.size() != 0) {
                Ball firstBall = (Ball) balls.elementAt(0);
                // Game over needs no shots left, no animation, the first ball neither flying nor
                // landed, and the score short of the target; 11 is the fail phase.
                if(ballsLeft == 0 && !animContinue && !firstBall.flying && score < targetScore && !firstBall.landed) {
                    phase = 11;
                }
            }

            // Balls flagged by a type-12 cell stop now that the whole grid has been tested, and
            // the flag is cleared for the next tick.
            for(int k = 0; k < balls.size(); k++) {
                Ball ballItem = (Ball) balls.elementAt(k);
                if(ballItem.hitBubble) {
                    ballItem.flying = false;
                    ballItem.hitBubble = false;
                }
            }

        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Replays the current level: resetLevel comes first so the grid and counters are cleared
     * before buildLevel fills them again from the same levelOrder entry.
     */
    private void restartLevel() {
        resetLevel();
        buildLevel(levelOrder[level]);
    }

    /**
     * Acts on a result-menu choice. After success, 1 returns to the main menu, 2 moves to the next
     * level or, after level 25, to another screen, and 3 replays; after failure, 1 returns to the
     * main menu and 2 replays. Other phases and choices do nothing.
     */
    final void onMenuAction(int selected) {
        if(phase == 10) {
            switch(selected) {
            case 1:
                // Leaving for the main menu resets its cursor, loads its resources, sets screen
                // state 503 and then releases this level's images.
                game.menuScreen.selectedItem = 0;
                game.menuScreen.loadResources();
                GameScreen.screenState = 503;
                releaseImages();
                break;

            default:
                break;

            // All four modes advance the same way; level 25 is the last, and choosing next there
            // loads the second menu screen and sets screen state 509.
            case 2:
                switch (gameMode) {
                    case 1: {
                        // Example: at level 4 this moves to level 5, whose layout comes from
                        // levelOrder[5] = 15.
                        if (level < 25) {
                            level++;
                            resetLevel();
                            buildLevel(levelOrder[level]);
                        } else if (level == 25) {
                            game.menuScreen2.loadResources();
                            GameScreen.screenState = 509;
                            releaseImages();
                        }
                        break;
                    }

                    case 2: {
                        if (level < 25) {
                            level++;
                            resetLevel();
                            buildLevel(levelOrder[level]);
                        } else if (level == 25) {
                            game.menuScreen2.loadResources();
                            GameScreen.screenState = 509;
                            releaseImages();
                        }
                        break;
                    }

                    case 3: {
                        if (level < 25) {
                            level++;
                            resetLevel();
                            buildLevel(levelOrder[level]);
                        } else if (level == 25) {
                            game.menuScreen2.loadResources();
                            GameScreen.screenState = 509;
                            releaseImages();
                        }
                        break;
                    }

                    case 4: {
                        if (level < 25) {
                            level++;
                            resetLevel();
                            buildLevel(levelOrder[level]);
                        } else if (level == 25) {
                            game.menuScreen2.loadResources();
                            GameScreen.screenState = 509;
                            releaseImages();
                        }
                        break;
                    }
                }
                break;

            case 3:
                restartLevel();
                break;
            }        } else
            if(phase == 11) {
                // On the fail menu the cursor only takes 1 or 2, so 2 means replay here, unlike
                // the success menu where it means next.
                switch(selected) {
                case 1:
                    game.menuScreen.selectedItem = 0;
                    game.menuScreen.loadResources();
                    GameScreen.screenState = 503;
                    releaseImages();
                    break;

                case 2:
                    restartLevel();
                    break;
                }
            }
        }

    /**
     * Maps MIDP key codes to actions by phase: 52, 53, 54, 50 and 56 are the Canvas codes for
     * digits 4, 5, 6, 2 and 8, each paired with a negative device code. Fire keys shoot while
     * playing and apply the cursor entry on a result screen; left and right move the result cursor
     * with wrap-around; two other keys, only while playing, leave for level select or restart.
     */
    public final void handleKey(int key) {

        switch(key) {
            case -5:
            case 53: {

                // While playing, fire launches; on either result screen it applies the highlighted
                // entry through onMenuAction.
                if (phase == 12) {
                    fireBall();
                    return;
                }
                if (phase == 10) {

                    onMenuAction(menuIndex);
                    return;
                }
                if (phase == 11) {

                    onMenuAction(menuIndex);
                    return;
                }
                break;
            }
            case -3:
            case 52: {
                // While playing, left only clears keyHeld.
                if(phase == 12) {
                    keyHeld = false;
                    return;
                }
                // The fail menu has entries 1 and 2, so moving left from 1 wraps to 2; the success
                // menu has three and wraps from 1 to 3.
                if (phase == 11) {
                    if (menuIndex > 1) menuIndex--;
                    else menuIndex = 2;
                    return;
                }

                if (phase == 10) {
                    if (menuIndex > 1) menuIndex--;
                    else menuIndex = 3;
                    return;
                }

                break;
            }
            case -7: {
                // Leaving mid-level tells the level-select screen which mode and level to focus,
                // with focusIndex 0-based, loads its images and then frees this level's.
                if (phase == 12) {
                    exitPending = false;
                    game.levelSelect.roomId = gameMode;
                    game.levelSelect.focusIndex = level - 1;
                    game.levelSelect.loadImages();
                    GameScreen.screenState = 504;
                    releaseImages();
                    return;
                }
                break;
            }
            case -2:
            case 56: {
                if(phase == 12)
                    keyHeld = false;
                break;
            }
            case -6: {
                // Restarts the current level at once, only while playing.
                if (phase == 12) {
                    confirmPending = false;
                    restartLevel();
                }
                break;
            }
            case -1:
            case 50: {
                if(phase == 12) {
                    keyHeld = false;
                    return;
                }
                break;
            }
            case -4:
            case 54: {
                if(phase == 12) {
                    keyHeld = false;
                    return;
                }
                // Moving right wraps from the last entry back to 1: from 2 on the fail menu, from
                // 3 on the success menu.
                if (phase == 11) {
                    if (menuIndex < 2) menuIndex++;
                    else menuIndex = 1;
                    return;
                }

                if (phase == 10) {
                    if (menuIndex < 3) menuIndex++;
                    else menuIndex = 1;
                    return;
                }
                break;
            }
        }
    }

    // Check if two line segments intersect
    private static boolean segmentsIntersect( int lx1, int ly1, int lx2, int ly2, int lx3, int ly3, int lx4, int ly4 ) {
        // Line 1 = (lx1, ly1)-(lx2, ly2)
        // Line 2 = (lx3, ly3)-(lx4, ly4)

        int ix =0;
        int iy =0;

        // Finds where the two infinite lines meet with the determinant formula in integer
        // arithmetic, so the point is truncated toward zero; parallel lines make the divisor zero,
        // and the ArithmeticException returns false.
        try{

            ix = ( ( lx1*ly2 - ly1*lx2 ) * ( lx3 - lx4 ) - ( lx1 - lx2 ) *
                    ( lx3*ly4 - ly3*lx4 ) ) / ( ( lx1 - lx2 ) * ( ly3 - ly4 ) - ( ly1 - ly2 ) * ( lx3 - lx4 ) );

            iy= ( ( lx1*ly2 - ly1*lx2 ) * ( ly3 - ly4 ) - ( ly1 - ly2 ) *
                    ( lx3*ly4 - ly3*lx4 ) ) / ( ( lx1 - lx2 ) * ( ly3 - ly4 ) - ( ly1 - ly2 ) * ( lx3 - lx4 ) );
            // A meeting point with x or y equal to 0 is reported as no crossing.
            if ( ix == 0 || iy == 0 )
                return false;

        }
        catch(Exception ex){
            return false;
        }


        // The point must lie within the x and y range of both segments, ends included. Example:
        // path (30,10)-(30,30) against edge (20,20)-(40,20) gives 600 * -20 / -400 = 30 and -8000
        // / -400 = 20, so (30,20) lies on both and the result is true.
        if ( lx1 >= lx2 ) {
            if ( !( lx2 <= ix && ix <= lx1 ) )
                return false;
        } else {
            if ( !( lx1 <= ix && ix <= lx2 ) )
                return false;
        }
        if ( ly1 >= ly2 ) {
            if ( !( ly2 <= iy && iy <= ly1 ) )
                return false;
        } else {
            if ( !( ly1 <= iy && iy <= ly2 ) )
                return false;
        }
        if ( lx3 >= lx4 ) {
            if ( !( lx4 <= ix && ix <= lx3 ) )
                return false;
        } else {
            if ( !( lx3 <= ix && ix <= lx4 ) )
                return false;
        }
        if ( ly3 >= ly4 ) {
            if ( !( ly4 <= iy && iy <= ly3 ) )
                return false;
        } else {
            if ( !( ly3 <= iy && iy <= ly4 ) )
                return false;
        }
        return true;
    }

    // Draw a sub-region of an image using clip + offset
    public final void drawClipped(Graphics g,  Image image, int w, int h, int x, int y, int col, int row) {
        // Treats the image as a sheet of w by h frames: clipping to the target rectangle and
        // shifting the sheet left by col*w and up by row*h shows only frame (col,row); w 17, h 23,
        // col 2, row 1 draws the sheet at x-34, y-23.
        try {
            g.setClip(x, y, w, h);
            g.drawImage(image, x - col * w, y - row * h, 0);
            // The clip goes back to the full screen so later drawing is not cut off; any exception
            // skips the draw silently.
            g.setClip(0, 0, game.screenWidth, game.screenHeight);
        }
        catch(Exception ex) {
           }
    }

    // Set ball count based on game mode and level
    private void setBallCount(int lvlNum) {
        // Index values with no case leave ballsLeft as it was, so a level missing from a table
        // keeps the previous count.
        switch (gameMode) {
        // Mode 1: for example index 11, reached from level 1, gives 2 shots.
        case 1: {
            switch(lvlNum) {
                default:
                    break;
                case 1:
                case 2:
                    ballsLeft = 6;
                    break;
                case 9:
                case 11:
                case 13:
                case 15:
                    ballsLeft = 2;
                    break;
                case 3:
                case 5:
                case 7:
                case 14:
                case 19:
                case 21:
                case 25:
                    ballsLeft = 4;
                    break;
                case 4:
                case 6:
                case 8:
                case 10:
                case 12:
                case 16:
                case 17:
                case 18:
                case 20:
                case 22:
                case 23:
                case 24:
                    ballsLeft = 3;
                    break;
            }
            break;
        }

        // Mode 2 gives between 3 and 6 shots per index.
        case 2: {
            switch(lvlNum) {
                default:
                    break;
                case 14:
                case 25:
                    ballsLeft = 5;
                    break;
                case 8:
                case 17:
                case 21:
                    ballsLeft = 4;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 11:
                case 12:
                case 15:
                case 16:
                case 18:
                case 19:
                case 20:
                case 22:
                case 23:
                case 24:
                    ballsLeft = 3;
                    break;
                case 10:
                case 13:
                    ballsLeft = 6;
                    break;
            }

        }
            break;

        // Mode 3 gives between 2 and 4 shots per index.
        case 3: {
            switch(lvlNum) {
                default:
                    break;
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                case 20:
                case 22:
                case 23:
                case 24:
                case 25:
                    ballsLeft = 3;
                    break;
                case 4:
                case 12:
                case 17:
                case 18:
                case 19:
                    ballsLeft = 4;
                    break;
                case 21:
                    ballsLeft = 2;
                    break;
            }
        }
        break;

        // Mode 4: index 19 gets 7 shots, the most of any table.
        case 4: {
            switch(lvlNum) {
            default:
                break;
            case 1:
                ballsLeft = 2;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                ballsLeft = 3;
                break;
            case 16:
                ballsLeft = 5;
                break;
            case 18:
            case 20:
                ballsLeft = 4;
                break;
            case 19:
                ballsLeft = 7;
                break;
        }
        }
        break;
        }
    }

    // Distance between two points using Math.sqrt
    static int distance( int ix, int iy, int tx, int ty ) {
        int dx = tx - ix;
        int dy = ty - iy;
        // Euclidean distance truncated to int: (0,0) to (3,4) gives 5, and to (1,1) gives 1.
        int dist = (int) Math.sqrt( dx*dx + dy*dy );
        return dist;
    }

    // Wrapper for Ball.angleTo
    final int angleTo( int ix, int iy, int tx, int ty ) {
        // Asks the launcher ball for the angle and remembers it in lastAngle; ball must already be
        // set, which resetLevel does.
        lastAngle = ball.angleTo( ix, iy, tx, ty );
        return lastAngle;
    }

}
