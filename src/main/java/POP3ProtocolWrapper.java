import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

//-------------------------------------------------------------------------
// Class POP3ProtocolWrapper
//
// Description:
//	POP3 protocol layer. Handles the I/O related direct operations with the
//	POP3 server and offers basic POP3 instructions support.
//
// Observation:
//	This is just an implementation - not the protocol
//
//-------------------------------------------------------------------------

//-------------------------------------------------------------------------
// public class POP3ProtocolWrapper
//-------------------------------------------------------------------------
public class POP3ProtocolWrapper {

    DataInputStream dis;
    DataOutputStream dos;
	
    // last server response, last error response and last sent query
    public String lastLine = "";
    public String lastError ="";
    public String lastQuery ="";

    //-------------------------------------------------------------------------
    // public boolean Connect()
    //
    //	Connects to the POP3 server, using the specified user & pass
    //
    //
    //	return true | false	(depending if the operation was successful or not)
    //
    //-------------------------------------------------------------------------
    public boolean Connect(String host, long port, String user, String pass) throws IOException {

        // check port value
        if (port < 0) throw new IOException("Invalid port value ["+port+"].");

        // Simple Socket connect
        Socket s = new Socket(host,(int)port);
        // get I/O streams
        dis = new DataInputStream(s.getInputStream());
        dos = new DataOutputStream(s.getOutputStream());

        try {
            // read the "+OK" reply from server, upon connection.
            lastLine = dis.readLine();			// read line
            if(rawQuery(POP3ProtocolConstants.USER+user+"\n")==false) {
                Disconnect();
                return false;
            }
            if(rawQuery(POP3ProtocolConstants.PASS+pass+"\n")==false) {
                Disconnect();
                return false;
            }
        }
        catch(IOException e) {
            s.close();
            throw e;
        }

        return true;

    }
    //-------------------------------------------------------------------------
    // public boolean rawQuery(String s)
    //
    //  Writes directly the string s to the I/O stream connected to pop3 server
    //  This is a low level connection function
    //
    //  return true | false (depending if the operation was successful or not)
    //
    //  throws IOException
    //-------------------------------------------------------------------------
    public boolean rawQuery(String s) throws IOException {
        if (s==null) return false;

        // write the string to the output stream
        dos.writeBytes(s);
        lastQuery = s;
        // read server response
        lastLine = dis.readLine();
        if (lastLine == null) throw new EOFException("Connection closed by server.");

        // check if "+OK"
        StringTokenizer toki = new StringTokenizer(lastLine);
        if (toki.hasMoreTokens() && toki.nextToken().equalsIgnoreCase(POP3ProtocolConstants.OK)) return true;	// OK
        else {
            lastError =lastLine;
            return false;	// ERROR
        }
    }

    //-------------------------------------------------------------------------
    // public long Stat()
    //
    //	Returns the number of messages in the mailbox or < 0 in case of error
    //
    //-------------------------------------------------------------------------
    public long Stat() throws IOException {
        long nr = -1;

        // send command
        if (rawQuery(POP3ProtocolConstants.STAT+"\n")==false ) return -1;
        // parse
        StringTokenizer toki = new StringTokenizer(lastLine);
        // should have 3 tokens: +OK [#] [# bytes]
        if (toki.countTokens() != 3) return -1;
        else {
            toki.nextToken();	// discard +OK

            // try get number of messages
            try{
                nr = (new Integer(toki.nextToken())).longValue();
            }
            catch(NumberFormatException e){
                return -1;
            }

            // all oks
            return nr;
        }
    }

    //-------------------------------------------------------------------------
    // public long Length(long msgnr)
    //
    //  Returns the length of the specified message, or of the whole mailbox
    //  if msgnr is -1
    //
    //  return length (in bytes) or < 0 ( = error)
    //
    //-------------------------------------------------------------------------	
    public long Length(long msgnr) throws IOException {
        long l = -1;

        if (msgnr == -1) {	// whole mailbox
            if (rawQuery(POP3ProtocolConstants.STAT+"\n")==false ) return -1;

            // parse
            StringTokenizer toki = new StringTokenizer(lastLine);
            // should have 3 tokens: +OK [#] [# bytes]
            if (toki.countTokens() != 3) return -1;
            else {
                toki.nextToken();	// discard +OK
                toki.nextToken();	// discard nr of messages

                // try get number of bytes
                try{
                    l = (new Long(toki.nextToken())).longValue();
                }
                catch(NumberFormatException ne){
                    return -1;
                }

                return l;
            }

        }

        // get the message length
        if (rawQuery(POP3ProtocolConstants.LIST+msgnr+"\n")==false ) return -1;
        // parse
        StringTokenizer toki = new StringTokenizer(lastLine);
        // should have 3 tokens: +OK [msgnr] [# bytes]
        if (toki.countTokens() != 3) return -1;
        else {
            toki.nextToken();	// discard +OK
            toki.nextToken();	// discard message number

            // try get number of bytes
            try{
                l = (new Long(toki.nextToken())).longValue();
            }
            catch(NumberFormatException e){
                return -1;
            }

            // all oks
            return l;
        }
    }

    //-------------------------------------------------------------------------
    // public Vector Retr(long msgnr)
    //
    //  Retrieves the message, leaving the retrieved message status as is
    //
    //  return message | null
    //
    //-------------------------------------------------------------------------
    public Vector Retr(long msgnr) throws IOException {

        if (rawQuery(POP3ProtocolConstants.RETR+msgnr+"\n")==false) return null;
        // create vector to hold message
        Vector v = new Vector(10,10);

        // read the message content up to the terminating "." line
        lastLine = dis.readLine();
        while (!".".equals(lastLine)){
            if (lastLine == null) throw new EOFException("Connection closed by server.");
            // a line that begins with "." comes with the "." doubled
            v.addElement(lastLine.startsWith(".") ? lastLine.substring(1) : lastLine);		// update buffer
            lastLine = dis.readLine();	// continue
        }

        return v;
    }

    //-------------------------------------------------------------------------
    // public boolean Dele(long msgnr)
    //
    //  Marks the specified message for deletion ( it will be deleted only at end
    //  of session ( "QUIT" command))
    //
    //  return true if message marked ok
    //  return false if message not marked
    //
    //-------------------------------------------------------------------------	
    public boolean Dele(long msgnr) throws IOException {	
        // read the return code
        return rawQuery(POP3ProtocolConstants.DELE+msgnr+"\n");
    }

    //-------------------------------------------------------------------------
    // public boolean Rset()
    //
    //  Resets the session: messages marked for deletion will not be deleted
    //  anymore
    //
    //-------------------------------------------------------------------------
    public boolean Rset() throws IOException {
        return rawQuery(POP3ProtocolConstants.RSET+"\n");
    }

    //-------------------------------------------------------------------------
    // public void Disconnect()
    //
    //	Closes the session
    //
    //-------------------------------------------------------------------------	
    public void Disconnect() {
        // try to quit 
        try {
            rawQuery(POP3ProtocolConstants.QUIT+"\n");
        }
        catch(Exception e) {
        }
        try {
            // close streams
            dis.close();
            dos.close();
        }
        catch(Exception e) {
            return;
        }
    }


}
