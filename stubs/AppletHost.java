import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

//-------------------------------------------------------------------------
// Class AppletHost
//
// Description:
//	Stand-in for the applet's host (a browser or appletviewer, which JDK 17
//	no longer has). It creates POP3Applet, hands it a stub and context,
//	puts it in a frame, calls init() and start() and shows the frame at the
//	applet's size. showStatus prints the status line; the rest of the
//	context answers nothing. Closing the frame ends the program.
//
//-------------------------------------------------------------------------
@SuppressWarnings("removal")
public class AppletHost extends Frame implements AppletStub, AppletContext {

    public static void main(String[] args) {
        open();
    }

    public static POP3Applet open() {
        AppletHost host = new AppletHost();
        POP3Applet applet = new POP3Applet();
        applet.setStub(host);
        host.add("Center", applet);
        host.addNotify();
        applet.init();
        applet.start();
        applet.setPreferredSize(applet.size());
        host.pack();
        host.show();
        return applet;
    }

    AppletHost() {
        super("POP3Applet");
        // a listener, as the input method's own listener keeps window events from handleEvent
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return null; }
    public URL getCodeBase() { return null; }
    public String getParameter(String name) { return null; }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public void showStatus(String status) { System.out.println(status); }
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return new Vector<Applet>().elements(); }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
