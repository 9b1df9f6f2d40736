package com.elrorio.inet.ftp;

import com.elrorio.util.Check;

import java.io.BufferedReader;
import java.io.StringReader;

public final class MLSTRequest extends AbstractRequest {

    private static final String commandPrefix;
    private static final MLSDParser listParser;

    private String filename;
    private FtpFile file;

    private static final String[] strings;

    public String getFilename() {
        return filename;
    }

    public void setFilename(final String s) {
        Check.notNull((Object) s);
        filename = s;
    }

    public FtpFile getFile() {
        return file;
    }

    @Override
    public boolean isValid() {
        return filename != null;
    }

    @Override
    public void execute(final ClientProtocolInterpreter cpi) throws FtpException {
        Check.notNull(cpi);
        assertIsValid();

        String command;
        command = filename;

        if (command.length() > 0) {
            command = strings[3] + filename;
        } else {
            command = strings[1];
        }

        cpi.sendCommand(command);
        String reply = cpi.receiveReply();
        assertIsPositive(reply);

        BufferedReader reader = new BufferedReader(new StringReader(reply));
        try {
            // Skip first line.
            reader.readLine();

            // Parse the second line as a listing entry.
            String info;
            try {
                info = reader.readLine();
                if (info == null) throw new Exception(strings[0]);
            } catch (Exception e) {
                throw passThrough(e);
            }

            file = listParser.parse(info);

        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    static {
        // Decodes the string table.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int index = -1;

        outer:
        while (true) {
            int key = 9;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 117;
                            break;
                        case 1:
                            mask = 91;
                            break;
                        case 2:
                            mask = 90;
                            break;
                        case 3:
                            mask = 12;
                            break;
                        case 4:
                            mask = 110;
                            break;
                        case 5:
                            mask = 57;
                            break;
                        default:
                            mask = 14;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                }

                String value = new String(chars).intern();

                if (stage == 0) {
                    decoded[count++] = value;
                    if ((index += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(index);
                    } else {
                        strings = decoded;
                        commandPrefix = strings[2];
                        listParser = new MLSDParser();
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    if ((index += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(index);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u0004';
                    index = -1;
                }

                key = 34;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }
}
