/*
 * Runs one MIDP canvas for every screen of the game, choosing what to draw and where to send input
 * from the static screenState value. paint, the key callbacks and the pointer callbacks switch on
 * that value. Each either forwards to a screen object held by the midlet or works directly on that
 * object's public fields, so the screen objects keep the state while this class does much of their
 * drawing and hit-testing. A thread started in showNotify ticks the current screen about every 50
 * ms, plays its sound, applies held-key aiming in a level and asks for a repaint; hideNotify
 * pauses those ticks. Pointer input runs as press, drag, then release: press records a start point
 * and highlights, drag updates highlights or aim and power, and release performs the action.
 */
package mivevan;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Main canvas of the game: renders the current screen, routes key and pointer
 * input to it and runs the game loop thread.
 *
 * <p>Screen states: 1 and 2 are sub-screens of the main menu, 501 the title
 * screen, 503 the main menu, 504 the level grid, 505 a level in play and 509
 * the room menu.</p>
 */
public final class GameScreen extends Canvas implements Runnable, CommandListener {

    /**
     * Created only when the device supports pointer events. commandAction compares an incoming
     * command with this object by reference and turns a match into a release of key code -7.
     */
    private Command backCommand;
    /**
     * Thread that run() loops on. The loop continues only while the running thread is the object
     * stored here. showNotify creates it once, when the field is still null.
     */
    private Thread gameThread;
    /**
     * Display of the owning midlet, obtained once in the constructor.
     */
    Display display;
    private MonsterBalloonPop game;
    /**
     * Static, so screen objects can change screens by assigning it. paint, the key and pointer
     * callbacks and the loop thread all branch on it. Besides the states listed in the class
     * comment, 510 makes the loop clear game.running. The menu pointer code also tests for -7 and
     * assigns it.
     */
    public static int screenState;
    /**
     * Coordinates of the last pointer release, copied at the start of pointerReleased. Every hit
     * test in that method reads these copies.
     */
    private int pointerX;
    private int pointerY;
    /**
     * Coordinates of the last pointer press. The constructor sets them to zero and each
     * pointerPressed overwrites them before it dispatches to a screen.
     */
    private int pressX;
    private int pressY;
    /**
     * True between showNotify and hideNotify. The loop updates and repaints only while this is
     * true; otherwise it waits on this object until notify is called.
     */
    private boolean active = false;
    /**
     * Set by hideNotify and cleared by showNotify. run() reads it only once, on entry, so a loop
     * thread that starts while paused returns at once without ticking.
     */
    boolean paused;
    // extra row offset of the level grid in rooms 2-4
    int rowOffset;

