package com.elrorio.inet.http;

import com.elrorio.inet.mime.Header;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimePart;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds an HTTP request. A client application may send the built requests to HTTP servers.
 */
public class HttpRequest extends MimePart implements Serializable {
    private Hashtable cookies = new Hashtable();
    private Vector parameters = new Vector();
    private String method = constants[0];
    private String url;
    private int timeout;
    private String proxy;
    private String username;
    private String password;
    private String fragment = constants[18];
    private boolean encoding = true;

    static final String[] percentEscapes = new String[] { unmask(toMaskedChars("")), /* 0*/
    unmask(toMaskedChars("")), /* 1 */
    unmask(toMaskedChars("")), /* 2 */
    unmask(toMaskedChars("")), /* 3 */
    unmask(toMaskedChars("")), /* 4 */
    unmask(toMaskedChars("")), /* 5 */
    unmask(toMaskedChars("")), /* 6 */
    unmask(toMaskedChars("")), /* 7 */
    unmask(toMaskedChars("")), /* 8 */
    unmask(toMaskedChars("")), /* 9 */
    unmask(toMaskedChars("")), /* 10 */
    unmask(toMaskedChars("")), /* 11 */
    unmask(toMaskedChars("")), /* 12 */
    unmask(toMaskedChars("")), /* 13 */
    unmask(toMaskedChars("")), /* 14 */
    unmask(toMaskedChars("")), /* 15 */
    unmask(toMaskedChars("")), /* 16 */
    unmask(toMaskedChars("")), /* 17 */
    unmask(toMaskedChars("")), /* 18 */
    unmask(toMaskedChars("")), /* 19 */
    unmask(toMaskedChars("")), /* 20 */
    unmask(toMaskedChars("")), /* 21 */
    unmask(toMaskedChars("")), /* 22 */
    unmask(toMaskedChars("")), /* 23 */
    unmask(toMaskedChars("")), /* 24 */
    unmask(toMaskedChars("")), /* 25 */
    unmask(toMaskedChars("")), /* 26 */
    unmask(toMaskedChars("")), /* 27 */
    unmask(toMaskedChars("")), /* 28 */
    unmask(toMaskedChars("")), /* 29 */
    unmask(toMaskedChars("")), /* 30 */
    unmask(toMaskedChars("")), /* 31 */
    unmask(toMaskedChars("")), /* 32 */
    unmask(toMaskedChars("")), /* 33 */
    unmask(toMaskedChars("")), /* 34 */
    unmask(toMaskedChars("")), /* 35 */
    unmask(toMaskedChars("")), /* 36 */
    unmask(toMaskedChars("")), /* 37 */
    unmask(toMaskedChars("")), /* 38 */
    unmask(toMaskedChars("")), /* 39 */
    unmask(toMaskedChars("")), /* 40 */
    unmask(toMaskedChars("")), /* 41 */
    unmask(toMaskedChars("")), /* 42 */
    unmask(toMaskedChars("")), /* 43 */
    unmask(toMaskedChars("")), /* 44 */
    unmask(toMaskedChars("")), /* 45 */
    unmask(toMaskedChars("")), /* 46 */
    unmask(toMaskedChars("")), /* 47 */
    unmask(toMaskedChars("")), /* 48 */
    unmask(toMaskedChars("")), /* 49 */
    unmask(toMaskedChars("")), /* 50 */
    unmask(toMaskedChars("")), /* 51 */
    unmask(toMaskedChars("")), /* 52 */
    unmask(toMaskedChars("")), /* 53 */
    unmask(toMaskedChars("")), /* 54 */
    unmask(toMaskedChars("")), /* 55 */
    unmask(toMaskedChars("")), /* 56 */
    unmask(toMaskedChars("")), /* 57 */
    unmask(toMaskedChars("")), /* 58 */
    unmask(toMaskedChars("")), /* 59 */
    unmask(toMaskedChars("")), /* 60 */
    unmask(toMaskedChars("")), /* 61 */
    unmask(toMaskedChars("")), /* 62 */
    unmask(toMaskedChars("")), /* 63 */
    unmask(toMaskedChars("")), /* 64 */
    unmask(toMaskedChars("")), /* 65 */
    unmask(toMaskedChars("")), /* 66 */
    unmask(toMaskedChars("")), /* 67 */
    unmask(toMaskedChars("")), /* 68 */
    unmask(toMaskedChars("")), /* 69 */
    unmask(toMaskedChars("")), /* 70 */
    unmask(toMaskedChars("")), /* 71 */
    unmask(toMaskedChars("")), /* 72 */
    unmask(toMaskedChars("")), /* 73 */
    unmask(toMaskedChars("")), /* 74 */
    unmask(toMaskedChars("")), /* 75 */
    unmask(toMaskedChars("")), /* 76 */
    unmask(toMaskedChars("")), /* 77 */
    unmask(toMaskedChars("")), /* 78 */
    unmask(toMaskedChars("")), /* 79 */
    unmask(toMaskedChars("")), /* 80 */
    unmask(toMaskedChars("")), /* 81 */
    unmask(toMaskedChars("")), /* 82 */
    unmask(toMaskedChars("")), /* 83 */
    unmask(toMaskedChars("")), /* 84 */
    unmask(toMaskedChars("")), /* 85 */
    unmask(toMaskedChars("")), /* 86 */
    unmask(toMaskedChars("")), /* 87 */
    unmask(toMaskedChars("")), /* 88 */
    unmask(toMaskedChars("")), /* 89 */
    unmask(toMaskedChars("")), /* 90 */
    unmask(toMaskedChars("")), /* 91 */
    unmask(toMaskedChars("")), /* 92 */
    unmask(toMaskedChars("")), /* 93 */
    unmask(toMaskedChars("")), /* 94 */
    unmask(toMaskedChars("")), /* 95 */
    unmask(toMaskedChars("")), /* 96 */
    unmask(toMaskedChars("")), /* 97 */
    unmask(toMaskedChars("")), /* 98 */
    unmask(toMaskedChars("")), /* 99 */
    unmask(toMaskedChars("")), /* 100 */
    unmask(toMaskedChars("")), /* 101 */
    unmask(toMaskedChars("")), /* 102 */
    unmask(toMaskedChars("")), /* 103 */
    unmask(toMaskedChars("")), /* 104 */
    unmask(toMaskedChars("")), /* 105 */
    unmask(toMaskedChars("")), /* 106 */
    unmask(toMaskedChars("")), /* 107 */
    unmask(toMaskedChars("")), /* 108 */
    unmask(toMaskedChars("")), /* 109 */
    unmask(toMaskedChars("")), /* 110 */
    unmask(toMaskedChars("")), /* 111 */
    unmask(toMaskedChars("")), /* 112 */
    unmask(toMaskedChars("")), /* 113 */
    unmask(toMaskedChars("")), /* 114 */
    unmask(toMaskedChars("")), /* 115 */
    unmask(toMaskedChars("")), /* 116 */
    unmask(toMaskedChars("")), /* 117 */
    unmask(toMaskedChars("")), /* 118 */
    unmask(toMaskedChars("")), /* 119 */
    unmask(toMaskedChars("")), /* 120 */
    unmask(toMaskedChars("")), /* 121 */
    unmask(toMaskedChars("")), /* 122 */
    unmask(toMaskedChars("")), /* 123 */
    unmask(toMaskedChars("")), /* 124 */
    unmask(toMaskedChars("")), /* 125 */
    unmask(toMaskedChars("")), /* 126 */
    unmask(toMaskedChars("")), /* 127 */
    unmask(toMaskedChars("")), /* 128 */
    unmask(toMaskedChars("")), /* 129 */
    unmask(toMaskedChars("")), /* 130 */
    unmask(toMaskedChars("")), /* 131 */
    unmask(toMaskedChars("")), /* 132 */
    unmask(toMaskedChars("")), /* 133 */
    unmask(toMaskedChars("")), /* 134 */
    unmask(toMaskedChars("")), /* 135 */
    unmask(toMaskedChars("")), /* 136 */
    unmask(toMaskedChars("")), /* 137 */
    unmask(toMaskedChars("")), /* 138 */
    unmask(toMaskedChars("")), /* 139 */
    unmask(toMaskedChars("")), /* 140 */
    unmask(toMaskedChars("")), /* 141 */
    unmask(toMaskedChars("")), /* 142 */
    unmask(toMaskedChars("")), /* 143 */
    unmask(toMaskedChars("")), /* 144 */
    unmask(toMaskedChars("")), /* 145 */
    unmask(toMaskedChars("")), /* 146 */
    unmask(toMaskedChars("")), /* 147 */
    unmask(toMaskedChars("")), /* 148 */
    unmask(toMaskedChars("")), /* 149 */
    unmask(toMaskedChars("")), /* 150 */
    unmask(toMaskedChars("")), /* 151 */
    unmask(toMaskedChars("")), /* 152 */
    unmask(toMaskedChars("")), /* 153 */
    unmask(toMaskedChars("")), /* 154 */
    unmask(toMaskedChars("")), /* 155 */
    unmask(toMaskedChars("")), /* 156 */
    unmask(toMaskedChars("")), /* 157 */
    unmask(toMaskedChars("")), /* 158 */
    unmask(toMaskedChars("")), /* 159 */
    unmask(toMaskedChars("")), /* 160 */
    unmask(toMaskedChars("")), /* 161 */
    unmask(toMaskedChars("")), /* 162 */
    unmask(toMaskedChars("")), /* 163 */
    unmask(toMaskedChars("")), /* 164 */
    unmask(toMaskedChars("")), /* 165 */
    unmask(toMaskedChars("")), /* 166 */
    unmask(toMaskedChars("")), /* 167 */
    unmask(toMaskedChars("")), /* 168 */
    unmask(toMaskedChars("")), /* 169 */
    unmask(toMaskedChars("")), /* 170 */
    unmask(toMaskedChars("")), /* 171 */
    unmask(toMaskedChars("")), /* 172 */
    unmask(toMaskedChars("")), /* 173 */
    unmask(toMaskedChars("")), /* 174 */
    unmask(toMaskedChars("")), /* 175 */
    unmask(toMaskedChars("")), /* 176 */
    unmask(toMaskedChars("")), /* 177 */
    unmask(toMaskedChars("")), /* 178 */
    unmask(toMaskedChars("")), /* 179 */
    unmask(toMaskedChars("")), /* 180 */
    unmask(toMaskedChars("")), /* 181 */
    unmask(toMaskedChars("")), /* 182 */
    unmask(toMaskedChars("")), /* 183 */
    unmask(toMaskedChars("")), /* 184 */
    unmask(toMaskedChars("")), /* 185 */
    unmask(toMaskedChars("")), /* 186 */
    unmask(toMaskedChars("")), /* 187 */
    unmask(toMaskedChars("")), /* 188 */
    unmask(toMaskedChars("")), /* 189 */
    unmask(toMaskedChars("")), /* 190 */
    unmask(toMaskedChars("")), /* 191 */
    unmask(toMaskedChars("")), /* 192 */
    unmask(toMaskedChars("")), /* 193 */
    unmask(toMaskedChars("")), /* 194 */
    unmask(toMaskedChars("")), /* 195 */
    unmask(toMaskedChars("")), /* 196 */
    unmask(toMaskedChars("")), /* 197 */
    unmask(toMaskedChars("")), /* 198 */
    unmask(toMaskedChars("")), /* 199 */
    unmask(toMaskedChars("")), /* 200 */
    unmask(toMaskedChars("")), /* 201 */
    unmask(toMaskedChars("")), /* 202 */
    unmask(toMaskedChars("")), /* 203 */
    unmask(toMaskedChars("")), /* 204 */
    unmask(toMaskedChars("")), /* 205 */
    unmask(toMaskedChars("")), /* 206 */
    unmask(toMaskedChars("")), /* 207 */
    unmask(toMaskedChars("")), /* 208 */
    unmask(toMaskedChars("")), /* 209 */
    unmask(toMaskedChars("")), /* 210 */
    unmask(toMaskedChars("")), /* 211 */
    unmask(toMaskedChars("")), /* 212 */
    unmask(toMaskedChars("")), /* 213 */
    unmask(toMaskedChars("")), /* 214 */
    unmask(toMaskedChars("")), /* 215 */
    unmask(toMaskedChars("")), /* 216 */
    unmask(toMaskedChars("")), /* 217 */
    unmask(toMaskedChars("")), /* 218 */
    unmask(toMaskedChars("")), /* 219 */
    unmask(toMaskedChars("")), /* 220 */
    unmask(toMaskedChars("")), /* 221 */
    unmask(toMaskedChars("")), /* 222 */
    unmask(toMaskedChars("")), /* 223 */
    unmask(toMaskedChars("")), /* 224 */
    unmask(toMaskedChars("")), /* 225 */
    unmask(toMaskedChars("")), /* 226 */
    unmask(toMaskedChars("")), /* 227 */
    unmask(toMaskedChars("")), /* 228 */
    unmask(toMaskedChars("")), /* 229 */
    unmask(toMaskedChars("")), /* 230 */
    unmask(toMaskedChars("")), /* 231 */
    unmask(toMaskedChars("")), /* 232 */
    unmask(toMaskedChars("")), /* 233 */
    unmask(toMaskedChars("")), /* 234 */
    unmask(toMaskedChars("")), /* 235 */
    unmask(toMaskedChars("")), /* 236 */
    unmask(toMaskedChars("")), /* 237 */
    unmask(toMaskedChars("")), /* 238 */
    unmask(toMaskedChars("")), /* 239 */
    unmask(toMaskedChars("")), /* 240 */
    unmask(toMaskedChars("")), /* 241 */
    unmask(toMaskedChars("")), /* 242 */
    unmask(toMaskedChars("")), /* 243 */
    unmask(toMaskedChars("")), /* 244 */
    unmask(toMaskedChars("")), /* 245 */
    unmask(toMaskedChars("")), /* 246 */
    unmask(toMaskedChars("")), /* 247 */
    unmask(toMaskedChars("")), /* 248 */
    unmask(toMaskedChars("")), /* 249 */
    unmask(toMaskedChars("")), /* 250 */
    unmask(toMaskedChars("")), /* 251 */
    unmask(toMaskedChars("")), /* 252 */
    unmask(toMaskedChars("")), /* 253 */
    unmask(toMaskedChars("")), /* 254 */
    unmask(toMaskedChars("")), /* 255 */
    };

