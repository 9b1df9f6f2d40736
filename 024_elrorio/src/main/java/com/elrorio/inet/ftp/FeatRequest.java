package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public final class FeatRequest extends AbstractRequest {
    private static final String featCommand = xorDecode(toXorChars(""));//$NON-NLS-1$
    private static final String endOfFeatures = xorDecode(toXorChars(""));//$NON-NLS-1$
    private String[] features;

    public FeatRequest() {
        super();
    }

    public String[] getFeatures() {
        return (String[]) features.clone();
    }

    public boolean isValid() {
        return true;
    }

    public void execute(ClientProtocolInterpreter cpi) throws FtpException {
        Assert.notNull(cpi);

        assertIsValid();

        cpi.sendCommand(featCommand);
        String reply = cpi.receiveReply();

        assertIsPositive(reply);

        BufferedReader input = new BufferedReader(new StringReader(reply));
        List featList = new ArrayList();
        String line;

        try {
            input.readLine();
            while ((line = input.readLine()) != null) {
                if (line.toLowerCase().startsWith(endOfFeatures)) {
                    break;
                }
                featList.add(line);
            }
            features = (String[]) (String[]) featList.toArray(new String[featList.size()]);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'v';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
