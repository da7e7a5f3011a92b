/*
 * Shows a paged grid of numbered level cells, lets keys move a focus cell across it, and either
 * starts the focused level or returns to a menu. loadImages loads the images and also derives the
 * cell size. layoutGrid then turns screen size and cell size into columns, rows, pages and the
 * pageStart..pageEnd range of the page holding focusIndex, and paint draws only that range. A
 * level counts as unlocked when its zero-based index is at most
 * midlet.records.unlockedLevels[gameMode-1], and both paint and the select key test this same
 * value. Leaving by selecting a level or by the back key sets GameScreen.screenState and drops
 * every image through releaseImages, so loadImages must run again before the next paint.
 */
package mivevan;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds layout, focus and image state for the level grid; its owner calls paint, handleKey and
 * setKeyFlag on it.
 */
public final class LevelSelectCanvas {

    private int cellX;
    private int cellY;
    /**
     * Set by layoutGrid; together with rowsPerPage it sets cellsPerPage and the row wrap in
     * handleKey.
     */
    int columnsPerRow;
    /**
     * Pixel gap between cells, derived by layoutGrid from the width left over after the columns.
     */
    int cellGap;
    int cellsPerPage;
    /**
     * Raised by setKeyFlag for key code -7 and cleared when handleKey acts on that key.
     */
    boolean backRequested;
    /**
     * Raised by setKeyFlag for the fire and left soft keys and cleared when handleKey acts on
     * them.
     */
    boolean fireRequested;
    int lastIndex;
    int roomId;

    int touchMargin;
    /**
     * One-based page number; layoutGrid recomputes it from focusIndex, overriding any change
     * handleKey makes first.
     */
    int currentPage;
    int pageCount;
    int rowsPerPage;
    SpriteImage backImage;
    SpriteImage selectImage;
    SpriteImage backClickImage;
    SpriteImage selectClickImage;
    SpriteImage backgroundImage;
    /**
     * Subtracted from every cell x in paint.
     */
    int scrollX;
    int scrollY;
    MonsterBalloonPop midlet;
    boolean active;
    private Image lockImage;
    private Image levelImage;
    private Image selectedImage;
    private SpriteImage levelSelectSheet;
    private SpriteImage digitSheet;
    int cellHeight;
    int cellWidth;
    int layoutTopMargin;
    private int screenWidth;
    /**
     * pageStart and pageEnd form a half-open range of zero-based level indices on the current
     * page, set only by layoutGrid.
     */
    int pageStart;
    int pageEnd;
    private int digitWidth;
    private int digitHeight;
    /**
     * Has room for 100 labels, of which initLevels fills 25.
     */
    private String[] levelLabels = new String[100];
    private int levelCount;
    int pendingLevel;
    private int column = 0;
    private int row = 0;

    int gridMarginTop = 12;
    int gridMarginLeft = 90;
    int gridSpacing = 10;

    private int freeSpace;
    int unusedJ;
    int unusedK;
    /**
     * Zero-based index of the highlighted level; the number shown and the level started are
     * focusIndex + 1.
     */
    int focusIndex;
    int initialFocus = 5;

    // title of the grid, and the touch state that GameScreen keeps here
    int titleX = 90;
    int titleY = 12;
    int titleTextSize = 14;
    int titleTextStyle = 3;
    boolean dragging;
    int touchStartX;
    int touchStartY;
    int layoutRow;
    int layoutCol;

    

    /**
     * Fills labels "1" to "25", sets levelCount to 25, and starts on page 1 with the first level
     * focused.
     */
    private void initLevels(int totalLevels) {
        currentPage = 1;
        for(int i =  0;i<25;i++){
            levelLabels[i] = "" + (i + 1);
        }
        focusIndex = 0;
        levelCount = 25;
    }

    

