package com.elrorio.inet;

import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.IoUtils;
import com.elrorio.util.LineReader;
import com.elrorio.util.Parameters;
import com.elrorio.util.Validator;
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
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HttpClient implements Serializable {

    protected static final byte[] CRLF;
    protected static final long defaultMaxLength = Long.MAX_VALUE;
    protected static final int defaultProxyPort = 1080;
    protected static final String defaultAgent;
    protected static final int defaultBufferSize = 1024;
    protected int timeout;
    protected transient Set<EventListener2> listeners;
    protected HttpRequest request;
    protected transient Socket socket;
    protected transient InputStream inputStream;
    protected transient OutputStream outputStream;
    protected boolean debug;
    protected transient PrintStream logStream;
    protected int bufferSize;
    protected int readBufferSize;
    protected long maxLength;
    protected String proxyHost;
    protected int proxyPort;
    protected String proxyUser;
    protected String proxyPassword;
    protected String userAgent;
    protected final Lock lock;
    private static final String[] strings;

    public HttpClient() {
        Validator validator = new Validator();
        if (!validator.isValid()) {
            throw new RuntimeException(validator.getMessage());
        }
        listeners = new CopyOnWriteArraySet<EventListener2>();
        logStream = new PrintStream(new NullOutputStream());
        bufferSize = defaultBufferSize;
        readBufferSize = defaultBufferSize;
        maxLength = defaultMaxLength;
        proxyPort = defaultProxyPort;
        userAgent = defaultAgent;
        lock = new ReentrantLock();
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        Parameters.assertGreaterOrEqual(timeout, 0L, HttpClient.strings[17]);

        this.timeout = timeout;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public PrintStream getLogStream() {
        return logStream;
    }

    public void setLogStream(PrintStream logStream) {
        Parameters.assertNotNull(logStream);

        this.logStream = logStream;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        Parameters.assertGreater(bufferSize, 0L, HttpClient.strings[18]);

        this.bufferSize = bufferSize;
    }

    public int getReadBufferSize() {
        return readBufferSize;
    }

    public void setReadBufferSize(int readBufferSize) {
        Parameters.assertGreater(readBufferSize, 0L, HttpClient.strings[8]);

        this.readBufferSize = readBufferSize;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

    public void setProxyCredentials(String proxyUser, String proxyPassword) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    public void setProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void resetProxy() {
        proxyUser = null;
        proxyPassword = null;
        proxyHost = null;
        proxyPort = defaultProxyPort;
        userAgent = HttpClient.strings[3];
    }

    public void addListener(EventListener2 listener) {
        Parameters.assertNotNull(listener);

        listeners.add(listener);
    }

    public void removeListener(EventListener2 listener) {
        listeners.remove(listener);
    }

    public HttpResponse send(MimeRequest multipart) throws WrapperException {
        Parameters.assertNotNull(multipart);
        lock.lock();
        try {
            request = multipart;
            return sendMultipart(multipart);
        } finally {
            lock.unlock();
        }
    }

    public HttpResponse sendRequest(HttpRequest request) throws WrapperException {
        HttpResponse httpResponse;
        Parameters.assertNotNull(request);
        lock.lock();
        try {
            this.request = request;
            String method = request.getMethod();
            if (method.equals(HttpClient.strings[20]) || method.equals(HttpClient.strings[1])) {
                httpResponse = sendPlain();
                return httpResponse;
            }
            if (method.equals(HttpClient.strings[7])) {
                httpResponse = sendSecure();
                return httpResponse;
            }
            httpResponse = sendWithRetry();
        } finally {
            lock.unlock();
        }
        return httpResponse;
    }

    public HttpResponse sendToFile(HttpRequest request, File file) throws WrapperException {
        OutputStream os = null;
        lock.lock();
        try {
            HttpResponse httpResponse = sendRequest(request);
            os = new FileOutputStream(file);
            os.write(httpResponse.getBodyData());
            HttpResponse httpResponse2 = httpResponse;
            return httpResponse2;
        } catch (Exception e) {
            throw WrapperException.wrap(e);
        } finally {
            lock.unlock();
            IoUtils.closeQuietly(os);
        }
    }

    protected void connect() throws IOException {
        URLParser parser = new URLParser(request.getUrl());
        String host = parser.getHost();
        int port = parser.getPort();
        if (port == -1) {
            port = 80;
        }
        if (request.getHost() == null) {
            if (proxyHost == null) {
                socket = TimedSocket.getSocket(host, port, timeout);
            } else {
                socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, userAgent);
            }
        } else if (proxyHost == null) {
            socket = TimedSocket.getSocket(request.getHost(), request.getPort(), timeout);
        } else {
            socket = TimedSocket.getSocket(request.getHost(), request.getPort(), timeout, proxyHost, proxyPort, proxyUser, proxyPassword, userAgent);
        }
        if (timeout > 0) {
            socket.setSoTimeout(timeout);
        }
        outputStream = socket.getOutputStream();
        inputStream = socket.getInputStream();
        fireConnected();
    }

    protected void disconnect() {
        IoUtils.closeQuietly(socket);
        fireCompleted();
    }

    protected HttpResponse sendMultipart(MimeRequest request) throws WrapperException {
        int altFlag = HttpRequest.getFlag();
        if (!request.isMultipart()) {
            return sendPlain();
        }
        try {
            connect();
            String header = request.format(false);
            outputStream.write(header.getBytes(StandardCharsets.US_ASCII));
            outputStream.write(HttpClient.strings[21].getBytes(StandardCharsets.US_ASCII));
            log(HttpClient.strings[13]);
            log(header);
            File uploadedFile = null;
            Enumeration<?> parts = request.getParts();
            while (parts.hasMoreElements()) {
                MimeMessage part = (MimeMessage) parts.nextElement();
                if (part.getBodyAsFile() != null) {
                    uploadedFile = part.getBodyAsFile();
                    break;
                }
            }
            if (uploadedFile == null) {
                throw new WrapperException(HttpClient.strings[5]);
            }
            byte[] messageBytes = request.getMessage();
            String multipartBody = new String(messageBytes, StandardCharsets.UTF_8);
            String header1 = multipartBody.substring(0, multipartBody.indexOf(HttpClient.strings[23]));
            String footer = multipartBody.substring(header1.length() + HttpClient.strings[24].length());
            byte[] headerBytes = header1.getBytes(StandardCharsets.US_ASCII);
            outputStream.write(headerBytes, 0, headerBytes.length);
            fireProgress(headerBytes.length, 1);
            int offset = headerBytes.length;
            FileInputStream fis = new FileInputStream(uploadedFile);
            byte[] fileContentBuffer = new byte[bufferSize];
            while (true) {
                int noRead;
                if ((noRead = fis.read(fileContentBuffer, 0, fileContentBuffer.length)) != -1) {
                    outputStream.write(fileContentBuffer, 0, noRead);
                    fireProgress(offset += noRead, 1);
                    if (altFlag != 0) break;
                    continue;
                }
                fis.close();
                outputStream.flush();
                byte[] footerBytes = footer.getBytes(StandardCharsets.US_ASCII);
                outputStream.write(footerBytes, 0, footerBytes.length);
                outputStream.flush();
                log(multipartBody);
                log(HttpClient.strings[15]);
                fireProgress(footerBytes.length, 1);
                break;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String responseStatus = new LineReader(inputStream).readLine();
            log(HttpClient.strings[16]);
            log(responseStatus);
            byte[] buffer = new byte[(int) Math.min(readBufferSize, maxLength)];
            long responseLength = 0L;
            while (responseLength < maxLength) {
                int noRead2;
                if ((noRead2 = inputStream.read(buffer)) == -1) break;
                baos.write(buffer, 0, noRead2);
                responseLength += (long) noRead2;
                fireProgress(responseLength, 0);
                if (altFlag == 0) continue;
                break;
            }
            byte[] data = baos.toByteArray();
            log(HttpClient.strings[0]);
            log(new String(data, StandardCharsets.UTF_8));
            log(HttpClient.strings[4]);
            HttpResponse httpResponse = new HttpResponse(data);
            log(HttpClient.strings[26]);
            return httpResponse;
        } catch (Exception e2) {
            e2.printStackTrace();
            throw new WrapperException(e2.getMessage(), e2);
        } finally {
            disconnect();
        }
    }

    protected HttpResponse sendPlain() throws WrapperException {
        int altFlag = HttpRequest.getFlag();
        try {
            connect();
            String data = request.format(false);
            outputStream.write(data.getBytes(StandardCharsets.US_ASCII));
            outputStream.write(HttpClient.strings[10].getBytes(StandardCharsets.US_ASCII));
            log(HttpClient.strings[14]);
            log(data);
            byte[] msg = request.getMessage();
            int totalBytesSent = 0;
            while (totalBytesSent < msg.length) {
                if (msg.length - totalBytesSent >= bufferSize) {
                    this.outputStream.write(msg, totalBytesSent, bufferSize);
                    fireProgress(totalBytesSent += bufferSize, 1);
                    if (altFlag == 0) continue;
                    boolean bl = !Parameters.getFlag();
                    Parameters.setFlag(bl);
                }
                this.outputStream.write(msg, totalBytesSent, msg.length - totalBytesSent);
                fireProgress(totalBytesSent += msg.length - totalBytesSent, 1);
                if (altFlag != 0) break;
            }
            this.outputStream.flush();
            log(new String(msg));
            log(HttpClient.strings[2]);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String responseStatus = new LineReader(inputStream).readLine();
            log(HttpClient.strings[19]);
            log(responseStatus);
            byte[] buffer = new byte[(int) Math.min(readBufferSize, maxLength)];
            long responseLength = 0L;
            while (responseLength < maxLength) {
                int noRead;
                if ((noRead = inputStream.read(buffer)) == -1) break;
                baos.write(buffer, 0, noRead);
                responseLength += (long) noRead;
                fireProgress(responseLength, 0);
                if (altFlag == 0) continue;
                break;
            }
            byte[] data2 = baos.toByteArray();
            log(HttpClient.strings[11]);
            log(new String(data2, StandardCharsets.UTF_8));
            HttpResponse httpResponse = new HttpResponse(data2);
            log(HttpClient.strings[12]);
            httpResponse.setStatusCode(parseStatusCode(responseStatus));
            log(HttpClient.strings[25]);
            httpResponse.setStatusText(parseHeaderValue(responseStatus));
            log(HttpClient.strings[22]);
            log(HttpClient.strings[6]);
            HttpResponse httpResponse2 = httpResponse;
            return httpResponse2;
        } catch (Exception e) {
            throw new WrapperException(e.getMessage(), e);
        } finally {
            disconnect();
        }
    }

    protected HttpResponse sendSecure() throws WrapperException {
        int altFlag = HttpRequest.getAltFlag();
        try {
            connect();
            String header = request.format(true);
            outputStream.write(header.getBytes(StandardCharsets.US_ASCII));
            outputStream.write(HttpClient.strings[10].getBytes(StandardCharsets.US_ASCII));
            log(HttpClient.strings[14]);
            log(header);
            outputStream.write(request.getMessage());
            outputStream.flush();
            log(new String(request.getMessage()));
            log(HttpClient.strings[2]);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String responseStatus = new LineReader(inputStream).readLine();
            log(HttpClient.strings[19]);
            log(responseStatus);
            byte[] buffer = new byte[(int) Math.min(readBufferSize, maxLength)];
            long responseLength = 0L;
            while (true) {
                if (responseLength < maxLength) {
                    if (altFlag == 0) break;
                    int noRead;
                    if ((noRead = inputStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, noRead);
                        responseLength += (long) noRead;
                        fireProgress(responseLength, 0);
                        if (altFlag != 0) continue;
                    }
                }
                log(new String(baos.toByteArray(), StandardCharsets.UTF_8));
                break;
            }
            log(HttpClient.strings[6]);
            HttpResponse httpResponse = new HttpResponse(baos.toByteArray());
            httpResponse.setStatusCode(parseStatusCode(responseStatus));
            httpResponse.setStatusText(parseHeaderValue(responseStatus));
            HttpResponse httpResponse2 = httpResponse;
            return httpResponse2;
        } catch (Exception e) {
            throw new WrapperException(e.getMessage(), e);
        } finally {
            disconnect();
        }
    }

    protected HttpResponse sendWithRetry() throws WrapperException {
        int altFlag = HttpRequest.getAltFlag();
        HttpResponse httpResponse;
        try {
            connect();
            String header = request.format(true);
            outputStream.write(header.getBytes(StandardCharsets.US_ASCII));
            outputStream.write(HttpClient.strings[10].getBytes(StandardCharsets.US_ASCII));
            log(HttpClient.strings[14]);
            log(header);
            outputStream.write(request.getMessage());
            outputStream.flush();
            log(new String(request.getMessage()));
            log(HttpClient.strings[2]);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String responseStatus = new LineReader(inputStream).readLine();
            log(HttpClient.strings[19]);
            log(responseStatus);
            byte[] buffer = new byte[(int) Math.min(readBufferSize, maxLength)];
            long responseLength = 0L;
            while (true) {
                if (responseLength < maxLength) {
                    if (altFlag == 0) break;
                    int noRead;
                    if ((noRead = inputStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, noRead);
                        responseLength += (long) noRead;
                        fireProgress(responseLength, 0);
                        if (altFlag != 0) continue;
                    }
                }
                log(new String(baos.toByteArray(), StandardCharsets.UTF_8));
                break;
            }
            log(HttpClient.strings[6]);
            httpResponse = new HttpResponse(baos.toByteArray());
            httpResponse.setStatusCode(parseStatusCode(responseStatus));
            httpResponse.setStatusText(parseHeaderValue(responseStatus));
        } catch (Exception e) {
            throw new WrapperException(e.getMessage(), e);
        } finally {
            disconnect();
        }
        if (Parameters.getFlag()) {
            altFlag++;
            HttpRequest.setAltFlag(altFlag);
        }
        return httpResponse;
    }

    protected int parseStatusCode(String responseStatus) {
        int statusCode = -1;
        if (responseStatus != null) {
            StringTokenizer st = new StringTokenizer(responseStatus, " ");
            st.nextToken();
            String code = st.nextToken();
            statusCode = Integer.parseInt(code);
        }
        return statusCode;
    }

    protected String parseHeaderValue(String responseStatus) {
        block0:
        {
            String statusText;
            if (responseStatus == null) {
                return null;
            }
            try {
                String headerValue = new StringTokenizer(responseStatus, " ").nextToken();
                StringTokenizer st = new StringTokenizer(headerValue, "");
                st.nextToken();
                statusText = st.nextToken();
            } catch (Exception e) {
                break block0;
            }
            return statusText;
        }
        return null;
    }

    protected void log(String message) {
        if (debug) {
            logStream.println(message);
        }
    }

    protected void fireConnected() {
        ConnectEvent e = new ConnectEvent(this, request.getUrl());
        int altFlag = HttpRequest.getAltFlag();
        for (EventListener2 l : listeners) {
            l.onEvent(e);
            if (altFlag != 0) continue;
            return;
        }
    }

    protected void fireProgress(long count, int direction) {
        ProgressEvent2 e = new ProgressEvent2(this, request.getUrl(), count, direction);
        int bl = HttpRequest.getFlag();
        for (EventListener2 l : listeners) {
            l.onEvent(e);
            if (bl == 0) continue;
            return;
        }
    }

    protected void fireCompleted() {
        CompletedEvent e = new CompletedEvent(this, request.getUrl());
        int altFlag = HttpRequest.getFlag();
        for (EventListener2 l : listeners) {
            l.onEvent(e);
            if (altFlag == 0) continue;
            return;
        }
    }

    // Decodes the obfuscated string table: each part is a sequence of
    // length-prefixed chunks, XOR-ed with a per-part key and a 7-step mask.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String[] encodedParts = {"", ""};
        char[] firstChunkLengths = {'\n', '\u0013'};
        int[] keys = {109, 66};
        for (int part = 0; part < encodedParts.length; part++) {
            String encoded = encodedParts[part];
            int key = keys[part];
            int chunkLength = firstChunkLengths[part];
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 20;
                            break;
                        case 1:
                            mask = 66;
                            break;
                        case 2:
                            mask = 52;
                            break;
                        case 3:
                            mask = 48;
                            break;
                        case 4:
                            mask = 72;
                            break;
                        case 5:
                            mask = 83;
                            break;
                        default:
                            mask = 103;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= encoded.length()) {
                    break;
                }
                chunkLength = encoded.charAt(position);
            }
        }
        strings = decoded;
        defaultAgent = strings[9];
        CRLF = new byte[]{13, 10};
    }
}
