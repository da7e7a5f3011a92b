/*
 * Translates a key code into -6 or -7 when the canvas's name for it contains SOFT and a left or
 * right marker; every other code comes back unchanged.
 */
package mivevan;

import javax.microedition.lcdui.Canvas;

/** Turns the handset's own left and right soft-key codes into -6 and -7. */
final class KeyMapper {

    private final Canvas canvas;

    private KeyMapper(Canvas canvas) {
        this.canvas = canvas;
    }

    static KeyMapper forScreen(Canvas canvas) {
        return new KeyMapper(canvas);
    }

    final int mapKey(int key) {
        try {
            String name = canvas.getKeyName(key).toUpperCase();
            if (name.indexOf("SOFT") >= 0) {
                // Left is tested first, so a name such as SOFT1 gives -6 and SOFT2 gives -7.
                if (name.indexOf('1') >= 0 || name.indexOf("LEFT") >= 0) {
                    return -6;
                }
                if (name.indexOf('2') >= 0 || name.indexOf("RIGHT") >= 0) {
                    return -7;
                }
            }
        } catch (Exception e) {
        }
        // Reached for names without SOFT, soft names with no side, and whenever getKeyName or
        // toUpperCase throws.
        return key;
    }
}