    final void paint(Graphics g) {

        // The page indicator centers itself on this fixed 240-pixel width, not on
        // midlet.screenWidth.
        screenWidth = 240;

        // Cells are drawn only on the pass where k equals currentPage, but paintPageIndicator runs
        // on every pass, so the indicator is drawn pageCount times.
        for (int k = 1; k <= pageCount; k++) {
            if (k == currentPage) {
                column = 0;
                row = 0;
                for (int level_id =  pageStart; level_id < pageEnd; level_id++) {

                    // Cell x is cellGap+10 plus column*(cellWidth+cellGap), shifted left by
                    // scrollX; y adds rows of cellHeight+cellGap below a top of
                    // 5+layoutTopMargin+cellGap. With cellGap 0, cellWidth 60, column 2 and no
                    // scroll, x is 130.
                    cellX = ((cellGap + 10) + (cellWidth * column)) + (cellGap * column) - scrollX;
                    cellY = 5 + layoutTopMargin + cellGap + (cellGap * row) + (cellHeight * row);

                    g.drawImage(levelImage, cellX, cellY, 0);

                
                    // Numbers are drawn only on unlocked cells; gameMode is one-based, hence the
                    // -1 on the index.
                    if((level_id) <= midlet.records.unlockedLevels[midlet.gameLevel.gameMode-1]){
                        try {
                            int k1 = (level_id+1);
                            // One-digit numbers sit at x+19. Two-digit numbers split into tens and
                            // units at x+14 and x+26, which are 12 pixels apart to match
                            // digitWidth. For example, level index 11 shows "12" as frames 1 and
                            // 2.
                            if ((k1 / 10) == 0) {
                                drawSpriteFrame(g,digitSheet.image, digitWidth, digitHeight, (cellX + 19), (cellY + 16),k1 % 10, 0);  // single digit
                            } else {
                                int digit1 = k1 / 10;
                                int digit2 = k1 % 10;
                                drawSpriteFrame(g,digitSheet.image, digitWidth, digitHeight, (cellX + 14), (cellY + 16),digit1, 0); // 1st digit
                                drawSpriteFrame(g,digitSheet.image, digitWidth, digitHeight, (cellX + 26), (cellY + 16), digit2, 0);

                            }
                        } catch (Exception e) {
                            
                        }
                    }
                   

                    // Text drawing
                    String text = "" + (level_id + 1);
                    // A locked cell gets the lock overlay over the cell image, and the focus frame
                    // on top of that when it is focused.
                    if (level_id > midlet.records.unlockedLevels[midlet.gameLevel.gameMode-1]) {
                        // Locked level
                        g.drawImage(lockImage, cellX, cellY, 0);
						if(level_id==focusIndex){
							g.drawImage(selectedImage, cellX, cellY, 0);
						}
                    } else {
                        // Unlocked level
                        if (level_id == focusIndex) {
                            // Focused cell
                            g.drawImage(selectedImage, cellX, cellY, 0);
                        }
                        if(level_id>midlet.records.unlockedLevels[midlet.gameLevel.gameMode-1]){
                        g.setColor(0);
                        g.drawString(text, 50, 50, 0);
                        }
                        
                    }

                    // The column wraps to a new row after columnsPerRow cells, and the row resets
                    // after rowsPerPage rows.
                    column++;

                    if (column >= columnsPerRow) {
                        column = 0;
                        row++;

                    }
                    if (row >= rowsPerPage) {
                        row = 0;
                    }

                }
            }

            paintPageIndicator(g);
        }

    }

    /**
     * Draws one 10x10 square per page, centered as a strip 15 pixels per page within screenWidth
     * and raised a quarter of cellHeight from the bottom. The current page is filled orange with a
     * 12x12 outline one pixel outside it; the other pages are white. With screenWidth 240 and 2
     * pages, the squares start at x 114 and 129.
     */
    private void paintPageIndicator(Graphics g) {

        int indicatorY = midlet.screenHeight - (cellHeight / 4);

        for (int i = 1; i <= pageCount; i++) {
            if (i == currentPage) {
                g.setColor(247, 170, 1);
                g.drawRect(i * 15 + 2 + ((screenWidth - (pageCount * 15)) / 2) - 1 - 8, indicatorY - 1, 12, 12);
                g.setColor(247, 170, 1);
                g.fillRect(i * 15 + 2 + ((screenWidth - (pageCount * 15)) / 2) - 8, indicatorY, 10, 10);
            } else {
                g.setColor(255, 255, 255);
                g.fillRect(i * 15 + 2 + ((screenWidth - (pageCount * 15)) / 2) - 8, indicatorY, 10, 10);
            }
        }
    }

