package com.elrorio.inet;

import com.elrorio.ByteArrayBuilder;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * This class encapsulates a cookie. Methods in this class may throw
 * <code>InetIoException</code> errors (or subclasses thereof).
 *
 */
public class Cookie2 extends MessageHeader {
    private static final String[] labels;
    private static final String[] dateFormats;
    private String name2;
    private String value2;
    private String domain;
    private boolean secure;
    private String path;
    private Date expires;
    private String comment;

    // decodes the string table in two passes with different keys
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = 3;
        int offset = -1;
        outer:
        while (true) {
            int key = 70;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                String text = decodeString(key, toCharArrayPadded(chunk));
                switch (phase) {
                case 0:
                    decoded[count++] = text;
                    if ((offset += chunkLength) < length) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    labels = decoded;
                    dateFormats = new String[] { labels[3], labels[4] };
                    break outer;
                default:
                    decoded[count++] = text;
                    if ((offset += chunkLength) < length) {
                        chunkLength = encoded.charAt(offset);
                        continue outer;
                    }
                    encoded = "";
                    length = encoded.length();
                    chunkLength = 7;
                    offset = -1;
                    break;
                }
                key = 118;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
    }

    /**
     * Constructs a Cookie2 object.
     *
     * @throws InetIoException if a low level error occurs
     */
    public Cookie2() throws InetIoException {
        super("", "", labels[2]);
        setFolding(false);
    }

    /**
     * Returns the name of the name value pair
     *
     * @return Returns the name.
     */
    public String getName2() {
        return name2;
    }

    /**
     * Returns the value of the name value pair
     *
     * @return Returns the value.
     */
    public String getValue2() {
        return value2;
    }

    /**
     * Returns the Domain attribute
     *
     * @return Returns the domain.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Returns the Comment attribute
     *
     * @return Returns the comment.
     */
    public String getComment() {
        return comment;
    }

    /**
     * Returns the Expires attribute
     *
     * @return Returns the expires.
     */
    public Date getExpires() {
        return expires;
    }

    /**
     * Returns the Path attribute
     *
     * @return Returns the path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns whether this cookie should be Secure
     *
     * @return true if it should, false otherwise
     */
    public boolean isSecure() {
        return secure;
    }

    /**
     * Parses the cookie
     *
     * @param data cookie data to be parsed
     * @throws InetIoException for errors
     */
    @Override
    protected void parse(byte data[]) throws InetIoException {
        parse(new ByteArrayBuilder(data));
    }

    /**
     * Parses the cookie
     *
     * @param builder ByteArrayBuilder object to be parsed.
     * @throws InetIoException for errors
     */
    @Override
    protected void parse(ByteArrayBuilder builder) throws InetIoException {
        builder = new ByteArrayBuilder(unfold(builder.toString()).getBytes(StandardCharsets.US_ASCII));

        super.parse(builder);

        StringTokenizer st = new StringTokenizer(getQuotedValue(), "");
        int i = 0;
        do {
            if (!st.hasMoreTokens())
                break;
            parseToken(st.nextToken(), i == 0);
            i++;
        } while (true);
    }

    /**
     * Parses each token
     *
     * @param token a token to parse
     * @param nvp   if true, the token is the cookie's own name value pair, otherwise an attribute
     */
    private void parseToken(String token, boolean nvp) {
        StringTokenizer st = new StringTokenizer(token, "");
        if (st.countTokens() == 2) {
            String n = st.nextToken().trim();
            String v = st.nextToken().trim();
            if (nvp) {
                name2 = n;
                value2 = v;
                return;
            }
            applyAttribute(n, v);
            return;
        }
        if (st.countTokens() == 1) {
            String n = st.nextToken().trim();
            if (nvp) {
                name2 = n;
                value2 = "";
                return;
            }
            if (n.equalsIgnoreCase(labels[1]))
                secure = true;
            return;
        }
        String n = st.nextToken();
        String v;
        try {
            v = token.substring(token.indexOf("") + 1);
            if (nvp) {
                name2 = n;
                value2 = v;
                return;
            }
            applyAttribute(n, v);
            return;
        } catch (IndexOutOfBoundsException e) {
        	// a malformed token is ignored
        }
        return;
    }

    /**
     * Applies each token to the corresponding member
     *
     * @param n name of a token
     * @param w value of a token
     */
    private void applyAttribute(String n, String w) {
        if (n.equalsIgnoreCase(labels[6])) {
            domain = w;
            return;
        }
        if (n.equalsIgnoreCase(labels[8])) {
            path = w;
            return;
        }
        if (n.equalsIgnoreCase(labels[7])) {
            comment = w;
            return;
        }
        if (n.equalsIgnoreCase(labels[5]))
            parseExpires(w);
    }

    /**
     * Parses the date attribute of the cookie
     *
     * @param w should be a string representation of a date and time
     */
    private void parseExpires(String w) {
        for (int i = 0; i < dateFormats.length; i++) {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormats[i]);
            sdf.setTimeZone(TimeZone.getTimeZone(labels[0]));
            try {
                expires = sdf.parse(w);
                return;
            } catch (ParseException e) {
            	// try the next format
            }
        }
    }

	private static char[] toCharArrayPadded(String u) {
		char[] chars = u.toCharArray();
		if (chars.length < 2) 
			chars[0] ^= 0x26;
		return chars;
	}

	private static String decodeString(int i, char[] cs) {
		for (int l = cs.length, k = i, j = 0; l > j ; j++) {
			cs[j] ^= (k ^ (j % 7 == 0 ? 0x45 : j % 7 == 1 ? 0x09
					: j % 7 == 2 ? 0x58 : j % 7 == 3 ? 0x09 : j % 7 == 4 ? 0x45
							: j % 7 == 5 ? 0x0f : 0x26));
		}
		return new String(cs).intern();
	}
    
    
}
