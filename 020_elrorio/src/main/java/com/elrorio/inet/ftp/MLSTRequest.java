package com.elrorio.inet.ftp;

import com.elrorio.util.Checks;
import com.elrorio.util.FtpEventListener;

import java.io.BufferedReader;
import java.io.StringReader;

public final class MLSTRequest extends AbstractRequest {

    private static final String[] messages;

    private static final String featureName;

    private static final MLSDParser parser;

    private String filename;
    private FtpFile file;

    // Decodes the string table: two encoded blocks, each made of length-prefixed chunks.
    static {
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int index = -1;
        int key = 81;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0011';
            index = -1;
            key = 6;
            lastBlock = true;
        }
        messages = strings;
        featureName = messages[3];
        parser = new MLSDParser();
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        Checks.notNull((Object) filename);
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
    public void execute(ClientProtocolInterpreter p) throws FtpException {
        Checks.notNull(p);
        FtpEventListener[] listeners = FtpEvent.getListeners();

        assertIsValid();

        String request = filename;
        if (listeners != null) {
            request = filename.length() > 0 ? messages[1] + filename : messages[0];
        }
        p.sendCommand(request);
        String reply = p.receiveReply();
        assertIsPositive(reply);
        BufferedReader r = new BufferedReader(new StringReader(reply));
        try {
            r.readLine();
            String pret = r.readLine();
            if (listeners == null) return;
            if (pret == null) throw new Exception(messages[2]);
            file = parser.parse(pret);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

}