    /**
     * Starts inactive, with 12x16 digit frames for drawSpriteFrame and 25 levels; loadImages and
     * layoutGrid must still run before paint.
     */
    LevelSelectCanvas(MonsterBalloonPop midlet) {
        this.midlet = midlet;
        active = false;
        touchMargin = 3;
        cellX = 0;
        cellY = 0;
        focusIndex = 0;
        backRequested = false;
        fireRequested = false;

        digitWidth = 12;
        digitHeight = 16;
        initLevels(25);
    }

    /**
     * Each image loads only if its field is null and inside its own try, so one missing resource
     * prints a message and the rest still load.
     */
    final void loadImages() {
        try {
            try {
                if (backImage == null) {
                    backImage = new SpriteImage("/back1.png");

                }
            } catch (Exception e) {
                System.out.println(" back1 load nhi ho rhi ");
            }
            try {
                if (selectImage == null) {
                    selectImage = new SpriteImage("/select.png");
                }
            } catch (Exception e) {
                System.out.println(" selectImg load nhi ho rhi ");
            }

            try {
                if (backClickImage == null) {
                    backClickImage = new SpriteImage("/back1_click.png");
                }
            } catch (Exception e) {
                System.out.println(" back1_click load nhi ho rhi ");
            }

            try {
                if (selectClickImage == null) {
                    selectClickImage = new SpriteImage("/select_click.png");
                }
            } catch (Exception e) {
                System.out.println(" select_click load nhi ho rhi ");
            }
            try {
                if (backgroundImage == null) {
                    backgroundImage = new SpriteImage("/bg.jpg");
                }
            } catch (Exception e) {
                System.out.println(" bg load nhi ho rhi ");
            }

            try {
                if (lockImage == null) {
                    lockImage = Image.createImage("/lock.png");
                }
            } catch (Exception e) {
                System.out.println(" loack load nhi ho rhi ");
            }
            try {
                if (levelImage == null) {
                    levelImage = Image.createImage("/lvl_0.png");
                }
            } catch (Exception e) {
                System.out.println(" lvl_0 load nhi ho rhi ");
            }
            try {
                if (selectedImage == null) {
                    
                    selectedImage = Image.createImage("/lvl_sel.png");
                }
            } catch (Exception e) {
                System.out.println(" lvl_sel load nhi ho rhi ");
            }

            try {
                if (digitSheet == null) {
                    digitSheet = new SpriteImage("/numbers_16x19.png");
                }
            } catch (Exception e) {
                System.out.println(" numbers_16x19 load nhi ho rhi ");
            }

            try {
                if (levelSelectSheet == null) {
                    levelSelectSheet = new SpriteImage("/lvl_sel.png");
                }
            } catch (Exception e) {
                System.out.println(" lvl_sel 2 load nhi ho rhi ");
            }

            // Cell size is the level image plus 30 pixels of height and 20 of width. If that image
            // failed to load, the outer catch keeps the old sizes. layoutGrid divides by these
            // sizes, so they must be nonzero before it runs.
            cellHeight = levelImage.getHeight()+30;
            cellWidth = levelImage.getWidth() +20;
            System.out.println(" error " + cellHeight + " 2 " + cellWidth );

        } catch (Exception e) {
            System.out.println(" error ");
        }

    }

    /**
     * Drops every image reference and requests garbage collection; paint needs loadImages to run
     * again afterwards.
     */
    final void releaseImages() {

        backImage = null;
        selectImage = null;
        backClickImage = null;
        selectClickImage = null;
        backgroundImage = null;
        lockImage = null;
        levelImage = null;
        selectedImage=null;

        levelSelectSheet = null;
		digitSheet=null;
        System.gc();
    }

