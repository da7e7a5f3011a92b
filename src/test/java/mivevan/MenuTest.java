/*
 * Drives the title and the main menu through Emulator's key and tap helpers, and checks the
 * resulting GameScreen.screenState, the selection and the sound flag.
 */
package mivevan;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {

    @Test
    public void titleOpensTheMainMenuAtAKeyOrATap() throws Exception {
        MonsterBalloonPop game = Emulator.start();
        GameScreen.screenState = 501;
        Emulator.paint();
        // The title reacts only on release, so the state must stay 501 between the press and the
        // release.
        game.board.keyPressed(-5);
        assertEquals("a press alone stays on the title", 501, GameScreen.screenState);
        game.board.keyReleased(-5);
        assertEquals(503, GameScreen.screenState);
        GameScreen.screenState = 501;
        Emulator.tap(10, 10);
        assertEquals(503, GameScreen.screenState);
    }

    @Test
    public void keysMoveTheHighlightAndFireActivatesTheItem() throws Exception {
        Emulator.mainMenu();
        MenuScreen menu = Emulator.game.menuScreen;
        // Trace: up from 0 wraps to 3, 56 gives 0, two downs give 2 (Sound), fire toggles sound
        // without leaving the menu, and the left soft key toggles it back.
        Emulator.key(-1);
        assertEquals("up from Play wraps to Help", 3, menu.selectedItem);
        Emulator.key(56);
        assertEquals(0, menu.selectedItem);
        Emulator.key(-2);
        Emulator.key(-2);
        boolean sound = menu.soundOn;
        Emulator.key(53);
        assertEquals(!sound, menu.soundOn);
        assertEquals(503, GameScreen.screenState);
        Emulator.key(-6);
        assertEquals(sound, menu.soundOn);
        // From Sound, up gives About; from About the right soft key leads back with item 1 still
        // selected, so two downs reach Help.
        Emulator.key(50);
        Emulator.key(-5);
        assertEquals("About", 1, GameScreen.screenState);
        Emulator.key(-7);
        Emulator.key(-2);
        Emulator.key(-2);
        Emulator.key(-5);
        assertEquals("Help", 2, GameScreen.screenState);
        Emulator.key(-7);
        assertEquals(503, GameScreen.screenState);
        menu.selectedItem = 0;
        Emulator.key(-5);
        assertEquals("Play opens the room menu", 509, GameScreen.screenState);
    }

    @Test
    public void tapsPickTheItems() throws Exception {
        Emulator.mainMenu();
        MenuScreen menu = Emulator.game.menuScreen;
        int x = menu.itemX + 10;
        // Item i is tapped 10 pixels in and 5 pixels down from its row at itemY + i * itemSpacing;
        // the first Sound tap expects sound to be on beforehand.
        Emulator.tap(x, menu.itemY + 2 * menu.itemSpacing + 5);
        assertFalse("Sound", menu.soundOn);
        Emulator.tap(x, menu.itemY + 2 * menu.itemSpacing + 5);
        assertTrue(menu.soundOn);
        Emulator.tap(x, menu.itemY + 3 * menu.itemSpacing + 5);
        assertEquals("Help", 2, GameScreen.screenState);
        // On the sub pages, the bottom-right corner of the 240 x 320 screen is the back key.
        Emulator.tap(230, 315);
        assertEquals("back", 503, GameScreen.screenState);
        Emulator.tap(x, menu.itemY + menu.itemSpacing + 5);
        assertEquals("About", 1, GameScreen.screenState);
        Emulator.tap(230, 315);
        Emulator.tap(x, menu.itemY + 5);
        assertEquals("Play", 509, GameScreen.screenState);
    }

    @Test
    public void aDragScrollsTheHelpPage() throws Exception {
        Emulator.mainMenu();
        Emulator.game.menuScreen.activate(3);
        SubScreen help = Emulator.game.menuScreen.subScreen;
        Emulator.screen.pointerPressed(120, 200);
        Emulator.screen.pointerDragged(120, 150);
        // Dragging up 50 pixels scrolls the page down 50; dragging on to 300 would give -100,
        // which is held at 0.
        assertEquals(50, help.scrollY);
        Emulator.screen.pointerDragged(120, 300);
        assertEquals("not above the top", 0, help.scrollY);
        Emulator.screen.pointerReleased(120, 300);
        Emulator.paint();
        assertEquals(2, GameScreen.screenState);
    }

    @Test
    public void theRightSoftKeyOrItsTapEndsTheGame() throws Exception {
        Emulator.mainMenu();
        Emulator.key(-7);
        assertFalse(Emulator.game.running);
        // The game has stopped, so Emulator.start launches a fresh instance and the second check
        // runs on a new game.
        Emulator.mainMenu();
        MonsterBalloonPop second = Emulator.game;
        assertTrue(second.running);
        Emulator.screen.pointerPressed(230, 315);
        Emulator.paint();
        // A press on the corner only marks the exit key as held; the game ends on release.
        assertTrue(second.menuScreen.exitPressed);
        Emulator.screen.pointerReleased(230, 315);
        assertFalse(second.running);
    }
}
