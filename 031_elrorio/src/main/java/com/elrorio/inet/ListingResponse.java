package com.elrorio.inet;

import com.elrorio.Preconditions2;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the lines of a multi-line response, skipping its first line.
 */
public final class ListingResponse extends AbstractValidator {

    private static final String SECTION_NAME = decode(prepare(""));
    private static final String END_MARKER = decode(prepare(""));
    private String[] lines;

    /**
     * Provides access to server response.
     *
     * @return the response lines.
     */
    public String[] getLines() {
        return lines.clone();
    }

    /**
     * @return always true.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Performs response validation.
     *
     * @param connection control connection to be used to initiate server section.
     * @throws NetworkException in case response is invalid.
     */
    @Override
    public void validate(ValueHolder connection) throws NetworkException {
        Preconditions2.checkNotNull(connection);
        logState();
        connection.setValue(SECTION_NAME);
        String response = connection.getValue();
        checkPrefix(response);
        BufferedReader reader = new BufferedReader(new StringReader(response));
        List<String> lines = new ArrayList<String>();
        String line;
        try {
            reader.readLine();
            while ((line = reader.readLine()) != null && !line.toLowerCase().startsWith(END_MARKER)) {
                lines.add(line);
            }
        } catch (Exception e) {
            throw new NetworkException(e.getMessage(), e);
        }
        this.lines = lines.toArray(new String[lines.size()]);
    }

    // Restores an encoded string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
