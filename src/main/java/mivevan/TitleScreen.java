package mivevan;

import javax.microedition.lcdui.Graphics;

/** Title screen (state 501): shows the title, then opens the main menu after a while or at a key or tap. */
final class TitleScreen {

    private MonsterBalloonPop game;
    private SpriteImage backgroundImage;
    private SpriteImage nameImage;
    private int frames;

    TitleScreen(MonsterBalloonPop game) {
        this.game = game;
        backgroundImage = new SpriteImage("/menu-240x320.jpg");
        nameImage = new SpriteImage("/name.png");
    }

    final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, game.screenWidth, game.screenHeight);
        g.drawImage(backgroundImage.image, game.screenWidth / 2, game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(nameImage.image, game.screenWidth / 2, game.screenHeight / 3, Graphics.HCENTER | Graphics.VCENTER);
        TextRenderer.drawText(g, "Monster Balloon Pop", game.screenWidth / 2, game.screenHeight / 2, Graphics.HCENTER | Graphics.TOP, 14, 3);
    }

    // called every 50 ms: about three seconds on the title
    final void update() {
        if (++frames > 60) {
            openMenu();
        }
    }

    private void openMenu() {
        game.menuScreen.loadResources();
        GameScreen.screenState = 503;
    }

    final void keyPressed(int key) {
    }

    final void keyReleased(int key) {
        openMenu();
    }

    final void pointerPressed(int x, int y) {
    }

    final void pointerReleased(int x, int y) {
        openMenu();
    }

    final void pointerDragged(int x, int y) {
    }
}
