package com.elrorio.inet.ftp;

/**
 * FtpChangeDirEvent is generated when the current directory on the FTP server is changed.
 */
public class FtpChangeDirEvent extends FtpEvent {

	private String directory;

	private static final String prefix = decode(toKeyChars(
			""));


  /**
   * Creates a new FtpChangeDirEvent.
   * @param source the object that sent the event
   * @param directory the new current directory
   */
	public FtpChangeDirEvent(Object source, String directory) {
		super(source);
		this.directory = directory;
	}


  /**
   * Handles the FtpListener callback for this event to
   * {@link com.elrorio.inet.ftp.FtpListener#changeDir(FtpChangeDirEvent)}.
   * @param listener an object which must implement the FtpListener interface.
   */
	public void accept(FtpListener listener) {
		if (listener != null) listener.changeDir(this);
	}


  /**
   * Gets the new current directory.
   * @return the new current directory
   */
	public String getDirectory() {
		return directory;
	}


	public String toString() {
		return prefix+directory;
	}



	private static char[] toKeyChars(String s) {

		char cs[] = s.toCharArray();

		if (cs.length < 2) {
			cs[0] = (char) (cs[0] ^ 0x47);
		}

		return cs;
	}


	private static String decode(char[] cs) {

		for (int i=0,n=cs.length;i<n;i++) {
			switch (i % 5) {
				case 0:
					cs[i] = (char) (cs[i] ^ 'N');
					break;
				case 1:
					cs[i] = (char) (cs[i] ^ 0x02);
					break;
				case 2:
					cs[i] = (char) (cs[i] ^ '|');
					break;
				case 3:
					cs[i] = (char) (cs[i] ^ 'd');
					break;
				default:
					cs[i] = (char) (cs[i] ^ 'G');
					break;
			}
		}

		return (new String(cs).intern());
	}


}
