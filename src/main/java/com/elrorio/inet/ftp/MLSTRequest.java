package com.elrorio.inet.ftp;

import com.elrorio.util.Preconditions;

import java.io.BufferedReader;
import java.io.StringReader;

public final class MLSTRequest extends AbstractRequest {

    private static final String[] TEXTS;

    private static final MLSDParser PARSER;

    private static final String COMMAND;

    private String filename;

    private FtpFile file;

    public MLSTRequest() {
        super();
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        Preconditions.checkNotNull((Object) filename);
        this.filename = filename;
    }

    public FtpFile getFile() {
        return file;
    }

    @Override
    public boolean isValid() {
        return (filename != null);
    }

    @Override
    public void execute(ClientProtocolInterpreter cpi) throws FtpException {
        Preconditions.checkNotNull(cpi);
        assertIsValid();
        String command = getCommandWithFilename();
        cpi.sendCommand(command);
        String reply = cpi.receiveReply();
        assertIsPositive(reply);
        BufferedReader reader = new BufferedReader(new StringReader(reply));
        try {
            reader.readLine();
            String line = reader.readLine();
            if (line == null) {
                throw new Exception(TEXTS[0]);
            }
            file = PARSER.parse(line);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private String getCommandWithFilename() {
        String command = filename;
        if (command.length() > 0) {
            command = (TEXTS[2] + filename);
        } else {
            command = TEXTS[3];
        }
        return command;
    }

    // decodes the string table in two parts, each with its own key
    static {
        String[] tokens = new String[4];
        int i = 0;
        int offset = -1;
        String instr = "";
        int l = instr.length();
        char charAt = 17;
        int key = 123;
        boolean lastPart = false;
        do {
            final char[] charArray = instr.substring(++offset, offset + charAt).toCharArray();
            final int n2 = charArray.length;
            int n3 = 0;
            while (n2 > n3) {
                int mask;
                switch (n3 % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                charArray[n3] ^= key ^ mask;
                ++n3;
            }
            final String intern = new String(charArray).intern();
            tokens[i++] = intern;
            if ((offset += charAt) < l) {
                charAt = instr.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            instr = "";
            l = instr.length();
            charAt = 5;
            offset = -1;
            key = 111;
            lastPart = true;
        } while (true);
        TEXTS = tokens;
        COMMAND = TEXTS[1];
        PARSER = new MLSDParser();
    }

}
