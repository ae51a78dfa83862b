/*
 * Shows a block of text in a small fixed-size window with an OK button, centered over its parent
 * when shown. Components are placed at absolute positions offset by the frame insets. Closing the
 * window or pressing OK only hides it, so callers can set a new title and text and show the same
 * frame again.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.TextArea;

// Message frame class



public class MessageFrame extends Frame {
    TextArea textArea;
    Button okButton;

    public MessageFrame(){
        setLayout(null);
        // The native peer is created first so that insets() reports the real border sizes used by
        // the resize and reshape calls below.
        addNotify();
        resize(insets().left + insets().right + 249,insets().top + insets().bottom + 200);

        // CenterPanel
        textArea = new TextArea("Demo ver.  0.1 prealpha");
        textArea.reshape(insets().left + 16,insets().top + 36,217,100);
        textArea.setFont(new Font("Helvetica", Font.BOLD, 10));
        // an input method would take the window's events from handleEvent
        textArea.enableInputMethods(false);
        add(textArea);

        // SouthPanel
        okButton = new Button("OK");
        // The button spans x 93 to 159, so its middle at 126 sits near the middle of the 249-pixel
        // client width; the text area keeps a 16-pixel margin on each side.
        okButton.reshape(insets().left + 93,insets().top + 150,66,27);
        add(okButton);

        setResizable(false);
    }

    public synchronized void show(){
        // call the parent, to determine the parent
        // and center this window over it
        Component prnt = getParent();
        if (prnt != null){
            Rectangle prntBounds = prnt.bounds();
            Rectangle bounds = bounds();
            // Integer centering, for example a parent at x 100 with width 600 and a frame 259 wide
            // gives 100 + 341/2 = 270; with no parent the position is left as it is.
            move(prntBounds.x + (prntBounds.width - bounds.width )/2,
                    prntBounds.y + (prntBounds.height - bounds.height)/2);
        }
        super.show();
    }

    /**
     * Returning true marks the event as handled; every other event goes on to the Frame handler.
     */
    public boolean handleEvent(Event evt){
        if (evt.id == Event.WINDOW_DESTROY){
            hide();
            return true;
        }
        else if ((evt.target == okButton) && ((evt.id == Event.ACTION_EVENT))){
            hide();
            return true;
        }

        return super.handleEvent(evt);
    }
}

// EOF
