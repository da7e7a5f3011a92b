/*
 * Checks that the game starts in state 501 and reaches the main menu by itself. The board is
 * current on a 240 by 320 display with pointer support, and painting loads the menu image.
 */
package mivevan;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsOnTheTitleAndMovesOnToTheMainMenu() throws Exception {
        MonsterBalloonPop game = Emulator.start();
        assertEquals(501, Emulator.firstState);
        assertTrue("the title moves on by itself", Emulator.menuReachedAlone);
        assertSame(game.board, game.board.display.getCurrent());
        assertEquals(240, game.screenWidth);
        assertEquals(320, game.screenHeight);
        assertTrue(game.pointerSupported);
        Emulator.paint();
        assertNotNull(game.menuScreen.itemImage);
    }
}
