package JaldeNo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The menu screen, which is also the summary after a game over: the running boy, the stored
 * high score and the prompt. OK, key 5 or a touch opens the world selection.
 */
public final class GameMenu {

    public static GameMenu instance;
    private ApplicationMidlet midlet;
    private int width;
    private int height;

    GameMenu(ApplicationMidlet midlet) {
        this.midlet = midlet;
        instance = this;
    }

    public final void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        SquirrelCanvas.drawBoysprite(g);
        String highScore = RecordStore.read("HighScore");
        if (highScore.length() == 0) {
            highScore = "0";
        }
        g.setColor(255, 255, 255);
        g.drawString("High Score: " + highScore + " m", width / 2, height / 4, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Press OK / Touch To Play", width / 2, height * 3 / 4, Graphics.TOP | Graphics.HCENTER);
    }

    public final void handleKey(int keyCode) {
        if (keyCode == -5 || keyCode == Canvas.KEY_NUM5) {
            midlet.StartGameScreen();
        }
    }

    public final void handlePointer(int x, int y) {
        // A touch on the canvas's bottom-right button opens this menu when it is pressed; its
        // release is not a touch on the menu.
        if (x > width - ImageScaler.menuButton.getWidth() && y > height - ImageScaler.menuButton.getHeight()) {
            return;
        }
        midlet.StartGameScreen();
    }
}
