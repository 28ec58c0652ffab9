package JaldeNo;

import java.util.TimerTask;

/**
 * One game tick: counts down the ready image, then repaints, and painting advances the game.
 */
public final class GameJaldeNo extends TimerTask {

    private SquirrelCanvas canvas;

    GameJaldeNo(SquirrelCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.countDownReady();
        canvas.repaint();
    }
}
