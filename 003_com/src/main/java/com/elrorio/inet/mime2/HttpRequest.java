package com.elrorio.inet.mime2;

import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//----------------------------------------------------------------------------
/**
 * This class models an HTTP request.
 * <p>
 *
 * The request line and body are built automatically from the method and the
 * query parameters defined. To instantiate this class you must indicate a URL.
 * Then you can indicate the method to use, and add parameters.
 * <p>
 *
 * All parameters are escaped by default; if this is not wanted
 * {@link #setUrlEncoding} can be used to turn it off.
 */

public class HttpRequest extends com.elrorio.inet.mime.MimeMessage implements Serializable {
    /** The CR char (asci 13) as byte type */
    static private final byte CR = 13;

    /** The LF char (asci 10) as byte type */
    static private final byte LF = 10;

    /** Field for cookies. */
    private Hashtable cookies = new Hashtable();

    /** Field for query params */
    private Vector parameters = new Vector();

    /** Field for method to use */
    private String method = HttpRequest.strings2[5];

    /** Field for url */
    private String url;

    /** Field for timeout */
    private int timeout;

    /** Field for proxy to use */
    private String proxy;

    /** Field for user to use for proxy authentication */
    private String proxyUser;

    /** Field for password to use for proxy authentication */
    private String proxyPassword;

    /** Field for HTTP protocol version */
    private String httpVersion = HttpRequest.strings2[3];

    /** Field for enabling/disabling URL escaping */
    private boolean urlEncoding = true;

