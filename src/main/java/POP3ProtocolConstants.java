//-------------------------------------------------------------------------
// Class POP3ProtocolConstants
//
// Description:
//	POP3 protocol commands constants
//
// Diferences:
//	LIST command: if message number is specified then only the length 
//			of that particular message contains.
//-------------------------------------------------------------------------

//-------------------------------------------------------------------------
// public class POP3ProtocolConstants
//-------------------------------------------------------------------------
public class POP3ProtocolConstants {
	public static final String QUIT="QUIT";
	public static final String DELE="DELE ";
	public static final String LIST="LIST ";
	public static final String NOOP="NOOP";
	public static final String PASS="PASS ";
	public static final String RETR="RETR ";
	public static final String RSET="RSET ";
	public static final String STAT="STAT";
	public static final String USER="USER ";
	public static final String OK="+OK";
	public static final String ERR="-ERR";

	public static final String UIDL="UIDL ";
        public static final String LAST="LAST ";
	public static final String HELP="HELP";
	public static final String MBOX="MBOX ";	// select mailbox
	public static final String HOST="HOST ";	// select pop3 host
}

// EOF
