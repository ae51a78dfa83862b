/*
 * Tests POP3Applet's controls as a user would drive them, against a GreenMail server that accepts
 * SMTP and POP3 on free ports. Before each test, two messages are delivered over SMTP to the
 * account's mailbox, and the POP3 port is recorded. The applet is then opened through AppletHost
 * while System.out is captured, so its init status line can be checked. The helpers set text
 * fields and click buttons on the AWT event thread and wait until each event is handled, so the
 * assertions that follow see the finished result. The last test calls POP3ProtocolWrapper
 * directly, without the GUI.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

// What a user does in the applet, driven through the stand-in host against an in-process POP3 server
class POP3AppletTest {

    /**
     * The account logs in as java with password password. connect() sets only the port and
     * password fields, so the applet's user field must already hold java, as
     * infoShowsMailboxCountAndSize confirms.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3))
        .withConfiguration(GreenMailConfiguration.aConfig().withUser("java@localhost", "java", "password"));

    POP3Applet applet;
    int port;
    /**
     * The port as text, in the form the port field expects.
     */
    String portText;

    @BeforeEach
    void open() {
        // Sends two messages, so each test starts with a mailbox of 2. The second body's CRLF is
        // later read back as two separate lines.
        ServerSetup smtp = greenMail.getSmtp().getServerSetup();
        GreenMailUtil.sendTextEmail("java@localhost", "a@localhost", "first", "First body", smtp);
        GreenMailUtil.sendTextEmail("java@localhost", "b@localhost", "second", "Second body\r\nits last line", smtp);
        // The port is dynamic, so it is read only after the server has started.
        port = greenMail.getPop3().getPort();
        portText = "" + port;
        // AppletHost.showStatus prints to System.out, so standard output is swapped for a buffer
        // here. The finally block restores it even if open() throws.
        PrintStream out = System.out;
        ByteArrayOutputStream status = new ByteArrayOutputStream();
        System.setOut(new PrintStream(status, true));
        try {
            applet = AppletHost.open();
        } finally {
            System.setOut(out);
        }
        assertEquals("POP3Applet: Initializing ...", status.toString().trim());
    }

    @AfterEach
    void close() {
        // Both windows are disposed rather than closed, because closing the host frame calls
        // System.exit.
        applet.msgf.dispose();
        ((AppletHost) applet.getParent()).dispose();
    }

    // on the event thread, as AWT hands events to the applet
    static void onEventThread(Runnable r) {
        try {
            // invokeAndWait blocks until the task has run, and its checked exceptions are rethrown
            // unchecked. It must not be called from the event thread itself.
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void dispatch(Component c, AWTEvent e) {
        onEventThread(() -> c.dispatchEvent(e));
    }

    static void click(Button b) {
        // The action command is the button's current label. connectbut switches between connect
        // and disconnect, so the same click both logs in and quits.
        dispatch(b, new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    }

    /**
     * The host and user fields keep their defaults, localhost and java.
     */
    void connect(String port, String pass) {
        onEventThread(() -> {
            applet.porttf.setText(port);
            applet.passtf.setText(pass);
        });
        click(applet.connectbut);
    }

    void press(Button b, String msgnr) {
        onEventThread(() -> applet.msgnrtf.setText(msgnr));
        click(b);
    }

    @Test
    void opensDisconnected() {
        assertEquals("Disconnected ...", applet.stattf.getText());
        assertFalse(applet.delbut.isEnabled() || applet.retrbut.isEnabled() || applet.lenbut.isEnabled()
            || applet.infobut.isEnabled() || applet.msgnrtf.isEnabled());
        assertTrue(applet.connectbut.isEnabled() && applet.porttf.isEnabled());
    }

    @Test
    void connectLogsInAndShowsMailboxInfo() {
        connect(portText, "password");
        assertTrue(applet.ta.getText().contains("Server Response:[+OK"), applet.ta.getText());
        assertTrue(applet.ta.getText().contains("Mailbox contains 2 messages."));
        assertEquals("disconnect", applet.connectbut.getLabel());
        assertFalse(applet.hosttf.isEnabled() || applet.porttf.isEnabled() || applet.usertf.isEnabled() || applet.passtf.isEnabled());
        assertTrue(applet.delbut.isEnabled() && applet.retrbut.isEnabled() && applet.lenbut.isEnabled()
            && applet.infobut.isEnabled() && applet.msgnrtf.isEnabled());
    }

    @Test
    void connectMistakes() {
        connect(portText, "wrong");
        assertTrue(applet.ta.getText().contains("Invalid authentication information."));
        assertEquals("connect", applet.connectbut.getLabel());
        assertFalse(applet.retrbut.isEnabled());

        // no number: the default port, where no server listens here
        connect("pop", "password");
        // "pop" does not parse as a number, so the port falls back to 110, where the connection is
        // refused.
        assertEquals(110, applet.port);
        assertTrue(applet.ta.getText().contains("Unable to connect.\nI/O Error: [Connection refused"), applet.ta.getText());
        assertEquals("Disconnected ...", applet.stattf.getText());
    }

    @Test
    void infoShowsMailboxCountAndSize() {
        connect(portText, "password");
        // The text area is cleared first, so the checks see only the output of the info command.
        click(applet.clsbut);
        click(applet.infobut);
        String text = applet.ta.getText();
        assertTrue(text.contains("Connected to localhost:" + portText + " as user java"), text);
        assertTrue(text.contains("Mailbox contains 2 messages."));
        // The exact byte count depends on the server, so only a positive number is required. (?s)
        // lets . match across newlines.
        assertTrue(text.matches("(?s).*Mailbox is [1-9][0-9]* bytes long.*"), text);
    }

    @Test
    void lengthShowsMessageSize() {
        connect(portText, "password");
        press(applet.lenbut, "2");
        assertTrue(applet.ta.getText().matches("(?s).*Message 2 is [1-9][0-9]* bytes long.*"), applet.ta.getText());
        // cmdta logs each POP3 command sent, and the newest command is last.
        assertTrue(applet.cmdta.getText().endsWith("LIST 2\n"));

        press(applet.lenbut, "two");
        assertTrue(applet.ta.getText().endsWith("Invalid message number format.\n"));
    }

    @Test
    void retrieveShowsTheMessage() {
        connect(portText, "password");
        press(applet.retrbut, "2");
        String text = applet.ta.getText();
        assertTrue(text.contains("Subject: second\n"), text);
        assertTrue(text.endsWith("\nSecond body\nits last line\n"), text);
        assertTrue(applet.cmdta.getText().endsWith("RETR 2\n"));

        // There are only 2 messages, so number 9 draws an -ERR reply.
        press(applet.retrbut, "9");
        assertTrue(applet.ta.getText().contains("Error: [-ERR"), applet.ta.getText());
    }

    @Test
    void deleteMarksTheMessage() {
        connect(portText, "password");
        press(applet.delbut, "1");
        // The exact match shows that a delete replaces the earlier output rather than adding to
        // it.
        assertEquals("Message 1 removed from mailbox.\n", applet.ta.getText());
        assertTrue(applet.cmdta.getText().endsWith("DELE 1\n"));

        // Message 1 is already marked for deletion, so deleting it again fails.
        press(applet.delbut, "1");
        assertTrue(applet.ta.getText().contains("Error: [-ERR"), applet.ta.getText());
    }

    @Test
    void disconnectQuitsAndRemovesDeleted() {
        connect(portText, "password");
        press(applet.delbut, "1");
        // This second click disconnects, and the QUIT commits the deletion. Reconnecting therefore
        // shows 1 message instead of 2.
        click(applet.connectbut);
        assertTrue(applet.ta.getText().contains("Server Response:[+OK"), applet.ta.getText());
        assertEquals("connect", applet.connectbut.getLabel());
        assertTrue(applet.hosttf.isEnabled() && applet.porttf.isEnabled() && applet.usertf.isEnabled() && applet.passtf.isEnabled());
        assertFalse(applet.delbut.isEnabled() || applet.retrbut.isEnabled() || applet.lenbut.isEnabled()
            || applet.infobut.isEnabled() || applet.msgnrtf.isEnabled());

        click(applet.connectbut);
        assertTrue(applet.ta.getText().contains("Mailbox contains 1 messages."), applet.ta.getText());
    }

    @Test
    void clsClearsBothAreas() {
        click(applet.clsbut);
        assertEquals("", applet.ta.getText());
        assertEquals("", applet.cmdta.getText());
    }

    @Test
    void aboutOpensAndHides() throws Exception {
        click(applet.aboutbut);
        assertTrue(applet.msgf.isVisible());
        assertTrue(applet.msgf.textArea.getText().contains("(C) 1997"));
        click(applet.msgf.okButton);
        assertFalse(applet.msgf.isVisible());

        click(applet.aboutbut);
        // with the text in focus, as a user sees it
        onEventThread(() -> applet.msgf.textArea.requestFocus());
        // Focus arrives asynchronously, so this polls for up to 5 s (50 × 100 ms) before closing.
        for (int i = 0; i < 50 && !applet.msgf.textArea.hasFocus(); i++) Thread.sleep(100);
        // WINDOW_CLOSING is delivered straight to the about frame. The assertion that follows
        // requires the frame to hide rather than end the program.
        dispatch(applet.msgf, new WindowEvent(applet.msgf, WindowEvent.WINDOW_CLOSING));
        assertFalse(applet.msgf.isVisible());
    }

    @Test
    void rsetKeepsMessagesMarkedForDeletion() throws Exception {
        POP3ProtocolWrapper pw = new POP3ProtocolWrapper();
        assertTrue(pw.Connect("localhost", port, "java", "password"));
        assertTrue(pw.Dele(1));
        // RSET clears the deletion mark before the disconnect, so Stat after reconnecting still
        // counts both messages.
        assertTrue(pw.Rset());
        pw.Disconnect();

        assertTrue(pw.Connect("localhost", port, "java", "password"));
        assertEquals(2, pw.Stat());
        pw.Disconnect();
    }
}
