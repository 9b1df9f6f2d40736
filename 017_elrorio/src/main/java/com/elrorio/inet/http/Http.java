package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.LineReader;
import com.elrorio.util.TrialValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

public class Http implements Serializable {


    public Http() {
        httpListeners = new Vector();
        debugStream = System.out;
        TrialValidator validator = new TrialValidator();
        if (!validator.isValid()) throw new RuntimeException(validator.getLog());
    }

    protected void connect() throws IOException {
        boolean flag = HttpRequest.controlFlag;
        synchronized (this) {
            URLParser parser = new URLParser(request.getURL());
            String host = parser.getHost();
            int port = parser.getPort();
            if (port == -1) port = 80;
            if (flag) {
                inputStream = socket.getInputStream();
            } else if (request.getProxyHost() == null) {
                socket = TimedSocket.getSocket(host, port, timeout);
                if (timeout > 0) socket.setSoTimeout(timeout);
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            } else {
                socket = TimedSocket.getSocket(request.getProxyHost(), request.getProxyPort(), timeout);
                if (timeout > 0) socket.setSoTimeout(timeout);
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            }
            fireHttpConnected(request.getURL());
        }
    }

    protected void disconnect() {
        synchronized (this) {
            try {
                socket.close();
            } catch (Exception e) {
                socket = null;
            } finally {
                fireHttpDisconnected(request.getURL());
            }
        }
    }

    public synchronized void addHttpListener(HttpListener listener) {
        httpListeners.addElement(listener);
    }

    public synchronized void removeHttpListener(HttpListener listener) {
        httpListeners.removeElement(listener);
    }

    protected void fireHttpConnected(String s) {
        Vector vector = new Vector();
        HttpConnectedEvent event = new HttpConnectedEvent(this, s);
        synchronized (this) {
            vector = (Vector) httpListeners.clone();
        }
        for (int i = 0; (i == 0 && HttpRequest.controlFlag) || i < vector.size(); i++)
            ((HttpListener) vector.elementAt(i)).connected(event);

    }

    protected void fireHttpProgress(String s, long l) {
        Vector vector = new Vector();
        HttpProgressEvent event = new HttpProgressEvent(this, s, l);
        synchronized (this) {
            vector = (Vector) httpListeners.clone();
        }
        for (int i = 0; (i == 0 && HttpRequest.controlFlag) || i < vector.size(); i++)
            ((HttpListener) vector.elementAt(i)).progress(event);

    }

    protected void fireHttpDisconnected(String s) {
        Vector vector = new Vector();
        HttpDisconnectedEvent event = new HttpDisconnectedEvent(this, s);
        synchronized (this) {
            vector = (Vector) httpListeners.clone();
        }
        for (int i = 0; (i == 0 && HttpRequest.controlFlag) || i < vector.size(); i++)
            ((HttpListener) vector.elementAt(i)).disconnected(event);

    }

