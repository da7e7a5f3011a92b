/*
 * Keeps the main menu's selection, sound setting and soft-key press flags, and changes
 * GameScreen.screenState when an item is activated. loadResources must run before the menu is
 * shown, because it loads the images and also works out the item and title positions from the
 * screen size. Keys come in through handleKey, which moves selectedItem through 0-3 and passes the
 * item to activate; the right soft key ends the application instead.
 */
package mivevan;

/**
 * Main menu (state 503): Play, About, Sound and Help. GameScreen paints it and
 * handles its taps; the keys come through handleKey.
 */
final class MenuScreen {

    MonsterBalloonPop game;
    SubScreen subScreen;
    int menuState = 503;
    int selectedItem;
    boolean soundOn = true;
    boolean selectionLatched;
    boolean selectPressed;
    boolean exitPressed;
    boolean helpRequested;
    int hitMargin = 20;
    int touchX;
    int touchY;
    int releaseX;
    int releaseY;

    SpriteImage backgroundImage;
    SpriteImage titleImage;
    SpriteImage decorImage;
    SpriteImage itemImage;
    SpriteImage highlightImage;
    SpriteImage playLabelImage;
    SpriteImage aboutLabelImage;
    SpriteImage soundOnLabelImage;
    SpriteImage soundOffLabelImage;
    SpriteImage helpLabelImage;
    SpriteImage bottomLeftImage;
    SpriteImage leftPressedImage;
    SpriteImage bottomRightImage;
    SpriteImage rightPressedImage;
    int titleOffsetY;
    int decorX;
    int decorY;
    int itemX;
    int itemY;
    /**
     * Vertical step between item rows; the tests tap item i at itemY + i * itemSpacing.
     */
    int itemSpacing = 40;

    MenuScreen(MonsterBalloonPop game) {
        this.game = game;
        subScreen = new SubScreen(this);
        // With a pointer, no item starts highlighted: 100 lies outside 0-3, so the first up key
        // lands on 3 and the first down key lands on 0.
        selectedItem = game.pointerSupported ? 100 : 0;
    }

    final void loadResources() {
        // the menu keeps its images once loaded
        if (backgroundImage == null) {
            backgroundImage = new SpriteImage("/menu-240x320.jpg");
            titleImage = new SpriteImage("/name.png");
            decorImage = new SpriteImage("/monster.png");
            itemImage = new SpriteImage("/Menu-Bar1.png");
            highlightImage = new SpriteImage("/menu_unselect.png");
            playLabelImage = new SpriteImage("/play.png");
            aboutLabelImage = new SpriteImage("/about.png");
            soundOnLabelImage = new SpriteImage("/sound_on.png");
            soundOffLabelImage = new SpriteImage("/sound_off.png");
            helpLabelImage = new SpriteImage("/help.png");
            bottomLeftImage = new SpriteImage("/select.png");
            leftPressedImage = new SpriteImage("/select_click.png");
            bottomRightImage = new SpriteImage("/back1.png");
            rightPressedImage = new SpriteImage("/back1_click.png");
        }
        // the items start at the middle of the screen, as GameScreen's taps expect
        itemX = (game.screenWidth - itemImage.image.getWidth()) / 2;
        itemY = (game.screenHeight - itemImage.image.getHeight()) / 2;
        // Offset from the screen's vertical centre to the centre of the space above the items; for
        // example, a 320-pixel screen, 40-pixel items (itemY 140) and a 60-pixel title give (140 -
        // 60) / 2 - (320 - 60) / 2 = 40 - 130 = -90.
        titleOffsetY = (itemY - titleImage.image.getHeight()) / 2 - (game.screenHeight - titleImage.image.getHeight()) / 2;
        // The decoration sits 4 pixels in from the right edge and 4 pixels above the first item.
        decorX = game.screenWidth - decorImage.image.getWidth() - 4;
        decorY = itemY - decorImage.image.getHeight() - 4;
    }

    final void handleKey(int key) {
        switch (key) {
            case -1:
            case 50:
                // Up wraps to item 3 from 0, or from any value outside 1-3 such as the pointer
                // start of 100.
                selectedItem = selectedItem > 0 && selectedItem <= 3 ? selectedItem - 1 : 3;
                break;
            case -2:
            case 56:
                selectedItem = selectedItem < 3 ? selectedItem + 1 : 0;
                break;
            case -5:
            case -6:
            case 53:
                selectPressed = false;
                activate(selectedItem);
                break;
            case -7:
                exitPressed = false;
                game.destroyApp(true);
                break;
            default:
                break;
        }
    }

    final void activate(int item) {
        switch (item) {
            case 0:
                game.menuScreen2.loadResources();
                // Play prepares the room menu before switching to its state, 509.
                GameScreen.screenState = 509;
                break;
            case 1:
            case 3:
                // About and Help share one SubScreen, so its scroll goes back to the top before
                // either page opens; state 1 is About and 2 is Help.
                subScreen.scrollY = 0;
                GameScreen.screenState = item == 1 ? 1 : 2;
                break;
            case 2:
                soundOn = !soundOn;
                break;
            default:
                break;
        }
    }
}
