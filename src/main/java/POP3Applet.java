/*
 * A window-based POP3 mail client: the user enters host, port, user and password, connects, then
 * asks for a message's length, retrieves it or deletes it by number. Every click arrives through
 * handleEvent, which calls connect, disconnect and info or calls the shared POP3ProtocolWrapper
 * directly. Results and server errors go to the main text area, and each command sent goes to the
 * lower one. The connected flag is the state they share: connect and disconnect change it together
 * with enabling the mailbox buttons and locking the connection fields. Each mailbox action checks
 * the flag first, and an IOException from any of them ends the session through disconnect.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.IOException;
import java.util.Vector;

/*
 * Decription:
 *	A simple POP3 Client implemented in Java using the
 *	POP3ProtocolWrapper class and the POP3ProtocolConstants 
 *      constant definitions.
 *
 * Note: 
 *	Version 0.x, prealpha version. 
 *	Just a demo - not a programming egzample
 *
 */

/*
 * To Be Done:
 *	implement more POP3 commands REQs
 *	implement other commands for retrieving the headers of 
 *	the message (only store in field or smth ...).
 *
 *	Implement format for "+OK ..."
 *	
 */



//-------------------------------------------------------------------------
// public class POP3Applet
//-------------------------------------------------------------------------

public class POP3Applet extends Applet {

    //---------------------------------------------------------------------
    // Dialog objects
    //---------------------------------------------------------------------
    Panel mainp;
    Button connectbut;
    Label passlabel;
    Label hostlabel;
    Label portlabel;
    Label userlabel;
    TextField hosttf;
    TextField porttf;
    TextField usertf;
    TextField passtf;
    TextField msgnrtf;
    Button retrbut;
    Button lenbut;
    Button delbut;
    Button infobut;
    Button clsbut;
    TextArea ta;
    Label versionlabel;
    Button aboutbut;
    TextArea cmdta;
    Label cmdlabel;
    TextField stattf;
    Label statlabel;
    /**
     * One frame is created in init and reused each time the about button is pressed.
     */
    MessageFrame msgf;
    /**
     * True only between a successful connect and the next disconnect; the mailbox actions, info
     * and the connect button's toggle all read it.
     */
    boolean connected = false;
    /**
     * A single wrapper serves the whole session; after each call its lastLine, lastError and
     * lastQuery fields supply the text shown to the user.
     */
    POP3ProtocolWrapper pw = new POP3ProtocolWrapper();

    /**
     * Used when the port field does not parse as an integer.
     */
    public static long DEF_PORT = 110;		// default pop3 server port

    // connection information
    String user;
    String pass;
    String host;
    /**
     * Set by connect from the text fields; info and disconnect repeat host, port and user in their
     * messages.
     */
    long port;

    // for cliping the "last message" text area
    // if the text area contains a message that was received or not
    // in order to get it cleared whenever new information is inserted
    boolean ta_is_message = false;

    /**
     * A repeat call to init returns at once, so the components are not built and added a second
     * time.
     */
    boolean already_init = false;

