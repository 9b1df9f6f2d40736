package com.elrorio.inet.header;

import com.elrorio.inet.mime.HeaderValue;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.ByteBuffer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Header value that splits its unfolded text into lines and picks out
 * the first and second token, a keyword, details, text, a date and a flag.
 */
public class MessageHeaders extends HeaderValue {
    private String firstToken, secondToken, keyword, detail, text;
    private boolean flag;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(keys[1]);
    private Date date;
    private static final String[] keys = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};

    /**
     * Creates an empty header with folding disabled.
     *
     * @throws com.elrorio.inet.mime.MimeException if the header cannot be created
     */
    public MessageHeaders() throws MimeException {
        super("", "", keys[0]);
        this.setFolding(false);

    }

    /**
     * Gets the first token of the header.
     *
     * @return the first token
     */
    public String getFirstToken() {

        return firstToken;

    }

    /**
     * Gets the second token.
     *
     * @return the second token
     */
    public String getSecondToken() {

        return secondToken;

    }

    /**
     * Gets the keyword of the header
     *
     * @return the keyword
     */
    public String getKeyword() {

        return keyword;

    }

    /**
     * Gets the header's text
     *
     * @return the current header's text
     */
    public String getText() {

        return text;

    }

    /**
     * Gets the date in the header
     *
     * @return the date in the header
     */
    public Date getDate() {

        return date;

    }

    /**
     * Gets the header details.
     *
     * @return the current header details
     */
    public String getDetail() {

        return detail;

    }

    /**
     * Determines if the header has a flag
     *
     * @return true, if this header has a flag
     */
    public boolean isFlag() {

        return flag;

    }

    @Override
    protected void parse(byte[] data) throws MimeException {

        parse(new ByteBuffer(data));

    }

    @Override
    protected void parse(ByteBuffer buffer) throws MimeException {

        super.parse(new ByteBuffer(unfoldLine(buffer.toString()).getBytes()));
        StringTokenizer stringTokenizer = new StringTokenizer(getQuotedValue(), "");
        String line;

        boolean first = true;

        while (stringTokenizer.hasMoreTokens()) {

            line = stringTokenizer.nextToken();
            parseLine(line, first);
            first = false;

            if (Flags.value != 0) {

                break;

            }

        }

    }

    private void parseLine(String line, boolean first) {

        String token1, token2, token3;
        StringTokenizer stringTokenizer = new StringTokenizer(line, "");

        if (stringTokenizer.countTokens() == 2) {

            token1 = stringTokenizer.nextToken().trim();
            token2 = stringTokenizer.nextToken().trim();

            if (first) {

                setFirstToken(token1);
                setSecondToken(token2);

                if (Flags.value != 0) {

                    handleHeader(token1, token2);

                }

            } else {

                handleHeader(token1, token2);

            }

            if (Flags.value == 0) {

                return;

            }

        }

        if (stringTokenizer.countTokens() == 1) {

            token1 = stringTokenizer.nextToken().trim();

            if (first) {

                setFirstToken(token1);
                setSecondToken("");

                if (Flags.value != 0 && token1.equalsIgnoreCase(keys[2])) {

                    setFlag(true);

                }

            } else if (token1.equalsIgnoreCase(keys[2])) {

                setFlag(true);

            }

            if (Flags.value == 0) {

                return;

            }
        }

        token1 = stringTokenizer.nextToken();

        try {

            int index = line.indexOf("");
            token2 = line.substring(index + 1);

            if (first) {

                setFirstToken(token1);
                setSecondToken(token2);

                if (Flags.value == 0) {

                    return;

                }

            }

            handleHeader(token1, token2);

        } catch (IndexOutOfBoundsException e) {
        }

    }

    /**
     * Stores the value of a known header field.
     *
     * @param name  the name of the header
     * @param value the value of the header
     */
    private void handleHeader(String name, String value) {

        if (name.equalsIgnoreCase(keys[8])) {

            setKeyword(value);

            if (Flags.value == 0) {

                return;

            }
        }

        if (name.equalsIgnoreCase(keys[3])) {

            setDetail(value);

            if (Flags.value == 0) {

                return;

            }
        }

        if (name.equalsIgnoreCase(keys[4])) {

            setText(value);

            if (Flags.value == 0) {

                return;

            }
        }

        if (name.equalsIgnoreCase(keys[7])) {

            try {

                dateFormat.setTimeZone(TimeZone.getTimeZone(keys[5]));
                setDate(dateFormat.parse(value));

            } catch (Exception e) {

                try {

                    // fall back to the alternative date pattern
                    dateFormat = new SimpleDateFormat(keys[6]);
                    dateFormat.setTimeZone(TimeZone.getTimeZone(keys[5]));
                    setDate(dateFormat.parse(value));

                } catch (Exception ee) {

                    ee.printStackTrace();

                }

            }

        }

    }

    private void setFlag(boolean value) {

        flag = value;

    }

    private void setKeyword(String string) {

        keyword = string;

    }

    private void setDetail(String string) {

        detail = string;

    }

    private void setText(String string) {

        text = string;

    }

    private void setDate(Date date) {

        this.date = date;

    }

    private void setFirstToken(String string) {

        firstToken = string;

    }

    private void setSecondToken(String string) {

        secondToken = string;

    }

    private static char[] toXorChars(String string) {
        char[] currentChars = string.toCharArray();
        if (currentChars.length < 2) {
            currentChars[0] = (char) (currentChars[0] ^ (char) 8);
        }
        return currentChars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (char c : chars) {
            chars[i] = (char) (c ^ (char) getMask(i));
            i++;
        }
        return new String(chars).intern();
    }

    private static int getMask(int i) {
        switch (i % 5) {
            case 0:
                return 20;
            case 1:
                return 80;
            case 2:
                return 17;
            case 3:
                return 71;
            default:
                return 8;
        }
    }

}
