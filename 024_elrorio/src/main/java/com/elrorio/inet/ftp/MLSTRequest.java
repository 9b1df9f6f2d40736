package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.StringReader;

public final class MLSTRequest extends AbstractRequest {

    private static final String baseCommand;
    private static final String commandPrefix;

    private static final MLSDParser parser = new MLSDParser();

    static {
        String decoded;
        
        decoded = "";
        baseCommand = xorDecode(toXorChars(decoded));
        
        decoded = "";
        commandPrefix = xorDecode(toXorChars(decoded));
    }

    private String filename;
    private FtpFile file;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        Assert.notNull(filename);
        this.filename = filename;
    }

    public FtpFile getFile() {
        return file;
    }

    @Override
    public boolean isValid() {
        return filename != null;
    }

    @Override
    public void execute(ClientProtocolInterpreter cpi) throws FtpException {
        Assert.notNull(cpi);
        assertIsValid();

        cpi.sendCommand((filename.length() > 0) ? commandPrefix + filename: baseCommand);

        String reply = cpi.receiveReply();
        assertIsPositive(reply);

        BufferedReader lines = new BufferedReader(new StringReader(reply));
        try {
            lines.readLine();
            String line = lines.readLine();

            file = parser.parse(line);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
        	chars[0] ^= 0x1b;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i=0, charsLength=chars.length;charsLength>i;i++) {
            chars[i]=(char)(chars[i]^new int[]{104, 115, 88, 46, 27}[i%5]);
        }
        return new String(chars).intern();
    }

}