    /**
     * Pointer support is queried before anything else, and the result is stored on the midlet.
     * That flag decides whether the Back command is added here, and whether the menu and level
     * grid draw their left soft-key images later. TextRenderer.init is called here, before any
     * paint can use TextRenderer.drawText.
     */
    public GameScreen(MonsterBalloonPop midlet) {
        game = midlet;
        game.pointerSupported = supportsPointerEvents();
        pressX = 0;
        pressY = 0;
        display = Display.getDisplay(midlet);
        setFullScreenMode(true);
        if (game.pointerSupported) {
            backCommand = new Command("Back", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        TextRenderer.init();
    }

    /**
     * Draws whatever screen screenState names. States 1, 2, 501 and 509 delegate to their screen
     * object's own paint. States 503, 504 and 505 are drawn here from the fields of
     * game.menuScreen, game.levelSelect and game.gameLevel. Any other state fills the screen with
     * the current colour. This runs on the display thread while run() changes the same objects on
     * the loop thread.
     */
    protected final void paint(Graphics graphics) {
        switch (screenState) {
            case 1:
            case 2:
                game.menuScreen.subScreen.paint(graphics);
                return;
            case 501:
                game.titleScreen.paint(graphics);
                return;
            case 503: {
                MenuScreen menu = game.menuScreen;
                // The fill uses the colour left over from the previous paint. The white set next
                // does not affect drawImage, only later fills and shapes.
                graphics.fillRect(0, 0, menu.game.screenWidth, menu.game.screenHeight);
                graphics.setColor(255, 255, 255);
                // Images are centred by halving the gap between screen and image. For example, a
                // 240-wide screen and a 200-wide background give x = (240 - 200) / 2 = 20. The
                // last argument, 0, anchors each image at its top-left corner.
                graphics.drawImage(menu.backgroundImage.image,
                        (menu.game.screenWidth - menu.backgroundImage.image.getWidth()) / 2,
                        (menu.game.screenHeight - menu.backgroundImage.image.getHeight()) / 2, 0);
                // The title is centred like the background and then moved down by titleOffsetY,
                // which may be negative to move it up.
                graphics.drawImage(menu.titleImage.image,
                        (menu.game.screenWidth - menu.titleImage.image.getWidth()) / 2,
                        (menu.game.screenHeight - menu.titleImage.image.getHeight()) / 2 + menu.titleOffsetY, 0);
                // The decoration is placed at absolute coordinates, not centred.
                graphics.drawImage(menu.decorImage.image, menu.decorX, menu.decorY, 0);
                graphics.setColor(0);
                // The left soft-key image is drawn only on devices without pointer support.
                // selectPressed, which keyPressed sets for codes -6 and -5, swaps in the pressed
                // version. The same block appears again after the item column, so the second copy
                // is drawn on top of anything the items covered.
                if (!menu.game.pointerSupported) {
                    if (menu.selectPressed) {
                        graphics.drawImage(menu.leftPressedImage.image, 0,
                                menu.game.screenHeight - menu.leftPressedImage.image.getHeight(), 0);
                    } else {
                        graphics.drawImage(menu.bottomLeftImage.image, 0,
                                menu.game.screenHeight - menu.bottomLeftImage.image.getHeight(), 0);
                    }
                }
                // Four item backgrounds are stacked itemSpacing apart, so row 3 sits at itemY + 3
                // * itemSpacing. The highlight is drawn on row selectedItem. After a touch
                // release, selectedItem is 100, which puts the highlight at itemY + 100 *
                // itemSpacing, well past row 3.
                for (int row = 0; row < 4; row++) {
                    graphics.drawImage(menu.itemImage.image, menu.itemX, menu.itemY + row * menu.itemSpacing, 0);
                }
                graphics.drawImage(menu.highlightImage.image, menu.itemX,
                        menu.itemY + menu.selectedItem * menu.itemSpacing, 0);
                // Labels are drawn after the highlight, so they sit above it. Row 2 shows the
                // sound-on or the sound-off label according to menu.soundOn. Rows 0, 1 and 3
                // always show the same label.
                for (int row = 0; row < 4; row++) {
                    switch (row) {
                        case 0:
                            graphics.drawImage(menu.playLabelImage.image, menu.itemX,
                                    menu.itemY + row * menu.itemSpacing, 0);
                            break;
                        case 1:
                            graphics.drawImage(menu.aboutLabelImage.image, menu.itemX,
                                    menu.itemY + row * menu.itemSpacing, 0);
                            break;
                        case 2:
                            if (menu.soundOn) {
                                graphics.drawImage(menu.soundOnLabelImage.image, menu.itemX,
                                        menu.itemY + row * menu.itemSpacing, 0);
                                break;
                            }
                            graphics.drawImage(menu.soundOffLabelImage.image, menu.itemX,
                                    menu.itemY + row * menu.itemSpacing, 0);
                            break;
                        case 3:
                            graphics.drawImage(menu.helpLabelImage.image, menu.itemX,
                                    menu.itemY + row * menu.itemSpacing, 0);
                            break;
                        default:
                            break;
                    }
                }
                if (!menu.game.pointerSupported) {
                    if (menu.selectPressed) {
                        graphics.drawImage(menu.leftPressedImage.image, 0,
                                menu.game.screenHeight - menu.leftPressedImage.image.getHeight(), 0);
                    } else {
                        graphics.drawImage(menu.bottomLeftImage.image, 0,
                                menu.game.screenHeight - menu.bottomLeftImage.image.getHeight(), 0);
                    }
                }
                // The right soft-key image is drawn whether or not the device supports pointer
                // events. exitPressed picks the pressed version. Either version is anchored to the
                // bottom-right corner by subtracting its size from the screen size.
                if (menu.exitPressed) {
                    graphics.drawImage(menu.rightPressedImage.image,
                            menu.game.screenWidth - menu.rightPressedImage.image.getWidth(),
                            menu.game.screenHeight - menu.rightPressedImage.image.getHeight(), 0);
                    return;
                }
                graphics.drawImage(menu.bottomRightImage.image,
                        menu.game.screenWidth - menu.bottomRightImage.image.getWidth(),
                        menu.game.screenHeight - menu.bottomRightImage.image.getHeight(), 0);
                return;
            }
            // Level grid: first the background, then the title text. layoutGrid then recomputes
            // the cell layout on every frame, just before levels.paint draws the cells, so a page
            // change made by pointerReleased shows on the next paint.
            case 504: {
                LevelSelectCanvas levels = game.levelSelect;
                graphics.drawImage(levels.backgroundImage.image,
                        (levels.midlet.screenWidth - levels.backgroundImage.image.getWidth()) / 2,
                        (levels.midlet.screenHeight - levels.backgroundImage.image.getHeight()) / 2, 0);
                // The title is drawn two pixels above titleY. The size and style come from fields
                // on the grid object.
                TextRenderer.drawText(graphics, " LEVELS ", levels.titleX, levels.titleY - 2, 0,
                        levels.titleTextSize, levels.titleTextStyle);
                levels.layoutGrid();
                levels.paint(graphics);
                // The select image is shown only without pointer support; fireRequested picks its
                // pressed version. The back image is always shown, and backRequested picks its
                // pressed version.
                if (!levels.midlet.pointerSupported) {
                    if (levels.fireRequested) {
                        graphics.drawImage(levels.selectClickImage.image, 0,
                                levels.midlet.screenHeight - levels.selectClickImage.image.getHeight(), 0);
                    } else {
                        graphics.drawImage(levels.selectImage.image, 0,
                                levels.midlet.screenHeight - levels.selectImage.image.getHeight(), 0);
                    }
                }
                if (levels.backRequested) {
                    graphics.drawImage(levels.backClickImage.image,
                            levels.midlet.screenWidth - levels.backClickImage.image.getWidth(),
                            levels.midlet.screenHeight - levels.backClickImage.image.getHeight(), 0);
                    return;
                }
                graphics.drawImage(levels.backImage.image,
                        levels.midlet.screenWidth - levels.backImage.image.getWidth(),
                        levels.midlet.screenHeight - levels.backImage.image.getHeight(), 0);
                return;
            }
            // A level frame is drawn in layers: background, the cell grid, loose balls, the aim
            // dots, cannon and launcher, the HUD, the soft-key images, then the clear or fail
            // panel in phase 10 or 11. Drawing also changes state. It advances the burst
            // animation, holds and releases the shot ball, saves best scores and unlocks, and sets
            // the button positions that the pointer handlers test against.
            case 505: {
                GameLevel level = game.gameLevel;
                graphics.drawImage(level.backgroundImage.image, 0, 0, 0);
                // cells is indexed [row][col] over 12 rows and 14 columns. Empty cells are null
                // and are skipped.
                for (int row = 0; row < 12; row++) {
                    for (int col = 0; col < 14; col++) {
                        if (level.cells[row][col] != null) {
                            Bubble balloon = level.cells[row][col];
                            // Types 7, 9 and 11 play their own pop animation once hit. Types 13
                            // and 14 are drawn whole whatever hit says. Every other type uses the
                            // eight-piece burst below. drawClipped receives the type and 0 in the
                            // same places where the launcher call passes its frame column and row.
                            switch (balloon.type) {
                                case 7:
                                case 9:
                                case 11:
                                    if (balloon.hit) {
                                        balloon.paintPop(graphics);
                                        break;
                                    }
                                    balloon.level.drawClipped(graphics, balloon.level.balloonSheet.image,
                                            balloon.level.cellWidth, balloon.level.cellHeight, balloon.x, balloon.y,
                                            balloon.type, 0);
                                    break;
                                case 13:
                                case 14:
                                    balloon.level.drawClipped(graphics, balloon.level.balloonSheet.image,
                                            balloon.level.cellWidth, balloon.level.cellHeight, balloon.x, balloon.y,
                                            balloon.type, 0);
                                    break;
                                default:
                                    // Each frame of a hit balloon adds 1 to popRadius. While it is
                                    // below 20, the shot ball is held with stopped = true. On the
                                    // first frame at 20 or more, the balloon is marked remove and
                                    // the ball is released again. Starting from a radius of 0, the
                                    // burst lasts 20 frames, so at least a second with the loop's
                                    // 50 ms wait.
                                    if (balloon.hit) {
                                        // burst animation: eight pieces fly outwards until the radius reaches 20
                                        if (balloon.popRadius < 20.0F) {
                                            balloon.popRadius += 1.0F;
                                            balloon.falling = true;
                                            balloon.level.ball.stopped = true;
                                            // angle restarts at 0 each frame and grows by 45 per
                                            // piece, so the eight pieces sit at 0, 45, ..., 315
                                            // degrees, popRadius away from the cell centre.
                                            // Because screen y grows downward, 90 degrees is below
                                            // the centre. For example, radius 10 at 90 degrees
                                            // puts the piece at (centerX, centerY + 10).
                                            balloon.angle = 0;
                                            for (int piece = 0; piece < 8; piece++) {
                                                // Degrees are converted to radians with the
                                                // balloon's piValue field, not Math.PI.
                                                balloon.angleRad = balloon.angle * balloon.piValue / 180.0;
                                                balloon.pieceX = (int) (balloon.x + balloon.level.cellWidth / 2
                                                        + balloon.popRadius * Math.cos(balloon.angleRad));
                                                balloon.pieceY = (int) (balloon.y + balloon.level.cellHeight / 2
                                                        + balloon.popRadius * Math.sin(balloon.angleRad));
                                                // Each angle picks a tile from a 3 by 3 split of the
                                                // balloon image, with offsets of 0, 1 or 2 piece
                                                // widths and heights. For example, 0 degrees (to the
                                                // right) uses column 2, row 1, the right-middle
                                                // tile. 225 degrees (up-left) uses column 0, row 0,
                                                // the top-left tile. The eight listed angles never
                                                // reach the default centre tile.
                                                switch (balloon.angle) {
                                                    case 0:
                                                        balloon.pieceOffsetX = 2 * balloon.pieceWidth;
                                                        balloon.pieceOffsetY = balloon.pieceHeight;
                                                        break;
                                                    case 45:
                                                        balloon.pieceOffsetX = 2 * balloon.pieceWidth;
                                                        balloon.pieceOffsetY = 2 * balloon.pieceHeight;
                                                        break;
                                                    case 90:
                                                        balloon.pieceOffsetX = balloon.pieceWidth;
                                                        balloon.pieceOffsetY = 2 * balloon.pieceHeight;
                                                        break;
                                                    case 135:
                                                        balloon.pieceOffsetX = 0;
                                                        balloon.pieceOffsetY = 2 * balloon.pieceHeight;
                                                        break;
                                                    case 180:
                                                        balloon.pieceOffsetX = 0;
                                                        balloon.pieceOffsetY = balloon.pieceHeight;
                                                        break;
                                                    case 225:
                                                        balloon.pieceOffsetX = 0;
                                                        balloon.pieceOffsetY = 0;
                                                        break;
                                                    case 270:
                                                        balloon.pieceOffsetX = balloon.pieceWidth;
                                                        balloon.pieceOffsetY = 0;
                                                        break;
                                                    case 315:
                                                        balloon.pieceOffsetX = 2 * balloon.pieceWidth;
                                                        balloon.pieceOffsetY = 0;
                                                        break;
                                                    default:
                                                        balloon.pieceOffsetX = balloon.pieceWidth;
                                                        balloon.pieceOffsetY = balloon.pieceHeight;
                                                        break;
                                                }
                                                balloon.drawPiece(graphics, balloon.level.balloonSheet.image,
                                                        balloon.pieceWidth, balloon.pieceHeight, balloon.pieceX,
                                                        balloon.pieceY, balloon.type, 0, balloon.pieceOffsetX,
                                                        balloon.pieceOffsetY);
                                                balloon.angle += 45;
                                            }
                                            // The centre tile, offset one piece width and height,
                                            // is drawn once more at the cell centre and does not
                                            // move outward.
                                            balloon.drawPiece(graphics, balloon.level.balloonSheet.image,
                                                    balloon.pieceWidth, balloon.pieceHeight,
                                                    balloon.x + balloon.level.cellWidth / 2,
                                                    balloon.y + balloon.level.cellHeight / 2, balloon.type, 0,
                                                    balloon.pieceWidth, balloon.pieceHeight);
                                            break;
                                        }
                                        balloon.remove = true;
                                        balloon.level.ball.stopped = false;
                                        break;
                                    }
                                    // A balloon that has not been hit is drawn whole in its cell.
                                    balloon.level.drawClipped(graphics, balloon.level.balloonSheet.image,
                                            balloon.level.cellWidth, balloon.level.cellHeight, balloon.x, balloon.y,
                                            balloon.type, 0);
                                    break;
                            }
                        }
                    }
                }
                // Every ball in level.balls is drawn centred on its float position, truncated to
                // int. Kinds 0 and 2 use ballImage and kind 1 uses sparkImage. A popping ball
                // draws its pop animation instead. A ball that is neither popping nor flying, or
                // has another kind, is not drawn.
                for (int k = 0; k < level.balls.size(); k++) {
                    Ball dropped = (Ball) level.balls.elementAt(k);
                    switch (dropped.kind) {
                        case 0:
                            if (dropped.popping) {
                                dropped.paintPop(graphics);
                                break;
                            }
                            if (dropped.flying) {
                                graphics.drawImage(dropped.level.ballImage.image, (int) dropped.posX, (int) dropped.posY,
                                        Graphics.HCENTER | Graphics.VCENTER);
                            }
                            break;
                        case 1:
                            if (dropped.popping) {
                                dropped.paintPop(graphics);
                                break;
                            }
                            if (dropped.flying) {
                                graphics.drawImage(dropped.level.sparkImage.image, (int) dropped.posX, (int) dropped.posY,
                                        Graphics.HCENTER | Graphics.VCENTER);
                            }
                            break;
                        case 2:
                            if (dropped.popping) {
                                dropped.paintPop(graphics);
                                break;
                            }
                            if (dropped.flying) {
                                graphics.drawImage(dropped.level.ballImage.image, (int) dropped.posX, (int) dropped.posY,
                                        Graphics.HCENTER | Graphics.VCENTER);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The aim dots appear only while the current ball waits to be fired, that is, it
                // is neither flying nor stopped.
                Ball ball = level.ball;
                if (!ball.flying && !ball.stopped) {
                    // dotted trajectory preview
                    if (ball.kind != 1) {
                        // Velocity is recomputed from power and the launcher angle on every frame,
                        // so aiming changes show at once. The dot for step k is placed at time t =
                        // k * timeStep: x = origin + vx * t and y = origin - vy * t + accel * t *
                        // t. The 0.3 is dropped when cast to int, so step equals k. For example,
                        // at 90 degrees with power 20, timeStep 1 and step 2, the dot is 40 above
                        // the origin plus 4 * accel.
                        double angle = ball.level.launcherAngle * ball.piValue / 180.0;
                        ball.velocityX = (float) (ball.power * Math.cos(angle));
                        ball.velocityY = (float) (ball.power * Math.sin(angle));
                        ball.origin.x = ball.level.aimX;
                        ball.origin.y = ball.level.aimY;
                        for (int k = 0; k < 20; k++) {
                            int step = (int) (k + 0.3F);
                            double dotY = ball.origin.y - ball.velocityY * step * ball.timeStep
                                    + ball.accel * step * ball.timeStep * step * ball.timeStep;
                            double dotX = ball.origin.x + ball.velocityX * step * ball.timeStep;
                            graphics.setColor(255, 255, 255);
                            graphics.fillArc((int) dotX, (int) dotY, 3, 3, 0, 360);
                        }
                    }
                } else {
                    // While the ball flies or is stopped, no dots are drawn; only a console line
                    // is printed.
                    System.out.println(" type   shoot" + ball.flying + " stop " + ball.stopped);
                }
                // The cannon is centred horizontally on aimX, with its top edge 8 pixels above
                // aimY.
                graphics.drawImage(level.cannonImage.image, level.aimX, level.aimY - 8, Graphics.HCENTER | Graphics.TOP);
                // These values are recomputed and stored on the level each frame: the aim angle,
                // that angle turned by 90 and by 270 degrees, the pivot and the fixed arrow sizes.
                level.angleRad = (float) (level.launcherAngle * level.ball.piValue / 180.0);
                level.leftAngleRad = (float) ((level.launcherAngle + 90) * level.ball.piValue / 180.0);
                level.rightAngleRad = (float) ((level.launcherAngle + 270) * level.ball.piValue / 180.0);
                level.pivotX = level.spawnX + 2.0F;
                level.pivotY = level.spawnY - level.pivotOffset + 2.0F;
                level.arrowLength = 9.0;
                level.arrowWidth = 5.0;
                // The tip is half the power away from the pivot along the aim. It uses launchPower
                // when useLaunchPower is set and ball.power otherwise. The angle is negated
                // because screen y grows downward, so 90 degrees points up: power 40 at 90 degrees
                // gives tipX = pivotX and tipY = pivotY - 20. launchPower is halved with integer
                // division, so 41 also gives 20.
                if (level.useLaunchPower) {
                    level.tipX = (float) (level.pivotX + level.launchPower / 2 * Math.cos(-level.angleRad));
                    level.tipY = (float) (level.pivotY + level.launchPower / 2 * Math.sin(-level.angleRad));
                } else {
                    level.tipX = (float) (level.pivotX + level.ball.power / 2.0F * Math.cos(-level.angleRad));
                    level.tipY = (float) (level.pivotY + level.ball.power / 2.0F * Math.sin(-level.angleRad));
                }
                graphics.setColor(255, 255, 255);
                // launcher sprite sheet has 18 columns and 5 rows of frames
                int frameWidth = level.launcherSheet.image.getWidth() / 18;
                int frameHeight = level.launcherSheet.image.getHeight() / 5;
                // Adding pivotOffset back cancels its subtraction in pivotY. The launcher
                // therefore lands centred at about (spawnX + 2, spawnY + 2), give or take the int
                // truncation.
                level.drawClipped(graphics, level.launcherSheet.image, frameWidth, frameHeight,
                        (int) level.pivotX - frameWidth / 2,
                        level.pivotOffset + (int) level.pivotY - frameHeight / 2, level.launcherFrame % 18,
                        level.launcherFrame / 18);
                level.paintHud(graphics);
                // Unlike the menu, both soft-key images are drawn here whatever the pointer
                // support. confirmPending and exitPending pick the pressed versions.
                if (level.confirmPending) {
                    graphics.drawImage(level.leftPressedImage.image, 0,
                            level.game.screenHeight - level.leftPressedImage.image.getHeight(), 0);
                } else {
                    graphics.drawImage(level.bottomLeftImage.image, 0,
                            level.game.screenHeight - level.bottomLeftImage.image.getHeight(), 0);
                }
                if (level.exitPending) {
                    graphics.drawImage(level.rightPressedImage.image,
                            level.game.screenWidth - level.rightPressedImage.image.getWidth(),
                            level.game.screenHeight - level.rightPressedImage.image.getHeight(), 0);
                } else {
                    graphics.drawImage(level.bottomRightImage.image,
                            level.game.screenWidth - level.bottomRightImage.image.getWidth(),
                            level.game.screenHeight - level.bottomRightImage.image.getHeight(), 0);
                }
                // The stored best is raised and saved during painting, on every frame where the
                // running score is above it. gameMode and level are 1-based, so mode 1, level 1 is
                // bestScores[0][0].
                if (level.game.records.bestScores[level.gameMode - 1][level.level - 1] < level.score) {
                    level.game.records.bestScores[level.gameMode - 1][level.level - 1] = level.score;
                    level.game.records.save();
                }
                // Phase 10 draws the clear panel with three buttons. It also raises unlockedLevels
                // for the mode to this level number if it was lower, and saves. For example,
                // clearing level 3 when the stored value is 2 stores 3; replaying level 1 leaves
                // it at 3.
                if (GameLevel.phase == 10) {
                    if (level.game.records.unlockedLevels[level.gameMode - 1] < level.level) {
                        level.game.records.unlockedLevels[level.gameMode - 1] = level.level;
                        level.game.records.save();
                    }
                    // Button positions are computed while painting and read back by
                    // pointerPressed, pointerDragged and pointerReleased. Taps on the panel match
                    // only after this phase has been painted at least once. buttonY goes below the
                    // title plus two row heights (<< 1 doubles) plus 35. For example, panelY 50,
                    // title 40 and row 30 give 50 + 40 + 60 + 35 = 185.
                    level.button1X = 36;
                    level.panelY = (level.game.screenHeight - level.panelImage.image.getHeight()) / 2 + 13;
                    level.buttonY = level.panelY + level.clearTitleImage.image.getHeight()
                            + (level.rowImage.image.getHeight() << 1) + 35;
                    // Gaps between buttons come from the cell size. For example, button width 50,
                    // cellWidth 20 and cellHeight 21 give button2X = 36 + 50 + 4 = 90 and button3X
                    // = 36 + 100 + 7 = 143.
                    level.button2X = level.button1X + level.buttonImage.image.getWidth() + level.cellWidth / 5;
                    level.button3X = level.button1X + 2 * level.buttonImage.image.getWidth() + level.cellHeight / 3;
                    level.labelX = 40;
                    graphics.drawImage(level.panelImage.image,
                            (level.game.screenWidth - level.panelImage.image.getWidth()) / 2,
                            (level.game.screenHeight - level.panelImage.image.getHeight()) / 2, 0);
                    graphics.drawImage(level.clearTitleImage.image,
                            (level.game.screenWidth - level.clearTitleImage.image.getWidth()) / 2, level.panelY, 0);
                    // Labels start at labelX 40. Score boxes and their values sit at the panel's
                    // half width plus 15 and plus 30, measured from screen x 0. The best score is
                    // read after the update above, so it is never below the current score.
                    TextRenderer.drawText(graphics, "Best Score :", level.labelX,
                            level.panelY + level.clearTitleImage.image.getHeight() + level.cellHeight, 0, 12, 5);
                    TextRenderer.drawText(graphics, "Score :", level.labelX,
                            level.panelY + level.clearTitleImage.image.getHeight() + level.rowImage.image.getHeight()
                                    + level.cellHeight, 0, 12, 5);
                    graphics.drawImage(level.scoreBoxImage.image, level.panelImage.image.getWidth() / 2 + 15,
                            level.panelY + level.clearTitleImage.image.getHeight() + 5 + level.cellHeight / 2, 0);
                    graphics.drawImage(level.scoreBoxImage.image, level.panelImage.image.getWidth() / 2 + 15,
                            level.panelY + level.clearTitleImage.image.getHeight() + 5
                                    + level.rowImage.image.getHeight() + level.cellHeight / 2, 0);
                    TextRenderer.drawText(graphics,
                            "" + level.game.records.bestScores[level.gameMode - 1][level.level - 1],
                            level.panelImage.image.getWidth() / 2 + 30,
                            level.panelY + level.clearTitleImage.image.getHeight() + level.cellHeight, 0, 12, 3);
                    TextRenderer.drawText(graphics, "" + level.score, level.panelImage.image.getWidth() / 2 + 30,
                            level.panelY + level.clearTitleImage.image.getHeight() + level.rowImage.image.getHeight()
                                    + level.cellHeight, 0, 12, 3);
                    graphics.drawImage(level.buttonImage.image, level.button1X, level.buttonY, 0);
                    graphics.drawImage(level.buttonImage.image, level.button2X, level.buttonY, 0);
                    graphics.drawImage(level.buttonImage.image, level.button3X, level.buttonY, 0);
                    // menuIndex 1 to 3 picks the highlighted button. Any other value, such as 0,
                    // highlights none.
                    switch (level.menuIndex) {
                        case 1:
                            graphics.drawImage(level.buttonHighlightImage.image, level.button1X, level.buttonY, 0);
                            break;
                        case 2:
                            graphics.drawImage(level.buttonHighlightImage.image, level.button2X, level.buttonY, 0);
                            break;
                        case 3:
                            graphics.drawImage(level.buttonHighlightImage.image, level.button3X, level.buttonY, 0);
                            break;
                        default:
                            break;
                    }
                    // Captions map buttons to actions: 1 is Menu, 2 is Next and 3 is Reset,
                    // matching the menuIndex values passed to onMenuAction on release.
                    TextRenderer.drawText(graphics, "Menu", level.button1X + 10, level.buttonY + 10, 0, 12, 5);
                    TextRenderer.drawText(graphics, "Next", level.button2X + 15, level.buttonY + 10, 0, 12, 5);
                    TextRenderer.drawText(graphics, "Reset", level.button3X + 10, level.buttonY + 10, 0, 12, 5);
                } else if (GameLevel.phase == 11) {
                    // Phase 11 draws the fail panel with two buttons, Menu and Reset. The first
                    // button starts one button width minus 16 left of the panel's half width, and
                    // the second follows 10 pixels after it. For example, panel width 200 and
                    // button width 50 give button1X = 66 and button2X = 126.
                    level.button1X = level.panelImage.image.getWidth() / 2 - level.buttonImage.image.getWidth() + 16;
                    level.panelY = (level.game.screenHeight - level.panelImage.image.getHeight()) / 2 + 25;
                    level.buttonY = level.panelY + level.failTitleImage.image.getHeight()
                            + (level.rowImage.image.getHeight() << 1) + 20 + 15;
                    level.button2X = level.button1X + level.buttonImage.image.getWidth() + 10;
                    level.labelX = 40;
                    graphics.drawImage(level.panelImage.image,
                            (level.game.screenWidth - level.panelImage.image.getWidth()) / 2,
                            (level.game.screenHeight - level.panelImage.image.getHeight()) / 2, 0);
                    graphics.drawImage(level.failTitleImage.image,
                            (level.game.screenWidth - level.failTitleImage.image.getWidth()) / 2, level.panelY, 0);
                    // The same two-row layout as the clear panel, measured from failTitleImage and
                    // with a 4-pixel inset instead of 5.
                    graphics.drawImage(level.scoreBoxImage.image, level.panelImage.image.getWidth() / 2 + 15,
                            level.panelY + level.failTitleImage.image.getHeight() + 4 + level.cellHeight / 2, 0);
                    graphics.drawImage(level.scoreBoxImage.image, level.panelImage.image.getWidth() / 2 + 15,
                            level.panelY + level.failTitleImage.image.getHeight() + 4
                                    + level.rowImage.image.getHeight() + level.cellHeight / 2, 0);
                    TextRenderer.drawText(graphics,
                            "" + level.game.records.bestScores[level.gameMode - 1][level.level - 1],
                            level.panelImage.image.getWidth() / 2 + 30,
                            level.panelY + level.failTitleImage.image.getHeight() + level.cellHeight, 0, 12, 3);
                    TextRenderer.drawText(graphics, "" + level.score, level.panelImage.image.getWidth() / 2 + 30,
                            level.panelY + level.failTitleImage.image.getHeight() + level.rowImage.image.getHeight()
                                    + level.cellHeight, 0, 12, 3);
                    TextRenderer.drawText(graphics, "Best Score :", level.labelX,
                            level.panelY + level.failTitleImage.image.getHeight() + level.cellHeight, 0, 12, 5);
                    TextRenderer.drawText(graphics, "Score :", level.labelX,
                            level.panelY + level.failTitleImage.image.getHeight() + level.rowImage.image.getHeight()
                                    + level.cellHeight, 0, 12, 5);
                    graphics.drawImage(level.buttonImage.image, level.button1X, level.buttonY, 0);
                    graphics.drawImage(level.buttonImage.image, level.button2X, level.buttonY, 0);
                    // Only indices 1 and 2 draw a highlight on this panel; 3 is left over from
                    // phase 10 and draws none.
                    switch (level.menuIndex) {
                        case 1:
                            graphics.drawImage(level.buttonHighlightImage.image, level.button1X, level.buttonY, 0);
                            break;
                        case 2:
                            graphics.drawImage(level.buttonHighlightImage.image, level.button2X, level.buttonY, 0);
                            break;
                        default:
                            break;
                    }
                    TextRenderer.drawText(graphics, "Menu", level.button1X + 10, level.buttonY + 10, 0, 12, 5);
                    TextRenderer.drawText(graphics, "Reset", level.button2X + 10, level.buttonY + 10, 0, 12, 5);
                }
                graphics.setColor(255, 255, 255);
                return;
            }
            // The room menu draws itself.
            case 509:
                game.menuScreen2.paint(graphics);
                return;
            // Unknown states, including 510, just fill the screen with the current colour and
            // leave white set for the next paint.
            default:
                graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
                graphics.setColor(255, 255, 255);
                break;
        }
    }

    /**
     * Key repeats are ignored here. Holding a key in a level is handled by run(), which repeats
     * the stored action while keyHeld is set.
     */
    public final void keyRepeated(int i) {
    }

    /**
     * A press only records intent: pressed soft-key flags, the held direction in a level, and
     * selection moves in the room menu. Actions run in keyReleased. After the per-screen switch,
     * codes -7 and -6 also go to dispatchKeyAction on every screen.
     */
    public final void keyPressed(int i) {
        switch (screenState) {
            case 1:
            case 2:
                game.menuScreen.subScreen.keyPressed(i);
                break;
            case 501:
                game.titleScreen.keyPressed(i);
                break;
            case 503: {
                MenuScreen menu = game.menuScreen;
                switch (i) {
                    // The flags set here make paint swap in the pressed soft-key images until a
                    // release or pointer event clears them.
                    case -7:
                        menu.exitPressed = true;
                        break;
                    case -6:
                    case -5:
                        menu.selectPressed = true;
                        break;
                    default:
                        break;
                }
                break;
            }
            case 504: {
                LevelSelectCanvas levels = game.levelSelect;
                // The grid receives the raw code for -7, -6 and -5 through setKeyFlag. It is not
                // passed through KeyMapper, unlike on release.
                switch (i) {
                    case -7:
                        levels.setKeyFlag(i);
                        break;
                    case -6:
                    case -5:
                        levels.setKeyFlag(i);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 505: {
                GameLevel level = game.gameLevel;
                // In a level, presses count only in phase 12. On the clear and fail panels, keys
                // act only through keyReleased.
                if (GameLevel.phase == 12) {
                    switch (i) {
                        case -7:
                            level.exitPending = true;
                            break;
                        case -6:
                        // 53 is Canvas.KEY_NUM5 and shares the confirm flag with -6.
                        case 53:
                            level.confirmPending = true;
                            break;
                        // Direction codes are paired with number keys: -4 with 54 (KEY_NUM6), -3
                        // with 52 (KEY_NUM4), -2 with 56 (KEY_NUM8) and -1 with 50 (KEY_NUM2). The
                        // code is stored and keyHeld is set, so the loop applies the action on
                        // every tick rather than once per press.
                        case -4:
                        case 54:
                        case -3:
                        case 52:
                        case -2:
                        case 56:
                        case -1:
                        case 50:
                            level.currentKeyState = i;
                            level.keyHeld = true;
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 509: {
                MenuScreen2 rooms = game.menuScreen2;
                switch (i) {
                    case -7:
                        rooms.backPressed = true;
                        break;
                    case -6:
                    case -5:
                        rooms.selectPressed = true;
                        break;
                    // Selection wraps over four items. Going down moves 3 to 0, and going up moves
                    // 0 to 3; any value above 3 also jumps to 0 and below 0 to 3.
                    case -2:
                    case 56:
                        if (rooms.selectedItem >= 3) {
                            rooms.selectedItem = 0;
                            break;
                        }
                        rooms.selectedItem++;
                        break;
                    case -1:
                    case 50:
                        if (rooms.selectedItem <= 0) {
                            rooms.selectedItem = 3;
                            break;
                        }
                        rooms.selectedItem--;
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        switch (i) {
            case -7:
            case -6:
                dispatchKeyAction(i);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the code through the KeyMapper for this canvas when one exists, then asks getGameAction
     * for it. getGameAction throws IllegalArgumentException for a code the device does not treat
     * as valid.
     */
    private void dispatchKeyAction(int i) {
        KeyMapper keyMapper = KeyMapper.forScreen(this);
        if (keyMapper != null) {
            i = keyMapper.mapKey(i);
        }
        getGameAction(i);
    }

    /**
     * The code goes through KeyMapper before dispatch, so screens see mapped codes on release but
     * raw codes on press. Each screen's handler performs the action. The grid's handler takes 2001
     * as a first argument, and pointerReleased uses the same call to open a tapped cell.
     */
    public final void keyReleased(int i) {
        KeyMapper keyMapper = KeyMapper.forScreen(this);
        if (keyMapper != null) {
            i = keyMapper.mapKey(i);
        }
        switch (screenState) {
            case 1:
            case 2:
                game.menuScreen.subScreen.keyReleased(i);
                return;
            case 501:
                game.titleScreen.keyReleased(i);
                return;
            case 503:
                game.menuScreen.handleKey(i);
                return;
            case 504:
                game.levelSelect.handleKey(2001, i);
                break;
            case 505:
                game.gameLevel.handleKey(i);
                return;
            case 509:
                game.menuScreen2.handleCommand(i);
                return;
            default:
                break;
        }
    }

    /**
     * One pass per tick while active: update the current screen, request its sound, repaint, then
     * wait(50) on this object, which a notify from showNotify can cut short. While inactive, it
     * waits with no timeout until notified. The loop ends once gameThread no longer refers to the
     * running thread. Exceptions from wait are swallowed and the loop goes on.
     */
    public final void run() {
        Thread thread = Thread.currentThread();
        if (!paused) {
            while (thread == gameThread) {
                if (active) {
                    switch (screenState) {
                        case 501:
                            game.titleScreen.update();
                            break;
                        case 503: {
                            MenuScreen menu = game.menuScreen;
                            // sound_play(1) is requested on every tick while soundOn is false. The
                            // grid requests the same sound on every tick unconditionally.
                            if (!menu.soundOn) {
                                menu.game.sound_play(1);
                            }
                            break;
                        }
                        case 504:
                            game.levelSelect.midlet.sound_play(1);
                            break;
                        case 505: {
                            GameLevel level = game.gameLevel;
                            // updateBalls runs before the phase is read, so a phase change during
                            // the update picks its sound in the same tick: phase 10 plays 3, 11
                            // plays 4 and 12 plays 2.
                            level.updateBalls();
                            switch (GameLevel.phase) {
                                case 10:
                                    level.game.sound_play(3);
                                    break;
                                case 11:
                                    level.game.sound_play(4);
                                    break;
                                case 12:
                                    level.game.sound_play(2);
                                    break;
                                default:
                                    break;
                            }
                            // a held key repeats its action for a few cycles, then the counter restarts
                            if (level.keyHeld && GameLevel.phase == 12) {
                                // lastKeyRepeatKey counts ticks. For counts 0 to 49 (count / 10
                                // below 5) the held action runs; at 50 the count resets to 0 and
                                // is then raised to 1, with no action that tick. For example, a
                                // key held for 60 ticks acts on ticks 0 to 49, skips tick 50, then
                                // acts again from tick 51.
                                if (level.lastKeyRepeatKey / 10 < 5) {
                                    switch (level.currentKeyState) {
                                        // This key turns the launcher by -4 degrees and steps the
                                        // frame down, wrapping from 0 to 89, while xOffset cycles
                                        // 3, 2, 1, 0 the other way. One frame per 4 degrees
                                        // matches the pointer code, which sets launcherFrame to
                                        // angle / 4, so 90 frames cover 360 degrees. launcherAngle
                                        // itself is not wrapped.
                                        case -4:
                                        case 54:
                                            if (GameLevel.phase == 12) {
                                                if (level.xOffset < 3) {
                                                    level.xOffset++;
                                                } else {
                                                    level.xOffset = 0;
                                                }
                                                if (level.launcherFrame > 0) {
                                                    level.launcherFrame--;
                                                } else {
                                                    level.launcherFrame = 89;
                                                }
                                                level.launcherAngle -= 4;
                                                level.ball.aimAngle = level.launcherAngle;
                                            }
                                            break;
                                        // The mirror of the case above: +4 degrees, frame up with
                                        // 89 wrapping to 0, and xOffset counting down with 0
                                        // wrapping to 3.
                                        case -3:
                                        case 52:
                                            if (GameLevel.phase == 12) {
                                                if (level.xOffset > 0) {
                                                    level.xOffset--;
                                                } else {
                                                    level.xOffset = 3;
                                                }
                                                if (level.launcherFrame < 89) {
                                                    level.launcherFrame++;
                                                } else {
                                                    level.launcherFrame = 0;
                                                }
                                                level.launcherAngle += 4;
                                                level.ball.aimAngle = level.launcherAngle;
                                            }
                                            break;
                                        // Power moves by 1 between minPower and maxPower, and
                                        // launchPower moves with it. At a bound, ball.power is set
                                        // exactly to the bound while launchPower stays where it
                                        // was. ball.aimAngle is refreshed so the fired ball uses
                                        // the current launcher angle.
                                        case -2:
                                        case 56:
                                            if (GameLevel.phase == 12) {
                                                if (level.ball.power > level.minPower) {
                                                    level.ball.power -= 1.0F;
                                                    level.launchPower--;
                                                    level.ball.aimAngle = level.launcherAngle;
                                                    break;
                                                }
                                                level.ball.power = level.minPower;
                                            }
                                            break;
                                        case -1:
                                        case 50:
                                            if (GameLevel.phase == 12) {
                                                if (level.ball.power < level.maxPower) {
                                                    level.launchPower++;
                                                    level.ball.power += 1.0F;
                                                    level.ball.aimAngle = level.launcherAngle;
                                                    break;
                                                }
                                                level.ball.power = level.maxPower;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    level.lastKeyRepeatKey = 0;
                                }
                                level.lastKeyRepeatKey++;
                            }
                            break;
                        }
                        // The room menu handles its own sound. State 510 clears the midlet's
                        // running flag, but this loop keeps going.
                        case 509:
                            game.menuScreen2.playSound();
                            break;
                        case 510:
                            game.running = false;
                            break;
                        default:
                            break;
                    }
                    // repaint only queues a paint on the display thread. The wait below gives it
                    // time to run before the next update.
                    repaint();
                    try {
                        // wait needs this object's monitor, so it runs inside synchronized. The 50
                        // ms timeout sets the tick rate, and notify from showNotify can wake it
                        // early.
                        synchronized (this) {
                            wait(50L);
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
                // When inactive, the thread blocks without a timeout. The active test is repeated
                // under the lock so that a showNotify between the outer check and here is not
                // missed.
                try {
                    synchronized (this) {
                        if (!active)
                            wait(0L);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Clears paused and sets active. The loop thread is created only on the first show and reused
     * after that. The notify under the lock wakes a thread that is blocked in run's wait. A thread
     * started here already sees active set, so its first pass ticks.
     */
    public final void showNotify() {
        if (paused) {
            paused = false;
        }
        active = true;
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
        // wake the game thread
        synchronized (this) {
            notify();
        }
    }

    /**
     * Clearing active sends the loop into its untimed wait after the current tick, and the sound
     * is stopped. The thread is kept, so the next showNotify wakes it instead of creating another.
     */
    public final void hideNotify() {
        paused = true;
        active = false;
        game.sound_stop();
    }

    /**
     * A drag updates highlights, aim and power but does not perform actions. Each branch uses the
     * current point with the same areas that pointerPressed tests.
     */
    public final void pointerDragged(int x, int y) {
        switch (screenState) {
            case 1:
            case 2:
                game.menuScreen.subScreen.pointerDragged(y);
                return;
            case 501:
                game.titleScreen.pointerDragged(x, y);
                return;
            case 503: {
                MenuScreen menu = game.menuScreen;
                // Item highlight tracking applies only when menu.menuState is 503.
                if (menu.menuState == 503) {
                    // menu item k spans from the top of the item column down to k * itemSpacing
                    if (x >= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                            && x <= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                                    + menu.itemImage.image.getWidth()
                            && y >= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                            && y <= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                                    + 1 * menu.itemSpacing) {
                        // Press clears selectionLatched, and dragging onto a different item sets
                        // it. Once latched, the highlight follows the finger, and pointerReleased
                        // skips activate because it activates only while the latch is clear.
                        // Dragging off the column sets selectedItem to 100, which no row draws.
                        if (menu.selectedItem != 0) {
                            menu.selectionLatched = true;
                        }
                        if (menu.selectionLatched) {
                            menu.selectedItem = 0;
                        }
                        System.out.println("play");
                    } else if (x >= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                            && x <= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                                    + menu.itemImage.image.getWidth()
                            && y >= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                            && y <= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                                    + 2 * menu.itemSpacing) {
                        if (menu.selectedItem != 1) {
                            menu.selectionLatched = true;
                        }
                        if (menu.selectionLatched) {
                            menu.selectedItem = 1;
                        }
                        System.out.println("about us");
                    } else if (x >= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                            && x <= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                                    + menu.itemImage.image.getWidth()
                            && y >= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                            && y <= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                                    + 3 * menu.itemSpacing) {
                        if (menu.selectedItem != 2) {
                            menu.selectionLatched = true;
                        }
                        if (menu.selectionLatched) {
                            menu.selectedItem = 2;
                        }
                        System.out.println("sound");
                    } else if (x >= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                            && x <= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                                    + menu.itemImage.image.getWidth()
                            && y >= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                            && y <= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                                    + 4 * menu.itemSpacing) {
                        if (menu.selectedItem != 3) {
                            menu.selectionLatched = true;
                        }
                        if (menu.selectionLatched) {
                            menu.selectedItem = 3;
                        }
                        System.out.println("help");
                    } else {
                        menu.selectedItem = 100;
                    }
                    // Dragging into the left soft-key area clears selectPressed, and dragging into
                    // the right one clears exitPressed. The right-area test uses the current x but
                    // the press point touchX and touchY for its other bounds.
                    if (x >= 0 && x <= menu.bottomLeftImage.image.getWidth() + menu.hitMargin
                            && y >= menu.game.screenHeight - menu.bottomLeftImage.image.getHeight() - menu.hitMargin
                            && y <= menu.game.screenHeight) {
                        menu.selectPressed = false;
                        break;
                    }
                    if (x >= menu.game.screenWidth - (menu.bottomRightImage.image.getWidth() + menu.hitMargin)
                            && menu.touchX <= menu.game.screenWidth
                            && menu.touchY >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight()
                                    - menu.hitMargin
                            && menu.touchY <= menu.game.screenHeight) {
                        menu.exitPressed = false;
                        break;
                    }
                } else if (screenState != 2) {
                    // Outside menuState 503, only the exit area is tested: entering it clears
                    // exitPressed. The nested tests for menuState 1 and -7 use the same area.
                    if (x >= menu.game.screenWidth - (menu.bottomRightImage.image.getWidth() + menu.hitMargin)
                            && menu.touchX <= menu.game.screenWidth
                            && menu.touchY >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight()
                                    - menu.hitMargin
                            && menu.touchY <= menu.game.screenHeight) {
                        menu.exitPressed = false;
                        break;
                    }
                    if (menu.menuState == 1) {
                        if (x >= menu.game.screenWidth - (menu.bottomRightImage.image.getWidth() + menu.hitMargin)
                                && menu.touchX <= menu.game.screenWidth
                                && menu.touchY >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight()
                                        - menu.hitMargin
                                && menu.touchY <= menu.game.screenHeight) {
                            menu.exitPressed = false;
                            break;
                        }
                    } else if (menu.menuState == -7
                            && x >= menu.game.screenWidth - (menu.bottomRightImage.image.getWidth() + menu.hitMargin)
                            && menu.touchX <= menu.game.screenWidth
                            && menu.touchY >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight()
                                    - menu.hitMargin
                            && menu.touchY <= menu.game.screenHeight) {
                        menu.exitPressed = false;
                    }
                }
                return;
            }
            case 504: {
                LevelSelectCanvas levels = game.levelSelect;
                // Drag distance is start minus current, so dragging left gives a positive scrollX.
                // Beyond 10 pixels on either axis the gesture becomes a drag, and pointerReleased
                // then turns pages instead of opening a cell. For example, pressing at x 200 and
                // dragging to 160 gives scrollX 40, and releasing moves to the next page.
                if (y >= levels.layoutTopMargin && y <= levels.midlet.screenHeight) {
                    levels.scrollX = levels.touchStartX - x;
                    levels.scrollY = levels.touchStartY - y;
                    if (Math.abs(levels.scrollX) > 10 || Math.abs(levels.scrollY) > 10) {
                        levels.dragging = true;
                        System.out.println(" dragged" + levels.focusIndex + "  " + levels.pageEnd + "   "
                                + levels.scrollX);
                    }
                }
                return;
            }
            case 505: {
                GameLevel level = game.gameLevel;
                switch (GameLevel.phase) {
                    case 10:
                        // On the clear panel, dragging over a button moves the highlight to it.
                        // Leaving all buttons keeps the last highlight, so the release action
                        // still uses it.
                        if (x > level.button1X && x < level.button1X + level.buttonImage.image.getWidth()
                                && y > level.buttonY && y < level.buttonY + level.buttonImage.image.getHeight()) {
                            if (level.menuIndex != 1) {
                                level.menuIndex = 1;
                            }
                            break;
                        }
                        if (x > level.button2X && x < level.button2X + level.buttonImage.image.getWidth()
                                && y > level.buttonY && y < level.buttonY + level.buttonImage.image.getHeight()) {
                            if (level.menuIndex != 2) {
                                level.menuIndex = 2;
                            }
                            break;
                        }
                        if (x > level.button3X && x < level.button3X + level.buttonImage.image.getWidth()
                                && y > level.buttonY && y < level.buttonY + level.buttonImage.image.getHeight()
                                && level.menuIndex != 3) {
                            level.menuIndex = 3;
                        }
                        break;
                    case 11:
                        // The same highlight tracking for the two fail-panel buttons.
                        if (x > level.button1X && x < level.button1X + level.buttonImage.image.getWidth()
                                && y > level.buttonY && y < level.buttonY + level.buttonImage.image.getHeight()) {
                            if (level.menuIndex != 1) {
                                level.menuIndex = 1;
                            }
                            break;
                        }
                        if (x > level.button2X && x < level.button2X + level.buttonImage.image.getWidth()
                                && y > level.buttonY && y < level.buttonY + level.buttonImage.image.getHeight()
                                && level.menuIndex != 2) {
                            level.menuIndex = 2;
                        }
                        break;
                    case 12:
                        // In phase 12, the soft-key areas are checked against pullDistance from
                        // the previous drag event. Entering them clears the pressed flags.
                        if (level.pressDistance > level.pullDistance) {
                            if (x >= 0 && x <= level.bottomLeftImage.image.getWidth() + level.touchMargin
                                    && y >= level.game.screenHeight - level.bottomLeftImage.image.getHeight()
                                            - level.touchMargin
                                    && y <= level.game.screenHeight) {
                                level.confirmPending = false;
                            }
                            if (x >= level.game.screenWidth
                                    - (level.bottomRightImage.image.getWidth() + level.touchMargin)
                                    && x <= level.game.screenWidth
                                    && y >= level.game.screenHeight - level.bottomRightImage.image.getHeight()
                                            - level.touchMargin
                                    && y <= level.game.screenHeight) {
                                level.exitPending = false;
                            }
                        }
                        // Every drag re-aims. angleTo gives the launcher angle in degrees, and
                        // launcherFrame is that divided by 4. dragDistance is the finger's
                        // distance from the aim point. pullDistance is the distance from the
                        // finger to the point pressDistance away from the aim point along the new
                        // aim. The backdrop heights cancel, leaving y = aimY - pressDistance *
                        // sin.
                        if (x >= 0 && x <= level.game.screenWidth && y >= 0 && y <= level.game.screenHeight) {
                            level.launcherAngle = level.angleTo(level.aimX, level.aimY, x, y);
                            level.ball.aimAngle = level.angleTo(level.aimX, level.aimY, x, y);
                            level.launcherFrame = level.angleTo(level.aimX, level.aimY, x, y) / 4;
                            level.dragDistance = GameLevel.distance(level.aimX, level.aimY, x, y);
                            level.pullDistance = GameLevel.distance(
                                    level.aimX + (int) (level.pressDistance
                                            * Math.cos(Math.toRadians(level.ball.aimAngle))),
                                    level.game.backdrop.getHeight() - (level.game.backdrop.getHeight() - level.aimY
                                            + (int) (level.pressDistance
                                                    * Math.sin(Math.toRadians(level.ball.aimAngle)))),
                                    x, y);
                            // Power is taken only once the finger is at least as far out as the
                            // press was. It is half of pullDistance with integer division, clamped
                            // to minPower and maxPower. For example, pullDistance 50 or 51 gives
                            // 25. If minPower were 30, both fields would become 30.
                            if (level.pressDistance <= level.dragDistance) {
                                level.ball.power = level.pullDistance / 2;
                                level.launchPower = level.pullDistance / 2;
                                if (level.ball.power < level.minPower) {
                                    level.ball.power = level.minPower;
                                    level.launchPower = (int) level.minPower;
                                    break;
                                }
                                if (level.ball.power > level.maxPower) {
                                    level.ball.power = level.maxPower;
                                    level.launchPower = (int) level.maxPower;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            // The room menu tracks its own drags.
            case 509:
                game.menuScreen2.onPointerDragged(x, y);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the press point, then per screen sets highlights, pressed soft-key flags or the
     * aiming start. Actions wait for pointerReleased.
     */
    public final void pointerPressed(int x, int y) {
        pressX = x;
        pressY = y;
        switch (screenState) {
            case 1:
            case 2:
                game.menuScreen.subScreen.pointerPressed(pressX, pressY);
                return;
            case 501:
                game.titleScreen.pointerPressed(pressX, pressY);
                return;
            case 503: {
                MenuScreen menu = game.menuScreen;
                // The press point is kept on the menu. pointerDragged and pointerReleased use it
                // for some of their soft-key bounds.
                menu.touchX = pressX;
                menu.touchY = pressY;
                if (screenState == 503) {
                    // Press selects the item under the finger and clears selectionLatched, which
                    // arms pointerReleased to activate that item. The tests run from item 0 to
                    // item 3 with growing bottom bounds, so the first match wins.
                    if (menu.touchX >= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                            && menu.touchX <= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                                    + menu.itemImage.image.getWidth()
                            && menu.touchY >= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                            && menu.touchY <= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                                    + 1 * menu.itemSpacing) {
                        menu.selectedItem = 0;
                        menu.selectionLatched = false;
                        System.out.println("play");
                    } else if (menu.touchX >= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                            && menu.touchX <= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                                    + menu.itemImage.image.getWidth()
                            && menu.touchY >= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                            && menu.touchY <= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                                    + 2 * menu.itemSpacing) {
                        menu.selectedItem = 1;
                        menu.selectionLatched = false;
                        System.out.println("about us");
                    } else if (menu.touchX >= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                            && menu.touchX <= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                                    + menu.itemImage.image.getWidth()
                            && menu.touchY >= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                            && menu.touchY <= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                                    + 3 * menu.itemSpacing) {
                        menu.selectedItem = 2;
                        menu.selectionLatched = false;
                    } else if (menu.touchX >= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                            && menu.touchX <= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                                    + menu.itemImage.image.getWidth()
                            && menu.touchY >= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                            && menu.touchY <= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                                    + 4 * menu.itemSpacing) {
                        menu.selectedItem = 3;
                        menu.selectionLatched = false;
                        System.out.println("help");
                    }
                    // Each soft-key area extends hitMargin beyond its image toward the screen
                    // centre. The left area sets selectPressed and the right area sets
                    // exitPressed. The same test runs twice with the same result.
                    if (menu.touchX >= 0 && menu.touchX <= menu.bottomLeftImage.image.getWidth() + menu.hitMargin
                            && menu.touchY >= menu.game.screenHeight - menu.bottomLeftImage.image.getHeight()
                                    - menu.hitMargin
                            && menu.touchY <= menu.game.screenHeight) {
                        menu.selectPressed = true;
                        System.out.println("point of startX " + menu.touchX);
                        System.out.println("j--------pressed touched----------");
                    } else if (menu.touchX >= menu.game.screenWidth
                            - (menu.bottomRightImage.image.getWidth() + menu.hitMargin)
                            && menu.touchX <= menu.game.screenWidth
                            && menu.touchY >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight()
                                    - menu.hitMargin
                            && menu.touchY <= menu.game.screenHeight) {
                        menu.exitPressed = true;
                    }
                    if (menu.touchX >= 0 && menu.touchX <= menu.bottomLeftImage.image.getWidth() + menu.hitMargin
                            && menu.touchY >= menu.game.screenHeight - menu.bottomLeftImage.image.getHeight()
                                    - menu.hitMargin
                            && menu.touchY <= menu.game.screenHeight) {
                        menu.selectPressed = true;
                        System.out.println("point of startX " + menu.touchX);
                        System.out.println("j--------pressed touched----------");
                    } else if (menu.touchX >= menu.game.screenWidth
                            - (menu.bottomRightImage.image.getWidth() + menu.hitMargin)
                            && menu.touchX <= menu.game.screenWidth
                            && menu.touchY >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight()
                                    - menu.hitMargin
                            && menu.touchY <= menu.game.screenHeight) {
                        menu.exitPressed = true;
                    }
                } else if (screenState == -7) {
                    if (menu.touchX >= menu.game.screenWidth
                            - (menu.bottomRightImage.image.getWidth() + menu.hitMargin)
                            && menu.touchX <= menu.game.screenWidth
                            && menu.touchY >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight()
                                    - menu.hitMargin
                            && menu.touchY <= menu.game.screenHeight) {
                        menu.exitPressed = true;
                    }
                    System.out.println("point of startX-------------   " + menu.touchX);
                    System.out.println("point of startY----------------   " + menu.touchY);
                }
                if (screenState == 1) {
                    if (menu.touchX >= menu.game.screenWidth
                            - (menu.bottomRightImage.image.getWidth() + menu.hitMargin)
                            && menu.touchX <= menu.game.screenWidth
                            && menu.touchY >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight()
                                    - menu.hitMargin
                            && menu.touchY <= menu.game.screenHeight) {
                        menu.exitPressed = true;
                        break;
                    }
                } else if (screenState == 2
                        && menu.touchX >= menu.game.screenWidth
                                - (menu.bottomRightImage.image.getWidth() + menu.hitMargin)
                        && menu.touchX <= menu.game.screenWidth
                        && menu.touchY >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight()
                                - menu.hitMargin
                        && menu.touchY <= menu.game.screenHeight) {
                    menu.exitPressed = true;
                }
                return;
            }
            case 504: {
                LevelSelectCanvas levels = game.levelSelect;
                // The back area is tested first. A hit sets the grid's key flag for -7, just as
                // the -7 key press does.
                if (pressX >= levels.midlet.screenWidth - (levels.backImage.image.getWidth() + levels.touchMargin)
                        && pressX <= levels.midlet.screenWidth
                        && pressY >= levels.midlet.screenHeight - levels.backImage.image.getHeight() - levels.touchMargin
                        && pressY <= levels.midlet.screenHeight) {
                    System.out.println("grid  press  isBackClick ");
                    levels.setKeyFlag(-7);
                }
                // The start point is kept so pointerDragged can compute the scroll delta.
                levels.touchStartX = pressX;
                levels.touchStartY = pressY;
                // Row and column come from integer division by cell size plus gap, after a left
                // inset of 9 pixels plus one gap. For example, top 40, cell 30 by 30, gap 5, press
                // at (90, 110): row (110 - 40) / 35 = 2 and column (90 - 14) / 35 = 2. The index
                // is pageStart + col + row * columnsPerRow, clamped to pageEnd - 1.
                if (pressY >= levels.layoutTopMargin && pressY <= levels.layoutTopMargin
                        + (levels.cellHeight * levels.rowsPerPage + levels.cellGap * (levels.rowsPerPage - 1)) + 16) {
                    levels.layoutRow = (pressY - levels.layoutTopMargin) / (levels.cellGap + levels.cellHeight);
                    levels.layoutCol = (pressX - 9 - levels.cellGap) / (levels.cellWidth + levels.cellGap);
                    levels.focusIndex = levels.pageStart + levels.layoutCol
                            + levels.layoutRow * levels.columnsPerRow;
                    if (levels.focusIndex >= levels.pageEnd) {
                        levels.focusIndex = levels.pageEnd - 1;
                    }
                    System.out.println("grid  press  if " + levels.touchStartX);
                }
                System.out.println("grid  focus_id-------------------- " + levels.focusIndex + "  "
                        + levels.touchStartX);
                return;
            }
            case 505: {
                GameLevel level = game.gameLevel;
                // pressX and pressY keep the press for the distance measured below. touchX and
                // touchY are overwritten again by pointerReleased.
                level.pressX = pressX;
                level.pressY = pressY;
                level.touchX = pressX;
                level.touchY = pressY;
                switch (GameLevel.phase) {
                    // On the clear panel, pressing a button highlights it. menuIndex is what the
                    // release later passes to onMenuAction.
                    case 10:
                        if (level.touchX > level.button1X
                                && level.touchX < level.button1X + level.buttonImage.image.getWidth()
                                && level.touchY > level.buttonY
                                && level.touchY < level.buttonY + level.buttonImage.image.getHeight()) {
                            level.menuIndex = 1;
                            break;
                        }
                        if (level.touchX > level.button2X
                                && level.touchX < level.button2X + level.buttonImage.image.getWidth()
                                && level.touchY > level.buttonY
                                && level.touchY < level.buttonY + level.buttonImage.image.getHeight()) {
                            level.menuIndex = 2;
                            break;
                        }
                        if (level.touchX > level.button3X
                                && level.touchX < level.button3X + level.buttonImage.image.getWidth()
                                && level.touchY > level.buttonY
                                && level.touchY < level.buttonY + level.buttonImage.image.getHeight()) {
                            level.menuIndex = 3;
                        }
                        break;
                    case 11:
                        if (level.touchX > level.button1X
                                && level.touchX < level.button1X + level.buttonImage.image.getWidth()
                                && level.touchY > level.buttonY
                                && level.touchY < level.buttonY + level.buttonImage.image.getHeight()) {
                            level.menuIndex = 1;
                            break;
                        }
                        if (level.touchX > level.button2X
                                && level.touchX < level.button2X + level.buttonImage.image.getWidth()
                                && level.touchY > level.buttonY
                                && level.touchY < level.buttonY + level.buttonImage.image.getHeight()) {
                            level.menuIndex = 2;
                            break;
                        }
                        break;
                    case 12:
                        // The soft-key areas are armed only when pressDistance is above the
                        // pullDistance left by the previous drag. A hit sets confirmPending or
                        // exitPending, which paint shows as pressed.
                        if (level.pressDistance > level.pullDistance) {
                            if (level.touchX >= 0
                                    && level.touchX <= level.bottomLeftImage.image.getWidth() + level.touchMargin
                                    && level.touchY >= level.game.screenHeight
                                            - level.bottomLeftImage.image.getHeight() - level.touchMargin
                                    && level.touchY <= level.game.screenHeight) {
                                level.confirmPending = true;
                            } else if (level.touchX >= level.game.screenWidth
                                    - (level.bottomRightImage.image.getWidth() + level.touchMargin)
                                    && level.touchX <= level.game.screenWidth
                                    && level.touchY >= level.game.screenHeight
                                            - level.bottomRightImage.image.getHeight() - level.touchMargin
                                    && level.touchY <= level.game.screenHeight) {
                                level.exitPending = true;
                            }
                        }
                        // The launcher aims at the press point at once, and pressDistance records
                        // how far the press is from the aim point. Later drags compare against it
                        // to decide when the pull starts setting power.
                        if (pressX >= 0 && pressX <= level.game.screenWidth && pressY >= 0
                                && pressY <= level.game.screenHeight) {
                            level.launcherAngle = level.angleTo(level.aimX, level.aimY, pressX, pressY);
                            level.launcherFrame = level.angleTo(level.aimX, level.aimY, pressX, pressY) / 4;
                            level.ball.aimAngle = level.angleTo(level.aimX, level.aimY, pressX, pressY);
                            level.pressDistance = GameLevel.distance(level.aimX, level.aimY, level.pressX,
                                    level.pressY);
                            System.out.println("pointer press 222222-------------- x =" + pressX + " y = " + pressY);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            case 509:
                game.menuScreen2.onPointerPressed(pressX, pressY);
                break;
            default:
                break;
        }
    }

    /**
     * Release performs the actions the press and drag prepared. Its coordinates are kept in
     * pointerX and pointerY.
     */
    public final void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        switch (screenState) {
            case 1:
            case 2:
                game.menuScreen.subScreen.pointerReleased(pointerX, pointerY);
                return;
            case 501:
                game.titleScreen.pointerReleased(pointerX, pointerY);
                return;
            case 503: {
                MenuScreen menu = game.menuScreen;
                menu.releaseX = pointerX;
                menu.releaseY = pointerY;
                // Each item test calls activate with selectedItem, the item chosen on press, not
                // the item under the release point, and only while selectionLatched is still
                // clear. Then it latches and sets selectedItem to 100 to drop the highlight.
                // Exceptions from activate are printed, not rethrown.
                if (screenState == 503) {
                    if (menu.releaseX >= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                            && menu.releaseX <= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                                    + menu.itemImage.image.getWidth()
                            && menu.releaseY >= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                            && menu.releaseY <= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                                    + 1 * menu.itemSpacing) {
                        if (!menu.selectionLatched) {
                            try {
                                menu.activate(menu.selectedItem);
                            } catch (Exception e) {
                                System.out.println("play " + e.getMessage());
                            }
                            menu.selectionLatched = true;
                        }
                        System.out.println("play");
                        menu.selectedItem = 100;
                        break;
                    }
                    if (menu.releaseX >= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                            && menu.releaseX <= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                                    + menu.itemImage.image.getWidth()
                            && menu.releaseY >= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                            && menu.releaseY <= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                                    + 2 * menu.itemSpacing) {
                        if (!menu.selectionLatched) {
                            try {
                                menu.activate(menu.selectedItem);
                            } catch (Exception e) {
                                System.out.println("about " + e.getMessage());
                            }
                            menu.selectionLatched = true;
                        }
                        System.out.println("about us");
                        menu.selectedItem = 100;
                        break;
                    }
                    if (menu.releaseX >= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                            && menu.releaseX <= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                                    + menu.itemImage.image.getWidth()
                            && menu.releaseY >= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                            && menu.releaseY <= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                                    + 3 * menu.itemSpacing) {
                        if (!menu.selectionLatched) {
                            try {
                                menu.activate(menu.selectedItem);
                            } catch (Exception e) {
                            }
                            menu.selectionLatched = true;
                        }
                        menu.selectedItem = 100;
                        break;
                    }
                    if (menu.releaseX >= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                            && menu.releaseX <= (menu.game.screenWidth - menu.itemImage.image.getWidth()) / 2
                                    + menu.itemImage.image.getWidth()
                            && menu.releaseY >= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                            && menu.releaseY <= (menu.game.screenHeight - menu.itemImage.image.getHeight()) / 2
                                    + 4 * menu.itemSpacing) {
                        if (!menu.selectionLatched) {
                            try {
                                menu.activate(menu.selectedItem);
                            } catch (Exception e) {
                                System.out.println("help " + e.getMessage());
                            }
                            menu.selectionLatched = true;
                        }
                        System.out.println("help");
                        menu.selectedItem = 100;
                        break;
                    }
                    // Releasing on the exit area clears its pressed image and runs handleKey(-7),
                    // the same path as releasing the -7 key.
                    if (menu.releaseX >= menu.game.screenWidth
                            - (menu.bottomRightImage.image.getWidth() + menu.hitMargin)
                            && menu.releaseX <= menu.game.screenWidth
                            && menu.releaseY >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight()
                                    - menu.hitMargin
                            && menu.releaseY <= menu.game.screenHeight) {
                        menu.exitPressed = false;
                        menu.handleKey(-7);
                        break;
                    }
                } else {
                    if (screenState == -7) {
                        if (menu.releaseX >= 0
                                && menu.releaseX <= menu.bottomLeftImage.image.getWidth() + menu.hitMargin
                                && menu.releaseY >= menu.game.screenHeight - menu.bottomLeftImage.image.getHeight()
                                        - menu.hitMargin
                                && menu.releaseY <= menu.game.screenHeight) {
                            menu.selectPressed = false;
                            if (screenState == -7) {
                                menu.game.destroyApp(true);
                            } else {
                                try {
                                    menu.activate(menu.selectedItem);
                                } catch (Exception e) {
                                    System.out.println("Exit " + e.getMessage());
                                }
                            }
                        } else if (menu.releaseX >= menu.game.screenWidth
                                - (menu.bottomRightImage.image.getWidth() + menu.hitMargin)
                                && menu.touchX <= menu.game.screenWidth
                                && menu.touchY >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight()
                                        - menu.hitMargin
                                && menu.touchY <= menu.game.screenHeight) {
                            menu.exitPressed = false;
                            menu.handleKey(-7);
                        }
                        System.out.println("point of startX " + menu.touchX);
                        System.out.println("j--------pressed touched----------");
                        break;
                    }
                    if (menu.releaseX >= menu.game.screenWidth
                            - (menu.bottomRightImage.image.getWidth() + menu.hitMargin)
                            && menu.releaseX <= menu.game.screenWidth
                            && menu.releaseY >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight()
                                    - menu.hitMargin
                            && menu.releaseY <= menu.game.screenHeight) {
                        System.out.println(" realeased  ");
                        menu.exitPressed = false;
                        if (screenState == -7) {
                            System.out.println("=============if=================" + menu.menuState);
                            screenState = 503;
                            break;
                        }
                        if (screenState == 2) {
                            System.out.println("========== else====================" + menu.menuState);
                            menu.helpRequested = true;
                            System.out.println("========== else==============hhheeelllpp======" + menu.helpRequested);
                            screenState = 503;
                            break;
                        }
                        if (screenState == 1) {
                            System.out.println("========== else====================" + menu.menuState);
                            screenState = 503;
                            break;
                        }
                        System.out.println("========== ====================" + menu.helpRequested);
                        if (!menu.helpRequested) {
                            System.out.println("==========else help====================" + menu.menuState);
                        }
                        screenState = -7;
                        menu.handleKey(-7);
                    }
                }
                return;
            }
            case 504: {
                LevelSelectCanvas levels = game.levelSelect;
                // Releasing on the back area returns to the room menu. Without pointer support,
                // the room menu selection is set to roomId - 1, mapping 1 to 4 onto 0 to 3. The
                // grid test below still runs after this.
                if (pointerX >= levels.midlet.screenWidth - (levels.backImage.image.getWidth() + levels.touchMargin)
                        && pointerX <= levels.midlet.screenWidth
                        && pointerY >= levels.midlet.screenHeight - levels.backImage.image.getHeight()
                                - levels.touchMargin
                        && pointerY <= levels.midlet.screenHeight) {
                    levels.backRequested = false;
                    System.out.println(" room bAck " + levels.roomId);
                    if (!levels.midlet.pointerSupported) {
                        switch (levels.roomId) {
                            case 1:
                                levels.midlet.menuScreen2.selectedItem = 0;
                                break;
                            case 2:
                                levels.midlet.menuScreen2.selectedItem = 1;
                                break;
                            case 3:
                                levels.midlet.menuScreen2.selectedItem = 2;
                                break;
                            case 4:
                                levels.midlet.menuScreen2.selectedItem = 3;
                                break;
                            default:
                                break;
                        }
                    }
                    // The room menu loads its resources before screenState switches, and the
                    // grid's images are released only after the switch. A paint running on the
                    // display thread then finds images for whichever state it reads.
                    levels.midlet.menuScreen2.loadResources();
                    screenState = 509;
                    levels.releaseImages();
                }
                // A tap that is not a drag opens the tapped cell through handleKey(2001, -5), the
                // same call keyReleased makes for code -5. This test's bottom bound is one cellGap
                // larger than the press test's. A tap past the last cell focuses pageEnd - 1 and
                // leaves without opening it.
                if (!levels.dragging) {
                    if (pointerY >= levels.layoutTopMargin && pointerY <= levels.layoutTopMargin
                            + (levels.cellHeight * levels.rowsPerPage + levels.cellGap * (levels.rowsPerPage - 1))
                            + levels.cellGap + 16) {
                        levels.layoutRow = (pointerY - levels.layoutTopMargin) / (levels.cellGap + levels.cellHeight);
                        levels.layoutCol = (pointerX - 9 - levels.cellGap) / (levels.cellWidth + levels.cellGap);
                        levels.focusIndex = levels.pageStart + levels.layoutCol
                                + levels.layoutRow * levels.columnsPerRow;
                        if (levels.focusIndex >= levels.pageEnd) {
                            levels.focusIndex = levels.pageEnd - 1;
                            break;
                        }
                        levels.handleKey(2001, -5);
                    }
                } else if (levels.dragging) {
                    // a horizontal swipe of more than 30 pixels turns the page
                    if (levels.scrollX > 30) {
                        // Pages count from 1 to pageCount. focusIndex moves by cellsPerPage, so
                        // focus stays on the same grid position, and layoutGrid recomputes the
                        // cells. A drag shorter than 30 pixels, or one at the first or last page,
                        // changes nothing.
                        if (levels.currentPage < levels.pageCount) {
                            levels.currentPage++;
                            levels.focusIndex += levels.cellsPerPage;
                            levels.layoutGrid();
                        }
                    } else if (levels.scrollX < -30 && levels.currentPage > 1) {
                        levels.currentPage--;
                        levels.focusIndex -= levels.cellsPerPage;
                        System.out.println(" left ------ page " + levels.focusIndex);
                        levels.layoutGrid();
                    }
                }
                // The back highlight and drag state are reset so that the next gesture starts
                // fresh.
                levels.backRequested = false;
                levels.scrollX = 0;
                levels.dragging = false;
                return;
            }
            case 505: {
                GameLevel level = game.gameLevel;
                level.touchX = pointerX;
                level.touchY = pointerY;
                switch (GameLevel.phase) {
                    // Release over a button runs onMenuAction with menuIndex, set by the press or
                    // last drag, not with the button under the release point. On the clear panel,
                    // 1 is Menu, 2 is Next and 3 is Reset.
                    case 10:
                        if (level.touchX > level.button1X
                                && level.touchX < level.button1X + level.buttonImage.image.getWidth()
                                && level.touchY > level.buttonY
                                && level.touchY < level.buttonY + level.buttonImage.image.getHeight()) {
                            level.onMenuAction(level.menuIndex);
                            break;
                        }
                        if (level.touchX > level.button2X
                                && level.touchX < level.button2X + level.buttonImage.image.getWidth()
                                && level.touchY > level.buttonY
                                && level.touchY < level.buttonY + level.buttonImage.image.getHeight()) {
                            level.onMenuAction(level.menuIndex);
                            break;
                        }
                        if (level.touchX > level.button3X
                                && level.touchX < level.button3X + level.buttonImage.image.getWidth()
                                && level.touchY > level.buttonY
                                && level.touchY < level.buttonY + level.buttonImage.image.getHeight()) {
                            level.onMenuAction(level.menuIndex);
                        }
                        break;
                    case 11:
                        // On the fail panel, 1 is Menu and 2 is Reset, by the same rule.
                        if (level.touchX > level.button1X
                                && level.touchX < level.button1X + level.buttonImage.image.getWidth()
                                && level.touchY > level.buttonY
                                && level.touchY < level.buttonY + level.buttonImage.image.getHeight()) {
                            level.onMenuAction(level.menuIndex);
                            break;
                        }
                        if (level.touchX > level.button2X
                                && level.touchX < level.button2X + level.buttonImage.image.getWidth()
                                && level.touchY > level.buttonY
                                && level.touchY < level.buttonY + level.buttonImage.image.getHeight()) {
                            level.onMenuAction(level.menuIndex);
                            break;
                        }
                        break;
                    case 12:
                        // Releasing on the soft-key areas runs handleKey(-6) or handleKey(-7), the
                        // same calls the key releases make.
                        if (level.pressDistance > level.pullDistance) {
                            if (level.touchX >= 0
                                    && level.touchX <= level.bottomLeftImage.image.getWidth() + level.touchMargin
                                    && level.touchY >= level.game.screenHeight
                                            - level.bottomLeftImage.image.getHeight() - level.touchMargin
                                    && level.touchY <= level.game.screenHeight) {
                                level.confirmPending = false;
                                level.handleKey(-6);
                            }
                            if (level.touchX >= level.game.screenWidth
                                    - (level.bottomRightImage.image.getWidth() + level.touchMargin)
                                    && level.touchX <= level.game.screenWidth
                                    && level.touchY >= level.game.screenHeight
                                            - level.bottomRightImage.image.getHeight() - level.touchMargin
                                    && level.touchY <= level.game.screenHeight) {
                                level.exitPending = false;
                                level.handleKey(-7);
                            }
                        }
                        // If the ball is not flying, a release re-aims at the release point when a
                        // pull was measured. It then fires when pressDistance is less than twice
                        // pullDistance. For example, pressDistance 60 and pullDistance 40 give 60
                        // < 80, so it fires; pullDistance 25 gives 60 < 50, so it does not. A tap
                        // with no drag reuses the pullDistance of the previous gesture.
                        if (pointerX >= 0 && pointerX <= level.game.screenWidth && pointerY >= 0
                                && pointerY <= level.game.screenHeight && !level.ball.flying) {
                            if (level.pullDistance > 0) {
                                level.launcherAngle = level.angleTo(level.aimX, level.aimY, pointerX, pointerY);
                                level.launcherFrame = level.angleTo(level.aimX, level.aimY, pointerX, pointerY) / 4;
                                level.ball.aimAngle = level.angleTo(level.aimX, level.aimY, pointerX, pointerY);
                            }
                            System.out.println("velocity dis --------------  =" + level.pressDistance + " velocity "
                                    + level.pullDistance + " getvelo " + level.launchPower);
                            if (level.pressDistance < level.pullDistance << 1) {
                                level.fireBall();
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            case 509:
                game.menuScreen2.onPointerReleased(pointerX, pointerY);
                break;
            default:
                break;
        }
    }

    /**
     * The Back command becomes a release of -7, so it follows the -7 key's release path, including
     * KeyMapper. It skips keyPressed, so no pressed image is shown.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            keyReleased(-7);
        }
    }

    /**
     * Both press and motion events are required. A device that reports taps but no drags counts as
     * having no pointer support, so the Back command is not added and the menu and grid draw their
     * left soft-key images.
     */
    public final boolean supportsPointerEvents() {
        if (hasPointerEvents() && hasPointerMotionEvents()) {
            return true;
        }
        return false;
    }
}