    // private static final fixed strings
    private static final String[] constants = new String[] { unmask(toMaskedChars("")), /* 0 */
    unmask(toMaskedChars("")), /* 1 */
    unmask(toMaskedChars("")), /* 2 */
    unmask(toMaskedChars("")), /* 3 */
    unmask(toMaskedChars("")), /* 4 */
    unmask(toMaskedChars("")), /* 5 */
    unmask(toMaskedChars("")), /* 6 */
    unmask(toMaskedChars("")), /* 7 */
    unmask(toMaskedChars("")), /* 8 */
    unmask(toMaskedChars("")), /* 9 */
    unmask(toMaskedChars("")), /* 10 */
    unmask(toMaskedChars("")), /* 11 */
    unmask(toMaskedChars("")), /* 12 */
    unmask(toMaskedChars("")), /* 13 */
    unmask(toMaskedChars("")), /* 14 */
    unmask(toMaskedChars("")), /* 15 */
    unmask(toMaskedChars("")), /* 16 */
    unmask(toMaskedChars("")), /* 17 */
    unmask(toMaskedChars("")), /* 18 */
    unmask(toMaskedChars("")), /* 19 */
    unmask(toMaskedChars("")), /* 20 */
    unmask(toMaskedChars("")), /* 21 */
    unmask(toMaskedChars("")), /* 22 */
    };

