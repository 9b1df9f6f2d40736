package com.elrorio.inet.ftp;

/**
 * FtpConnectedEvent is generated when a connection to the FTP server is made.
 */
public class FtpConnectedEvent extends FtpEvent {

	private String hostname;

	private static final String prefix = decode(toKeyChars(
			""));

  /**
   * Creates a new object that represents a server connection.
   * @param source the object that sent the event
   * @param hostname the server to which the connection is being made
   */
	public FtpConnectedEvent(Object source, String hostname) {
		super(source);
		this.hostname = hostname;
	}


  /**
   * Gets the hostname.
   * @return the hostname
   */
	public String getHostname() {
		return hostname;
	}


  /**
   * Handles the FtpListener callback for this event to
   * {@link com.elrorio.inet.ftp.FtpListener#connected(FtpConnectedEvent)}.
   * @param listener an object which must implement the FtpListener interface.
   */
	public void accept(FtpListener listener) {
		if (listener != null) listener.connected(this);
	}


	public String toString() {
		return prefix+hostname;
	}


	private static char[] toKeyChars(String s) {

		char cs[] = s.toCharArray();

		if (cs.length < 2) {
			cs[0] = (char) (cs[0] ^ 1);
		}

		return cs;
	}


	private static String decode(char[] cs) {

		for (int i=0,n=cs.length;i<n;i++) {
			switch (i % 5) {
				case 0:
					cs[i] = (char) (cs[i] ^ '\u0014');
					break;
				case 1:
					cs[i] = (char) (cs[i] ^ '8');
					break;
				case 2:
					cs[i] = (char) (cs[i] ^ '\u0014');
					break;
				case 3:
					cs[i] = (char) (cs[i] ^ 'B');
					break;
				default:
					cs[i] = (char) (cs[i] ^ '\u0001');
					break;
			}
		}

		return (new String(cs).intern());
	}

}
