package JaldeNo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen size, measured once from a Canvas in full-screen mode before the game canvas
 * loads its images.
 */
public final class ScreenSize {

    public static int width;
    public static int height;

    static {
        Canvas canvas = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        canvas.setFullScreenMode(true);
        width = canvas.getWidth();
        height = canvas.getHeight();
    }
}
