/*
 * Runs the room-selection menu: it loads its images, draws four room rows with lock badges and
 * soft-key buttons, and turns key codes and pointer gestures into a chosen game mode. Pointer
 * handlers only update the selectedItem, selectPressed, backPressed and playLatched state. They
 * call handleCommand, which switches GameScreen.screenState and releases most images.
 * loadResources must run before paint or any pointer handler, since those read the image fields
 * directly. After releaseResources those fields are null again until the next load.
 */
package mivevan;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuScreen2 {
	private SpriteImage board;
	/**
	 * Extra pixels added to the left and top of the select and back button hit areas, so touches
	 * near the buttons still count.
	 */
	private int touchMargin;
	private MonsterBalloonPop app;
	/**
	 * Set once a release has launched a room, or once a drag has moved onto a row other than the
	 * highlighted one. While set, a release over a row does not launch anything. Each press on a
	 * row clears it.
	 */
	private boolean playLatched;
	private SpriteImage menuBackground;
	private SpriteImage selectIcon;
	private SpriteImage backButton;
	private SpriteImage backClickButton;
	private SpriteImage selectClickButton;
	boolean selectPressed;
	boolean backPressed;
	private int touchX;
	private int touchY;
	/**
	 * Row index 0 to 3 of the highlighted room. The value 100 means no row is highlighted, because
	 * paint then draws the highlight 100 spacings below the first row.
	 */
	int selectedItem;
	private SpriteImage menuBar;
	private SpriteImage menuUnselect;
	private SpriteImage playButton;
	private SpriteImage nameImage;

	private int menuX;
	private int menuY;
	private int nameX;
	private int nameY;
	private Image roomLockImage;
	/**
	 * Pixels the board is pushed below the vertical centre of the screen.
	 */
	private int boardYOffset;

	/**
	 * Vertical distance between consecutive room rows, used by both drawing and hit-testing.
	 */
	private int itemSpacing;

	public MenuScreen2(MonsterBalloonPop app) {
		this.app = app;

		this.itemSpacing = 40;
		this.boardYOffset = 50;

		this.touchX = 0;
		// Key-driven devices start with the first row focused, while touch devices start with
		// nothing highlighted until a row is pressed.
		if (!app.pointerSupported) {
			this.selectedItem = 0;
		} else {
			this.selectedItem = 100;
		}

		this.touchY = 0;
		this.selectPressed = false;
		this.backPressed = false;

		this.touchMargin = 20;
	}

	final void loadResources() {
		// Board and the lock image are never cleared by releaseResources, so the null checks keep
		// them from being reloaded on later calls.
		if (board == null)
			board = new SpriteImage("/board.png");
		try {
			if (roomLockImage == null)
				roomLockImage = Image.createImage("/roomlock.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Each guarded load only prints a message on failure and leaves its field null.
		try {
			if (menuBar == null)
				menuBar = new SpriteImage("/Menu-Bar1.png");
		} catch (Exception ex) {
			System.out.println(" Menu-Bar1 load nhi horhi h ");
		}

		try {
			if (menuBackground == null)
				menuBackground = new SpriteImage("/menu-240x320.jpg");
		} catch (Exception ex) {
			System.out.println(" menu-240x320 load nhi horhi h ");
		}

		try {
			if (selectIcon == null)
				selectIcon = new SpriteImage("/select.png");
		} catch (Exception ex) {
			System.out.println(" select load nhi horhi h ");
		}
		try {
			if (backButton == null)
				backButton = new SpriteImage("/back1.png");
		} catch (Exception ex) {
			System.out.println(" back1 load nhi horhi h ");
		}

		try {
			if (selectClickButton == null)
				selectClickButton = new SpriteImage("/select_click.png");
		} catch (Exception ex) {
			System.out.println(" select_click load nhi horhi h ");
		}

		try {
			if (backClickButton == null)
				backClickButton = new SpriteImage("/back1_click.png");
		} catch (Exception ex) {
			System.out.println(" back1_click load nhi horhi h ");
		}

		try {
			if (nameImage == null)
				nameImage = new SpriteImage("/name.png");
		} catch (Exception ex) {
			System.out.println(" name load nhi horhi h ");
		}

		// These two images are loaded on every call, with no null check and no try.
		menuUnselect = new SpriteImage("/menu_unselect.png");
		playButton = new SpriteImage("/play1.png");
		// Centres the play-button image horizontally and nearly vertically, 4 pixels above true
		// centre; for example, a 240x320 screen and a 160x30 image give menuX 40 and menuY 141.
		menuX = (app.screenWidth - playButton.image.getWidth()) / 2;
		// Centres the title image horizontally and pins it 8 pixels from the top.
		nameX = (app.screenWidth - nameImage.image.getWidth()) / 2;
		nameY = 8;
		menuY = (app.screenHeight - playButton.image.getHeight()) / 2 - 4;
	}

	/**
	 * Drops the per-visit images and asks for garbage collection; board and roomLockImage stay
	 * loaded.
	 */
	private void releaseResources() {
		playButton = null;
		menuUnselect = null;
		menuBar = null;
		menuBackground = null;
		selectIcon = null;
		backButton = null;
		backClickButton = null;
		selectClickButton = null;
		nameImage = null;
		System.gc();
	}

	/**
	 * Draws from back to front: background, board, title, the four bars, the highlight over the
	 * selected row, the row labels with lock badges, then the soft keys.
	 */
	public final void paint(Graphics graphics) {

		graphics.drawImage(menuBackground.image, (app.screenWidth - menuBackground.image.getWidth()) / 2,
				(app.screenHeight - menuBackground.image.getHeight()) / 2, 0);

		graphics.drawImage(board.image, (app.screenWidth - board.image.getWidth()) / 2,
				(app.screenHeight - board.image.getHeight()) / 2 + boardYOffset, 0);
		graphics.drawImage(nameImage.image, nameX, nameY, 0);

		// One bar per room, each itemSpacing below the last, starting at menuY.
		for (int i = 0; i < 4; i++) {
			graphics.drawImage(menuBar.image, menuX, menuY + i * itemSpacing, 0);
		}

		// Draw selection indicator
		graphics.drawImage(menuUnselect.image, menuX, menuY + selectedItem * itemSpacing, 0);
		for (int i = 0; i < 4; i++) {

			switch (i) {
			case 0:
				TextRenderer.drawText(graphics, "Room : 1", menuX + 30, menuY + 6 + i * itemSpacing, 0, 12, 3);
				break;
			case 1:

				TextRenderer.drawText(graphics, "Room : 2", menuX + 30, menuY + 6 + i * itemSpacing, 0, 12, 3);
				// A room shows the lock badge while the previous room's unlock flag is false, so
				// unlocked[n] governs row n+1.
				if (!app.records.unlocked[0]) {
					graphics.drawImage(roomLockImage, menuX + 105, menuY - 2 + i * itemSpacing, 0);
				}
				break;
			case 2:
				TextRenderer.drawText(graphics, "Room : 3", menuX + 30, menuY + 6 + i * itemSpacing, 0, 12, 3);
				if (!app.records.unlocked[1]) {
					graphics.drawImage(roomLockImage, menuX + 105, menuY - 2 + i * itemSpacing, 0);
				}
				break;
			case 3:
				TextRenderer.drawText(graphics, "Room : 4", menuX + 30, menuY + 6 + i * itemSpacing, 0, 12, 3);
				if (!app.records.unlocked[2]) {
					graphics.drawImage(roomLockImage, menuX + 105, menuY - 2 + i * itemSpacing, 0);
				}
				break;
			}
		}

		// The select soft key is drawn only without pointer support, although the pointer handlers
		// still hit-test its area.
		if (!app.pointerSupported) {
			if (selectPressed) {
				graphics.drawImage(selectClickButton.image, 0, app.screenHeight - selectClickButton.image.getHeight(),
						0);
			} else {
				graphics.drawImage(selectIcon.image, 0, app.screenHeight - selectIcon.image.getHeight(), 0);
			}
		}

		// The back key is drawn on every device, in its pressed image while backPressed is set.
		if (backPressed) {
			System.out.println(" backclick----------------- ");
			graphics.drawImage(backClickButton.image, app.screenWidth - backClickButton.image.getWidth(),
					app.screenHeight - backClickButton.image.getHeight(), 0);
		} else {
			graphics.drawImage(backButton.image, app.screenWidth - backButton.image.getWidth(),
					app.screenHeight - backButton.image.getHeight(), 0);
		}

		graphics.setColor(0, 210, 100);

		// Leaves the colour black for whatever paints next.
		graphics.setColor(0x0);
	}

	/**
	 * Codes 53 and -5 launch the highlighted room, -6 clears the select highlight and launches the
	 * same way, and -7 goes back. Any other code does nothing.
	 */
	public final void handleCommand(int type) {

		switch (type) {
		case 53:
		case -5: {
			// Room 1 needs no unlock. Rooms 2 to 4 launch only if unlocked[selectedItem - 1] is
			// set, and gameMode becomes selectedItem + 1. A locked room or selectedItem 100 leaves
			// everything unchanged.
			if (selectedItem == 0) {

				// Level-select images are loaded before this screen's images are released, and
				// key-driven devices get level-select focus reset to its first entry.
				app.levelSelect.loadImages();
				if (!app.pointerSupported)
					app.levelSelect.focusIndex = 0;
				app.gameLevel.gameMode = 1;
				GameScreen.screenState = 504;

				releaseResources();
				System.out.println("unload game mode----select------------");

			} else if (selectedItem == 1) {
				if (app.records.unlocked[0]) {
					app.levelSelect.loadImages();

					if (!app.pointerSupported)
						app.levelSelect.focusIndex = 0;

					app.gameLevel.gameMode = 2;
					System.out.println("load gmenuImage----------------");
					GameScreen.screenState = 504;

					releaseResources();
					System.out.println("unload game mode----------------");

				}

			} else if (selectedItem == 2) {
				if (app.records.unlocked[1]) {
					app.levelSelect.loadImages();
					if (!app.pointerSupported)
						app.levelSelect.focusIndex = 0;

					app.gameLevel.gameMode = 3;
					System.out.println("load gmenuImage----------------");
					GameScreen.screenState = 504;

					releaseResources();
					System.out.println("unload game mode----------------");

				}

			} else if (selectedItem == 3) {

				if (app.records.unlocked[2]) {
					app.levelSelect.loadImages();
					if (!app.pointerSupported)
						app.levelSelect.focusIndex = 0;

					app.gameLevel.gameMode = 4;
					System.out.println("load gmenuImage----------------");
					GameScreen.screenState = 504;

					releaseResources();
					System.out.println("unload game mode----------------");

				}

			}
		}
			break;

		case -6:

			selectPressed = false;
			// the left soft key chooses the room as fire does
			handleCommand(-5);
			break;
		case -7:

			// Touch devices clear the pressed back image, while key devices reset app.menuScreen's
			// focus to the first row. Both then reload app.menuScreen's resources before switching
			// screenState to 503.
			if (app.pointerSupported) {

				backPressed = false;
			} else {

				app.menuScreen.selectedItem = 0;

			}
			app.menuScreen.loadResources();

			GameScreen.screenState = 503;
			System.out.println("unload game mode-----2222-----------");
			break;
		}

	}

	/**
	 * A press first checks the soft keys, then checks the room rows on its own, so one press can
	 * set a button flag and a row.
	 */
	public final void onPointerPressed(int x, int y) {

		this.touchX = x;
		this.touchY = y;

		if ((this.touchX >= 0 && this.touchX <= (selectIcon.image.getWidth() + touchMargin))
				&& (this.touchY >= (app.screenHeight - selectIcon.image.getHeight() - touchMargin)
						&& (this.touchY <= app.screenHeight))) {

			selectPressed = true;

			System.out.println("point of startX " + this.touchX);
			System.out.println("j--------pressed touched----------");
		} else if (this.touchX >= (app.screenWidth - (backButton.image.getWidth() + touchMargin))
				&& this.touchX <= app.screenWidth
				&& (this.touchY >= (app.screenHeight - backButton.image.getHeight() - touchMargin)
						&& (this.touchY <= this.app.screenHeight))) {

			backPressed = true;
		}

		// All row hit tests take their top from the menu bar's own height rather than menuY. Each
		// test only checks a lower bound of (k+1) spacings, so the else-if chain turns them into
		// bands. For example, a 320-high screen and a 30-high bar put the top at 145, row 0 at 145
		// to 185 and row 1 at 186 to 225.
		if (this.touchX >= ((app.screenWidth - menuBar.image.getWidth()) / 2)
				&& this.touchX <= (((app.screenWidth - menuBar.image.getWidth()) / 2) + menuBar.image.getWidth())
				&& this.touchY >= ((app.screenHeight - menuBar.image.getHeight()) / 2)
				&& this.touchY <= ((((app.screenHeight - menuBar.image.getHeight()) / 2)) + (1 * itemSpacing))) {
			selectedItem = 0;
			playLatched = false;
		} else if (this.touchX >= ((app.screenWidth - menuBar.image.getWidth()) / 2)
				&& this.touchX <= (((app.screenWidth - menuBar.image.getWidth()) / 2) + menuBar.image.getWidth())
				&& this.touchY >= ((app.screenHeight - menuBar.image.getHeight()) / 2)
				&& this.touchY <= ((((app.screenHeight - menuBar.image.getHeight()) / 2)) + (2 * itemSpacing))) {
			selectedItem = 1;
			playLatched = false;
			System.out.println("about us");
		} else if (this.touchX >= ((app.screenWidth - menuBar.image.getWidth()) / 2)
				&& this.touchX <= (((app.screenWidth - menuBar.image.getWidth()) / 2) + menuBar.image.getWidth())
				&& this.touchY >= ((app.screenHeight - menuBar.image.getHeight()) / 2)
				&& this.touchY <= ((((app.screenHeight - menuBar.image.getHeight()) / 2)) + (3 * itemSpacing))) {
			selectedItem = 2;
			playLatched = false;
			System.out.println("about us");
		} else if (this.touchX >= ((app.screenWidth - menuBar.image.getWidth()) / 2)
				&& this.touchX <= (((app.screenWidth - menuBar.image.getWidth()) / 2) + menuBar.image.getWidth())
				&& this.touchY >= ((app.screenHeight - menuBar.image.getHeight()) / 2)
				&& this.touchY <= ((((app.screenHeight - menuBar.image.getHeight()) / 2)) + (4 * itemSpacing))) {
			selectedItem = 3;
			playLatched = false;
			System.out.println("about us");
		}

	}

	/**
	 * A release over the back key runs the back command. A release over any room row launches the
	 * row chosen at press time, not the row released on, unless playLatched is set. In both row
	 * cases the highlight then clears to 100.
	 */
	public final void onPointerReleased(int x, int y) {
		this.touchX = x;
		this.touchY = y;

		// Releasing over select only clears its pressed image and does not launch anything.
		if ((this.touchX >= 0 && this.touchX <= (selectIcon.image.getWidth() + touchMargin))
				&& (this.touchY >= (app.screenHeight - selectIcon.image.getHeight() - touchMargin)
						&& (this.touchY <= app.screenHeight))) {

			selectPressed = false;

		} else if (this.touchX >= (app.screenWidth - (backButton.image.getWidth() + touchMargin))
				&& this.touchX <= app.screenWidth
				&& (this.touchY >= (app.screenHeight - backButton.image.getHeight() - touchMargin)
						&& (this.touchY <= app.screenHeight))) {

			backPressed = false;

			handleCommand(-7);
		}

		if (this.touchX >= ((app.screenWidth - menuBar.image.getWidth()) / 2)
				&& this.touchX <= (((app.screenWidth - menuBar.image.getWidth()) / 2) + menuBar.image.getWidth())
				&& this.touchY >= ((app.screenHeight - menuBar.image.getHeight()) / 2)
				&& this.touchY <= ((((app.screenHeight - menuBar.image.getHeight()) / 2)) + (1 * itemSpacing))) {
			if (!playLatched) {
				// A failure while launching is printed and swallowed so the release still latches
				// and clears the highlight.
				try {
					handleCommand(-5);
				} catch (Exception ex) {
					System.out.println("play " + ex.getMessage());
				}

				playLatched = true;
			}
			System.out.println("normal");
			selectedItem = 100;
		} else if (this.touchX >= ((app.screenWidth - menuBar.image.getWidth()) / 2)
				&& this.touchX <= (((app.screenWidth - menuBar.image.getWidth()) / 2) + menuBar.image.getWidth())
				&& this.touchY >= ((app.screenHeight - menuBar.image.getHeight()) / 2)
				&& this.touchY <= ((((app.screenHeight - menuBar.image.getHeight()) / 2)) + (2 * itemSpacing))) {
			if (!playLatched) {
				try {
					handleCommand(-5);
				} catch (Exception ex) {
					System.out.println("play " + ex.getMessage());
				}
				playLatched = true;
			}
			System.out.println("normal");
			selectedItem = 100;
		} else if (this.touchX >= ((app.screenWidth - menuBar.image.getWidth()) / 2)
				&& this.touchX <= (((app.screenWidth - menuBar.image.getWidth()) / 2) + menuBar.image.getWidth())
				&& this.touchY >= ((app.screenHeight - menuBar.image.getHeight()) / 2)
				&& this.touchY <= ((((app.screenHeight - menuBar.image.getHeight()) / 2)) + (3 * itemSpacing))) {
			if (!playLatched) {
				try {
					handleCommand(-5);
				} catch (Exception ex) {
					System.out.println("play " + ex.getMessage());
				}
				playLatched = true;
			}
			System.out.println("normal");
			selectedItem = 100;
		} else if (this.touchX >= ((app.screenWidth - menuBar.image.getWidth()) / 2)
				&& this.touchX <= (((app.screenWidth - menuBar.image.getWidth()) / 2) + menuBar.image.getWidth())
				&& this.touchY >= ((app.screenHeight - menuBar.image.getHeight()) / 2)
				&& this.touchY <= ((((app.screenHeight - menuBar.image.getHeight()) / 2)) + (4 * itemSpacing))) {
			if (!playLatched) {
				try {
					handleCommand(-5);
				} catch (Exception ex) {
					System.out.println("play " + ex.getMessage());
				}
				playLatched = true;
			}
			System.out.println("normal");
			selectedItem = 100;
		}

	}

	/**
	 * Dragging off a button does not clear its pressed image; it is cleared only when the drag
	 * passes over the button's area.
	 */
	public final void onPointerDragged(int x, int y) {

		if ((x >= 0 && x <= (selectIcon.image.getWidth() + touchMargin))
				&& (y >= (app.screenHeight - selectIcon.image.getHeight() - touchMargin)
						&& (y <= app.screenHeight))) {

			selectPressed = false;

		} else if (x >= (app.screenWidth - (backButton.image.getWidth() + touchMargin)) && x <= app.screenWidth
				&& (y >= (app.screenHeight - backButton.image.getHeight() - touchMargin) && (y <= app.screenHeight))) {

			backPressed = false;
		}

		if (x >= ((app.screenWidth - menuBar.image.getWidth()) / 2)
				&& x <= (((app.screenWidth - menuBar.image.getWidth()) / 2) + menuBar.image.getWidth())
				&& y >= ((app.screenHeight - menuBar.image.getHeight()) / 2)
				&& y <= ((((app.screenHeight - menuBar.image.getHeight()) / 2)) + (1 * itemSpacing))) {
			// Moving onto a row other than the highlighted one latches, so the later release will
			// not launch. For example, press row 0 and drag to row 2: the latch is set,
			// selectedItem becomes 2, and releasing there starts nothing.
			if (selectedItem != 0) {

				playLatched = true;
			}
			// When the pointer stays on the already highlighted, unlatched row, nothing changes
			// and a release there still launches it.
			if (playLatched) {
				selectedItem = 0;
			}

			System.out.println("play");
			return;
		} else if (x >= ((app.screenWidth - menuBar.image.getWidth()) / 2)
				&& x <= (((app.screenWidth - menuBar.image.getWidth()) / 2) + menuBar.image.getWidth())
				&& y >= ((app.screenHeight - menuBar.image.getHeight()) / 2)
				&& y <= ((((app.screenHeight - menuBar.image.getHeight()) / 2)) + (2 * itemSpacing))) {
			if (selectedItem != 1) {

				playLatched = true;

			}
			if (playLatched) {
				selectedItem = 1;
			}

			System.out.println("about us");
			return;
		} else if (x >= ((app.screenWidth - menuBar.image.getWidth()) / 2)
				&& x <= (((app.screenWidth - menuBar.image.getWidth()) / 2) + menuBar.image.getWidth())
				&& y >= ((app.screenHeight - menuBar.image.getHeight()) / 2)
				&& y <= ((((app.screenHeight - menuBar.image.getHeight()) / 2)) + (3 * itemSpacing))) {
			if (selectedItem != 2) {

				playLatched = true;
			}
			if (playLatched) {
				selectedItem = 2;
			}

			System.out.println("about us");
			return;
		} else if (x >= ((app.screenWidth - menuBar.image.getWidth()) / 2)
				&& x <= (((app.screenWidth - menuBar.image.getWidth()) / 2) + menuBar.image.getWidth())
				&& y >= ((app.screenHeight - menuBar.image.getHeight()) / 2)
				&& y <= ((((app.screenHeight - menuBar.image.getHeight()) / 2)) + (4 * itemSpacing))) {
			if (selectedItem != 3) {

				playLatched = true;
			}
			if (playLatched) {
				selectedItem = 3;
			}

			System.out.println("about us");
			return;
		}

		// Dragging outside all rows removes the highlight but leaves playLatched as it was.
		selectedItem = 100;

	}

	/**
	 * Asks the app to play sound number 1; the meaning of the number is defined by sound_play.
	 */
	public final void playSound() {
		app.sound_play(1);
	}
}
