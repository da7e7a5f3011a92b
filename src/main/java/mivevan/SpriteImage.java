/*
 * Loads an image resource at construction, turning a missing or unreadable file into an unchecked
 * exception that names the path.
 */
package mivevan;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/** An image loaded from the jar's resources. */
final class SpriteImage {

    Image image;

    SpriteImage(String path) {
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            throw new RuntimeException(path + " " + e.getMessage());
        }
    }
}
