package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.ByteBuffer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * HttpCookie - This class models and parses Http cookie headers
 */
public class HttpCookie extends MimeHeader {

    private String cookieName;
    private String cookieValue;
    private String path;
    private String comment;
    private String domain;
    private Date expires;
    private boolean secure;
    private SimpleDateFormat dateFormat =
            new SimpleDateFormat(xorString(""));

    public HttpCookie() throws MimeException {
        super("", "", xorString(""));
        setFolding(false);
    }

    /** Returns the cookie name */
    public String getCookieName() {
        return cookieName;
    }

    /** Returns the cookie value for the Http cookie header */
    public String getCookieValue() {
        return cookieValue;
    }

    /** Returns the path to which the cookie applies */
    public String getPath() {
        return path;
    }

    /** Returns the cookie comment */
    public String getComment() {
        return comment;
    }

    /** Returns the expiration date for the cookie if it exists */
    public Date getExpires() {
        return expires;
    }

    public String getDomain() {
        return domain;
    }

    /** Returns whether or not the secure attribute was set */
    public boolean isSecure() {
        return secure;
    }

    protected void parse(byte[] buf) throws MimeException {
        parse(new ByteBuffer(buf));
    }

    protected void parse(ByteBuffer b) throws MimeException {
        super.parse(new ByteBuffer(unfold(b.toString()).getBytes()));
        StringTokenizer st = new StringTokenizer(getValue(), "");
        boolean first = true;
        for (
                boolean flag = HttpRequest.controlFlag;
                (flag && first) || st.hasMoreTokens();
                parseToken(st.nextToken(), first), first = false
                );
    }

    /** Parse a cookie attribute value pair */
    private void parseToken(String token, boolean first) {
        boolean flag = HttpRequest.controlFlag;
        StringTokenizer st = new StringTokenizer(token, "");
        if (!flag) {
            if (st.countTokens() == 2) {
                String token1 = st.nextToken().trim();
                String token2 = st.nextToken().trim();
                if (first) {
                    setCookieName(token1);
                    setCookieValue(token2);
                    return;
                }
                applyAttribute(token1, token2);
                return;
            }
            if (st.countTokens() == 1) {
                String token1 = st.nextToken().trim();
                if (token1.equalsIgnoreCase(xorString(""))) {
                    setSecure(true);
                }
                return;
            }
        } else if (st.countTokens() == 2) {
            st.nextToken().trim();
        }
        String name = st.nextToken();
        try {
            String s = token.substring(token.indexOf("") + 1);
            if (!flag && first) {
                setCookieName(name);
                setCookieValue(s);
                return;
            }
            applyAttribute(name, s);
        } catch (IndexOutOfBoundsException e) {
        }
    }

    private void applyAttribute(String name, String value) {
        boolean flag = HttpRequest.controlFlag;
        boolean matches = name.equalsIgnoreCase(xorString(""));
        if (!flag) {
            if (matches) {
                setPath(value);
                return;
            }
            matches = name.equalsIgnoreCase(xorString(""));
            if (matches) {
                setDomain(value);
                return;
            }
            matches = name.equalsIgnoreCase(xorString(""));
            if (matches) {
                setComment(value);
                return;
            }
            matches = name.equalsIgnoreCase(xorString(""));
        }
        if (matches) {
            try {
                dateFormat.setTimeZone(TimeZone.getTimeZone(xorString("")));
                setExpires(dateFormat.parse(value));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Set the secure attribute in the cookie */
    private void setSecure(boolean b) {
        secure = b;
    }

    /** Set path on the cookie */
    private void setPath(String s) {
        path = s;
    }

    /** Set the domain on the cookie */
    private void setDomain(String s) {
        domain = s;
    }

    /** Set the comment on the cookie */
    private void setComment(String s) {
        comment = s;
    }

    /** Set the expiration date on the cookie */
    private void setExpires(Date d) {
        expires = d;
    }

    /** Set the cookie name on this object */
    private void setCookieName(String name) {
        cookieName = name;
    }

    /** Set the cookie value on this object */
    private void setCookieValue(String value) {
        cookieValue = value;
    }

    private static String xorString(String xorString) {
        char[] c = xorString.toCharArray();
        for(int x = 0; x < c.length; x++) {
            switch(x % 5) {
                case 0:
                    c[x] = (char)(c[x] ^ 'I');
                    break;
                case 1:
                    c[x] = (char)(c[x] ^ '\021');
                    break;
                case 2:
                    c[x] = (char)(c[x] ^ '9');
                    break;
                case 3:
                    c[x] = (char)(c[x] ^ '\020');
                    break;
                default:
                    c[x] = (char)(c[x] ^ 'e');
                    break;
            }
        }
        return new String(c);
    }
}