    public void init() {
        if (already_init)
            return;
        already_init = true;
        showStatus("POP3Applet: Initializing ...");
        super.init();
        // With no layout manager every control is placed by the pixel coordinates given in its
        // reshape call.
        setLayout(null);
        // Creating the peer before resize and adding children lets the sizes and fonts apply to
        // real native components.
        addNotify();
        resize(620,400);
        mainp = new Panel();
        mainp.setLayout(null);
        mainp.reshape(0,0,620,400);
        mainp.setFont(new Font("Dialog", Font.BOLD, 10));
        add(mainp);
        connectbut = new Button("connect");
        connectbut.reshape(12,24,120,23);
        connectbut.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(connectbut);
        passlabel = new Label("pass:");
        passlabel.reshape(480,12,40,13);
        passlabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(passlabel);
        hostlabel = new Label("host:");
        hostlabel.reshape(144,12,40,13);
        hostlabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(hostlabel);
        portlabel = new Label("port:");
        portlabel.reshape(288,12,40,13);
        portlabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(portlabel);
        userlabel = new Label("user:");
        userlabel.reshape(384,12,40,13);
        userlabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(userlabel);
        hosttf = new TextField();
        hosttf.setText("localhost");
        hosttf.reshape(144,24,132,30);
        hosttf.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(hosttf);
        porttf = new TextField();
        porttf.setText(""+DEF_PORT);
        porttf.reshape(288,24,48,30);
        porttf.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(porttf);
        usertf = new TextField();
        usertf.setText("java");
        usertf.reshape(360,24,84,30);
        usertf.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(usertf);
        passtf = new TextField();
        // The password is echoed as asterisks.
        passtf.setEchoCharacter('*');
        passtf.setText("password");
        passtf.reshape(456,24,84,30);
        passtf.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(passtf);
        msgnrtf = new TextField();
        // This placeholder is not a number, so getmsgnr returns -1 until the user types one.
        msgnrtf.setText("msgnr");
        msgnrtf.reshape(540,158,60,30);
        msgnrtf.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(msgnrtf);
        retrbut = new Button("RETRIEVE");
        retrbut.reshape(540,216,72,23);
        retrbut.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(retrbut);
        lenbut = new Button("LENGTH");
        lenbut.reshape(540,240,72,23);
        lenbut.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(lenbut);
        delbut = new Button("DELETE");
        delbut.reshape(540,192,72,23);
        delbut.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(delbut);
        infobut = new Button("INFO");
        infobut.reshape(540,276,72,23);
        infobut.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(infobut);
        ta = new TextArea();
        ta.setText("last message\n");
        ta.reshape(12,60,516,252);
        ta.setFont(new Font("Helvetica", Font.PLAIN, 12));
        // Read-only; only the code writes into it.
        ta.setEditable(false);
        mainp.add(ta);
        versionlabel = new Label("JPOP 0.1",Label.CENTER);
        versionlabel.reshape(540,36,72,18);
        versionlabel.setFont(new Font("Helvetica", Font.BOLD, 12));
        mainp.add(versionlabel);
        aboutbut = new Button("about");
        aboutbut.reshape(540,60,72,16);
        aboutbut.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(aboutbut);
        cmdta = new TextArea();
        cmdta.setText("last command\n");
        cmdta.reshape(12,324,550,72);
        cmdta.setFont(new Font("Helvetica", Font.PLAIN, 9));
        cmdta.setEditable(false);
        mainp.add(cmdta);
        clsbut = new Button("CLS");
        clsbut.reshape(570,329,40,60);
        clsbut.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(clsbut);
        cmdlabel = new Label("commands:",Label.CENTER);
        cmdlabel.reshape(528,312,80,13);
        cmdlabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        mainp.add(cmdlabel);
        stattf = new TextField();
        stattf.setText("Disconnected ...");
        stattf.reshape(540,108,75,30);
        stattf.setFont(new Font("Helvetica", Font.PLAIN, 8));
        stattf.setEditable(false);
        mainp.add(stattf);
        statlabel = new Label("status:");
        statlabel.reshape(528,90,50,13);
        statlabel.setFont(new Font("Dialog", Font.PLAIN, 9));
        mainp.add(statlabel);


        msgf = new MessageFrame();

        // disable the buttons for manipulating the mailbox
        delbut.disable();
        lenbut.disable();
        infobut.disable();
        retrbut.disable();
        // The mailbox buttons and the message number field stay disabled until connect succeeds.
        msgnrtf.disable();
    }


    //----------------------------------------------------------
    //  synchronized void connect()
    //
    //	Tries to connect to POP3 server
    //
    // ---------------------------------------------------------

    synchronized void connect() {

        // Returns early so a second call does not open another socket over a live session.
        if (connected) return;

        stattf.setText("Connecting...");
        // get info from interface
        user = usertf.getText();
        pass = passtf.getText();
        host = hosttf.getText();
        try {
            // Text such as "abc", or a value beyond the int range such as "99999999999", falls
            // back to 110. A negative number parses and is passed on, and the wrapper then throws
            // an IOException that is reported below.
            port = (new Integer(porttf.getText())).longValue();
        } catch (NumberFormatException e) {
            port = DEF_PORT;
        }
        // connect
        try {
            // False means the server rejected USER or PASS; the wrapper has already closed that
            // connection, so only the status is reset here.
            if (pw.Connect(host,port,user,pass)==false){
                ta.appendText("\nInvalid authentication information.\n");
                ta.appendText("Please try again.\n");
                stattf.setText("Disconnected ...");
                return;
            }
        }
        // catch the strange messages
        catch (IOException e){
            // Covers an unreachable host, a refused connection and a negative port; the state
            // stays disconnected.
            ta.appendText("\nUnable to connect.\n");
            ta.appendText("I/O Error: [" + e.getMessage() + "]\n");
            stattf.setText("Disconnected ...");
            return;
        }

        // lastLine holds the reply to PASS, the last command Connect sends.
        ta.appendText("Server Response:[" + pw.lastLine + "]\n");
        stattf.setText("Connected.");
        // The connection fields are locked while connected, so the host and user repeated in later
        // messages match the open session.
        porttf.disable();
        hosttf.disable();
        usertf.disable();
        passtf.disable();
        connectbut.setLabel("disconnect");
        // Must be set before info is called, because info returns at once when not connected.
        connected = true;

        // enable buttons for mailbox manipulation
        delbut.enable();
        lenbut.enable();
        infobut.enable();
        retrbut.enable();
        msgnrtf.enable();
        // show initial information
        try{
            info();
        }
        catch (IOException e){
            // A failed first query tears the session down again; disconnect only acts because
            // connected is already true.
            disconnect();
        }

    }

