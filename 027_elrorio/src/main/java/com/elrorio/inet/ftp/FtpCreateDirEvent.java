package com.elrorio.inet.ftp;

/**
 * FtpCreateDirEvent is generated when the new directory on the FTP server is created.
 */
public class FtpCreateDirEvent extends FtpEvent {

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
   * Creates a new FtpCreateDirEvent. Specifies a directory created within a path
   * on the FTP server.
   * @param source the object that sent the event
   * @param directory the directory that is created
   * @param path the path in which the directory is created
   */
	public FtpCreateDirEvent(Object source, String directory, String path) {
		super(source);
		this.directory = directory;
    this.path = path;
	}


  /**
   * Handles the FtpListener callback for this event to
   * {@link com.elrorio.inet.ftp.FtpListener#createDir(FtpCreateDirEvent)}.
   * @param listener an object which must implement the FtpListener interface.
   */
	public void accept(FtpListener listener) {
		if (listener != null) listener.createDir(this);
	}


  /**
   * Gets the directory that is created.
   * @return the directory that is created
   */
	public String getDirectory() {
		return directory;
	}


  /**
   * Gets the path to the directory that is created.
   * @return the path that contains the newly created directory
   */
  public String getPath() {
    return path;
  }



	public String toString() {
    return labels[0]+directory+labels[1]+path;
	}



	private static char[] toKeyChars(String s) {

		char cs[] = s.toCharArray();

		if (cs.length < 2) {
			cs[0] = (char) (cs[0] ^ 0x43);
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
					cs[i] = (char) (cs[i] ^ '#');
					break;
				case 2:
					cs[i] = (char) (cs[i] ^ '\u0019');
					break;
				case 3:
					cs[i] = (char) (cs[i] ^ 'e');
					break;
				default:
					cs[i] = (char) (cs[i] ^ 'C');
					break;
			}
		}

		return (new String(cs).intern());
	}


}
