package com.elrorio.inet.http;

import com.elrorio.inet.mime.Cookie2;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpRequest extends MimeMessage implements Serializable {

    //------------------------ internal fields --------------------------------
    private Hashtable cookies = new Hashtable();
    private Vector parameters = new Vector();
    private String method = constants[0];
    private String url;
    private int timeout;
    private String proxy;
    private String username;
    private String password;
    private String httpVersion = constants[23];

    //------------------- percent encoding fields -----------------------------
    private boolean customEncoding = true;

    static final String[] percentTable = {
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars(""))
    };

    public static boolean verbose;

    //------------------------- misc fields -----------------------------------
    private static final String[] constants = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars(""))
    };

    /**
     * Creates an HTTP request to be sent to an HTTP server using the URL specified and the default
     * action.
     *
     * @param url the url to send the HTTP request to.
     */
    public HttpRequest(String url) throws HttpException {
        this(url, constants[0]);
    }

    /**
     * Creates an HTTP request to be sent to an HTTP server using the URL and action specified.
     *
     * @param url    the url to send the HTTP request to.
     * @param method the action to perform in the HTTP request.
     */
    public HttpRequest(String url, String method) throws HttpException {
        this.method = method.toUpperCase();
        try {
            setUrl(url);
            setHeaderValue(constants[22], constants[24]);
            new URLParser(url);
            updateHostHeader();
        } catch (java.net.MalformedURLException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (MimeException a1) {
            throw new HttpException(a1.getMessage(), a1);
        }
    }

    /**
     * Sets a new proxy to use when making the HTTP request.
     *
     * @param proxy the proxy.
     */
    public void setProxy(String proxy) {
        synchronized (this) {
            this.proxy = proxy;
            try {
                updateHostHeader();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gets the proxy in use for this HTTP request.
     *
     * @return the proxy in use.
     */
    public String getProxy() {
        return this.proxy;
    }

    /**
     * Sets the timeout for this request.
     *
     * @param ms the timeout.
     */
    public void setTimeout(int ms) {
        this.timeout = ms;
    }

    /**
     * Gets the timeout value for this request.
     *
     * @return the timeout.
     */
    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Gets the username being used to authenticate with a proxy server.
     *
     * @return the username.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Specifies proxy user credentials. The proxy server may require these credentials in order to
     * authenticate the request to the proxy.
     *
     * @param username the proxy username to use.
     * @param password the proxy password to use.
     */
    public void setCredentials(String username, String password) {
        synchronized (this) {
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Stores a name/value pair and sets a header built from all stored pairs.
     *
     * @param name  the name of the cookie.
     * @param value the value of the cookie.
     */
    public void postForm(String name, String value) {
        boolean v = verbose;
        cookies.put(name, value);
        try {
            Cookie2 cookie = new Cookie2();
            cookie.setName(constants[7]);
            Enumeration keys = cookies.keys();
            StringBuffer buffer = new StringBuffer();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value2 = (String) cookies.get(key);
                buffer.append(key);
                buffer.append("").append(value2);
                if (keys.hasMoreElements()) {
                    buffer.append(constants[6]);
                }
                if (v) {
                    break;
                }
            }
            cookie.setValue(buffer.toString());
            setHeader(cookie);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the header with wrapping turned off.
     */
    @Override
    public void addHeader(Cookie2 c1) {
        c1.setWrapping(false);
        super.addHeader(c1);
    }

    /**
     * Adds a header with wrapping turned off.
     */
    @Override
    public void addHeaderValue(String name, String value) throws MimeException {
        Cookie2 cookie = new Cookie2(name, value);
        cookie.setWrapping(false);
        super.addHeader(cookie);
    }

    /**
     * Sets the header with wrapping turned off.
     */
    @Override
    public void setHeader(Cookie2 c1) {
        c1.setWrapping(false);
        super.setHeader(c1);
    }

    /**
     * Sets a header with wrapping turned off.
     */
    @Override
    public void setHeaderValue(String name, String value) throws MimeException {
        Cookie2 cookie = new Cookie2(name, value);
        cookie.setWrapping(false);
        super.setHeader(cookie);
    }

    /**
     * Add a parameter to the Http request.
     *
     * @param parameter the parameter to add.
     */
    public void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }

    /**
     * Add a parameter to the Http request if the parameter does not already exist. If the parameter
     * already exists the previous value is overwritten and the updated parameter value is inserted.
     *
     * @param parameter the parameter to add.
     */
    public void putParameter(Parameter parameter) {
        boolean v = verbose;
        String paramName = parameter.getName();
        boolean found = false;
        for (int i = 0; i < parameters.size(); i++) {
            if (((Parameter) parameters.get(i)).getName().equals(paramName)) {
                parameters.set(i, parameter);
                found = true;
            }
            if (v) {
                break;
            }
        }
        if (!found) {
            addParameter(parameter);
        }
    }

    /**
     * Convenience method for creating a parameter object and adding it to the request.
     */
    public void setParameter(String name, String value) {
        putParameter(new Parameter(name, value));
    }

    /**
     * Add a parameter to the Http request.
     *
     * @param name  the name of the parameter to add.
     * @param value the value of the parameter to add.
     */
    public void addParameterEntry(String name, String value) {
        addParameter(new Parameter(name, value));
    }

    /**
     * Empties the vector of parameters.
     */
    public void clearParameters() {
        parameters.clear();
    }

    /**
     * Empties the table of pairs added by postForm.
     */
    public void clearFormData() {
        cookies.clear();
    }

    /**
     * Gets all of the parameters associated with the request.
     *
     * @return an enumeration over all assigned parameters.
     */
    public Enumeration getParameters() {
        return parameters.elements();
    }

    /**
     * Set basic authentication.
     */
    public void setBasicAuth(String user, String pass)
            throws HttpException {
        synchronized (this) {
            try {
                String str = user + ':' + pass;
                Base64 base64 = new Base64();
                Cookie2 cookie = new Cookie2(constants[8],
                        constants[1] + new String(base64.encode(str.getBytes())));
                setHeader(cookie);
            } catch (MimeException a1) {
                throw new HttpException(a1.getMessage(), a1);
            }
        }
    }

    /**
     * Sets the header that holds the post data.
     */
    public void setPostData(String data) throws HttpException {
        try {
            Cookie2 cookie = new Cookie2(constants[3], data);
            setHeader(cookie);
        } catch (MimeException a1) {
            throw new HttpException(a1.getMessage(), a1);
        }
    }

    /**
     * Gets the post data if any.
     */
    public String getPostData() {
        Cookie2 cookie = getHeader(constants[3]);
        if (cookie == null) {
            return null;
        }
        return cookie.getQuotedValue();
    }


    /**
     * Sets the action that should be taken when the HTTP request is sent to the server.
     */
    public void setMethod(String method) {
        if (method != null) {
            synchronized (this) {
                this.method = method.toUpperCase();
            }
        }
    }

    /**
     * Gets the action to perform in the HTTP request.
     *
     * @return the action being used.
     */
    public String getMethod() {
        return method;
    }

    /**
     * Sets the URL this HTTP request will be sent to.
     *
     * @param url the url to send this HTTP request to.
     */
    public void setUrl(String url) {
        synchronized (this) {
            try {
                new URLParser(url).getQuery();
            } catch (Exception e) {
            }
            this.url = url;
            try {
                updateHostHeader();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gets the url this HTTP request will be sent to.
     *
     * @return the url used in the HTTP request.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets the URL sent to the server in the request line of this HTTP request.  This may be
     * different from the url this request is ultimately targeted for due to proxy environments.
     *
     * @return the target url.
     * @see #getUrl
     */
    private String buildTargetUrl() {
        if (getProxy() == null) {
            return url;
        } else {
            URLParser parser = null;
            try {
                parser = new URLParser(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (parser.getProtocol().equalsIgnoreCase(constants[5])) {
                return constants[4] + parser.getURLString().substring(8);
            }
            return url;
        }
    }

    /**
     * This method makes sure the hostheader is set based on the URL provided and the proxy
     * property.
     *
     * @throws MalformedURLException, MimeException
     */
    private void updateHostHeader() throws MalformedURLException, MimeException {
        URLParser parser = new URLParser(buildTargetUrl());
        if (parser.getPort() != 80) {
            setHeaderValue(constants[25], parser.getHost() + "" + parser.getPort());
            if (!verbose) {
                return;
            }
        }
        setHeaderValue(constants[25], parser.getHost());
    }

    /**
     * Internal utility for building the action.
     *
     * @throws MalformedURLException thrown if the URL is malformed.
     */
    protected String buildRequestLine()
            throws MalformedURLException {
        boolean v = verbose;
        StringBuffer buffer = new StringBuffer();
        requestLine:
        {
            if (getMethod().equals(constants[0])) {
                String url2 = buildTargetUrl();
                StringBuffer newurl = new StringBuffer(url2);
                Enumeration en = parameters.elements();
                if (en.hasMoreElements()) {
                    if (url.indexOf("") == -1) {
                        newurl.append("");
                        if (v) {
                            newurl.append("");
                        }
                    } else {
                        newurl.append("");
                    }
                }
                while (en.hasMoreElements()) {
                    Parameter p = (Parameter) en.nextElement();
                    newurl.append(p.isEncoded() ?
                            p.getName() : encodeParameter(p.getName()));
                    newurl.append("");
                    if (p.getValue() != null) {
                        newurl.append(p.isEncoded() ?
                                p.getValue() : encodeParameter(p.getValue()));
                    }
                    if (en.hasMoreElements()) {
                        newurl.append("");
                    }
                    if (v) {
                        break;
                    }
                }
                URLParser parser = new URLParser(newurl.toString());
                buffer.append(constants[11]);
                target:
                {
                    if (getProxy() != null) {
                        buffer.append(parser.getURLString());
                        if (!v) {
                            break target;
                        }
                    }
                    if (!parser.getPath().startsWith("")) {
                        buffer.append("");
                    }
                    buffer.append(parser.getPath());
                    String query = parser.getQuery();
                    if (query != null) {
                        buffer.append("");
                        buffer.append(query);
                    }
                }
                if (!v) {
                    break requestLine;
                }
            }
            if (getMethod().equals(constants[13])) {
                StringBuffer newurl = new StringBuffer(getUrl());
                URLParser parser = new URLParser(newurl.toString());
                buffer.append(constants[14]);
                target:
                {
                    if (getProxy() != null) {
                        buffer.append(parser.getURLString());
                        if (!v) {
                            break target;
                        }
                    }
                    if (!parser.getPath().startsWith("")) {
                        buffer.append("");
                    }
                    buffer.append(parser.getPath());
                    String query = parser.getQuery();
                    if (query != null) {
                        buffer.append("");
                        buffer.append(query);
                    }
                }
                if (!v) {
                    break requestLine;
                }
            }
            if (getMethod().equals(constants[10])) {
                String url2 = buildTargetUrl();
                StringBuffer newurl = new StringBuffer(url2);
                Enumeration en = parameters.elements();
                if (en.hasMoreElements()) {
                    if (url.indexOf("") == -1) {
                        newurl.append("");
                        if (v) {
                            newurl.append("");
                        }
                    } else {
                        newurl.append("");
                    }
                }
                while (en.hasMoreElements()) {
                    Parameter p = (Parameter) en.nextElement();
                    newurl.append(p.isEncoded() ?
                            p.getName() : encodeParameter(p.getName()));
                    newurl.append("");
                    if (p.getValue() != null) {
                        newurl.append(p.isEncoded() ?
                                p.getValue() : encodeParameter(p.getValue()));
                    }
                    if (en.hasMoreElements()) {
                        newurl.append("");
                    }
                    if (v) {
                        break;
                    }
                }
                URLParser parser = new URLParser(newurl.toString());
                buffer.append(constants[12]);
                target:
                {
                    if (getProxy() != null) {
                        buffer.append(parser.getURLString());
                        if (!v) {
                            break target;
                        }
                    }
                    if (!parser.getPath().startsWith("")) {
                        buffer.append("");
                    }
                    buffer.append(parser.getPath());
                    String query = parser.getQuery();
                    if (query != null) {
                        buffer.append("");
                        buffer.append(query);
                    }
                }
            }
        }
        buffer.append(constants[9] + httpVersion);
        return buffer.toString();
    }

    /**
     * Internal utility for retrieving a post's body.
     *
     * @throws HttpException if there is a problem getting the data.
     */
    protected String buildFormBody()
            throws HttpException {
        boolean v = verbose;
        StringBuffer buffer = new StringBuffer();
        synchronized (this) {
            try {
                Enumeration e = parameters.elements();
                if (e.hasMoreElements()) {
                    if (method.equals(constants[0])) {
                        buffer.append("");
                    }
                    while (true) {
                        Parameter p = (Parameter) e.nextElement();
                        buffer.append(encodeParameter(p.getName()));
                        String osv = p.getValue();
                        if (osv != null) {
                            buffer.append("").append(encodeParameter(osv));
                        }
                        if (e.hasMoreElements()) {
                            buffer.append("");
                        } else {
                            break;
                        }
                        if (v) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                throw new HttpException(e.getMessage(), e);
            }
        }
        return buffer.toString();
    }

    /**
     * Internal method to add authorization to header if proxy authorization is specified.
     */
    private void addAuthorization()
            throws MimeException {
        if (username != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(username);
            buffer.append("");
            buffer.append(password);
            Base64 base64 = new Base64();
            setHeaderValue(constants[2], constants[1]
                    + new String(base64.encode(buffer.toString().getBytes())));
        }
    }

    /**
     * Gets the bytes that compose this HTTP request.
     *
     * @return populated byte array.
     */
    @Override
    public byte[] toBytes()
            throws MimeException {
        boolean v = verbose;
        // This method sends the parameters as the body, with type and length headers.
        if (method.equals(constants[13])) {
            try {
                String pd = buildFormBody();
                if (pd != null) {
                    if (pd.length() > 0) {
                        setText(pd);
                    }
                }
                byte[] bytes = super.toBytes();
                ByteBuffer buffer = new ByteBuffer(bytes);
                byte[] pattern = {};
                int offset = buffer.indexOf(pattern);
                buffer = buffer.getBuffer(offset + pattern.length);
                long size = buffer.toByteArray().length;
                for (int i = 0; i < parts.size(); i++) {
                    MimeMessage part = (MimeMessage) parts.get(i);
                    if (part.getFile() != null) {
                        byte[] key = constants[19].getBytes();
                        size += part.getFile().length();
                        size -= key.length;
                        if (!v) {
                            break;
                        }
                    }
                    if (v) {
                        break;
                    }
                }
                if (getHeader(constants[15]) == null) {
                    Cookie2 type = new Cookie2(constants[15], constants[16]);
                    setHeader(type);
                }
                if (getHeader(constants[21]) == null) {
                    String lengthstr = "";
                    lengthstr += Long.toString(size);
                    Cookie2 scookie = new Cookie2(constants[21], lengthstr);
                    setHeader(scookie);
                }
            } catch (HttpException b1) {
                throw new MimeException(b1.getMessage(), b1);
            }
        }
        if (proxy != null) {
            addAuthorization();
            setHeaderValue(constants[18], constants[20]);
            if (v) {
                setHeaderValue(constants[17], constants[20]);
            }
        } else {
            setHeaderValue(constants[17], constants[20]);
        }
        return super.toBytes();
    }

    /**
     * Gets the HTTP version used when making the actual request.
     *
     * @return the HTTP version.
     */
    public String getHttpVersion() {
        return httpVersion;
    }

    /**
     * Specifies the HTTP version to use when making the actual request.
     *
     * @param httpVersion the new HTTP version to use.
     */
    public void setHttpVersion(String httpVersion) {
        this.httpVersion = httpVersion;
    }

    // Encodes a parameter name or value, either with the table above or with URLEncoder.
    private String encodeParameter(String parm) {
        boolean v = verbose;
        if (!customEncoding) {
            return URLEncoder.encode(parm);
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, len = parm.length(); i < len; i++) {
            char ch = parm.charAt(i);
            if (('A' <= ch) && (ch <= 'Z')) {
                buffer.append((char) ch);
                if (!v) {
                    continue;
                }
            }
            if (('a' <= ch) && (ch <= 'z')) {
                buffer.append((char) ch);
                if (!v) {
                    continue;
                }
            }
            if (('0' <= ch) && (ch <= '9')) {
                buffer.append((char) ch);
                if (!v) {
                    continue;
                }
            }
            if (ch == ' ') {
                buffer.append('+');
                if (!v) {
                    continue;
                }
            }
            if ((ch == '-') || (ch == '_')
                    || (ch == '.') || (ch == '!')
                    || (ch == '~') || (ch == '*')
                    || (ch == '\'') || (ch == '(')
                    || (ch == ')')) {
                buffer.append((char) ch);
                if (!v) {
                    continue;
                }
            }
            if (ch <= 0x007f) {
                buffer.append(percentTable[ch]);
                if (!v) {
                    continue;
                }
            }
            if (ch <= 0x07FF) {
                buffer.append(percentTable[0xc0 | ch >> 6]);
                buffer.append(percentTable[0x80 | ch & 0x3F]);
                if (v) {
                    buffer.append(percentTable[0xe0 | ch >> 12]);
                    buffer.append(percentTable[0x80 | ch >> 6 & 0x3F]);
                    buffer.append(percentTable[0x80 | ch & 0x3F]);
                }
            } else {
                buffer.append(percentTable[0xe0 | ch >> 12]);
                buffer.append(percentTable[0x80 | ch >> 6 & 0x3F]);
                buffer.append(percentTable[0x80 | ch & 0x3F]);
            }
            if (v) {
                break;
            }
        }
        return buffer.toString();
    }

    /**
     * Returns true if HttpRequest encodes the parameters with its own table.
     *
     * @returns Whether we are using a custom method to encode the parameters.
     */
    public boolean isCustomEncoding() {
        return customEncoding;
    }

    /**
     * If set to true, the HttpRequest encodes the parameters with its own table instead of
     * URLEncoder.
     *
     * @param param Sets whether we are using a custom method to encode the parameters.
     */
    public void setCustomEncoding(boolean param) {
        customEncoding = param;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 002;
        }
        return chars;
    }

    // Reverses the string obfuscation with a five-character XOR key.
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0174;
                case 1 -> 075;
                case 2 -> 053;
                case 3 -> 074;
                default -> 002;
            };
        }
        return new String(chars).intern();
    }

    // Carriage return and line feed.
    private static final byte CR2 = 13, LF2 = 10;
}
