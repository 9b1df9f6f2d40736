package com.elrorio.inet.ftp;

public class FxpStor extends Thread {

	private Fxp fxp;
	private Ftp source, dest;
	private String filename;
	private static final String storCommand = decodeString(decodeChars(""));
  private static char[] decodeChars(String ofuscatedChars) {
    char[] buffer = ofuscatedChars.toCharArray();
    if (buffer.length < 2) 
      buffer[0] = (char) (buffer[0] ^ 0x0068);
    return buffer;

  }
  private static String decodeString(char[] buffer) {
    for (int i = 0, n = buffer.length; i < n; i++) 
    { 
      buffer[i] = (char) (buffer[i] ^ key[i % 5].charValue());
    }
    return new String(buffer).intern();
  }
  private static Character key[] = { 
    new Character('e'), new Character('\r'), new Character('X'), new Character('@'), new Character((char) (0x0068)) };



	public FxpStor(Fxp fxp, Ftp source, Ftp dest, String filename) {
		this.fxp = fxp;
		this.source = source;
		this.dest = dest;
		this.filename = filename;
	}
	public void run() {
		try {
			dest.issueCommand(storCommand + filename);
		} catch (Exception e) {
			fxp.fireFxpFailed(source, dest, filename, e);
		}
	}

}
