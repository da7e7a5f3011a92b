package mivevan;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws the game's text: white for style 5, yellow for the others; size 14 and up is large. */
final class TextRenderer {

    private static Font smallFont;
    private static Font largeFont;

    static void init() {
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }

    static void drawText(Graphics g, String text, int x, int y, int anchor, int size, int style) {
        g.setFont(size >= 14 ? largeFont : smallFont);
        g.setColor(style == 5 ? 0xFFFFFF : 0xFFE000);
        g.drawString(text, x, y, anchor);
    }
}