    final void handleKey(int gameAction, int keyCode) {
        switch (keyCode) {
           
            case -4: // right
                // Right wraps from the last level to the first. At the page's last cell it jumps
                // to pageEnd, the first cell of the next page, and layoutGrid then moves the page
                // to match.
                if ((focusIndex + 1) >= levelCount) {
                    focusIndex = 0;
                    currentPage = 1;
                } else if (focusIndex == pageEnd - 1) {
                    if (currentPage < pageCount) {
                        currentPage++;

                    }
                    focusIndex = pageEnd;

                    System.out.println(" end focuds_id ------------ " + focusIndex);
                } else {
                    focusIndex++;
                    System.out.println(" else focuds_id ------------ " + focusIndex);

                }

                layoutGrid();

                break;

            case -3: // left
            case 52: // key 4
                // Left wraps from level 0 to the last level. At pageStart it steps to the last
                // cell of the previous page.
                if (focusIndex == 0) {
                    currentPage = pageCount;
                    focusIndex = levelCount - 1;
                } else if (focusIndex == pageStart) {
                    focusIndex = pageStart - 1;
                    if (currentPage > 1) {
                        currentPage--;

                    }
                } else {
                    focusIndex--;
                }

                layoutGrid();

                break;

            case -2: // down
            case 56: // key 8
                // Down moves one row if the new cell stays on the page; otherwise it returns to
                // the top row of the same column. With 4 columns, 4 rows and page 0..16, focus 13
                // goes to 13-12 = 1. Unlike the other moves, down does not call layoutGrid.
                if ((focusIndex + columnsPerRow) <= (pageEnd - 1)) {
                    focusIndex += columnsPerRow;
                } else {
                    focusIndex = (focusIndex - (columnsPerRow * (rowsPerPage - 1)));

                    if (focusIndex <= pageStart) {
                        focusIndex = pageStart;
                    }
                }

                break;

            case -1: // up
            case 50: // key 2
                // Up moves back one row if it can, else wraps to the bottom row, clamped inside
                // the page. On a last page 16..25 with 4 columns and 3 rows, focus 17 becomes 25,
                // which is then clamped to 21.
                if ((focusIndex - columnsPerRow) >= pageStart) {
                    focusIndex -= columnsPerRow;
                } else {
                    focusIndex += columnsPerRow * (rowsPerPage - 1);
                    if (focusIndex >= pageEnd) {
                        focusIndex = pageEnd - columnsPerRow;
                    }
                }

                layoutGrid();

                break;

            // Key 5 and fire fall through to the left soft key, so all three start the focused
            // level.
            case 53: // key 5
            case -5: // fire
				
				case -6: // left soft key
                fireRequested = false;
                // Only an unlocked level starts. Its one-based number goes to gameLevel, the level
                // is reset and its backgrounds set, and buildLevel gets levelOrder at that number;
                // then the screen state switches and the images are released.
                if (focusIndex <= midlet.records.unlockedLevels[midlet.gameLevel.gameMode-1]) {
                    System.out.println("grid id 420 " + focusIndex + "  " + midlet.records.unlockedLevels[midlet.gameLevel.gameMode-1]);
                    midlet.gameLevel.level = focusIndex + 1;
                    midlet.gameLevel.resetLevel();
					
					GameLevel.bgImages(midlet.gameLevel);
					
					

                    midlet.gameLevel.buildLevel(midlet.gameLevel.levelOrder[midlet.gameLevel.level]);

                    GameScreen.screenState = 505;
                    releaseImages();
                }
                break;
        }

        // Back key: without pointer input, the menu's selected item becomes roomId-1 for rooms 1
        // to 4. The menu loads its resources in every case before the screen state switches.
        if (keyCode == -7) {
            backRequested = false;
            System.out.println(" room bAck " + roomId);

            if (!midlet.pointerSupported) {

                switch (roomId) {
                    case 1:
                        midlet.menuScreen2.selectedItem = 0;
                        break;

                    case 2:
                        midlet.menuScreen2.selectedItem = 1;
                        break;

                    case 3:
                        midlet.menuScreen2.selectedItem = 2;
                        break;

                    case 4:
                        midlet.menuScreen2.selectedItem = 3;
                        break;
                }
            }
                midlet.menuScreen2.loadResources();
                GameScreen.screenState = 509;
                releaseImages();
        }

    }

