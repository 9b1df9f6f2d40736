package com.elrorio.inet;

import com.elrorio.inet.httpproxy.HttpConnectSocket;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.URLParser;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpFetcher {
    private Hashtable cookieJar = new Hashtable();
    private HttpConnection client;
    private boolean followRedirects = true;

    private static final String[] strings = {
        decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")),
        decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")),
        decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")),
        decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")),
        decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")),
        decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars(""))
    };

    private boolean debug = false;
    private PrintStream logStream = System.out;

    public HttpFetcher() {
        client = new HttpConnection();
    }

    public HttpFetcher(HttpConnection client) {
        super();
        this.client = client;
    }

    public MimeMessageHeaders fetchPair(String user, String pass) throws NestedException {
        synchronized (this) {
            return execute(new HttpRequestMessage(user, pass));
        }
    }

    public MimeMessageHeaders fetch(String url) throws NestedException {
        synchronized (this) {
            log(strings[17] + url);
            return execute(new HttpRequestMessage(url));
        }
    }

    public MimeMessageHeaders execute(HttpRequestMessage request) throws NestedException {
        boolean flavour = HttpRequestMessage.debug;
        synchronized (this) {
            String url = request.getUrl();
            if (url.toLowerCase().startsWith(strings[9])) {
                if (!(client instanceof HttpConnectSocket)) {
                    client = new HttpConnectSocket();
                    client.setLogging(debug);
                    if (flavour) {
                        if (client instanceof HttpConnectSocket) {
                            client = new HttpConnection();
                            client.setLogging(debug);
                        }
                    }
                }
            } else {
                if (client instanceof HttpConnectSocket) {
                    client = new HttpConnection();
                    client.setLogging(debug);
                }
            }
            applyCookies(request);
            MimeMessageHeaders response = client.execute(request);

            if (followRedirects)
                try {
                    storeCookies(request, response);
                } catch (MimeException e) {
                    throw new NestedException(e.getMessage(), e);
                }
            while (response.randomSuffix() == 302) {
                String redirectUrl = response.getHeader(strings[10]).getValue();
                log(strings[12] + redirectUrl);

                if (!redirectUrl.toLowerCase().startsWith(strings[4])
                        && !redirectUrl.toLowerCase().startsWith(strings[16])) {
                    // The redirectUrl is not fully qualified.
                    // Step 1 - get server portion of current request
                    // Step 2 - add the redirectUrl to end

                    try {
                        URLParser up = new URLParser(url);
                        StringBuffer sb = new StringBuffer();
                        sb.append(up.getProtocol());
                        sb.append(strings[11]);
                        sb.append(up.getHost());
                        if (up.getPort() != 80 && up.getPort() != 443) {
                            sb.append(up.getPort() + "");
                        }
                        if (!redirectUrl.startsWith("")) {
                            sb.append(up.getPath() + "" + redirectUrl);
                        } else {
                            sb.append(redirectUrl);
                            if (flavour) {
                                sb.append(up.getPath() + "" + redirectUrl);
                            }
                        }
                        redirectUrl = sb.toString();
                        log(strings[5] + redirectUrl);
                    } catch (MalformedURLException e) {
                        throw new NestedException(e.getMessage(), e);
                    }
                }
                log(strings[13] + redirectUrl);

                HttpRequestMessage followRequest = new HttpRequestMessage(redirectUrl);
                applyCookies(followRequest);
                try {
                    log(strings[6] + response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    log(strings[7]);
                    log(new String(followRequest.getMessage()));
                    log(strings[15]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                response = client.execute(followRequest);

                try {
                    log(strings[8] + response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (followRedirects)
                    try {
                        log(strings[14] + followRequest.getUrl());
                        storeCookies(followRequest, response);
                    } catch (MimeException e) {
                        throw new NestedException(e.getMessage(), e);
                    }
                if (flavour) {
                    return response;
                }
            }
            return response;
        }
    }

    private void applyCookies(HttpRequestMessage request) {
        boolean flavour = HttpRequestMessage.debug;
        try {
            URLParser up = new URLParser(request.getUrl());
            String host = up.getHost().toLowerCase();

            Vector cookies = getCookies(host);
            for (int cookieCount = 0; cookieCount < cookies.size(); cookieCount++) {
                ParsedMimeHeader newCookie = (ParsedMimeHeader) cookies.elementAt(cookieCount);
                request.addCookie(newCookie.getName2(), newCookie.getValue2());
                log(strings[3] + newCookie.getName2() +
                        "" + newCookie.getValue2());

                if (flavour) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void storeCookies(HttpRequestMessage request, MimeMessageHeaders response) throws MimeException {
        boolean flavour = HttpRequestMessage.debug;

        Enumeration enumeration = response.getSignatureParts();
        while (enumeration.hasMoreElements()) {
            ParsedMimeHeader cookie = (ParsedMimeHeader) enumeration.nextElement();

            log(strings[2]+cookie.getName2()+""+cookie.getValue2());

            // Without an explicit domain the cookie belongs to the request host
            String domain = cookie.getEncoding();
            if (domain == null)
                try {
                    domain = (new URLParser(request.getUrl())).getHost();
                    log(strings[1] + domain);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            else {
                String requestHost;
                try {
                    requestHost = (new URLParser(request.getUrl())).getHost();
                } catch (Exception e) {
                    continue;
                }
                if (!domainMatches(requestHost, domain)) {
                    continue;
                }
            }

            Vector cookies = getCookies(domain);
            boolean matched = false;
            for (int count = 0; count < cookies.size(); count++) {
                if (((ParsedMimeHeader) cookies.get(count)).getName2().equals(cookie.getName2())) {
                    cookies.set(count, cookie);
                    matched = true;
                }

                if (flavour) {
                    break;
                }
            }
            if (!matched) {
                cookies.add(cookie);
            }
            log(strings[0]+domain+""+cookies.size());
            cookieJar.put(domain, cookies);

            if (flavour) {
                return;
            }
        }
    }

    public Vector getCookies(String server) {
        boolean flavour = HttpRequestMessage.debug;

        Vector couldBeCookies = new Vector();

        synchronized (this) {
            Enumeration servers = cookieJar.keys();
            while (servers.hasMoreElements()) {
                String serverKey = (String) servers.nextElement();
                String cookiesServer = serverKey.toLowerCase();
                if (domainMatches(server, cookiesServer)) {
                    Vector cookies = (Vector) cookieJar.get(serverKey);
                    for (int count = 0; count < cookies.size(); count++) {
                        couldBeCookies.addElement(cookies.get(count));
                        if (flavour) {
                            break;
                        }
                    }
                }
                if (flavour) {
                    break;
                }
            }
            return couldBeCookies;
        }
    }

    private static boolean domainMatches(String host, String domain) {
        if (host == null || domain == null) {
            return false;
        }
        String h = host.toLowerCase();
        String d = domain.toLowerCase();
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    private void log(String message) {
        if (debug) {
            logStream.println(message);
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        client.setLogging(debug);
    }

    public boolean isDebug() {
        return debug;
    }

    public void setLogStream(PrintStream logStream) {
        this.logStream = logStream;
    }

    public PrintStream getLogStream() {
        return logStream;
    }
    private static char[] decodeKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u000B';
        }
        return chars;
    }
    private static String decodeString(char[] s) {
        for (int i = 0, j = s.length; i < j; ++i) {
            int key = switch (i % 5) {
                case 0 -> 'Y';
                case 1 -> 's';
                case 2 -> '\024';
                case 3 -> 'z';
                default -> '\u000B';
            };
            s[i] ^= key;
        }
        return new String(s).intern();
    }
}
