package com.elrorio.inet.ftp;

/**
 * Issues the source side command of an FXP transfer in its own thread,
 * alongside {@link FxpStor}. Failures are reported through
 * {@link Fxp#fireFxpFailed}.
 */
public class FxpRetr extends Thread {

	private Fxp fxp;
	private Ftp source, dest;
	private String filename;
	private static final String retrCommand = decodeString(decodeChars(""));
  private static char[] decodeChars(String ofuscatedChars) {
    char[] buffer = ofuscatedChars.toCharArray();
    if (buffer.length < 2) 
      buffer[0] = (char) (buffer[0] ^ 0x0061);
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
    new Character('!'), new Character('\031'), new Character('\005'), new Character('K'), new Character((char) (0x0061)) };



	public FxpRetr(Fxp fxp, Ftp source, Ftp dest, String filename) {
		this.fxp = fxp;
		this.source = source;
		this.dest = dest;
		this.filename = filename;
	}
	public void run() {
		try {
			source.issueCommand(retrCommand + filename);
		} catch (Exception e) {
			fxp.fireFxpFailed(source, dest, filename, e);
		}
	}
}
