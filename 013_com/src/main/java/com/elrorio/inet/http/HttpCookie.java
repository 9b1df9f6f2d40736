/*
 * Parses a header whose value describes a cookie into a name, a value and attributes, building on
 * the generic MIME header parsing. parse unfolds the raw header, lets MimeHeader extract the
 * value, then splits that value at semicolons. The first piece gives the cookie's name and value,
 * and each later piece is an attribute matched by name. Unknown attributes are ignored, and an
 * Expires value that fits neither date pattern leaves the expiration unchanged.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.ByteBuffer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class HttpCookie extends MimeHeader
{

    // constants
    private static final String EXPIRATION_DATE_FORMATS[] =
             {
                 "EEE, dd-MMM-yyyy HH:mm:ss z",
                 "EEE, dd MMM yyyy HH:mm:ss z"
             };

    // variables
    private String cookieName;
    private String cookieValue;
    private String path;
    /**
     * Only parsing sets this, and only ever to true.
     */
    private boolean secure;

    // Additional attributes
    private String domain;
    private Date expires;
    private String comment;

    // constructors
    public HttpCookie() throws MimeException
    {
        // Starts as an empty us-ascii header; the cookie fields stay null until parse fills them.
        super("", "", "us-ascii");

        setFolding(false);
    }

    /**
     * Gets the name of the cookie.
     */
    public String getCookieName()
    {
        return cookieName;
    }

    /**
     * Gets the value of the cookie.
     */
    public String getCookieValue()
    {
        return cookieValue;
    }

    /**
     * Gets the path attribute of the cookie.
     */
    public String getPath()
    {
        return path;
    }

    /**
     * Gets the comment attribute of the cookie.
     */
    public String getComment()
    {
        return comment;
    }

    /**
     * Gets the expiration date of the cookie.
     */
    public Date getExpires()
    {
        return expires;
    }

    /**
     * Gets the domain attribute of the cookie.
     */
    public String getDomain()
    {
        return domain;
    }

    /**
     * Is the secure flag set?
     */
    public boolean isSecure()
    {
        return secure;
    }

    @Override
    protected void parse(byte[] data) throws MimeException
    {
        ByteBuffer buffer = new ByteBuffer(data);

        parse(buffer);
    }

    @Override
    protected void parse(ByteBuffer buffer) throws MimeException
    {
        // Unfold the header before parsing it
        buffer = new ByteBuffer(unfold(buffer.toString()).getBytes());

        super.parse(buffer);

        // For example, "id=42; Path=/; Secure" gives name "id" and value "42", then sets path to
        // "/" and secure to true.
        StringTokenizer tokenizer = new StringTokenizer(getValue(), ";");
        boolean first = true;

        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();

            parseCookieAttribute(token, first);

            first = false;
        }
    }

    /**
     * Splits one piece at "=". StringTokenizer drops empty tokens, so repeated or trailing equals
     * signs vanish: "x=a==" counts as two tokens and gives value "a".
     */
    private void parseCookieAttribute(String value, boolean first)
    {
        StringTokenizer attribute = new StringTokenizer(value, "=");

        if (attribute.countTokens() == 2)
        {
            String attributeName  = attribute.nextToken().trim();
            String attributeValue = attribute.nextToken().trim();

            if (first)
            {
                cookieName  = attributeName;
                cookieValue = attributeValue;
            }
            else
            {
                setCookieParameter(attributeName, attributeValue);
            }
        }
        else if (attribute.countTokens() == 1)
        {
            // A bare first piece becomes a name with an empty value; a later bare piece matters
            // only if it is Secure, matched case-insensitively.
            String attributeName = attribute.nextToken().trim();

            if (first)
            {
                cookieName  = attributeName;
                cookieValue = "";
            }
            else if (attributeName.equalsIgnoreCase("Secure"))
            {
                secure = true;
            }
        }
        else if (attribute.hasMoreTokens())
        {

            // The value itself contains "="
            String attributeName = attribute.nextToken();
            // This branch is reached only with three or more tokens, since zero tokens fails
            // hasMoreTokens. "q=a=b" keeps name "q" and value "a=b", the text after the first
            // equals sign, and neither part is trimmed here.
            try
            {
                String val = value.substring(value.indexOf("=")+1);
                if (first)
                {
                    cookieName = attributeName;
                    cookieValue = val;
                }
                else
                {
                    setCookieParameter(attributeName, val);
                }
            }
            catch (IndexOutOfBoundsException ignore)
            {
            }
        }
    }

    /**
     * Names match case-insensitively; any other name, Secure included, is ignored here.
     */
    private void setCookieParameter(String name, String value)
    {
        if (name.equalsIgnoreCase("Path"))
        {
            path = value;
        }
        else if (name.equalsIgnoreCase("Domain"))
        {
            domain = value;
        }
        else if (name.equalsIgnoreCase("Comment"))
        {
            comment = value;
        }
        else if (name.equalsIgnoreCase("Expires"))
        {
            initExpires(value);
        }
    }

    /**
     * Possible parse format:
     *
     * EEE, dd-MMM-yyyy HH:mm:ss z
     * or
     * EEE, dd MMM yyyy HH:mm:ss z
     */
    private void initExpires(String value)
    {
        // Tries the dashed date pattern and then the spaced one, each in GMT and with the default
        // locale for day and month names. The first that parses sets expires, and if neither does,
        // the earlier value stays.
        for (int i = 0; i < EXPIRATION_DATE_FORMATS.length; i++)
        {
            SimpleDateFormat format =
                new SimpleDateFormat(EXPIRATION_DATE_FORMATS[i]);

            format.setTimeZone(TimeZone.getTimeZone("GMT"));

            try
            {
                expires = format.parse(value);

                return;
            }
            catch (ParseException ignore)
            {
            }
        }
    }
}
