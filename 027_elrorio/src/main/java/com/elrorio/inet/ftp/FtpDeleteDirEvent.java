package com.elrorio.inet.ftp;

/**
 * FtpDeleteDirEvent is generated when the new directory on the FTP server is deleted.
 */
public class FtpDeleteDirEvent extends FtpEvent {

	private String directory;
  private String path;

	private static final String[] labels = {
			//	[0]
			decode(toKeyChars(
			"")),
			//	[1]
			decode(toKeyChars(
			""))
		};

  /**
   * Creates a new FtpDeleteDirEvent. Specifies a directory deleted within a path
   * on the FTP server.
   * @param source the object that sent the event
   * @param directory the directory that is deleted
   * @param path the path from which the directory is deleted
   */
	public FtpDeleteDirEvent(Object source, String directory, String path) {
		super(source);
		this.directory = directory;
    this.path = path;
	}

  /**
   * Handles the FtpListener callback for this event to
   * {@link com.elrorio.inet.ftp.FtpListener#deleteDir(FtpDeleteDirEvent)}.
   * @param listener an object which must implement the FtpListener interface.
   */
	public void accept(FtpListener listener) {
		if (listener != null) listener.deleteDir(this);
	}

  /**
   * Gets the path to the directory that is deleted.
   * @return the path from which the directory is deleted
   */
  public String getPath() {
    return path;
  }

  /**
  * Gets the directory that is deleted.
  * @return the directory that is deleted
  */
  public String getDirectory() {
    return directory;
  }


	public String toString() {
    return labels[1]+directory+labels[0]+path;
	}



	private static char[] toKeyChars(String s) {

		char cs[] = s.toCharArray();

		if (cs.length < 2) {
			cs[0] = (char) (cs[0] ^ 0x44);
		}

		return cs;
	}


	private static String decode(char[] cs) {

		for (int i=0,n=cs.length;i<n;i++) {
			switch (i % 5) {
				case 0:
					cs[i] = (char) (cs[i] ^ '9');
					break;
				case 1:
					cs[i] = (char) (cs[i] ^ '0');
					break;
				case 2:
					cs[i] = (char) (cs[i] ^ 'z');
					break;
				case 3:
					cs[i] = (char) (cs[i] ^ 'H');
					break;
				default:
					cs[i] = (char) (cs[i] ^ 'D');
					break;
			}
		}

		return (new String(cs).intern());
	}

}