    /**
     * Derives the grid from screen and cell size, then finds the page that holds focusIndex.
     * Example: a 240x320 screen with 60x70 cells gives rowsPerPage (320-35)/70 = 4, columnsPerRow
     * 190/60+1 = 4, cellGap 0 and cellsPerPage 16, so 25 levels fill 2 pages.
     */
    final void layoutGrid() {

        layoutTopMargin =  35;

        rowsPerPage = (midlet.screenHeight - layoutTopMargin) / cellHeight;
        columnsPerRow = ((midlet.screenWidth - 50) / cellWidth) + 1;
        freeSpace = (midlet.screenWidth - (columnsPerRow * cellWidth));
        cellGap = freeSpace / (columnsPerRow + 2);

        freeSpace = (midlet.screenHeight - layoutTopMargin) - ((rowsPerPage * cellHeight) + (cellGap * (rowsPerPage + 1)));

        cellsPerPage = columnsPerRow * rowsPerPage;

        // Rounds up, so a partly filled last page still counts as a page.
        if (levelCount % cellsPerPage == 0) {
            pageCount = levelCount / cellsPerPage;
        } else {
            pageCount = (levelCount / cellsPerPage) + 1;
        }

        freeSpace = (midlet.screenWidth - ((pageCount * 10) + 80));

        // With fewer levels than one page holds, the page size shrinks to levelCount so the range
        // ends at the last level.
        if (cellsPerPage > levelCount) {
            cellsPerPage = levelCount;
        }

        // Every branch gives page focusIndex / cellsPerPage + 1, with a negative focus first
        // clamped to 0. For example, focus 17 at 16 cells per page is page 2.
        if (focusIndex < cellsPerPage) {
            if (focusIndex < 0) {
                focusIndex = 0;
            }
            currentPage = 1;
        } else if (focusIndex == cellsPerPage) {
            currentPage = 2;
        } else if (focusIndex > cellsPerPage) {

            currentPage = (focusIndex / cellsPerPage) + 1;
        }

        // On the last page the range is clipped to levelCount and rowsPerPage is cut to the rows
        // it fills: 16..25 holds 9 cells, which is 3 rows of 4.
        if (currentPage == pageCount) {

            pageStart = cellsPerPage * (pageCount - 1);
            pageEnd = pageStart + cellsPerPage;

            if(pageEnd>levelCount){
                pageEnd = levelCount;
            }

            // the last page may hold fewer rows
            if (pageEnd - pageStart < cellsPerPage) {
                rowsPerPage = (pageEnd - pageStart) / columnsPerRow;
                if ((pageEnd - pageStart) % columnsPerRow != 0) {
                    rowsPerPage = ((pageEnd - pageStart) / columnsPerRow) + 1;
                }
            }
        } else {
            pageStart = (currentPage - 1) * cellsPerPage;
            pageEnd = pageStart + cellsPerPage;
        }
    }
    
    /**
     * Marks the soft keys and fire as pressed; handleKey clears the matching flag when it acts on
     * the key.
     */
    public final void setKeyFlag(int keyCode){
				switch(keyCode){
					case -6 : fireRequested = true;
						break;
						
					case -7 : backRequested = true;
						break;
						
					case -5 : fireRequested = true;
						break;
				}
           }
		   
		   
		   
		   /**
		    * Draws one frame of a horizontal strip by clipping to the frame's box and shifting the
		    * sheet left by frameIndex*frameWidth. For example, frame 3 of 12-pixel frames starts
		    * 36 pixels left of x. The clip is then reset to the full screen, and any exception is
		    * ignored.
		    */
		   private void drawSpriteFrame(Graphics g,Image spriteSheet, int frameWidth, int frameHeight, int x, int y, int frameIndex, int spacing) {

		try {
			g.setClip(x, y, frameWidth, frameHeight);
			g.drawImage(spriteSheet, x - (frameIndex * frameWidth), y, 0);
			g.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
		} catch (Exception e) {
		}

	}

}
