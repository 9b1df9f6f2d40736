package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.StringReader;

public final class MLSTRequest extends AbstractRequest {

    private static final String mlstCommand = decode("");

    private static final String[] messages;

    private String filename;

    private FtpFile file;

    private static final MLSDParser parser = new MLSDParser();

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

    public boolean isValid() {
        return filename != null;
    }

    public void execute(ClientProtocolInterpreter cpi) throws FtpException {
        Assert.notNull(cpi);
        assertIsValid();
        cpi.sendCommand(filename.length() > 0 ? (messages[0] + filename) : mlstCommand);
        String reply = cpi.receiveReply();
        assertIsPositive(reply);
        BufferedReader in = new BufferedReader(new StringReader(reply));
        try {
            in.readLine();
            String line = in.readLine();
            if (line != null) {
                file = parser.parse(line);
            } else {
                throw new Exception(messages[1]);
            }
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    // XORs each character with a five-value rotating key
    private static String decode(String string) {
        char chars[] = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 55;
                    break;
                }
                case 1: {
                    key = 54;
                    break;
                }
                case 2: {
                    key = 102;
                    break;
                }
                case 3: {
                    key = 68;
                    break;
                }
                default: {
                    key = 124;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        messages = new String[2];
        messages[0] = decode("");
        messages[1] = decode("");
    }
}
