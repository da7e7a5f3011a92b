package mivevan;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's Headless host, as a phone would, and lets the tests
 * press keys and tap the canvas. Once the title has moved on to the main menu by itself,
 * the game loop is paused and the tests step the game themselves.
 */
final class Emulator {

    static MonsterBalloonPop game;
    static GameScreen screen;
    static int firstState;
    static boolean menuReachedAlone;
    private static Graphics graphics;

    static synchronized MonsterBalloonPop start() throws Exception {
        // A test that quits the game leaves running false, so the next call starts a fresh game.
        if (game == null || !game.running) {
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                "mivevan.MonsterBalloonPop"});
            game = (MonsterBalloonPop) MIDletBridge.getCurrentMIDlet();
            screen = game.board;
            firstState = GameScreen.screenState;
            // The title gets up to 100 × 100 ms = 10 s to reach the main menu by itself.
            for (int i = 0; i < 100 && GameScreen.screenState != 503; i++) {
                Thread.sleep(100);
            }
            menuReachedAlone = GameScreen.screenState == 503;
            // This pauses the game loop, and the wait lets it stop before the tests step the game
            // themselves.
            screen.hideNotify();
            Thread.sleep(200);
            graphics = Image.createImage(240, 320).getGraphics();
        }
        return game;
    }

    static void paint() {
        screen.paint(graphics);
    }

    static void key(int code) {
        // Both press and release are sent, because the title acts only on release.
        screen.keyPressed(code);
        screen.keyReleased(code);
        paint();
    }

    static void tap(int x, int y) {
        screen.pointerPressed(x, y);
        screen.pointerReleased(x, y);
        paint();
    }

    // The main menu, through the title screen's key
    static void mainMenu() throws Exception {
        start();
        GameScreen.screenState = 501;
        key(53);
        // Play is highlighted whatever an earlier test left on the shared game.
        game.menuScreen.selectedItem = 0;
    }

    // The room menu on the given room (1-4)
    static void roomMenu(int room) throws Exception {
        mainMenu();
        key(-5);
        game.menuScreen2.selectedItem = room - 1;
    }

    // The level grid of an open room
    static void grid(int room) throws Exception {
        roomMenu(room);
        key(-5);
    }

    // Plays the given level from the grid of its room
    static GameLevel level(int room, int level) throws Exception {
        start();
        // unlockedLevels counts cleared levels, so level n needs n - 1. The max keeps any greater
        // progress set earlier.
        game.records.unlockedLevels[room - 1] = Math.max(game.records.unlockedLevels[room - 1], level - 1);
        if (room > 1) {
            // Room 2's flag is unlocked[0].
            game.records.unlocked[room - 2] = true;
        }
        grid(room);
        game.levelSelect.focusIndex = level - 1;
        // The grid is laid out again so the page holding the focused level is shown.
        game.levelSelect.layoutGrid();
        key(-5);
        return game.gameLevel;
    }

    // One cycle of the game loop in a level: move the balls, then draw
    static void step() {
        game.gameLevel.updateBalls();
        paint();
    }

    // Aims the launcher, fires, and runs the game until every ball has landed and every pop is over
    static void shoot(int angle, int power) {
        GameLevel level = game.gameLevel;
        level.launcherAngle = angle;
        level.ball.aimAngle = angle;
        level.ball.power = power;
        key(-5);
        // The loop is capped at 2000 cycles so a shot that never settles cannot hang the test.
        for (int i = 0; i < 2000 && busy(level); i++) {
            step();
        }
        step();
    }

    private static boolean busy(GameLevel level) {
        for (int i = 0; i < level.balls.size(); i++) {
            if (((Ball) level.balls.elementAt(i)).flying) {
                return true;
            }
        }
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 14; col++) {
                if (level.cells[row][col] != null && level.cells[row][col].hit && level.cells[row][col].type != 14) {
                    return true;
                }
            }
        }
        return false;
    }
}