    //----------------------------------------------------------
    //  void info()
    //
    //	Displays mailbox info in ta (text area)
    //
    // ---------------------------------------------------------

    void info() throws IOException{

        // With no session there is nothing to query.
        if (!connected) return;

        ta.appendText("\nConnected to " + host + ":"+port +" as user " +user + "\n");
        // A reply such as "+OK 2 320" gives 2 messages; a rejected or malformed reply gives -1.
        long nr_of_messages = pw.Stat();
        if (nr_of_messages >= 0){
            ta.appendText("\nMailbox contains " + nr_of_messages + " messages.\n");
        }
        else {
            ta.appendText("Error: [" + pw.lastError +"]\n");
            ta.appendText("Unable to get mailbox message number.\n");
        }
        // With -1 the wrapper sends STAT again and takes the third token as the total size, 320
        // bytes in the example above.
        long size = pw.Length(-1);
        if (size>=0){
            ta.appendText("Mailbox is " + size + " bytes long.\n");
        }
        else {
            ta.appendText("Error: [" + pw.lastError +"]\n");
            ta.appendText("Unable to get mailbox size.\n");
        }

    }

    //----------------------------------------------------------
    //  synchronized void disconnect()
    //
    //  Tries to disconnects from pop3 server
    //
    // ---------------------------------------------------------

    synchronized void disconnect() {

        // Calling it twice, or after a failed connect, does nothing.
        if (!connected) return;

        // disconnect
        stattf.setText("Disconnecting...");
        // Disconnect sends QUIT and closes the streams, discarding any error, so the rest of this
        // method always runs, even when the connection is already dead.
        pw.Disconnect();
        ta.appendText("\nDisconnected from " + host + ":"+port +"(" +user +")\n");
        // Shows the QUIT reply when the server sent one; otherwise it shows whatever lastLine last
        // held.
        ta.appendText("Server Response:[" + pw.lastLine + "]\n");
        stattf.setText("Disconnected.");
        porttf.enable();
        hosttf.enable();
        usertf.enable();
        passtf.enable();
        connectbut.setLabel("connect");
        // Reverses connect step by step: fields unlocked, label reset, flag cleared and mailbox
        // controls disabled.
        connected = false;

        // disable buttons for mailbox manipulation
        delbut.disable();
        lenbut.disable();
        infobut.disable();
        retrbut.disable();
        msgnrtf.disable();

    }

    /**
     * Any text that does not parse as a long, whether empty, the placeholder or an overflowing
     * value, yields -1. A typed negative such as "-3" also parses, and each caller rejects every
     * value below zero, while 0 is sent on to the server.
     */
    private long getmsgnr()
    {
        long msgnr;
        try
        {
            msgnr = ((new Long(msgnrtf.getText())).longValue());
        }
        catch (Exception e) {
            msgnr = -1;
        }

        return msgnr;

    }