    /** static array for URL escaping */
    static final String[] percentEscapes = {
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), HttpRequest.decodeString(HttpRequest.stringToChars("")), };

    /** Static Strings */
    private static final String strings2[] = {
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")),
            HttpRequest.decodeString(HttpRequest.stringToChars("")) };

    //
    // -- Public
    //

    /**
   *  Creates a new object instance with the default method.
   *
   * @param   urlString Url for destination file.
   * @exception HttpException is thrown if errors occur.
   */
    public HttpRequest(final String urlString) throws HttpException {
        this(urlString, HttpRequest.strings2[5]);
    }

    //--------------------------------------------------------------------------
    /**
   *  Creates a new object instance.
   *
   * @param   urlString  Url for designation host.
   * @param   method     Request method
   * @exception HttpException if error occur.
   */
    public HttpRequest(final String urlString, final String method) throws HttpException {
        this.method = method.toUpperCase();
        try {
            setUrl(urlString);
            setHeader(HttpRequest.strings2[4], HttpRequest.strings2[6]);
            final URLParser up = new URLParser(urlString);
            setHostHeader();
        } catch (final MalformedURLException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (final com.elrorio.inet.mime.MimeException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }

    //--------------------------------------------------------------------------
    /**
   * Sets the proxy to be used
   *
   * @param   proxy proxy identifier
   */
    public void setProxy(final String proxy) {
        synchronized (this) {
            this.proxy = proxy;

            try {
                setHostHeader();
            } catch (final Exception e) {
            }
        }
    }

    //--------------------------------------------------------------------------
    /**
   * Gets the proxy.
   *
   * If no proxy set returns null
   *
   * @return   Proxy, or null if none is set.
   */
    public String getProxy() {
        return this.proxy;
    }

    /**
     * Sets timeout in ms. The default value is 0.
     *
     * @param timeout
     *            Timeout in ms
     */
    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }

    /**
     * Gets timeout in ms. The default value is 0.
     *
     * @return timeout in ms.
     */
    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Gets proxy user if set.
     *
     * @return Proxy user or Null if not set.
     */
    public String getProxyUser() {
        return this.proxyUser;
    }

    //--------------------------------------------------------------------------
    /**
   * Sets proxy authentication credentials
   *
   * @param userName         name of user/principal
   * @param password         user's password
   */
    public void setProxyCredentials(final String userName, final String password) {
        synchronized (this) {
            proxyUser = userName;
            proxyPassword = password;
        }
    }

    //--------------------------------------------------------------------------
    /**
   * Add a cookie.
   *
   * @param name             name of cookie
   * @param value            value to give cookie
   */
    public void addCookie(final String name, final String value) {
        this.cookies.put(name, value);
        try {
            final com.elrorio.inet.mime.MimeHeader header = new MimeHeader();
            header.setName(HttpRequest.strings2[10]);
            final Enumeration en = this.cookies.keys();
            final StringBuffer buff = new StringBuffer();
            while (en.hasMoreElements()) {
                final String key = (String) en.nextElement();
                final String elem = (String) this.cookies.get(key);
                buff.append(key).append("").append(elem);
                if (en.hasMoreElements()) {
                    buff.append(HttpRequest.strings2[11]);
                }

                if (HttpException.flag) {
                    break;
                }
            }
            header.setValue(buff.toString());
            setHeader(header);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------
    /**
   * Add message header
   *
   * @param header           MimeHeader to add
   */
    @Override
    public void addHeader(final com.elrorio.inet.mime.MimeHeader header) {
        header.setFolding(false);
        super.addHeader(header);
    }

    //--------------------------------------------------------------------------
    /**
   * Add message header
   *
   * @param name             name of header field
   * @param value            value of header field
   * @exception              com.elrorio.inet.mime.MimeException If errors occur.
   */
    @Override
    public void addHeader(final String name, final String value) throws com.elrorio.inet.mime.MimeException {
        final com.elrorio.inet.mime.MimeHeader header = new MimeHeader(name, value);
        header.setFolding(false);
        super.addHeader(header);
    }

    //--------------------------------------------------------------------------
    /**
   * Set message header
   *
   * @param header           Header to set
   */
    @Override
    public void setHeader(final com.elrorio.inet.mime.MimeHeader header) {
        header.setFolding(false);
        super.setHeader(header);
    }

    //--------------------------------------------------------------------------
    /**
   * Set message header
   *
   * @param name             name of header field
   * @param value            value of header field
   * @exception              com.elrorio.inet.mime.MimeException If errors occur.
   */
    @Override
    public void setHeader(final String name, final String value) throws com.elrorio.inet.mime.MimeException {
        final com.elrorio.inet.mime.MimeHeader header = new MimeHeader(name, value);
        header.setFolding(false);
        super.setHeader(header);
    }

    //--------------------------------------------------------------------------
    /**
   * Sets a parameter for the (HTML) document. Can be used to specify form
   * parameters, authentication key/value pairs, etc.
   *
   * @param ff                 field object containing key/value pair.
   */
    public void addParameter(final com.elrorio.inet.mime2.FormField ff) {
        this.parameters.add(ff);
    }

    //--------------------------------------------------------------------------
    /**
   * Sets a parameter for the (HTML) document.  If a parameter is already
   * set, the new value replaces the original.
   *
   * @param field                 field object containing key/value pair.
   */
    public void putParameter(final FormField field) {
        final int n = this.parameters.size();
        final String name = field.getName();
        boolean found = false;
        for (int i = 0; i < n; i++) {
            final FormField ff = (FormField) this.parameters.get(i);
            if (ff.getName().equals(name)) {
                this.parameters.set(i, field);
                found = true;
            }

            if (HttpException.flag) {
                break;
            }
        }
        if (!found) {
            addParameter(field);
        }
    }

    //--------------------------------------------------------------------------
    /**
   * Sets a parameter for the (HTML) document.  If a parameter is already
   * set, the new value replaces the original.
   *
   * @param name             name of parameter (appears on LHS)
   * @param value            value of parameter (appears on RHS)
   */
    public void setParameter(final String name, final String value) {
        final com.elrorio.inet.mime2.FormField formField = new FormField(name, value);
        putParameter(formField);
    }

    //--------------------------------------------------------------------------
    /**
   * Appends a parameter for the (HTML) document.    Can be used to specify
   * form parameters, authentication key/value pairs, etc.
   *
   * @param name             name of parameter (appears on LHS)
   * @param value            value of parameter (appears on RHS)
   */
    public void appendParameter(final String name, final String value) {
        final com.elrorio.inet.mime2.FormField formField = new FormField(name, value);
        addParameter(formField);
    }

    //--------------------------------------------------------------------------
    /**
   * Clears all parameters whilst retaining all other information.
   */
    public void clearParameters() {
        this.parameters.clear();
    }

    //--------------------------------------------------------------------------
    /**
   * Clears all cookies whilst retaining all other information.
   */
    public void clearCookies() {
        this.cookies.clear();
    }

    //--------------------------------------------------------------------------
    /**
   * Enumerates the parameters added to the document.
   */
    public Enumeration getParameters() {
        return this.parameters.elements();
    }

    //--------------------------------------------------------------------------
    /**
   * Sets HTTP basic authentication.
   *
   * @param username         name of user/principal for authentication
   * @param password         password for authentication
   * @exception              HttpException
   */
    public void setBasicAuth(final String username, final String password) throws HttpException {
        synchronized (this) {
            try {
                final String text = username + ':' + password;
                final com.elrorio.inet.util.Base64 b64 = new Base64();
                final byte[] buff = b64.encode(text.getBytes());
                setHeader(new MimeHeader(HttpRequest.strings2[7], HttpRequest.strings2[8] + new String(buff)));
            } catch (final com.elrorio.inet.mime.MimeException e) {
                throw new HttpException(e.getMessage(), e);
            }
        }
    }

    //--------------------------------------------------------------------------
    /**
   * Sets the referer for the HTTP headers
   *
   * @param referer urlString to use as referer
   * @exception HttpException if errors occurred.
   */
    public void setReferer(final String referer) throws HttpException {
        try {
            setHeader(new MimeHeader(HttpRequest.strings2[0], referer));
        } catch (final com.elrorio.inet.mime.MimeException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }

    //--------------------------------------------------------------------------
    /**
   * Gets the referer for the HTTP headers
   *
   */
    public String getReferer() {
        final com.elrorio.inet.mime.MimeHeader header = getHeader(HttpRequest.strings2[0]);
        if (header == null) {
            return null;
        } else {
            return header.getQuotedValue();
        }
    }

    //
    //  ----------------------------------------------- Request & URL ------------
    //

    //--------------------------------------------------------------------------
    /**
   * Sets the method of the request. A null method is ignored.
   *
   * @param method request method
   */
    public void setMethod(final String method) {
        if (method != null) {
            synchronized (this) {
                this.method = method.toUpperCase();
            }
        }
    }

    //--------------------------------------------------------------------------
    /**
   * Get the method of this request.
   *
   * @return Method type.
   */
    public String getMethod() {
        return this.method;
    }

    //--------------------------------------------------------------------------
    /**
   * Sets the source URL of this request.
   *
   * @param url source URL of the request
   *
   */
    public void setUrl(final String url) {
        synchronized (this) {
            try {
                final URLParser up = new URLParser(url);
                final String query = up.getQuery();
            } catch (final Exception e) {

            }

            this.url = url;
            try {
                setHostHeader();

            } catch (final Exception e) {
            }

        }
    }

    //--------------------------------------------------------------------------
    /**
   * Gets the URL of the request. Value for URL can be specified by setUrl()
   * or by passing a value to the constructor.
   *
   * @return URL of the request, or null if the Value hasn't been set.
   */
    public String getUrl() {
        return this.url;
    }

    //--------------------------------------------------------------------------
    /**
   * Gets the effective URL. When a proxy is set and the URL uses the
   * matching protocol, the first eight characters of the URL are replaced
   * with another prefix; otherwise the URL is returned unchanged.
   */
    private String getEffectiveUrl() {
        if (getProxy() != null) {
            URLParser upl = null;
            try {
                upl = new URLParser(this.url);

            } catch (final Exception e) {
                e.printStackTrace();
            }

            if (upl.getProtocol().equalsIgnoreCase(HttpRequest.strings2[2])) {

                return HttpRequest.strings2[1]
                        +
                        upl.getURLString().substring(8);

            } else {
                return this.url;
            }
        } else {
            return this.url;
        }
    }

    //--------------------------------------------------------------------------
    /**
   * Sets the host header from the effective URL [depending on proxy settings].
   */
    private void setHostHeader() throws MalformedURLException, com.elrorio.inet.mime.MimeException {
        final URLParser upl = new URLParser(getEffectiveUrl());

        // do not show port if default port 80 is used
        if (upl.getPort() != 80) {
            setHeader(HttpRequest.strings2[9], upl.getHost() + "" + upl.getPort());

            if (!HttpException.flag) {
                return;
            }
        }

        setHeader(HttpRequest.strings2[9], upl.getHost());
    }

    //--------------------------------------------------------------------------
    /**
   * Returns the request line.
   *
   * For the default method the URL includes the parameters and separators;
   * otherwise only the URL is used. Through a proxy the whole URL is sent,
   * without one only its path and query. The HTTP version is appended.
   */
    protected String buildRequestUri() throws MalformedURLException {
        final StringBuffer buf = new StringBuffer();

        if (getMethod().equals(HttpRequest.strings2[5]))
        {
            final String ss = getEffectiveUrl();

            final StringBuffer urlBuffer = new StringBuffer(ss);

            final Enumeration enUrlBuff = this.parameters.elements();
            if (enUrlBuff.hasMoreElements()) {

                if (this.url.indexOf("") == -1)
                {
                    urlBuffer.append("");

                    if (HttpException.flag) {
                        urlBuffer.append("");
                    }
                }

                else {
                    urlBuffer.append("");
                }
            }

            while (enUrlBuff.hasMoreElements()) {
                final FormField ff = (FormField) enUrlBuff.nextElement();
                urlBuffer.append((ff.isEncoded() == true)
                        ? ff.getName()
                        : percentEncode(ff.getName()));

                urlBuffer.append("");
                if (ff.getValue() != null) {
                    urlBuffer.append((ff.isEncoded() == true)
                            ? ff.getValue()
                            : percentEncode(ff.getValue()));

                }

                if (enUrlBuff.hasMoreElements()) {
                    urlBuffer.append("");
                }

                if (HttpException.flag) {
                    break;
                }
            }

            final URLParser up = new URLParser(urlBuffer.toString());
            buf.append(com.elrorio.inet.mime2.HttpRequest.strings2[12]);

            pathAndQuery: {
                if (getProxy() != null) {
                    buf.append(up.getURLString());
                    if (!HttpException.flag) {
                        break pathAndQuery;
                    }
                }

                // add separator if needed
                if (!up.getPath().startsWith("")) {
                    buf.append("");
                }

                buf.append(up.getPath());

                final String query = up.getQuery();

                if (query != null) {
                    buf.append("")
                            .append(query);
                }
            }

        }
        else {
            if (getMethod().equals(HttpRequest.strings2[14])) {
                final StringBuffer urlBuffer = new StringBuffer(getUrl());
                final URLParser up = new URLParser(urlBuffer.toString());
                buf.append(HttpRequest.strings2[13]);

                pathAndQuery: {
                    if (getProxy() != null) { // if using proxy send URL only
                        buf.append(up.getURLString());
                        if (!HttpException.flag) {
                            break pathAndQuery;
                        }
                    }

                    // add separator if needed
                    if (!up.getPath().startsWith("")) {
                        buf.append("");
                    }

                    buf.append(up.getPath());

                    final String query = up.getQuery();

                    if (query != null) {
                        buf.append("")
                                .append(query);
                    }
                }

            }
        }

        buf.append(HttpRequest.strings2[15] + this.httpVersion);

        return buf.toString();

    }

    //--------------------------------------------------------------------------
    /**
   * Returns body of the request. It is generated automatically on the basis
   * of parameters set. This method will compile a list of parameters into a
   * body in the format of 'key=value' with encoding and separators.
   *
   * @return Encoded parameters.
   * @exception HttpException Buffering problem occurred.
   */
    protected String buildPostBody() throws HttpException {

        final StringBuffer buff = new StringBuffer();

        synchronized (this) {
            try {
                final Enumeration en = this.parameters.elements();
                if (en.hasMoreElements()) {
                    if (this.method.equals(HttpRequest.strings2[5])) {
                        buff.append("");
                    }

                    while (en.hasMoreElements()) {

                        // process one element and update
                        final FormField ff = (FormField) en.nextElement();
                        buff.append(percentEncode(ff.getName()));
                        final String value = ff.getValue();
                        if (value != null) {
                            buff.append("");
                            buff.append(percentEncode(value));
                        }

                        if (en.hasMoreElements()) {
                            buff.append("");
                        }
                        if (HttpException.flag) {
                            break;
                        }
                    }

                }
            } catch (final Exception bfe) {
                throw new HttpException(bfe.getMessage(), bfe);
            }
        }

        return buff.toString();
    }

    private void addProxyAuthorization() throws com.elrorio.inet.mime.MimeException {
        // proxy credentials
        if (this.proxyUser != null) {
            final String text = this.proxyUser + "" + this.proxyPassword;
            final com.elrorio.inet.util.Base64 b64 = new Base64();
            final byte[] buff = b64.encode(text.getBytes());
            setHeader(HttpRequest.strings2[16], HttpRequest.strings2[8] + new String(buff));
        }
    }

    //--------------------------------------------------------------------------
    /**
     * Serializes message
     *
     * @return Serialized message in array of bytes.
     * @exception com.elrorio.inet.mime.MimeException if errors occurred.
     */
    @Override
    public byte[] serialize() throws com.elrorio.inet.mime.MimeException {
        final byte[] bytes;
        if (getMethod().equals(HttpRequest.strings2[14])) {
            try {
                final String b = buildPostBody();
                if ((b != null) && (b.length() > 0)) {
                    setText(b);
                }

                final ByteBuffer endl = new ByteBuffer(super.serialize());
                final byte[] seq = {};
                final int pos = endl.indexOf(seq);
                final int bodyStart = pos + seq.length;
                final ByteBuffer body = endl.getBuffer(bodyStart);
                if (getHeader(HttpRequest.strings2[22]) == null) {
                    setHeader(new MimeHeader(HttpRequest.strings2[22], HttpRequest.strings2[21]));
                }

                if (getHeader(HttpRequest.strings2[20]) == null) {
                    setHeader(new MimeHeader(HttpRequest.strings2[20], Integer.toString(body.toByteArray().length)));
                }
            } catch (final HttpException e) {
                throw new com.elrorio.inet.mime.MimeException(e.getMessage(), e);
            }
        }

        if (this.proxy != null) {
            addProxyAuthorization();

            setHeader(HttpRequest.strings2[17], HttpRequest.strings2[19]);
            if (HttpException.flag) {
                setHeader(HttpRequest.strings2[18], HttpRequest.strings2[19]);
            }
        }

        else {
            setHeader(HttpRequest.strings2[18], HttpRequest.strings2[19]);
        }

        bytes = super.serialize();

        return bytes;
    }

    //--------------Http version of request
    //--------------------------------------------------------------------------
    /**
   * Gets version of HTTP protocol used to send this request.
   *
   * @return Version of HTTP protocol used to send this request.
   */
    public String getHttpVersion() {
        return this.httpVersion;
    }

    //--------------------------------------------------------------------------
    /**
   * Sets version of HTTP protocol used to send this request.
   *
   * @param protocolVersion Version of HTTP protocol used to send this request.
   */
    public void setHttpVersion(final String protocolVersion) {
        this.httpVersion = protocolVersion;
    }

    /**
     * Escapes a string for use in a URL. Letters, digits and unreserved marks
     * are kept, spaces become '+', everything else is percent-escaped as
     * UTF-8 bytes. If URL encoding is disabled, URLEncoder is used instead.
     *
     * @param s string to escape
     * @return escaped string
     */
    private String percentEncode(final String s) {
        if (!this.urlEncoding) {
            return URLEncoder.encode(s);
        }

        final StringBuffer buff = new StringBuffer();
        final int length = s.length();
        for (int i = 0; i < length; i++) {
            final char c = s.charAt(i);

            if ('A' <= c && c <= 'Z') {
                buff.append((char) c);

                if (!HttpException.flag) {
                    continue;
                }
            }
            if ('a' <= c && c <= 'z') {
                buff.append((char) c);
                if (!HttpException.flag) {
                    continue;
                }
            }
            if ('0' <= c && c <= '9') {
                buff.append((char) c);
                if (!HttpException.flag) {
                    continue;
                }
            }
            if (c == ' ') {
                buff.append('+');
                if (!HttpException.flag) {
                    continue;
                }
            }

            if ((c == '-') || (c == '_') || (c == '.') || (c == '!')
                    || (c == '~') || (c == '*') || (c == '\'')
                    || (c == '(') || (c == ')')) {
                buff.append((char) c);
                if (!HttpException.flag) {
                    continue;
                }
            }

            if (c <= 0x7F) {
                buff.append(percentEscapes[c]);

                if (!HttpException.flag) {
                    continue;
                }
            }
            if (c <= 0x7FF) {
                buff.append(percentEscapes[0xC0 | c >> 6]);
                buff.append(percentEscapes[0x80 | c & 0x3F]);

                if (HttpException.flag) {
                    buff.append(percentEscapes[0xE0 | c >> 12]);
                    buff.append(percentEscapes[0x80 | c >> 6 & 0x3F]);
                    buff.append(percentEscapes[0x80 | c & 0x3F]);
                }
            } else {
                buff.append(percentEscapes[0xE0 | c >> 12]);
                buff.append(percentEscapes[0x80 | c >> 6 & 0x3F]);
                buff.append(percentEscapes[0x80 | c & 0x3F]);
            }

            if (HttpException.flag) {
                break;
            }
        }

        return buff.toString();
    }

    //--------------------------------------------------------------------------
    /**
   * checks, if URL escaping is on or off
   *
   * @return <b>true</> if URL escaping is on,
   *         <b>false</> if it is off.
   */
    public boolean isUrlEncoding() {
        return this.urlEncoding;
    }

    //--------------------------------------------------------------------------
    /**
   * Enables/disables auto escaping (default = <b>true</>)
   */
    public void setUrlEncoding(final boolean enable) {
        this.urlEncoding = enable;
    }

    private static char[] stringToChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 50;
        }
        return chars;
    }

    private static String decodeString(final char[] ac) {
        final int j = ac.length;
        for (int i = 0; i < j; i++) {
            ac[i] ^= (char) (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 50 : 36 : 41 : 6 : 1);
        }
        return (new String(ac)).intern();
    }
}
