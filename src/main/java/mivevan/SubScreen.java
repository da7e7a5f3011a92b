/*
 * Shows the About or Help lines over the menu background, chosen by the shared screen state, with
 * a back button in the bottom-right corner. Dragging scrolls the text; releasing the right soft
 * key, or releasing a tap over the button, sets state 503.
 */
package mivevan;

import javax.microedition.lcdui.Graphics;

/** The About (state 1) and Help (state 2) pages of the main menu: text that a drag scrolls, and back. */
final class SubScreen {

    private static final String[] ABOUT = {
        "Monster Balloon Pop", "Version 1.0", "", "Pop the monster balloons", "with your balls!"
    };
    private static final String[] HELP = {
        "Aim: left/right or 4/6,", "or tap where to shoot.", "Power: up/down or 2/8,", "or drag away from the tap.",
        "Fire: fire or 5, or let go", "of the drag.", "Left soft key: restart level.", "Right soft key: back.", "",
        "Pop 80% of the balloons", "with the balls you have.", "", "Special balloons:",
        "Hard: hardens those round it", "and stops the ball.", "Bomb: bursts those round it.",
        "Split: the next shot is three.", "Row: clears its row.", "Drop: drops a ball.",
        "Star: fires six shards.", "Stopper: stops the ball.", "Wall: can't be popped.", "Bouncer: bounces the ball."
    };

    private MenuScreen menu;
    int scrollY;
    private int lastY;
    private boolean backPressed;

    SubScreen(MenuScreen menu) {
        this.menu = menu;
    }

    final void paint(Graphics g) {
        MonsterBalloonPop game = menu.game;
        g.drawImage(menu.backgroundImage.image, game.screenWidth / 2, game.screenHeight / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        // Any state other than 1 shows the help lines.
        String[] lines = GameScreen.screenState == 1 ? ABOUT : HELP;
        for (int i = 0; i < lines.length; i++) {
            // Lines sit 16 pixels apart from y 20; with scrollY 32 the third line, at 52, is drawn
            // at 20.
            TextRenderer.drawText(g, lines[i], game.screenWidth / 2, 20 + i * 16 - scrollY,
                    Graphics.HCENTER | Graphics.TOP, 12, i == 0 ? 3 : 5);
        }
        // The pressed image shows while the soft key or a touch on the button is held.
        SpriteImage back = backPressed ? menu.rightPressedImage : menu.bottomRightImage;
        g.drawImage(back.image, game.screenWidth - back.image.getWidth(),
                game.screenHeight - back.image.getHeight(), 0);
    }

    final void keyPressed(int key) {
        backPressed = key == -7;
    }

    final void keyReleased(int key) {
        if (key == -7) {
            close();
        }
    }

    final void pointerPressed(int x, int y) {
        lastY = y;
        backPressed = onBack(x, y);
    }

    final void pointerReleased(int x, int y) {
        if (onBack(x, y)) {
            close();
        }
        backPressed = false;
    }

    final void pointerDragged(int y) {
        // Moving the finger up 10 pixels adds 10 to scrollY, so the text follows it; the clamp
        // keeps the first line from dropping below its start.
        scrollY += lastY - y;
        if (scrollY < 0) {
            scrollY = 0;
        }
        lastY = y;
    }

    private boolean onBack(int x, int y) {
        // The hit area reaches hitMargin pixels left of and above the button image and runs to the
        // screen edges.
        return x >= menu.game.screenWidth - menu.bottomRightImage.image.getWidth() - menu.hitMargin
                && y >= menu.game.screenHeight - menu.bottomRightImage.image.getHeight() - menu.hitMargin;
    }

    private void close() {
        backPressed = false;
        // State 503 is the one TitleScreen also sets to open the main menu.
        GameScreen.screenState = 503;
    }
}
