package com.elrorio.inet.ftp;

import com.elrorio.util.Check;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public final class FeatRequest extends AbstractRequest {

    private String[] features;
    private static final String[] commandStrings;
    private static final String responseStart;
    private static final String responseEnd;

    public String[] getFeatures() {
        return (String[]) features.clone();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void execute(ClientProtocolInterpreter client) throws FtpException {
        Check.notNull(client);
        int[] flags = FtpEvent.getFlags();
        assertIsValid();
        client.sendCommand(commandStrings[1]);
        String reply = client.receiveReply();
        assertIsPositive(reply);
        String line;
        BufferedReader reader = new BufferedReader(new StringReader(reply));
        List featuresList = new ArrayList();
        try {
            line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                boolean isEndLine = line.toLowerCase().startsWith(commandStrings[3]);
                if (flags == null) {
                    if (isEndLine) {
                        break;
                    }
                    featuresList.add(line);
                }
                if (flags != null) {
                    break;
                }
            }
            features = (String[]) featuresList.toArray(new String[featuresList.size()]);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    // Decodes the packed string constants.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        outer:
        while (true) {
            int key = 98;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 23;
                            break;
                        case 1:
                            mask = 71;
                            break;
                        case 2:
                            mask = 25;
                            break;
                        case 3:
                            mask = 77;
                            break;
                        case 4:
                            mask = 37;
                            break;
                        case 5:
                            mask = 84;
                            break;
                        default:
                            mask = 92;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        commandStrings = decoded;
                        responseEnd = decoded[2];
                        responseStart = decoded[0];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 41;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
