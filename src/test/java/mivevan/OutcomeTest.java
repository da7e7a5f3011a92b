/*
 * Plays room 1, level 1 through Emulator and checks the end-of-level choices: phase 10 after
 * clearing, 11 after failing and 12 while playing. It also checks the soft keys during play.
 */
package mivevan;

import static org.junit.Assert.*;

import org.junit.Test;

public class OutcomeTest {

    // Room 1, level 1 is cleared with these two shots
    private static GameLevel clearLevelOne() throws Exception {
        GameLevel level = Emulator.level(1, 1);
        Emulator.shoot(107, 40);
        Emulator.shoot(147, 34);
        assertEquals(10, GameLevel.phase);
        return level;
    }

    @Test
    public void aClearedLevelOffersMenuNextAndReset() throws Exception {
        GameLevel level = clearLevelOne();
        // At least 80 percent of 13; with an integer score this means 11 or more.
        assertTrue(level.score * 100 >= 80 * 13);
        Emulator.tap(level.button3X + 5, level.buttonY + 5);
        assertEquals("Reset", 12, GameLevel.phase);
        assertEquals(1, level.level);
        assertEquals(0, level.score);
        Emulator.shoot(107, 40);
        Emulator.shoot(147, 34);
        // Key -4 followed by 54 moves the highlight to the third choice, index 2, which is Next.
        Emulator.key(-4);
        Emulator.key(54);
        assertEquals(2, level.menuIndex);
        Emulator.key(-5);
        assertEquals("Next", 2, level.level);
        assertEquals(12, GameLevel.phase);
        assertNotNull(level.cells);

        level = clearLevelOne();
        Emulator.tap(level.button1X + 5, level.buttonY + 5);
        assertEquals("Menu", 503, GameScreen.screenState);
        // Going to the menu releases the level's background image.
        assertNull(level.backgroundImage);
    }

    @Test
    public void aFailedLevelOffersMenuAndReset() throws Exception {
        GameLevel level = Emulator.level(1, 1);
        // A shot straight down at power 10 hits nothing; the level stays in play after the first
        // such shot and fails after the second.
        Emulator.shoot(270, 10);
        assertEquals(12, GameLevel.phase);
        Emulator.shoot(270, 10);
        assertEquals("out of balls below the target", 11, GameLevel.phase);
        Emulator.tap(level.button2X + 5, level.buttonY + 5);
        assertEquals("Reset", 12, GameLevel.phase);
        Emulator.shoot(270, 10);
        Emulator.shoot(270, 10);
        Emulator.key(-4);
        // On the failed screen, -4 alone lands on index 1, which fire takes to the main menu.
        assertEquals(1, level.menuIndex);
        Emulator.key(53);
        assertEquals("Menu", 503, GameScreen.screenState);
    }

    @Test
    public void theSoftKeysRestartTheLevelOrGoBackToTheGrid() throws Exception {
        GameLevel level = Emulator.level(1, 1);
        assertNotNull(level.launcherSheet);
        assertNotNull(level.hudImage);
        int balloons = countBalloons(level);
        Emulator.shoot(107, 40);
        assertTrue(countBalloons(level) < balloons);
        Emulator.key(-6);
        assertEquals("restarted", balloons, countBalloons(level));
        assertEquals(0, level.score);
        Emulator.key(-7);
        assertEquals(504, GameScreen.screenState);
        // Back on the grid, the focus is on the first level.
        assertEquals(0, Emulator.game.levelSelect.focusIndex);
        assertNull("leaving the level releases its images", level.balloonSheet);
        Emulator.paint();
    }

    /**
     * Counts every filled cell, walls and stoppers included.
     */
    private static int countBalloons(GameLevel level) {
        int count = 0;
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 14; col++) {
                count += level.cells[row][col] != null ? 1 : 0;
            }
        }
        return count;
    }
}
