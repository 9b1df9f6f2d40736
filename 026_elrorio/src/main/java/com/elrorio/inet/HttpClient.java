package com.elrorio.inet;

import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.HeaderReader;
import com.elrorio.util.Parameters;
import com.elrorio.util.StartupCheck;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.io.NullOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HttpClient implements Serializable {

    protected static final byte[] CRLF;

    protected static final long NO_LIMIT = Long.MAX_VALUE;

    protected static final int DEFAULT_PROXY_PORT = 1080;
    protected static final String DEFAULT_AGENT;

    protected static final int DEFAULT_BUFFER_SIZE = 1024;

    protected int timeout;

    protected transient Set<RequestListener> listeners;

    protected HttpRequest request;
    protected transient Socket socket;

    protected transient InputStream input;
    protected transient OutputStream output;

    protected boolean debug;
    protected transient PrintStream log;

    protected int chunkSize;
    protected int bufferSize;

    protected long maxLength;

    protected String proxyHost;
    protected int proxyPort;
    protected String proxyUser;
    protected String proxyPassword;
    protected String agent;
    protected final Lock lock;

    private static final String[] strings;

    public HttpClient() {
        StartupCheck check = new StartupCheck();
        if (!check.isPassed()) {
            throw new RuntimeException(check.getMessage());
        }
        this.listeners = new CopyOnWriteArraySet<RequestListener>();
        this.log = new PrintStream(new NullOutputStream());

        this.chunkSize = DEFAULT_BUFFER_SIZE;
        this.bufferSize = DEFAULT_BUFFER_SIZE;
        this.maxLength = Long.MAX_VALUE;

        this.proxyPort = 1080;
        this.agent = strings[24];

        this.lock = new ReentrantLock();
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        Parameters.assertGreaterOrEqual((long)timeout, 0L, strings[10]);
        this.timeout = timeout;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public PrintStream getLog() {
        return this.log;
    }

    public void setLog(PrintStream log) {
        Parameters.assertNotNull(log);
        this.log = log;
    }

    public int getChunkSize() {
        return this.chunkSize;
    }

    public void setChunkSize(int chunkSize) {
        Parameters.assertGreater((long)chunkSize, 0L, strings[1]);
        this.chunkSize = chunkSize;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        Parameters.assertGreater((long)bufferSize, 0L, strings[16]);
        this.bufferSize = bufferSize;
    }

    public long getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

    public void setProxyCredentials(String user, String password) {
        this.proxyUser = user;
        this.proxyPassword = password;
    }

    public void setProxy(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void reset() {
        this.proxyUser = null;
        this.proxyPassword = null;
        this.proxyHost = null;
        this.proxyPort = 1080;
        this.agent = strings[5];
    }

    public void addListener(RequestListener listener) {
        Parameters.assertNotNull(listener);
        this.listeners.add(listener);
    }

    public void removeListener(RequestListener listener) {
        this.listeners.remove(listener);
    }

    public HttpResponse send(MimeRequest request) throws HttpException {
        HttpResponse hResponse;
        Parameters.assertNotNull(request);
        this.lock.lock();
        try {
            this.request = request;
            hResponse = this.sendMultipart(request);
        } finally {
            this.lock.unlock();
        }
        return hResponse;
    }

    public HttpResponse send(HttpRequest request) throws HttpException {
        HttpResponse response;
        Parameters.assertNotNull(request);
        String[] flags = HttpRequest.getMarker();
        this.lock.lock();
        try {
            this.request = request;
            String method = request.getMethod();
            int n = -1;
            switch (method.hashCode()) {
                case 2461856: {
                    if (!method.equals(strings[20])) break;
                    n = 0;
                    if (flags != null) break;
                }
                case 79599: {
                    if (!method.equals(strings[7])) break;
                    n = 1;
                    if (flags != null) break;
                }
                case 2213344: {
                    if (!method.equals(strings[26])) break;
                    n = 2;
                }
            }
            switch (n) {
                case 0: 
                case 1: {
                    return this.sendSimple();
                }
                case 2: {
                    return this.sendBinary();
                }
            }
            response = this.sendRaw();
        }
        finally {
            this.lock.unlock();
        }
        return response;
    }

    public HttpResponse sendToFile(HttpRequest request, File file) throws HttpException {
        OutputStream output = null;
        this.lock.lock();
        try {
            HttpResponse response = this.send(request);
            output = new FileOutputStream(file);
            output.write(response.getBodyData());
            HttpResponse httpResponse = response;
            return httpResponse;
        }
        catch (Exception e) {
            throw HttpException.wrap(e);
        }
        finally {
            this.lock.unlock();
            StreamCloser.close(output);
        }
    }

    protected void connect() throws IOException {
        URLParser parser = new URLParser(this.request.getUrl());
        String[] flags = HttpRequest.getMarker();
        String host = parser.getHost();
        int port = parser.getPort();
        if (port == -1) {
            port = 80;
        }
        if (this.request.getHost() == null) {
            if (this.proxyHost == null) {
                this.socket = TimedSocket.getSocket(host, port, this.timeout);
            }
            if (this.proxyHost != null || flags == null) {
                this.socket = TimedSocket.getSocket(host, port, this.timeout, this.proxyHost, this.proxyPort, this.proxyUser, this.proxyPassword, this.agent);
            }
            if (this.timeout > 0) {
                this.socket.setSoTimeout(this.timeout);
            }
            this.output = this.socket.getOutputStream();
            this.input = this.socket.getInputStream();
        }
        if (this.request.getHost() != null || flags == null) {
            if (this.proxyHost == null) {
                this.socket = TimedSocket.getSocket(this.request.getHost(), this.request.getPort(), this.timeout);
            }
            if (this.proxyHost != null || flags == null) {
                this.socket = TimedSocket.getSocket(this.request.getHost(), this.request.getPort(), this.timeout, this.proxyHost, this.proxyPort, this.proxyUser, this.proxyPassword, this.agent);
            }
            if (this.timeout > 0) {
                this.socket.setSoTimeout(this.timeout);
            }
            this.output = this.socket.getOutputStream();
            this.input = this.socket.getInputStream();
        }
        this.fireRequestStarted();
    }

    protected void disconnect() {
        StreamCloser.close(this.socket);
        this.fireRequestCompleted();
    }

    protected HttpResponse sendMultipart(MimeRequest request) throws HttpException {
        byte[] responseData;
        HttpResponse httpResponse;
        MimeMessage part;
        File source;
        String[] flags = HttpRequest.getMarker();
        if (!request.isMultipart()) return this.sendSimple();
        source = null;
        try {
            byte[] message;
            this.connect();
            String headers = request.getHeaders(false);
            this.output.write(headers.getBytes(StandardCharsets.US_ASCII));
            HttpClient httpClient = this;
            String[] texts = strings;
            httpClient.output.write(texts[11].getBytes(StandardCharsets.US_ASCII));
            this.log(texts[12]);
            this.log(headers);
            Enumeration parts = request.getParts();
            while (parts.hasMoreElements()) {
                part = (MimeMessage)parts.nextElement();
                if (part.getBodyAsFile() == null) continue;
                source = part.getBodyAsFile();
                break;
            }
            if (source == null) {
                throw new HttpException(HttpClient.strings[25]);
            }
            message = request.getMessage();
            String messageHeader = new String(message, StandardCharsets.UTF_8);
            String[] partTexts = strings;
            String messageHeader2 = messageHeader.substring(0, messageHeader.indexOf(partTexts[2]));
            String messageTerminator = messageHeader.substring(messageHeader2.length() + partTexts[21].length());
            byte[] messageHeaderBytes = messageHeader2.getBytes(StandardCharsets.US_ASCII);
            this.output.write(messageHeaderBytes, 0, messageHeaderBytes.length);
            this.fireProgress(messageHeaderBytes.length, 1);
            int progress = messageHeaderBytes.length;
            FileInputStream fileInputStream = new FileInputStream(source);
            byte[] buf = new byte[this.chunkSize];
            int bytesRead = 0;
            while (true) {
                if ((bytesRead = fileInputStream.read(buf, 0, buf.length)) != -1) {
                    this.output.write(buf, 0, bytesRead);
                    progress += bytesRead;
                    this.fireProgress(progress, 1);
                    if (flags == null) break;
                    continue;
                }
                fileInputStream.close();
                this.output.flush();
                byte[] messageFooter = messageTerminator.getBytes(StandardCharsets.US_ASCII);
                this.output.write(messageFooter, 0, messageFooter.length);
                this.output.flush();
                this.log(messageHeader);
                this.log(strings[23]);
                this.fireProgress(messageFooter.length, 1);
                break;
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            HeaderReader connection = new HeaderReader(this.input);
            String header = connection.readHeader();
            this.log(strings[3]);
            this.log(header);
            byte[] data = new byte[(int)Math.min(this.bufferSize, this.maxLength)];
            long total = 0L;
            while (total < this.maxLength) {
                int len = this.input.read(data);
                if (len == -1) break;
                response.write(data, 0, len);
                this.fireProgress(total += (long)len, 0);
                if (flags == null) break;
            }
            responseData = response.toByteArray();
            String[] stringArray = strings;
            this.log(stringArray[19]);
            this.log(new String(responseData, StandardCharsets.UTF_8));
            this.log(stringArray[13]);
            this.log(stringArray[17]);
            HttpResponse httpResponse2 = httpResponse = new HttpResponse(responseData);
            return httpResponse2;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new HttpException(e.getMessage(), e);
        }
        finally {
            this.disconnect();
        }
    }

    protected HttpResponse sendSimple() throws HttpException {
        String[] flags = HttpRequest.getMarker();
        try {
            this.connect();
            String headers = this.request.getHeaders(false);
            this.output.write(headers.getBytes(StandardCharsets.US_ASCII));
            HttpClient hrc = this;
            String[] stringArray = strings;
            hrc.output.write(stringArray[11].getBytes(StandardCharsets.US_ASCII));
            this.log(stringArray[12]);
            this.log(headers);
            byte[] message = this.request.getMessage();
            int count = 0;
            int s = message.length;
            while (count < s) {
                if (s - count >= this.chunkSize) {
                    this.output.write(message, count, this.chunkSize);
                    this.fireProgress(count += this.chunkSize, 1);
                    if (flags != null) continue;
                    Parameters.setMarker(new String[1]);
                }
                this.output.write(message, count, s - count);
                this.fireProgress(count += s - count, 1);
                if (flags != null) break;
            }
            this.output.flush();
            this.log(new String(message));
            this.log(strings[23]);
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            HeaderReader connection = new HeaderReader(this.input);
            String header = connection.readHeader();
            this.log(strings[3]);
            this.log(header);
            byte[] data = new byte[(int)Math.min(this.bufferSize, this.maxLength)];
            long total = 0L;
            while (total < this.maxLength) {
                int len = this.input.read(data);
                if (len == -1) break;
                response.write(data, 0, len);
                this.fireProgress(total += (long)len, 0);
                if (flags == null) break;
            }
            byte[] responseData = response.toByteArray();
            String[] stringArray2 = strings;
            this.log(stringArray2[0]);
            this.log(new String(responseData, StandardCharsets.UTF_8));
            HttpResponse hr2 = new HttpResponse(responseData);
            this.log(stringArray2[18]);
            hr2.setStatusCode(this.parseStatusCode(header));
            this.log(stringArray2[9]);
            hr2.setHeaderValue(this.parseHeaderValue(header));
            this.log(stringArray2[4]);
            this.log(stringArray2[17]);
            HttpResponse telnetResponse = hr2;
            return telnetResponse;
        }
        catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        }
        finally {
            this.disconnect();
        }
    }

    protected HttpResponse sendBinary() throws HttpException {
        String[] flags = HttpRequest.getMarker();
        try {
            this.connect();
            String headers = this.request.getHeaders(true);
            this.output.write(headers.getBytes(StandardCharsets.US_ASCII));
            HttpClient httpClient = this;
            String[] texts = strings;
            httpClient.output.write(texts[22].getBytes(StandardCharsets.US_ASCII));
            this.log(texts[8]);
            this.log(headers);
            this.output.write(this.request.getMessage());
            this.output.flush();
            this.log(new String(this.request.getMessage()));
            this.log(texts[15]);
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            HeaderReader connection = new HeaderReader(this.input);
            String header = connection.readHeader();
            this.log(texts[6]);
            this.log(header);
            byte[] data = new byte[(int)Math.min(this.bufferSize, this.maxLength)];
            long total = 0L;
            readBody:
            {
                while (total < this.maxLength) {
                    if (flags == null) break readBody;
                    int len = this.input.read(data);
                    if (len == -1) break;
                    response.write(data, 0, len);
                    this.fireProgress(total += (long)len, 0);
                }
                this.log(new String(response.toByteArray(), StandardCharsets.UTF_8));
            }
            this.log(texts[14]);
            HttpResponse hr = new HttpResponse(response.toByteArray());
            hr.setStatusCode(this.parseStatusCode(header));
            hr.setHeaderValue(this.parseHeaderValue(header));
            HttpResponse telnetResponse = hr;
            return telnetResponse;
        }
        catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        }
        finally {
            this.disconnect();
        }
    }

    protected HttpResponse sendRaw() throws HttpException {
        String header;
        String[] flags = HttpRequest.getMarker();
        HttpResponse hr;
        try {
            String headers;
            this.connect();
            String[] texts = strings;
            headers = this.request.getHeaders(true);
            this.output.write(headers.getBytes(StandardCharsets.US_ASCII));
            HttpClient httpClient = this;
            httpClient.output.write(texts[11].getBytes(StandardCharsets.US_ASCII));
            this.log(texts[12]);
            this.log(headers);
            this.output.write(this.request.getMessage());
            this.output.flush();
            this.log(new String(this.request.getMessage()));
            this.log(texts[23]);
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            HeaderReader connection = new HeaderReader(this.input);
            header = connection.readHeader();
            this.log(texts[3]);
            this.log(header);
            byte[] data = new byte[(int)Math.min(this.bufferSize, this.maxLength)];
            long total = 0L;
            readBody:
            {
                while (total < this.maxLength) {
                    if (flags == null) break readBody;
                    int len = this.input.read(data);
                    if (len == -1) break;
                    response.write(data, 0, len);
                    this.fireProgress(total += (long)len, 0);
                }
                this.log(new String(response.toByteArray(), StandardCharsets.UTF_8));
            }
            this.log(texts[17]);
            hr = new HttpResponse(response.toByteArray());
            hr.setStatusCode(this.parseStatusCode(header));
            hr.setHeaderValue(this.parseHeaderValue(header));
        }
        catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        }
        finally {
            this.disconnect();
        }
        if (Parameters.getMarker() == null) {
            HttpRequest.setMarker(new String[2]);
        }
        return hr;
    }

    protected int parseStatusCode(String headerValue) {
        int statusCode = -1;
        if (headerValue != null) {
            StringTokenizer st = new StringTokenizer(headerValue, " ");
            st.nextToken();
            statusCode = Integer.parseInt(st.nextToken());
        }
        return statusCode;
    }

    protected String parseHeaderValue(String header) {
        if (header == null) {
            return null;
        }
        try {
            StringTokenizer st = new StringTokenizer(header, " ");
            st = new StringTokenizer(st.nextToken(), "");
            st.nextToken();
            return st.nextToken();
        }
        catch (Exception ex) {
            return null;
        }
    }

    protected void log(String entry) {
        if (this.debug) {
            this.log.println(entry);
        }
    }

    protected void fireRequestStarted() {
        RequestSentEvent e = new RequestSentEvent(this, this.request.getUrl());
        String[] flags = HttpRequest.getMarker();
        Iterator<RequestListener> iterator = this.listeners.iterator();
        do {
            if (!iterator.hasNext()) return;
            RequestListener listener = iterator.next();
            listener.requestSent(e);
        } while (flags != null);
    }

    protected void fireProgress(long progress, int sent) {
        ProgressEvent e = new ProgressEvent(this, this.request.getUrl(), progress, sent);
        String[] flags = HttpRequest.getMarker();
        Iterator<RequestListener> iterator = this.listeners.iterator();
        do {
            if (!iterator.hasNext()) return;
            RequestListener listener = iterator.next();
            listener.progressChanged(e);
        } while (flags != null);
    }

    protected void fireRequestCompleted() {
        RequestCompletedEvent e = new RequestCompletedEvent(this, this.request.getUrl());
        String[] flags = HttpRequest.getMarker();
        Iterator<RequestListener> iterator = this.listeners.iterator();
        do {
            if (!iterator.hasNext()) return;
            RequestListener listener = iterator.next();
            listener.requestCompleted(e);
        } while (flags != null);
    }

    // Decodes the packed string table used by this class.
    static {
        String[] infoStrings = new String[27];
        int nStrings = 0;

        String packedInfoStrings = "";
        int packedInfoStringsLength = "".length();
        int chunkLength = '\n';
        int packedStringIndex = -1;
        int cryptValue = 117;
        boolean lastPart = false;

        while (true) {
            packedStringIndex++;
            String packedStringChunk = packedInfoStrings.substring(packedStringIndex, packedStringIndex + chunkLength);
            char[] chunkChars = packedStringChunk.toCharArray();
            int charIndex = 0;

            do {
                int cryptKey;
                switch (charIndex % 7) {
                    case 0:
                        cryptKey = 0x78;
                        break;
                    case 1:
                        cryptKey = 0x69;
                        break;
                    case 2:
                        cryptKey = 0x3a;
                        break;
                    case 3:
                        cryptKey = 0x69;
                        break;
                    case 4:
                        cryptKey = 0x3d;
                        break;
                    case 5:
                        cryptKey = 0x1f;
                        break;
                    default:
                        cryptKey = 0x73;
                }
                chunkChars[charIndex] = (char) (chunkChars[charIndex] ^ (cryptValue ^ cryptKey));
                charIndex++;
            } while (charIndex < chunkChars.length);

            String infoString = new String(chunkChars).intern();
            infoStrings[nStrings++] = infoString;
            packedStringIndex = packedStringIndex + chunkLength;

            if (packedStringIndex < packedInfoStringsLength) {
                chunkLength = packedInfoStrings.charAt(packedStringIndex);
                continue;
            }
            if (lastPart) {
                break;
            }
            packedInfoStrings = "";
            packedInfoStringsLength = "".length();
            chunkLength = '\u001b';
            packedStringIndex = -1;
            cryptValue = 58;
            lastPart = true;
        }

        strings = infoStrings;
        DEFAULT_AGENT = strings[5];
        CRLF = new byte[]{'\r', '\n'};
    }
}
