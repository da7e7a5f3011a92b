/*
 * Drives the game through the Emulator helper to check room and level selection. Later rooms stay
 * locked until their unlocked flag is set, and the level grid starts only open levels while paging
 * by keys and swipes. Back keys and taps move from level to grid to room menu, and a fresh Records
 * reads back the progress saved by clearing a level. Tests set record fields directly before
 * opening a screen, so that screen sees the wanted lock state.
 */
package mivevan;

import static org.junit.Assert.*;

import org.junit.Test;

public class RoomsTest {

    @Test
    public void aRoomOpensOnlyAfterTheOneBefore() throws Exception {
        MonsterBalloonPop game = Emulator.start();
        // With unlocked[0] false, room 2 is refused and the screen stays at 509, the room menu
        // state.
        game.records.unlocked[0] = false;
        Emulator.roomMenu(2);
        Emulator.key(-5);
        assertEquals("room 2 is locked", 509, GameScreen.screenState);
        // Once the flag is set, key code 53 (the digit 5) takes room 2 and moves to 504, the grid.
        game.records.unlocked[0] = true;
        Emulator.key(53);
        assertEquals(504, GameScreen.screenState);
        assertEquals(2, game.gameLevel.gameMode);
        // The test passes only if painting the new state throws nothing.
        Emulator.paint();
    }

    @Test
    public void theLeftSoftKeyAndATapChooseTheRoomAndBackReturns() throws Exception {
        MonsterBalloonPop game = Emulator.start();
        // Starting from 3 shows that choosing the room really rewrote gameMode to 1.
        game.gameLevel.gameMode = 3;
        Emulator.roomMenu(1);
        Emulator.key(-6);
        assertEquals(504, GameScreen.screenState);
        assertEquals(1, game.gameLevel.gameMode);
        Emulator.roomMenu(4);
        Emulator.key(-7);
        assertEquals("back to the main menu", 503, GameScreen.screenState);
        Emulator.roomMenu(4);
        game.gameLevel.gameMode = 3;
        // A tap at the centre of the 240 by 320 screen is expected to choose room 1, not room 4.
        Emulator.tap(120, 160);
        assertEquals(504, GameScreen.screenState);
        assertEquals(1, game.gameLevel.gameMode);
    }

    @Test
    public void theGridStartsOnlyOpenLevelsAndTurnsItsPages() throws Exception {
        MonsterBalloonPop game = Emulator.start();
        // Opens levels 1 and 2 of room 1, so index 3 (level 4) is refused.
        game.records.unlockedLevels[0] = 2;
        Emulator.grid(1);
        LevelSelectCanvas grid = game.levelSelect;
        assertEquals(16, grid.cellsPerPage);
        assertEquals(2, grid.pageCount);
        grid.focusIndex = 3;
        Emulator.key(-5);
        assertEquals("level 4 is locked", 504, GameScreen.screenState);
        // From index 3, left gives 2 and down gives 6, so a row holds four cells.
        Emulator.key(-3);
        assertEquals(2, grid.focusIndex);
        Emulator.key(-2);
        assertEquals("down a row", 6, grid.focusIndex);
        // Index 15 is page 1's last cell; right moves to 16 and page 2, and key 52 pages back.
        grid.focusIndex = 15;
        Emulator.key(-4);
        assertEquals(16, grid.focusIndex);
        assertEquals("right from the page's last cell turns the page", 2, grid.currentPage);
        Emulator.key(52);
        assertEquals(1, grid.currentPage);
        grid.focusIndex = 0;
        // Dragging from x 200 to 100 sets scrollX to the 100 pixel offset; the page turn is
        // checked only after a paint.
        Emulator.screen.pointerPressed(200, 100);
        Emulator.screen.pointerDragged(100, 100);
        assertEquals(100, grid.scrollX);
        Emulator.screen.pointerReleased(100, 100);
        Emulator.paint();
        assertEquals("a swipe turns the page", 2, grid.currentPage);
        assertEquals(16, grid.pageStart);
        assertEquals(0, grid.scrollX);
        // State 505 is a level in play, as the assertion messages show.
        grid.focusIndex = 0;
        Emulator.paint();
        Emulator.tap(80, 50);
        assertEquals("a tap on level 2 starts it", 505, GameScreen.screenState);
        assertEquals(2, game.gameLevel.level);
    }

    @Test
    public void backFromTheGridReturnsToTheRoomMenu() throws Exception {
        MonsterBalloonPop game = Emulator.start();
        Emulator.grid(1);
        // Back gives 509, fire returns to 504, and a tap near the bottom right corner backs out
        // again.
        Emulator.key(-7);
        assertEquals(509, GameScreen.screenState);
        Emulator.key(-5);
        assertEquals(504, GameScreen.screenState);
        Emulator.tap(230, 315);
        assertEquals(509, GameScreen.screenState);
        // a keypad phone: back from a level of room 2 comes to the grid, then to the room menu on room 2
        game.records.unlocked[0] = true;
        // Turning pointer support off takes the keypad path, and finally restores it even if an
        // assertion fails.
        game.pointerSupported = false;
        try {
            Emulator.level(2, 1);
            Emulator.key(-7);
            assertEquals(504, GameScreen.screenState);
            // Setting 0 first shows that back selects room 2's item, index 1.
            game.menuScreen2.selectedItem = 0;
            Emulator.key(-7);
            assertEquals(509, GameScreen.screenState);
            assertEquals(1, game.menuScreen2.selectedItem);
        } finally {
            game.pointerSupported = true;
        }
    }

    @Test
    public void progressIsSavedAndLoadedAgain() throws Exception {
        MonsterBalloonPop game = Emulator.start();
        // Clearing room 1's progress makes the saved values below new.
        game.records.unlockedLevels[0] = 0;
        game.records.bestScores[0][0] = 0;
        game.records.unlocked[0] = false;
        GameLevel level = Emulator.level(1, 1);
        // These two shots clear level 1, and phase 10 is the cleared phase.
        Emulator.shoot(107, 40);
        Emulator.shoot(147, 34);
        assertEquals("cleared", 10, GameLevel.phase);
        // A new Records reads the stored progress: one level open and the level's score as best.
        Records saved = new Records();
        assertEquals(1, saved.unlockedLevels[0]);
        assertEquals(level.score, saved.bestScores[0][0]);
        assertTrue(level.score >= 10);
        level.onMenuAction(1);
        Emulator.grid(1);
        game.levelSelect.focusIndex = 1;
        Emulator.key(-5);
        assertEquals("level 2 is open now", 505, GameScreen.screenState);

        // Clearing level 25 unlocks room 2 and stores 25; right, right and fire pick Next.
        Emulator.level(1, 25);
        Emulator.shoot(41, 17);
        Emulator.shoot(46, 28);
        Emulator.shoot(27, 26);
        Emulator.shoot(270, 10);
        assertEquals(10, GameLevel.phase);
        assertTrue(new Records().unlocked[0]);
        assertEquals(25, new Records().unlockedLevels[0]);
        Emulator.key(-4);
        Emulator.key(-4);
        Emulator.key(-5);
        assertEquals("Next after level 25 opens the room menu", 509, GameScreen.screenState);
    }
}
