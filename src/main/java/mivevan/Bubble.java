package mivevan;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A balloon in the level's grid. Its type is the frame of the balloon sheet:
 * 0-5 plain, 6 hardens its neighbours, 7 bursts around, 8 splits the next shot,
 * 9 clears its row, 10 drops a ball, 11 fires six, 12 stops the ball, 13 wall,
 * 14 bounces, 15-25 hardened.
 */
final class Bubble {

    GameLevel level;
    int type;
    int x;
    int y;
    int timer;
    boolean hit;
    boolean remove;
    boolean falling;

    // burst of the plain types: eight pieces of a 3 x 3 cut of the frame fly outwards
    float popRadius;
    int angle;
    double angleRad;
    double piValue = Math.PI;
    int pieceX;
    int pieceY;
    int pieceWidth;
    int pieceHeight;
    int pieceOffsetX;
    int pieceOffsetY;

    Bubble(GameLevel level, int type, int row, int col) {
        this.level = level;
        this.type = type;
        x = level.offsetX + col * level.cellWidth;
        y = level.offsetY + level.rowBase + row * level.cellHeight;
        pieceWidth = level.cellWidth / 3;
        pieceHeight = level.cellHeight / 3;
    }

    // pop of types 7, 9 and 11: a ring for each count of the timer, then the balloon goes
    final void paintPop(Graphics g) {
        int radius = level.cellHeight / 2 + (4 - timer) * 4;
        g.setColor(255, 255, 255);
        g.drawArc(x + level.cellWidth / 2 - radius, y + level.cellHeight / 2 - radius, 2 * radius, 2 * radius, 0, 360);
        // updateBalls sets the timer again every cycle while the balloon is hit
        if (--timer < 2) {
            remove = true;
        }
    }

    // Draws the w x h piece at (offsetX, offsetY) of frame (col, row) of the sheet at (px, py)
    final void drawPiece(Graphics g, Image sheet, int w, int h, int px, int py, int col, int row, int offsetX,
            int offsetY) {
        g.setClip(px, py, w, h);
        g.drawImage(sheet, px - col * level.cellWidth - offsetX, py - row * level.cellHeight - offsetY, 0);
        g.setClip(0, 0, level.game.screenWidth, level.game.screenHeight);
    }
}