    public boolean handleEvent(Event evt) {

        // get message number to operate on
        long msgnr = getmsgnr();

        //---------------------
        // about
        //---------------------
        if ((evt.target == aboutbut) && (evt.id == Event.ACTION_EVENT)){
            // show the about dialog
            msgf.setTitle("About.");
            // Setting the title and text just before show replaces anything the shared frame held
            // before.
            msgf.textArea.setText("Smart POP3 Demo ver. 0.9 \n(C) 1997 by Alex Sample");
            msgf.show();
            return true;
        }
        //---------------------
        // cls
        //---------------------
        if ((evt.target == clsbut) && (evt.id == Event.ACTION_EVENT)){
            // Clears both the output and the command log.
            ta.setText("");
            cmdta.setText("");
            return true;
        }
        // One try block covers every branch that talks to the server, so any I/O failure is
        // reported once and then ends the session.
        try {
            //---------------------
            // connect | disconnect
            //---------------------
            if ((evt.target == connectbut) && (evt.id == Event.ACTION_EVENT)){
                // clear the text area if it contains a previous
                // message
                if (ta_is_message)
                {
                    ta.setText("");
                    ta_is_message = false;
                }

                // connect or disconnect, depending on the current state
                if (!connected){
                    connect();
                }
                else{
                    disconnect();
                }
            }

            //---------------------
            // length
            //---------------------
            if ((evt.target == lenbut) && (evt.id == Event.ACTION_EVENT)){

                // clear the text area if it contains a previous
                // message
                if (ta_is_message)
                {
                    ta.setText("");
                    ta_is_message = false;
                }

                // check connection status
                if (!connected) {
                    // When not connected the message replaces the output instead of being
                    // appended.
                    ta.setText("\nNot connected. Unable to get message length.\n");
                }
                else {
                    if (msgnr<0) {
                        ta.appendText("Invalid message number format.\n");
                    }
                    else {
                        // Sends LIST with the number and takes the third token of the reply, so
                        // "+OK 3 1204" gives 1204 bytes.
                        long length = pw.Length(msgnr);
                        if (length >= 0) {
                            ta.appendText("Message "+msgnr+" is "+length+" bytes long.\n");
                        }
                        else {
                            ta.appendText("Error: ["+pw.lastError+"]\n");
                        }
                        // lastQuery keeps its trailing newline, so the log gets one line per
                        // command, logged on success and on error alike.
                        cmdta.appendText(pw.lastQuery);
                    }
                }
            }
            //---------------------
            // retrieve
            //---------------------
            if ((evt.target == retrbut) && (evt.id == Event.ACTION_EVENT)){
                // check connection status
                if (!connected) {
                    // Unlike the other actions this branch does not clear a previous message
                    // first; on success the whole area is replaced below.
                    ta.setText("\nNot connected. Unable to load message.\n");
                }
                else {
                    if (msgnr<0) {
                        ta.appendText("Invalid message number format.\n");
                    }
                    else {
                        // The lines come back with the final "." line dropped and one leading "."
                        // removed from dot-stuffed lines; null means the server rejected RETR.
                        Vector data = pw.Retr(msgnr);
                        if (data != null) {
                            // clear the text area and display the message contents
                            ta.setText("");
                            for (int i = 0;i<data.size();i++){
                                ta.appendText(data.elementAt(i)+"\n");
                            }
                            // The next connect, length, delete or info action will clear this
                            // message before writing.
                            ta_is_message = true;
                        } else {
                            ta.appendText("Error: ["+pw.lastError+"]\n");
                        }
                        cmdta.appendText(pw.lastQuery);
                    }
                }
            } 

            //---------------------
            // delete
            //---------------------
            if ((evt.target == delbut) && (evt.id == Event.ACTION_EVENT)){

                // clear the text area if it contains a previous
                // message
                if (ta_is_message)
                {
                    ta.setText("");
                    ta_is_message = false;
                }

                // check connection status
                if (!connected) {
                    ta.setText("\nNot connected. Unable to delete message.\n");
                }
                else {
                    if (msgnr<0) {
                        ta.appendText("Invalid message number format.\n");
                    }
                    else {
                        // DELE only marks the message; the POP3 server removes it when the session
                        // ends with QUIT.
                        if (pw.Dele(msgnr)){
                            // On success the output is replaced by the confirmation instead of
                            // appended to it.
                            ta.setText("Message "+msgnr+" removed from mailbox.\n");
                        }
                        else {
                            ta.appendText("Error: ["+pw.lastError+"]\n");
                        }
                        cmdta.appendText(pw.lastQuery);
                    }
                }
            } 


            //----------------------
            // info
            //----------------------
            if ((evt.target == infobut) && (evt.id == Event.ACTION_EVENT)){
                // clear the text area if it contains a previous
                // message
                if (ta_is_message)
                {
                    ta.setText("");
                    ta_is_message = false;
                }

                // check connection status
                if (!connected) {
                    ta.setText("\nNot connected. Unable to show info\n");
                } else {
                    // An IOException thrown here reaches the shared catch below.
                    info();
                }
            } 

        }
        // catch the strange messages
        catch (IOException e){
            ta.appendText("I/O Error: [" + e.getMessage() + "]\n");
            // Resets the interface after the failure; any error from disconnect's own QUIT attempt
            // is discarded.
            disconnect();
        }


        // call superclass handler
        return super.handleEvent(evt);
    }
}
