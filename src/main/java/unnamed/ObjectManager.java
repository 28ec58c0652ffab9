package unnamed;

import javax.microedition.lcdui.Graphics;

import JaldeNo.ScreenSize;
import JaldeNo.SquirrelCanvas;

/**
 * The obstacles of a run, the round and the bar: they move down the screen with the level and
 * come back from above it once they have left the bottom.
 */
public final class ObjectManager {

    private SquirrelCanvas canvas;
    private int roundY;
    private int barY;

    public ObjectManager(SquirrelCanvas canvas) {
        this.canvas = canvas;
    }

    public final void init() {
        roundY = -canvas.spriteRound.getHeight();
        // The bar starts half a screen higher, so the two do not come down together.
        barY = -ScreenSize.height / 2;
    }

    public final void paint(Graphics g) {
        int step = SquirrelCanvas.stripImage.getWidth() / 3;
        roundY += step;
        if (roundY > ScreenSize.height) {
            roundY = -canvas.spriteRound.getHeight();
        }
        barY += step;
        if (barY > ScreenSize.height) {
            barY = -SquirrelCanvas.spriteBar.getHeight();
        }
        canvas.spriteRound.setPosition((ScreenSize.width - canvas.spriteRound.getWidth()) / 2, roundY);
        canvas.spriteRound.paint(g);
        SquirrelCanvas.spriteBar.setPosition(0, barY);
        SquirrelCanvas.spriteBar.paint(g);
    }
}