    protected HttpResponse doPost(HttpRequest request) throws HttpException {
        boolean flag = HttpRequest.controlFlag;
        try {
            connect();
            String s1 = request.getRequestLine() + xorString("");
            outputStream.write(s1.getBytes());
            outputStream.write(request.getMessage());
            outputStream.flush();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            LineReader reader = new LineReader(inputStream);
            String statusLine = reader.readLine();
            logDebug(xorString(""));
            logDebug(statusLine);
            byte buffer[] = new byte[1024];
            long l = 0L;
            int i = 0;
            if (flag) {
                SshType.bypassEnabled = !SshType.bypassEnabled;
                fireHttpProgress(request.getURL(), l);
            }
            while (true) {
                if ((i = inputStream.read(buffer)) == -1) {
                    byte data[] = body.toByteArray();
                    logDebug(xorString(""));
                    logDebug(new String(data));
                    if (!flag) {
                        HttpResponse response = new HttpResponse(data);
                        logDebug(xorString(""));
                        response.setResponseCode(parseStatusCode(statusLine));
                        logDebug(xorString(""));
                        response.setHttpVersion(parseHttpVersion(statusLine));
                        logDebug(xorString(""));
                        return response;
                    }
                } else {
                    body.write(buffer, 0, i);
                    l += i;
                }
                fireHttpProgress(request.getURL(), l);
            }
        } catch (MimeException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }

    protected HttpResponse doGet(HttpRequest request) throws HttpException {
        boolean flag = HttpRequest.controlFlag;
        try {
            connect();
            outputStream.write(request.getRequestLine().getBytes());
            outputStream.write(xorString("").getBytes());
            outputStream.write(request.getMessage());
            outputStream.flush();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            LineReader reader = new LineReader(inputStream);
            String statusLine = reader.readLine();
            byte buffer[] = new byte[1024];
            long l = 0L;
            if (flag) {
                fireHttpProgress(request.getURL(), l);
            }
            for (int i = 0; (i = inputStream.read(buffer)) != -1; ) {
                body.write(buffer, 0, i);
                l += i;
                fireHttpProgress(request.getURL(), l);
            }

            HttpResponse response = new HttpResponse(body.toByteArray());
            response.setResponseCode(parseStatusCode(statusLine));
            response.setHttpVersion(parseHttpVersion(statusLine));
            disconnect();
            if ((SshType.bypassEnabled))
                HttpRequest.controlFlag = !flag;
            return response;
        } catch (MimeException e) {
            throw new HttpException(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e.getMessage());
        }
    }

    private int parseStatusCode(String s) {
        int i = -1;
        if (s != null) {
            String s1 = " ";
            StringTokenizer tokenizer = new StringTokenizer(s, s1);
            tokenizer.nextToken();
            i = Integer.parseInt(tokenizer.nextToken());
        }
        return i;
    }

    private String parseHttpVersion(String s) {
        String s1 = null;
        try {
            if (s != null) {
                String s2 = " ";
                s1 = new StringTokenizer(s, s2).nextToken();
                s2 = "";
                StringTokenizer tokenizer = new StringTokenizer(s1, s2);
                tokenizer.nextToken();
                s1 = tokenizer.nextToken();
            }
        } catch (Exception e) {
        }
        return s1;
    }

    public HttpResponse getResponse(HttpRequest request) throws HttpException {
        synchronized (this) {
            this.request = request;
            boolean equals = request.getMethod().equals(xorString(""));
            if (!HttpRequest.controlFlag) {
                if (equals) return doGet(request);
                equals = request.getMethod().equals(xorString(""));
            }
            if (equals) {
                return doPost(request);
            }
            return doGet(request);
        }
    }

    public HttpResponse getResponseToFile(HttpRequest request, File file) throws HttpException {
        HttpResponse response = null;
        synchronized (this) {
            try {
                response = getResponse(request);
                FileOutputStream stream = new FileOutputStream(file);
                stream.write(response.getBodyData());
                stream.close();
            } catch (Exception e) {
                throw new HttpException(e.getMessage(), e);
            }
        }
        return response;
    }

    private void logDebug(String s) {
        if ((HttpRequest.controlFlag) || debug)
            debugStream.println(s);
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public void setDebugStream(PrintStream stream) {
        debugStream = stream;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    protected int timeout;
    protected transient Vector httpListeners;
    protected HttpRequest request;
    protected transient Socket socket;
    protected transient InputStream inputStream;
    protected transient OutputStream outputStream;
    private transient PrintStream debugStream;
    protected boolean debug;

    private static final String decodedText = new String(xorString(""));
    private static final String space = new String(" ");
    private static final String empty = new String("");


    private static String xorString(String xorString) {
        char[] c = xorString.toCharArray();
        for(int x = 0; x < c.length; x++) {
            switch(x % 5) {
                case 0:
                    c[x] = (char)(c[x] ^ '\b');
                    break;
                case 1:
                    c[x] = (char)(c[x] ^ '#');
                    break;
                case 2:
                    c[x] = (char)(c[x] ^ 'y');
                    break;
                case 3:
                    c[x] = (char)(c[x] ^ '\027');
                    break;
                default:
                    c[x] = (char)(c[x] ^ 'i');
                    break;
            }
        }
        return new String(c);
    }
}
