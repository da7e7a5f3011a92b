/*
 * Checks aiming, power, flight and each balloon type by playing room 1 in the emulator. emptyLevel
 * clears the grid so that each case holds only the balloons it places with put. Shots either go
 * through Emulator.shoot, which steps until everything is still, or through fireUp followed by
 * manual steps when a test must look mid-flight. Only hold runs the real game loop, resuming it
 * with showNotify and pausing it again before the key is released.
 */
package mivevan;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {

    // Room 1, level 6: six balls, the launcher in column 0; the grid emptied for the test's own balloons
    private static GameLevel emptyLevel() throws Exception {
        GameLevel level = Emulator.level(1, 6);
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 14; col++) {
                level.cells[row][col] = null;
            }
        }
        return level;
    }

    private static Bubble put(GameLevel level, int type, int row, int col) {
        // The Bubble constructor derives the balloon's pixel position from row and column, so the
        // cell and its position agree.
        return level.cells[row][col] = new Bubble(level, type, row, col);
    }

    // Holds a key while the game loop runs, until the condition holds
    private static void hold(int key, GameLevel level, int untilAngle, float untilPower) throws Exception {
        Emulator.screen.keyPressed(key);
        // Emulator paused the loop with hideNotify; showNotify lets the held key act on the loop's
        // own timing.
        Emulator.screen.showNotify();
        // Polls every 50 ms for about five seconds at most, and stops as soon as either target is
        // met; -1 marks a target that is never met, such as a power of -1.
        for (int i = 0; i < 100 && level.launcherAngle != untilAngle && level.ball.power != untilPower; i++) {
            Thread.sleep(50);
        }
        Emulator.screen.hideNotify();
        // Waits after pausing so the loop has stopped before the key is released.
        Thread.sleep(150);
        Emulator.screen.keyReleased(key);
    }

    @Test
    public void heldKeysTurnTheLauncherAndSetThePower() throws Exception {
        GameLevel level = Emulator.level(1, 6);
        assertEquals(88, level.launcherAngle);
        hold(-3, level, 100, -1);
        assertFalse(level.keyHeld);
        // The loop may pass the target, hence a bound instead of equality; every angle is a
        // multiple of 4 and picks launcher frame angle / 4.
        assertTrue(level.launcherAngle >= 100 && level.launcherAngle % 4 == 0);
        assertEquals(level.launcherAngle / 4, level.launcherFrame);
        assertEquals(level.launcherAngle, (int) level.ball.aimAngle);
        hold(54, level, 80, -1);
        assertTrue(level.launcherAngle <= 80);
        assertEquals(level.launcherAngle / 4, level.launcherFrame);
        // Power 38 sits just under the cap of 40, so holding the key reaches it quickly; 11
        // likewise sits just above the floor of 10.
        level.ball.power = 38;
        hold(-1, level, -1, 40);
        Thread.sleep(100);
        assertEquals("no more than maxPower", 40F, level.ball.power, 0);
        level.ball.power = 11;
        hold(56, level, -1, 10);
        assertEquals("no less than minPower", 10F, level.ball.power, 0);
    }

    @Test
    public void aTapAimsADragSetsThePowerAndLettingGoFires() throws Exception {
        GameLevel level = Emulator.level(1, 6);
        Ball ball = level.ball;
        // angleTo flips the screen's downward y: from (0, 0), the point (10, -10) is up and right
        // at 45 degrees, and (-10, 10) is down and left at 225.
        assertEquals(45, ball.angleTo(0, 0, 10, -10));
        assertEquals(225, ball.angleTo(0, 0, -10, 10));
        assertEquals(0, ball.angleTo(5, 5, 9, 5));
        Emulator.tap(level.aimX + 50, level.aimY - 50);
        assertEquals(45, level.launcherAngle);
        assertEquals(11, level.launcherFrame);
        assertFalse("a tap alone does not fire", ball.flying);
        Emulator.screen.pointerPressed(level.aimX, level.aimY - 40);
        assertEquals(90, level.launcherAngle);
        Emulator.screen.pointerDragged(level.aimX, level.aimY - 100);
        assertEquals(30F, ball.power, 0);
        Emulator.screen.pointerDragged(level.aimX + 150, level.aimY - 100);
        // 150 right and 100 up is about 33.7 degrees, and angleTo picks the nearest whole degree,
        // 34; the longer drag also caps the power.
        assertEquals(34, level.launcherAngle);
        assertEquals(level.maxPower, ball.power, 0);
        Emulator.screen.pointerReleased(level.aimX + 150, level.aimY - 100);
        assertTrue(ball.flying);
    }

    @Test
    public void aShotFollowsTheArcUntilItLeavesTheScreen() throws Exception {
        GameLevel level = emptyLevel();
        level.launcherAngle = 60;
        level.ball.aimAngle = 60;
        level.ball.power = 30;
        Emulator.key(53);
        Ball ball = level.ball;
        assertTrue(ball.flying);
        assertEquals(level.aimX, ball.origin.x);
        // At 60 degrees and power 30: 30 * cos 60 = 15 and 30 * sin 60 = 25.98.
        assertEquals(15F, ball.velocityX, 0.01);
        assertEquals(25.98F, ball.velocityY, 0.01);
        for (int i = 0; i < 10; i++) {
            Emulator.step();
        }
        double t = ball.elapsed * ball.timeStep;
        assertEquals(3.0, t, 0.01);
        assertEquals(level.aimX + 15 * t, ball.posX, 0.01);
        // Ten steps give t = 3.0, so x = aimX + 45 and y = aimY - 77.94 + 1.8 * 9 = aimY - 61.74,
        // which is the rise less the pull of accel.
        assertEquals(level.aimY - 25.98 * t + 1.8 * t * t, ball.posY, 0.01);
        for (int i = 0; i < 200 && ball.flying; i++) {
            Emulator.step();
        }
        assertFalse(ball.flying);
        // The flight ends past the right side or within 20 pixels of the 320-pixel bottom.
        assertTrue(ball.posX >= 260 || ball.posY + 20 >= 320);
    }

    @Test
    public void aPlainBalloonPopsWhileTheBallWaitsAndScores() throws Exception {
        GameLevel level = emptyLevel();
        Bubble balloon = put(level, 2, 2, 0);
        assertEquals(0, balloon.x);
        assertEquals(66, balloon.y);
        fireUp(level);
        for (int i = 0; i < 40 && !balloon.hit; i++) {
            Emulator.step();
        }
        assertTrue(balloon.hit);
        Emulator.step();
        double y = level.ball.posY;
        Emulator.step();
        assertTrue("the ball waits for the burst", level.ball.stopped);
        // While the burst runs the ball is held in place, so its y is the same across two steps.
        assertEquals(y, level.ball.posY, 0);
        for (int i = 0; i < 30 && level.cells[2][0] != null; i++) {
            Emulator.step();
        }
        assertNull(level.cells[2][0]);
        assertEquals(1, level.score);
        assertFalse(level.ball.stopped);
    }

    // Fires straight up through column 0, where the tests put their balloons
    private static void fireUp(GameLevel level) {
        level.launcherAngle = 90;
        level.ball.aimAngle = 90;
        level.ball.power = 30;
        Emulator.key(-5);
    }

    @Test
    public void specialBalloonsActAsTheirRulesSay() throws Exception {
        GameLevel level = emptyLevel();
        put(level, 7, 3, 0);
        put(level, 1, 1, 0);
        put(level, 1, 2, 1);
        put(level, 13, 3, 1);
        put(level, 1, 3, 2);
        Emulator.shoot(90, 30);
        // The bomb at (3, 0) clears two cells up its column and the diagonal, but its blast stops
        // at the wall in (3, 1).
        assertNull("the bomb bursts", level.cells[3][0]);
        assertNull("two cells along", level.cells[1][0]);
        assertNull("and the diagonal", level.cells[2][1]);
        assertNotNull("but not a wall", level.cells[3][1]);
        assertNotNull("nor past it", level.cells[3][2]);
        assertFalse(level.ball.flying);

        level = emptyLevel();
        put(level, 9, 3, 0);
        put(level, 4, 3, 5);
        put(level, 13, 3, 6);
        put(level, 4, 3, 7);
        Emulator.shoot(90, 30);
        assertNull("the row clears", level.cells[3][5]);
        assertNotNull("up to a wall", level.cells[3][7]);
        // Score 2 counts the row clearer and the balloon at column 5; the wall at column 6 shields
        // column 7.
        assertEquals(2, level.score);

        level = emptyLevel();
        put(level, 13, 3, 0);
        put(level, 0, 1, 0);
        Emulator.shoot(90, 30);
        assertNotNull("a wall stays", level.cells[3][0]);
        assertNotNull("and stops the ball", level.cells[1][0]);
        assertTrue(level.ball.stopped);
        level.cells[3][0] = null;
        Emulator.shoot(90, 30);
        assertNull("the next shot flies again", level.cells[1][0]);

        level = emptyLevel();
        put(level, 12, 3, 0);
        put(level, 0, 1, 0);
        Emulator.shoot(90, 30);
        assertNull(level.cells[3][0]);
        assertNotNull("a stopper stops the ball", level.cells[1][0]);
        assertEquals("and scores nothing", 0, level.score);

        level = emptyLevel();
        put(level, 6, 3, 0);
        put(level, 0, 3, 1);
        put(level, 8, 2, 1);
        put(level, 12, 4, 1);
        Emulator.shoot(90, 30);
        // The hardener at (3, 0) turns the plain type 0 at (3, 1) into 15 and the splitter 8 at
        // (2, 1) into 22. It leaves the stopper at (4, 1) as it is and stays in the grid itself.
        assertEquals("hardened", 15, level.cells[3][1].type);
        assertEquals(22, level.cells[2][1].type);
        assertEquals("not a stopper", 12, level.cells[4][1].type);
        assertNotNull(level.cells[3][0]);
        level.cells[3][0] = null;
        put(level, 0, 5, 1);
        Emulator.shoot(70, 30);
        assertNotNull("a hardened balloon does not pop", level.cells[3][1]);
    }

    @Test
    public void balloonsThatFireBalls() throws Exception {
        GameLevel level = emptyLevel();
        put(level, 10, 3, 0);
        put(level, 13, 11, 13);
        fireUp(level);
        for (int i = 0; i < 40 && level.cells[3][0] != null; i++) {
            Emulator.step();
        }
        // The test expects the dropped ball at the end of balls, with kind 1.
        assertEquals("a drop balloon drops a ball", 1, ((Ball) level.balls.lastElement()).kind);
        assertEquals(1, level.score);

        level = emptyLevel();
        put(level, 11, 3, 0);
        put(level, 13, 11, 13);
        fireUp(level);
        for (int i = 0; i < 40 && level.cells[3][0] != null; i++) {
            Emulator.step();
        }
        int shards = 0;
        for (int i = 0; i < level.balls.size(); i++) {
            // Kind 2 marks the star's shards, and exactly six are expected.
            shards += ((Ball) level.balls.elementAt(i)).kind == 2 ? 1 : 0;
        }
        assertEquals("a star fires six", 6, shards);

        level = emptyLevel();
        put(level, 8, 3, 0);
        Emulator.shoot(90, 30);
        assertNull(level.cells[3][0]);
        level.launcherAngle = 60;
        level.ball.aimAngle = 60;
        Emulator.key(-5);
        // Once the splitter is gone, the next launch puts three balls in balls.
        assertEquals("the next shot splits in three", 3, level.balls.size());
        // Steps until only one ball is left, so the split shot does not carry into the next check.
        for (int i = 0; i < 200 && level.balls.size() > 1; i++) {
            Emulator.step();
        }
        Emulator.shoot(60, 30);
        assertEquals(1, level.balls.size());
        // After a plain shot the list holds just the launcher's ball, at index 0, ready to fire.
        assertSame(level.ball, level.balls.firstElement());
        assertFalse("the launcher's ball is ready again", level.ball.flying);
    }

    @Test
    public void aBouncerSendsTheBallBack() throws Exception {
        GameLevel level = emptyLevel();
        put(level, 14, 3, 0);
        fireUp(level);
        // Steps until the bounce changes the aim angle, for at most 40 steps.
        for (int i = 0; i < 40 && level.ball.aimAngle == 90; i++) {
            Emulator.step();
        }
        assertEquals(270, level.ball.aimAngle, 0);
        // The bounce turns the ball straight down to 270 degrees and drops the power from 30 to
        // 25, with the ball already below the bouncer.
        assertEquals(25F, level.ball.power, 0);
        assertTrue(level.ball.posY > level.cells[3][0].y);
    }
}
