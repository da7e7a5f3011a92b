/*
 * Builds the game on the first startApp: the canvas, its size, an off-screen backdrop, the records
 * and every screen, then sets the state to the title screen. Later calls only show the canvas
 * again. It owns at most one sound Player, which sound_play swaps and sound_stop closes, so
 * pausing or ending the MIDlet silences the music.
 */
package mivevan;

import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the canvas and the screens, keeps the saved records and
 * plays the music of each screen.
 */
public final class MonsterBalloonPop extends MIDlet {

    // sounds by id: 1 menus, 2 a level, 3 level cleared, 4 level failed
    private static final String[] SOUNDS = {null, "/menu.wav", "/level.wav", "/clear.wav", "/fail.wav"};

    boolean pointerSupported;
    int screenWidth;
    int screenHeight;
    boolean running;
    GameScreen board;
    Image backdrop;
    Records records;
    TitleScreen titleScreen;
    MenuScreen menuScreen;
    MenuScreen2 menuScreen2;
    LevelSelectCanvas levelSelect;
    GameLevel gameLevel;
    private Player player;
    private int soundId;

    protected void startApp() {
        // startApp also runs after each resume from pauseApp, so the objects are built once and
        // the game keeps its state.
        if (board == null) {
            board = new GameScreen(this);
            screenWidth = board.getWidth();
            screenHeight = board.getHeight();
            backdrop = Image.createImage(screenWidth, screenHeight);
            records = new Records();
            titleScreen = new TitleScreen(this);
            menuScreen = new MenuScreen(this);
            menuScreen2 = new MenuScreen2(this);
            levelSelect = new LevelSelectCanvas(this);
            gameLevel = new GameLevel(this);
            running = true;
            GameScreen.screenState = 501;
        }
        board.display.setCurrent(board);
    }

    protected void pauseApp() {
        sound_stop();
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
        sound_stop();
        notifyDestroyed();
    }

    // Plays sound id unless the sound is off; a sound already playing is left alone
    final void sound_play(int id) {
        if (!menuScreen.soundOn) {
            sound_stop();
            return;
        }
        // Skipping a repeat request keeps the looping menu or level music from restarting;
        // sound_stop resets the id to 0 so the next request plays.
        if (id == soundId) {
            return;
        }
        sound_stop();
        soundId = id;
        try {
            InputStream in = getClass().getResourceAsStream(SOUNDS[id]);
            player = Manager.createPlayer(in, "audio/x-wav");
            // Only ids 1 and 2 loop without end (-1); ids 3 and 4 play once.
            if (id <= 2) {
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Exception e) {
            System.out.println(" sound " + id + " " + e.getMessage());
        }
    }

    final void sound_stop() {
        soundId = 0;
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
