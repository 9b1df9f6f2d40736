package com.elrorio.inet.ftp;

import com.elrorio.util.ObjectChecks;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FeatRequest extends AbstractRequest {

    private static final String[] strings;
    private static final String startMarker;
    private static final String endMarker;
    private String[] features;

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void execute(ClientProtocolInterpreter protocolInterpreter) throws FtpException {
        ObjectChecks.checkNotNull(protocolInterpreter);
        String flag = FtpEvent.getFlowFlag();
        this.assertIsValid();
        protocolInterpreter.sendCommand(strings[0]);
        String response = protocolInterpreter.receiveReply();
        this.assertIsPositive(response);
        BufferedReader reader = new BufferedReader(new StringReader(response));
        List<String> result = new ArrayList();

        String line;
        try {
            // Skip the first reply line
            reader.readLine();

            while ((line = reader.readLine()) != null) {
                boolean isEndMarker = line.toLowerCase(Locale.ENGLISH).startsWith(strings[1]);

                if (flag != null) {
                    if (isEndMarker) {
                        break;
                    }
                    result.add(line);
                }

                if (flag == null) {
                    break;
                }
            }

            this.features = (String[])((String[])result.toArray(new String[0]));
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public String[] getFeatures() {
        return (String[])((String[])this.features.clone());
    }

    // Decodes the string table.
    static {
        String[] decodedStrings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        outer:
        while (true) {
            int seed = 28;
            String chunk = encoded.substring(++position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 7;
                            break;
                        case 1:
                            mask = 50;
                            break;
                        case 2:
                            mask = 113;
                            break;
                        case 3:
                            mask = 4;
                            break;
                        case 4:
                            mask = 71;
                            break;
                        case 5:
                            mask = 91;
                            break;
                        default:
                            mask = 12;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ mask));
                }

                String value = new String(chars).intern();
                decodedStrings[count++] = value;
                if (stage == 0) {
                    if ((position += chunkLength) >= encodedLength) {
                        strings = decodedStrings;
                        startMarker = strings[2];
                        endMarker = strings[3];
                        break outer;
                    }
                    chunkLength = encoded.charAt(position);
                } else {
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        continue outer;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\u0004';
                    position = -1;
                }
                seed = 120;
                chunk = encoded.substring(++position, position + chunkLength);
                stage = 0;
            }
        }
    }

}