    private static final byte CR = 13;
    private static final byte LF = 10;

    /**
     * Create the request with a {@link String} representing target URL and the default method.
     * 
     * @param url
     *            A target URL.
     */
    public HttpRequest(String url) throws HttpException {
        this(url, constants[0]);
    }

    /**
     * Create the request with a {@link String} representing target URL and a {@link String} representing
     * the request method.
     */
    public HttpRequest(String url, String method) throws HttpException {
        this.method = method.toUpperCase();
        try {
            setUrl(url);
            setHeader(constants[17], constants[19]);
            new URLParser(url);
            updateHostHeader();
        } catch (MalformedURLException ex) {
            throw new HttpException(ex.getMessage(), ex);
        } catch (MimeException ex) {
            throw new HttpException(ex.getMessage(), ex);
        }
    }

    /**
     * Set the HTTP proxy host.
     * 
     * @param proxy
     *            A {@link String} representing a host address of the proxy.
     */
    public void setProxy(String proxy) {
        synchronized (this) {
            this.proxy = proxy;
            try {
                updateHostHeader();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * @return the HTTP proxy host
     */
    public String getProxy() {
        return proxy;
    }

    /**
     * Set the connection timeout for a HttpRequest.
     * 
     * @param timeout
     *            the timeout value.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * @return the connection timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Return the user name used for proxy authorization.
     * 
     * @return the proxy user name
     */
    public String getUsername() {
        return username;
    }

    /**
     * Set credentials for proxy authorization.
     * 
     * @param username
     * @param password
     */
    public void setCredentials(String username, String password) {
        synchronized (this) {
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Add specific cookie pair. If the cookie exists already, the older value will be overwritten
     * 
     * @param name
     * @param value
     */
    public void putCookie(String name, String value) {
        boolean f = HttpException.verbose;
        cookies.put(name, value);
        try {
            Header header = new Header();
            header.setName(constants[10]);
            Enumeration names = cookies.keys();
            StringBuffer cookie = new StringBuffer();

            while (names.hasMoreElements()) {
                String n = (String) names.nextElement();
                String v = (String) cookies.get(n);
                cookie.append(n);
                cookie.append("");
                cookie.append(v);
                if (names.hasMoreElements()) {
                    cookie.append(constants[9]);
                }
                if (f) {
                    break;
                }
            }
            header.setValue(cookie.toString());
            replaceHeader(header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addHeader(Header header) {
        header.setFolding(false);
        super.addHeader(header);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addHeaderValue(String name, String value) throws MimeException {
        Header header = new Header(name, value);
        header.setFolding(false);
        super.addHeader(header);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void replaceHeader(Header header) {
        header.setFolding(false);
        super.replaceHeader(header);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHeader(String name, String value) throws MimeException {
        Header header = new Header(name, value);
        header.setFolding(false);
        super.replaceHeader(header);
    }

    /**
     * Add a new key-value pair to a parameter collection.
     */
    public void addParameter(HttpParameter param) {
        parameters.add(param);
    }

    /**
     * Add a new key-value parameter pair or replace the existing value if the name already exists
     * 
     * @param param
     */
    public void putParameter(HttpParameter param) {
        boolean f = HttpException.verbose;
        String name = param.getName();
        boolean found = false;
        for (int i = 0; i < parameters.size(); i++) {
            HttpParameter p = (HttpParameter) parameters.get(i);
            if (p.getName().equals(name)) {
                parameters.set(i, param);
                found = true;
            }
            if (f) {
                break;
            }
        }
        if (found == false) {
            addParameter(param);
        }
    }

    /**
     * Add a new key-value parameter pair to a parameter collection.
     * 
     * @param name
     *            A Name part of the pair.
     * @param value
     *            A value part of the pair.
     */
    public void appendParameter(String name, String value) {
        addParameter(new HttpParameter(name, value));
    }

    /**
     * Replace the key-value parameter with new value or add a new key-value parameter pair to a
     * parameter collection.
     * 
     * @param name
     *            A Name part of the pair.
     * @param value
     *            A value part of the pair.
     */
    public void replaceParameter(String name, String value) {
        putParameter(new HttpParameter(name, value));
    }

    /**
     * Clear all parameters which are set previously
     */
    public void clearParameters() {
        parameters.clear();
    }

    /**
     * Clear all Cookies which are set previously
     */
    public void clearCookies() {
        cookies.clear();
    }

    /**
     * @return the request parameters
     */
    public Enumeration getParameters() {
        return parameters.elements();
    }

    /**
     * @param username
     * @param password
     */
    public void setBasicAuthentication(String username, String password) throws HttpException {
        synchronized (this) {
            try {
                String auth = username + ':' + password;
                Base64 enc = new Base64();
                replaceHeader(new Header(constants[8], constants[2] + new String(enc.encode(auth.getBytes()))));
            } catch (MimeException ex) {
                throw new HttpException(ex.getMessage(), ex);
            }
        }
    }

    /**
     * @param useragent
     */
    public void setUserAgent(String useragent) throws HttpException {
        try {
            replaceHeader(new Header(constants[22], useragent));
        } catch (MimeException ex) {
            throw new HttpException(ex.getMessage(), ex);
        }
    }

    /**
     * @return name of the user agent
     */
    public String getUserAgent() {
        Header h = findHeader(constants[22]);
        if (h == null) {
            return null;
        } else {
            return h.getQuotedValue();
        }
    }

    /**
     * @param method
     */
    public void setMethod(String method) {
        if (method != null) {
            synchronized (this) {
                this.method = method.toUpperCase();
            }
        }
    }

    /**
     * @return the request method
     */
    public String getMethod() {
        return method;
    }

    /**
     * @param url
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
            } catch (Exception ignore) {
            }

        }
    }

    /**
     * @return the target URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the URL used for the request line and host header
     */
    private String resolveUrl() {
        if (getProxy() != null) {
            URLParser u = null;
            try {
                u = new URLParser(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (u.getProtocol().equalsIgnoreCase(constants[21])) {
                return constants[20] + u.getURLString().substring(8);
            } else {
                return url;
            }
        } else {
            return url;
        }
    }

    /**
     * update host header
     */
    private void updateHostHeader() throws MalformedURLException, MimeException {
        URLParser u = new URLParser(resolveUrl());
        if (u.getPort() != 80) {
            setHeader(constants[1], u.getHost() + "" + u.getPort());
            if (!HttpException.verbose) {
                return;
            }

        }
        setHeader(constants[1], u.getHost());
    }

    /**
     * Build the request string to be sent to the HTTP server.
     * 
     * @return A encoded {@link String}.
     */
    protected String buildRequestLine() throws MalformedURLException {
        boolean f = HttpException.verbose;
        StringBuffer r = new StringBuffer();
        done: {
            if (getMethod().equals(constants[0])) {

                String u = resolveUrl();
                StringBuffer url = new StringBuffer(u);
                Enumeration params = parameters.elements();
                if (params.hasMoreElements()) {
                    if (this.url.indexOf("") == -1) {
                        url.append("");
                        if (f) {
                            url.append("");
                        }
                    } else {
                        url.append("");
                    }
                }
                while (params.hasMoreElements()) {
                    HttpParameter param = (HttpParameter) params.nextElement();
                    // raw parameters are appended without encoding
                    url.append(param.isRaw() ? param.getName() : encodeValue(param.getName()));
                    url.append("");
                    if (param.getValue() != null) {
                        url.append(param.isRaw() ? param.getValue() : encodeValue(param.getValue()));
                    }
                    if (params.hasMoreElements()) {
                        url.append("");
                    }
                    if (f) {
                        break;
                    }
                }
                URLParser parsed = new URLParser(url.toString());
                r.append(constants[6]);
                {
                    if (getProxy() != null) {
                        r.append(parsed.getURLString());
                        if (!f) {
                            break done;
                        }
                    }

                    if (!parsed.getPath().startsWith("")) {
                        r.append("");
                    }

                    r.append(parsed.getPath());
                    String query = parsed.getQuery();
                    if (query != null) {
                        r.append("");
                        r.append(query);
                    }
                }

                if (!f) {
                    break done;
                }
            }

            if (getMethod().equals(constants[5])) {
                StringBuffer url = new StringBuffer(getUrl());
                URLParser parsed = new URLParser(url.toString());

                r.append(constants[4]);
                if (getProxy() != null) {
                    r.append(parsed.getURLString());
                    if (!f) {
                        break done;
                    }
                }
                if (!parsed.getPath().startsWith("")) {
                    r.append("");
                }
                r.append(parsed.getPath());

                String query = parsed.getQuery();
                if (query != null) {
                    r.append("");
                    r.append(query);
                }
            }
        }
        r.append(constants[7] + fragment);
        return r.toString();
    }

    /**
     * @return the encoded parameters as a form body
     */
    protected String buildFormBody() throws HttpException {
        boolean f = HttpException.verbose;
        StringBuffer body = new StringBuffer();
        synchronized (this) {
            try {

                Enumeration params = parameters.elements();
                if (params.hasMoreElements()) {
                    if (method.equals(constants[0])) {
                        body.append("");
                    }
                    while (params.hasMoreElements()) {
                        HttpParameter param = (HttpParameter) params.nextElement();
                        body.append(encodeValue(param.getName()));
                        String value = param.getValue();
                        if (value != null) {
                            body.append("");
                            body.append(encodeValue(value));
                        }
                        if (params.hasMoreElements()) {
                            body.append("");
                        }
                        if (f) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                throw new HttpException(e.getMessage(), e);
            }
        }
        return body.toString();
    }

    /**
     * Add the proxy authorization header when proxy credentials are set
     */
    private void addProxyAuthorization() throws MimeException {
        if (username != null) {
            String auth = ((username + "") + password);
            Base64 enc = new Base64();
            setHeader(constants[3], constants[2] + new String(enc.encode(auth.getBytes())));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] toBytes() throws MimeException {
        if (method.equals(constants[5])) {
            try {
                String body = buildFormBody();

                if (body != null && body.length() > 0) {
                    setBodyString(body);
                }

                ByteBuffer buffer = new ByteBuffer(super.toBytes());
                byte[] newLine = new byte[] { };
                int contentGuard = buffer.indexOf(newLine) + newLine.length;
                ByteBuffer content = buffer.getBuffer(contentGuard);

                if (findHeader(constants[12]) == null) {
                    replaceHeader(new Header(constants[12], constants[14]));
                }

                if (findHeader(constants[15]) == null) {
                    replaceHeader(new Header(constants[15], Integer.toString(content.toByteArray().length)));
                }
            } catch (HttpException ex) {
                throw new MimeException(ex.getMessage(), ex);
            }
        }
        if (proxy != null) {
            addProxyAuthorization();
            setHeader(constants[13], constants[16]);
            if (HttpException.verbose) {
                setHeader(constants[11], constants[16]);
            }
        } else {
            setHeader(constants[11], constants[16]);
        }
        return super.toBytes();
    }

    /**
     * Returns the value appended to the end of the request line.
     * 
     * @return fragment represented by String.
     */
    public String getFragment() {
        return fragment;
    }

    /**
     * Set the value appended to the end of the request line.
     * 
     * @param fragment
     *            A value represented by String.
     * @see #getFragment()
     */
    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    /**
     * Encodes a parameter name or value for the request.
     */
    private String encodeValue(final String value) {
        boolean f = HttpException.verbose;
        if (!encoding) { // default = true
            return URLEncoder.encode(value);
        }

        StringBuffer enc = new StringBuffer();
        int len = value.length();
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            done_break: {
                if (('A' <= c) && (c <= 'Z')) {
                    enc.append((char) c);
                    if (!f) {
                        break done_break;
                    }
                }
                if (('a' <= c) && (c <= 'z')) {
                    enc.append((char) c);
                    if (!f) {
                        break done_break;
                    }
                }
                if (('0' <= c) && (c <= '9')) {
                    enc.append((char) c);
                    if (!f) {
                        break done_break;
                    }
                }
                if (c == ' ') { /* space*/
                    enc.append('+'); /* + */
                    if (!f) {
                        break done_break;
                    }
                }
                if ((c == '-') || (c == '_') || (c == '.') || (c == '!') || (c == '~') || (c == '*') || (c == '\'') || (c == '(') || (c == ')')) {
                    enc.append((char) c);
                    if (!f) {
                        break done_break;
                    }
                }
                if (c <= 0x007f) {
                    enc.append(percentEscapes[c]);
                    if (!f) {
                        break done_break;
                    }
                }
                if (c <= 0x07FF) {
                    enc.append(percentEscapes[0xc0 | (c >> 6)]);
                    enc.append(percentEscapes[0x80 | (c & 0x3F)]);
                    if (f) {
                        enc.append(percentEscapes[0xe0 | (c >> 12)]);
                        enc.append(percentEscapes[0x80 | ((c >> 6) & 0x3F)]);
                        enc.append(percentEscapes[0x80 | (c & 0x3F)]);
                    }
                } else {
                    enc.append(percentEscapes[0xe0 | (c >> 12)]);
                    enc.append(percentEscapes[0x80 | ((c >> 6) & 0x3F)]);
                    enc.append(percentEscapes[0x80 | (c & 0x3F)]);
                }
            }
            if (f) {
                break;
            }
        }
        return enc.toString();
    }

    /**
     * check the encoding of the request.
     * 
     * @return true if the encoding is on.
     * @see #setEncoding(boolean)
     */
    public boolean isEncoding() {
        return encoding;
    }

    /**
     * Set encoding when the request is being sent.
     * 
     * Default: true
     * 
     * @param encoding
     *            A encoding state of a request.
     * @see #isEncoding()
     */
    public void setEncoding(boolean encoding) {
        this.encoding = encoding;
    }

    // ------------------ STRING DECODING ------------------
    private static char[] toMaskedChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 'C';
        }

        return c;
    }

    private static String unmask(char[] tm) {
        for (int i = 0, length = tm.length; i < length; i++) {
            switch (i % 5) {
            case 0:
                tm[i] ^= 60;
                break;
            case 1:
                tm[i] ^= 117;
                break;
            case 2:
                tm[i] ^= 104;
                break;
            case 3:
                tm[i] ^= 3;
                break;
            default:
                tm[i] ^= 67;
            }
        }
        return new String(tm).intern();
    }

}
