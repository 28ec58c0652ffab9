/*
 * Stand-in for MicroEmulator's Sprite, first on the class path: the emulator's pixel-level
 * collidesWith looks up a frame's cell with the row count where the column count belongs, and
 * throws for a sprite of one column of many frames. Only the members the game calls.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    private Image image;
    private int frameWidth;
    private int frameHeight;
    private int frameCount;
    private int frame;
    private int x;
    private int y;

    public Sprite(Image image) {
        this(image, image.getWidth(), image.getHeight());
    }

    /** Frames are numbered row by row, left to right. */
    public Sprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        frameCount = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public final int getFrame() {
        return frame;
    }

    public void nextFrame() {
        frame = (frame + 1) % frameCount;
    }

    public void prevFrame() {
        frame = (frame + frameCount - 1) % frameCount;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final int getWidth() {
        return frameWidth;
    }

    public final int getHeight() {
        return frameHeight;
    }

    public final void paint(Graphics g) {
        g.drawRegion(image, frameX(), frameY(), frameWidth, frameHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * True when the two frames overlap; at pixel level, only when a point of the overlap is
     * opaque in both.
     */
    public final boolean collidesWith(Sprite s, boolean pixelLevel) {
        int left = Math.max(x, s.x);
        int top = Math.max(y, s.y);
        int width = Math.min(x + frameWidth, s.x + s.frameWidth) - left;
        int height = Math.min(y + frameHeight, s.y + s.frameHeight) - top;
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = pixels(left, top, width, height);
        int[] theirs = s.pixels(left, top, width, height);
        for (int i = 0; i < mine.length; i++) {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    private int[] pixels(int left, int top, int width, int height) {
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, frameX() + left - x, frameY() + top - y, width, height);
        return rgb;
    }

    private int frameX() {
        return frame % (image.getWidth() / frameWidth) * frameWidth;
    }

    private int frameY() {
        return frame / (image.getWidth() / frameWidth) * frameHeight;
    }
}
