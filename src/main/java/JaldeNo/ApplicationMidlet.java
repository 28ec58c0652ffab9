package JaldeNo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class ApplicationMidlet extends MIDlet {

    private SquirrelCanvas canvas;

    protected final void startApp() {
        // startApp runs again after a pause: the canvas and its timer are made only once.
        if (canvas == null) {
            canvas = new SquirrelCanvas(this);
        }
        StartMenuScreen();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public final void StartMenuScreen() {
        SquirrelCanvas.currentState = SquirrelCanvas.stateSummary;
        showCanvas();
    }

    public final void StartGameScreen() {
        canvas.InitGame();
        showCanvas();
    }

    private void showCanvas() {
        // The emulator sends hideNotify, which pauses the game, even when the canvas is already
        // current.
        if (Display.getDisplay(this).getCurrent() != canvas) {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }
}
