/*
 * Entry MIDlet that publishes itself and its Display through static fields for other classes to
 * reach, and puts the GameCanvas instance on screen during construction; its lifecycle callbacks
 * do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class FutureWorldMidlet extends MIDlet {

    public static Display display;
	public static MIDlet midlet;
	



    public FutureWorldMidlet() {
		midlet = this;
		display = Display.getDisplay(this);
		display.setCurrent(GameCanvas.getInstance(false));
    }

    protected void startApp()   throws MIDletStateChangeException {
	}

    protected void pauseApp() {

    }

    protected void destroyApp(boolean unconditional)  throws MIDletStateChangeException {
    }


}
