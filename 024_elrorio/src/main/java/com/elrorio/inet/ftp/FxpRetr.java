package com.elrorio.inet.ftp;

public class FxpRetr extends Thread {

    private Fxp fxp;
    private Ftp sourceFtp;
    private Ftp targetFtp;
    private String filename;

    private static final String commandPrefix =
            decodeString(decodeChars(""));


    public FxpRetr(Fxp fxp, Ftp sourceFtp, Ftp targetFtp, String filename) {
        this.fxp = fxp;
        this.sourceFtp = sourceFtp;
        this.targetFtp = targetFtp;
        this.filename = filename;
    }   // constructor


    @Override
    public void run() {
        try {
            sourceFtp.issueCommand(commandPrefix + filename);
        }   // try
        catch (Exception e) {
            fxp.fireFxpFailed(sourceFtp, targetFtp, filename, e);
        }   // catch        
    }   // run

private static char[] decodeChars(String s){

	char[] cc = s.toCharArray();
	if(cc.length < 2) // single characters get an extra XOR
	cc[ 0 ] = (char)(cc[ 0 ] ^ '\66');
	return cc;
}

private static String decodeString(char[] c){

	int n = 0;
	for(int i=0, _len = c.length; i < _len; i++){
		switch(i % 5){
			case 0:  n = 68; break;
			case 1:  n = 44; break;
			case 2:  n = 123; break;
			case 3:  n = 33; break;
			default:  n = 54;
		}
		c[i] ^= n;
	}
	return new String(c).intern();
}


}   // class
