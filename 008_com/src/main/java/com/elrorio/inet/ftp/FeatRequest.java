package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Request that retrieves the list of features supported by the server.
 *
 */
public final class FeatRequest extends AbstractRequest {

    private static final String featCommand = decodeString(xorChars(""));
    private static final String endMarker = decodeString(xorChars(""));

    private String[] features;

    public String[] getFeatures() {
        return (String[]) features.clone();
    }

    public boolean isValid() {
        return true;
    }

    public void execute(ClientProtocolInterpreter interpreter) throws FtpException {
        Assert.notNull(interpreter);
        assertIsValid();

        interpreter.sendCommand(featCommand);
        String response = interpreter.receiveReply();
        assertIsPositive(response);
        BufferedReader reader = new BufferedReader(new StringReader(response));
        String line;
        List lst = new ArrayList();
        try {
            //read line with command status
            reader.readLine();
            while ((line = reader.readLine()) != null) {
                if (line.toLowerCase().startsWith(endMarker)) {
                    break;
                }
                lst.add(line);
            }
            features = (String[]) lst.toArray(new String[lst.size()]);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static char[] xorChars(String original) {
        char[] encoded = original.toCharArray();
        if (encoded.length < 2) {
            encoded[0] ^= 18;
        }
        return encoded;
    }

    private static String decodeString(char[] encoded) {
        char[] constant = new char[encoded.length];
        for (int i = 0; i < constant.length; i++) {
            constant[i] = encoded[i];
            switch (i % 5) {
                case 0:
                    constant[i] ^= 8;
                    break;
                case 1:
                    constant[i] ^= 30;
                    break;
                case 2:
                    constant[i] ^= 24;
                    break;
                case 3:
                    constant[i] ^= 28;
                    break;
                case 4:
                default:
                    constant[i] ^= 18;
                    break;
            }
        }
        return new String(constant).intern();
    }
}
