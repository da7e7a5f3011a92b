/*
 * Builds each level of rooms 1-4 in turn on the running game's level. It checks that the
 * launcher's cell is empty, that each level holds at least one balloon of types 0-11, and that
 * each room has some balloon of type 6 or above.
 */
package mivevan;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelDataTest {

    @Test
    public void everyLevelOfEveryRoomBuildsWithItsLauncherCellFree() throws Exception {
        GameLevel level = Emulator.start().gameLevel;
        for (int room = 1; room <= 4; room++) {
            int specials = 0;
            for (int number = 1; number <= 25; number++) {
                level.gameMode = room;
                level.level = number;
                level.resetLevel();
                level.buildLevel(level.levelOrder[number]);
                String where = "room " + room + " level " + number;
                // Turns the launcher's spawn point back into a grid cell, using the row formula
                // from Bubble's constructor.
                int col = (level.spawnX - 10) / level.cellWidth;
                int row = (level.spawnY - level.offsetY - level.rowBase) / level.cellHeight;
                assertNull(where + ": the launcher's cell", level.cells[row][col]);
                int balloons = 0;
                for (int r = 0; r < 12; r++) {
                    for (int c = 0; c < 14; c++) {
                        if (level.cells[r][c] != null) {
                            // Types 12 and up are stoppers, walls, bouncers or hardened balloons,
                            // so they do not count here.
                            balloons += level.cells[r][c].type < 12 ? 1 : 0;
                            specials += level.cells[r][c].type >= 6 ? 1 : 0;
                        }
                    }
                }
                assertTrue(where + " holds no balloon", balloons > 0);
            }
            assertTrue("room " + room + " has special balloons", specials > 0);
        }
    }
}
