package com.elrorio.inet;

import com.elrorio.util.ByteArray;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpRequest extends MimeMessage implements Serializable {

    private static final byte CR = 13;
    private static final byte LF = 10;
    private Hashtable headers2 = new Hashtable();
    private Vector params = new Vector();
    private String method = strings[0];
    private String url;
    private int timeout;
    private String proxy;
    private String username;
    private String password;
    private String version = strings[18];

    public HttpRequest(String url) throws ClientException2 {
        this(url, strings[0]);
    }

    public HttpRequest(String url, String method) throws ClientException2 {
        this.method = method.toUpperCase();

        try {
            setUrl(url);
            setHeaderValue(strings[17], strings[16]);
            new UrlParts(url);
            updateHost();
        } catch (MalformedURLException me) {
            throw new ClientException2(me.getMessage(), me);
        } catch (InetException e) {
            throw new ClientException2(e.getMessage(), e);
        }
    }

    public void setProxy(String proxyHost) {
        synchronized (this) {
            this.proxy = proxyHost;

            try {
                updateHost();
            } catch (Exception e) {
            }
        }
    }

    public String getProxy() {
        return proxy;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUsername() {
        return username;
    }

    public void setCredentials(String username, String password) {
        synchronized (this) {
            this.username = username;
            this.password = password;
        }
    }

    public void indexOfHeader(String method) {
        if (method != null) {
            synchronized (this) {
                this.method = method.toUpperCase();
            }
        }
    }

    public void setHeader(String key, String value) {
        headers2.put(key, value);
        try {
            MessageHeader header = new MessageHeader();
            header.setName(strings[15]);

            Enumeration e = headers2.keys();
            StringBuffer buffer = new StringBuffer();
            while (e.hasMoreElements()) {
                String k = (String) e.nextElement();
                String v = (String) headers2.get(k);

                buffer.append(k + "" + v);
                if (e.hasMoreElements())
                    buffer.append(strings[14]);
            }

            header.setValue(buffer.toString());
            this.setHeader(header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addHeader(MessageHeader header) {
        header.setFolding(false);
        super.addHeader(header);
    }

    @Override
    public void addHeaderValue(String key, String value)
            throws InetException {
        MessageHeader header = new MessageHeader(key, value);
        header.setFolding(false);
        super.addHeader(header);
    }

    @Override
    public void setHeader(MessageHeader header) {
        header.setFolding(false);
        super.setHeader(header);
    }

    @Override
    public void setHeaderValue(String key, String value)
            throws InetException {
        MessageHeader header = new MessageHeader(key, value);
        header.setFolding(false);
        super.setHeader(header);
    }

    public void addParam(NameValuePair2 param) {
        params.add(param);
    }

    public void putParam(NameValuePair2 param) {
        String name = param.getName();
        boolean flag = false;

        for (int i = 0; i < params.size(); i++) {
            NameValuePair2 p = (NameValuePair2) params.get(i);
            if (p.getName()
                    .equals(name)) {
                params.set(i, param);
                flag = true;
            }
        }

        if (!flag)
            addParam(param);
    }

    public void putParameter(String key, String value) {
        NameValuePair2 param = new NameValuePair2(key, value);
        putParam(param);
    }

    public void addParameter(String key, String value) {
        NameValuePair2 param = new NameValuePair2(key, value);
        addParam(param);
    }

    public void clearParams() {
        params.clear();
    }

    public void clearHeaders() {
        headers2.clear();
    }

    public Enumeration getParams() {
        return params.elements();
    }

    public void setBasicAuth(String username, String password)
            throws ClientException2 {
        synchronized (this) {
            try {
                String user = username + ':' + password;
                Base64Decoder encoder = new Base64Decoder();
                setHeader(new MessageHeader(strings[1], strings[2]
                        + new String(encoder.encode(user.getBytes(StandardCharsets.UTF_8)))));
            } catch (InetException e) {
                throw new ClientException2(e.getMessage(), e);
            }
        }
    }

    public void setContentType2(String value)
            throws ClientException2 {
        try {
            setHeader(new MessageHeader(strings[13], value));
        } catch (InetException e) {
            throw new ClientException2(e.getMessage(), e);
        }
    }

    public String getContentType3() {
        MessageHeader header = getHeader(strings[13]);
        if (header == null) {
            return null;
        } else {
            return header.getQuotedValue();
        }
    }

    public String getMethod() {
        return this.method;
    }

    public void setUrl(String url) {
        synchronized (this) {
            try {
                new UrlParts(url).getProtocol();
            } catch (Exception e) {
            }

            this.url = url;
            try {
                updateHost();
            } catch (Exception e) {
            }
        }
    }

    public String getUrl() {
        return url;
    }

    private String buildTargetUrl() {
        if (getProxy() != null) {
            try {
                UrlParts url = new UrlParts(this.url);
                if (url.getUserInfo()
                        .equalsIgnoreCase(strings[20])) {
                    return strings[19]
                            + url.getFragment()
                            .substring(8);
                }
                return this.url;
            } catch (Exception e) {
                e.printStackTrace();
                return this.url;
            }
        }
        return this.url;
    }

    private void updateHost() throws MalformedURLException, InetException {
        UrlParts urlParts = new UrlParts(buildTargetUrl());

        if (urlParts.getHost() != 80)
            setHeaderValue(strings[3], urlParts.getUrl() + ""
                    + urlParts.getHost());
        else
            setHeaderValue(strings[3], urlParts.getUrl());
    }

    protected String buildRequestLine() throws MalformedURLException {
        StringBuffer requestLine = new StringBuffer();

        if (getMethod()
                .equals(strings[0])) {
            String urlString = buildTargetUrl();
            StringBuffer buffer = new StringBuffer(urlString);

            Enumeration e = params.elements();
            if (e.hasMoreElements())
                if (url.indexOf("") == -1)
                    buffer.append("");
                else
                    buffer.append("");

            while (e.hasMoreElements()) {
                NameValuePair2 p = (NameValuePair2) e.nextElement();
                buffer.append(p.isEnabled() ? p.getName() : urlEncode(p.getName()));
                buffer.append("");

                if (p.getValue() != null) {
                    buffer.append(p.isEnabled() ? p.getValue() : urlEncode(p.getValue()));
                }

                if (e.hasMoreElements())
                    buffer.append("");
            }

            UrlParts urlParts = new UrlParts(buffer.toString());
            requestLine.append(strings[25]);

            if (getProxy() != null) {
                requestLine.append(urlParts.getFragment());
            } else {
                if (!urlParts.getPort().startsWith(""))
                    requestLine.append("");

                requestLine.append(urlParts.getPort());

                String anchor = urlParts.getProtocol();
                if (anchor != null)
                    requestLine.append("")
                            .append(anchor);
            }
        } else if (getMethod()
                .equals(strings[7])) {
            StringBuffer buffer = new StringBuffer(getUrl());

            UrlParts urlParts = new UrlParts(buffer.toString());
            requestLine.append(strings[21]);

            if (getProxy() != null) {
                requestLine.append(urlParts.getFragment());
            } else {
                if (!urlParts.getPort().startsWith(""))
                    requestLine.append("");

                requestLine.append(urlParts.getPort());

                String anchor = urlParts.getProtocol();
                if (anchor != null)
                    requestLine.append("")
                            .append(anchor);
            }
        } else if (getMethod()
                .equals(strings[23])) {
            String urlString = buildTargetUrl();
            StringBuffer buffer = new StringBuffer(urlString);

            Enumeration e = params.elements();
            if (e.hasMoreElements())
                if (url.indexOf("") == -1)
                    buffer.append("");
                else
                    buffer.append("");

            while (e.hasMoreElements()) {
                NameValuePair2 p = (NameValuePair2) e.nextElement();
                buffer.append(p.isEnabled() ? p.getName() : urlEncode(p.getName()));
                buffer.append("");

                if (p.getValue() != null) {
                    buffer.append(p.isEnabled() ? p.getValue() : urlEncode(p.getValue()));
                }

                if (e.hasMoreElements())
                    buffer.append("");
            }

            UrlParts urlParts = new UrlParts(buffer.toString());
            requestLine.append(strings[22]);

            if (getProxy() != null) {
                requestLine.append(urlParts.getFragment());
            } else {
                if (!urlParts.getPort().startsWith(""))
                    requestLine.append("");

                requestLine.append(urlParts.getPort());

                String anchor = urlParts.getProtocol();
                if (anchor != null)
                    requestLine.append("")
                            .append(anchor);
            }
        }

        requestLine.append(strings[24] + version);
        return requestLine.toString();
    }

    protected String buildBody() throws ClientException2 {
        StringBuffer text = new StringBuffer();
        synchronized (this) {
            try {
                Enumeration e = params.elements();
                if (e.hasMoreElements()) {
                    if (method.equals(strings[0]))
                        text.append( "");

                    while (e.hasMoreElements()) {
                        NameValuePair2 p = (NameValuePair2) e.nextElement();
                        text.append(urlEncode(p.getName()));

                        String value = p.getValue();
                        if (value != null)
                            text.append( "")
                                    .append(urlEncode(value));

                        if (e.hasMoreElements())
                            text.append( "");
                    }
                }
            } catch (Exception e) {
                throw new ClientException2(e.getMessage(), e);
            }
        }
        return text.toString();
    }

    private void applyCredentials() throws InetException {
        if (username != null) {
            String creds = username + "" + password;

            Base64Decoder encoder = new Base64Decoder();
            setHeaderValue(strings[4], strings[2]
                    + new String(encoder.encode(creds.getBytes(StandardCharsets.UTF_8))));
        }
    }

    @Override
    public byte[] serialize() throws InetException {
        if (method.equals(strings[7])) {
            try {
                String text = buildBody();

                if ((text != null) && (text.length() > 0))
                    setAsciiText(text);

                ByteArray message = new ByteArray(super.serialize());

                byte[] separator = {};
                long count = message.sliceFrom(message.indexOf(separator) + separator.length).toByteArray().length;

                for (int i = 0; i < parts.size(); i++) {
                    MimeMessage part = (MimeMessage) parts.get(i);

                    if (part.getFile() != null) {
                        count = count + part.getFile().length() - strings[9]
                                .getBytes(StandardCharsets.US_ASCII).length;
                        // only the first part with a file is counted
                        break;
                    }
                }

                if (getHeader(strings[6]) == null)
                    setHeader(new MessageHeader(strings[6],
                            strings[8]));

                if (getHeader(strings[5]) == null)
                    setHeader(new MessageHeader(strings[5], Long
                            .toString(count)));
            } catch (ClientException2 e) {
                throw new InetException(e.getMessage(), e);
            }
        }

        if (proxy != null) {
            applyCredentials();
            setHeaderValue(strings[11], strings[10]);
        } else {
            setHeaderValue(strings[12], strings[10]);
        }

        return super.serialize();
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    private String urlEncode(String s) {
        if (!encoded)
            try {
                return URLEncoder.encode(s, Charset.defaultCharset().name());
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }

        StringBuilder sbuf = new StringBuilder();
        int len = s.length();

        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);
            if (('A' <= ch) && (ch <= 'Z')) {
                sbuf.append((char) ch);
            } else if (('a' <= ch) && (ch <= 'z')) {
                sbuf.append((char) ch);
            } else if (('0' <= ch) && (ch <= '9')) {
                sbuf.append((char) ch);
            } else if (ch == ' ') {
                sbuf.append('+');
            } else if ((ch == '-') || (ch == '_') || (ch == '.') || (ch == '!') || (ch == '~') || (ch == '*')
                    || (ch == '\'') || (ch == '(') || (ch == ')')) {
                sbuf.append((char) ch);
            } else if (ch <= 0x007F) {
                sbuf.append(escapes[ch]);
            } else if (ch <= 0x07FF) {
                sbuf.append(escapes[(0xc0 | (ch >> 6))]);
                sbuf.append(escapes[(0x80 | (ch & 0x3F))]);
            } else {
                sbuf.append(escapes[(0xe0 | (ch >> 12))]);
                sbuf.append(escapes[(0x80 | ((ch >> 6) & 0x3F))]);
                sbuf.append(escapes[(0x80 | (ch & 0x3F))]);
            }
        }
        return sbuf.toString();
    }

    private boolean encoded = true;

    private static final String[] escapes;

    static {
        escapes = new String[]{
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
                decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
    }

    public boolean isEncoded() {
        return encoded;
    }

    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    private static final String[] strings = {decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};

    private static char[] toXorChars(String toEncrypt) {
        char chars[] = toEncrypt.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x5e;
        return chars;
    }

    private static String decodeXor(char[] strings) {
        int length = strings.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    strings[i] ^= 0xe;
                    break;
                case 1:
                    strings[i] ^= 0x7b;
                    break;
                case 2:
                    strings[i] ^= 0x20;
                    break;
                case 3:
                    strings[i] ^= 0x58;
                    break;
                default:
                    strings[i] ^= 0x5e;
                    break;
            }
        }
        return new String(strings).intern();
    }

    public static int guard = 0;

}
