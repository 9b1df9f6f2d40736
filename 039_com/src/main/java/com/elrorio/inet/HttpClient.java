package com.elrorio.inet;

import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.DelimitedInputStream;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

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

    protected static final long UNLIMITED = Long.MAX_VALUE;
    protected static final int DEFAULT_PROXY_PORT = 1080;
    protected static final String DEFAULT_PROXY_DOMAIN;
    protected static final int DEFAULT_BUFFER_SIZE = 1024;

    protected int timeout;
    protected transient Set<HttpListener> listeners;
    protected HttpRequest request;
    protected transient Socket socket;
    protected transient InputStream inputStream;
    protected transient OutputStream outputStream;
    protected boolean logging;
    protected transient PrintStream logStream;
    protected int bufferSize;
    protected int chunkSize;
    protected long maxResponseSize;
    protected String proxyHost;
    protected int proxyPort;
    protected String proxyUser;
    protected String proxyPassword;
    protected String proxyDomain;
    protected final Lock lock;
    private static final String[] messages;

    public HttpClient() {
        com.elrorio.util.Verifier verifier = new com.elrorio.util.Verifier();
        if (!verifier.isValid()) {
            throw new RuntimeException(verifier.getMessage());
        }
        listeners = new CopyOnWriteArraySet<>();
        logStream = System.out;
        bufferSize = DEFAULT_BUFFER_SIZE;
        chunkSize = DEFAULT_BUFFER_SIZE;
        maxResponseSize = UNLIMITED;
        proxyPort = DEFAULT_PROXY_PORT;
        proxyDomain = DEFAULT_PROXY_DOMAIN;
        lock = new ReentrantLock();
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        Parameters.assertGreaterOrEqual(timeout, 0L,
                messages[13]);
        this.timeout = timeout;
    }

    public boolean isLogging() {
        return logging;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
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
        Parameters.assertGreater(bufferSize, 0L,
                messages[4]);
        this.bufferSize = bufferSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize) {
        Parameters.assertGreater(chunkSize, 0L,
                messages[16]);
        this.chunkSize = chunkSize;
    }

    public long getMaxResponseSize() {
        return maxResponseSize;
    }

    public void setMaxResponseSize(long maxResponseSize) {
        this.maxResponseSize = maxResponseSize;
    }

    public void setProxyCredentials(String proxyUser, String proxyPassword) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    public void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    public void setProxyDomain(String proxyDomain) {
        this.proxyDomain = proxyDomain;
    }

    public void resetProxy() {
        proxyUser = null;
        proxyPassword = null;
        proxyHost = null;
        proxyPort = DEFAULT_PROXY_PORT;
        proxyDomain = messages[1];
    }

    public void addListener(HttpListener listener) {
        Parameters.assertNotNull(listener);
        listeners.add(listener);
    }

    public void removeListener(HttpListener listener) {
        listeners.remove(listener);
    }

    public PartMessage sendMultipart(MultipartRequest request) throws HttpException {
        Parameters.assertNotNull(request);
        lock.lock();
        try {
            this.request = request;
            return executeMultipart(request);
        } finally {
            lock.unlock();
        }
    }

    public PartMessage sendRequest(HttpRequest request) throws HttpException {
        Parameters.assertNotNull(request);
        lock.lock();
        try {
            this.request = request;
            if (request.getMethod().equals(messages[18])) {
                return executeGeneric();
            } else if (request.getMethod()
                    .equals(messages[10])) {
                return executeChunked();
            } else if (request.getMethod().equals(messages[2])) {
                return executeSimple();
            } else {
                return executeGeneric();
            }
        } finally {
            lock.unlock();
        }
    }

    public PartMessage sendRequestToFile(HttpRequest request, File outputFile) throws HttpException {
        OutputStream output = null;
        lock.lock();
        try {
            PartMessage message = sendRequest(request);
            output = new FileOutputStream(outputFile);
            output.write(message.getBodyData());
            return message;
        } catch (Exception ex) {
            throw HttpException.wrap(ex);
        } finally {
            lock.unlock();
            StreamUtils.closeQuietly(output);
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
                socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
            }
        } else {
            if (proxyHost == null) {
                socket = TimedSocket.getSocket(request.getHost(), request.getPort(), timeout);
            } else {
                socket = TimedSocket.getSocket(request.getHost(), request.getPort(), timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
            }
        }

        if (timeout > 0) {
            socket.setSoTimeout(timeout);
        }

        outputStream = socket.getOutputStream();
        inputStream = socket.getInputStream();

        fireConnect();
    }

    protected void disconnect() {
        StreamUtils.closeQuietly(socket);

        fireDisconnect();
    }

    protected PartMessage executeMultipart(MultipartRequest request) throws HttpException {
        if (!request.isFileUpload()) {
            return executeChunked();
        }
        PartMessage message = null;
        try {
            connect();

            StringBuffer sb = new StringBuffer();
            sb.append(request.getHeaderString()).append(messages[3]);
            outputStream.write(sb.toString().getBytes(StandardCharsets.US_ASCII));

            File file = null;
            for (Enumeration e = request.getParts(); e.hasMoreElements(); ) {
                MimeMessage part = (MimeMessage) e.nextElement();
                if (part.getBodyAsFile() != null) {
                    file = part.getBodyAsFile();
                    break;
                }
            }

            if (file == null) {
                throw new HttpException(messages[12]);
            }

            byte[] msg = request.getMessage();

            String msgString = new String(msg, StandardCharsets.UTF_8);
            String msgBoundary = msgString.substring(0, msgString.indexOf(messages[14]));
            String msgFooter = msgString.substring(
                    msgBoundary.length() + messages[11].length());

            byte[] msgBytes = msgBoundary.getBytes(StandardCharsets.US_ASCII);
            outputStream.write(msgBytes, 0, msgBytes.length);
            fireProgress(msgBytes.length, 1);

            int totalBytes = msgBytes.length;

            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[bufferSize];
            int read;
            while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, read);
                totalBytes += read;
                fireProgress(totalBytes, 1);
            }
            in.close();
            outputStream.flush();

            msgBytes = msgFooter.getBytes(StandardCharsets.US_ASCII);
            outputStream.write(msgBytes, 0, msgBytes.length);
            fireProgress(msgBytes.length, 1);

            ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

            DelimitedInputStream headerReader =
                    new DelimitedInputStream(inputStream);
            String header = headerReader.readStringUntilDelimiter();
            log(messages[6]);
            log(header);
            byte[] chunk = new byte[(int) Math.min(chunkSize, maxResponseSize)];
            long totalRead = 0l;
            while (totalRead < maxResponseSize && (read = inputStream.read(chunk)) != -1) {
                responseBuffer.write(chunk, 0, read);
                totalRead += read;
                fireProgress(totalRead, 0);
            }

            msg = responseBuffer.toByteArray();
            log(messages[20]);
            log(new String(msg, StandardCharsets.UTF_8));

            message = new PartMessage(msg);
            log(messages[15]);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new HttpException(ex.getMessage(), ex);
        } finally {
            disconnect();
        }
        return message;
    }

    protected PartMessage executeChunked() throws HttpException {
        PartMessage message = null;
        try {
            connect();

            StringBuffer sb = new StringBuffer();
            sb.append(request.getHeaderString()).append(messages[3]);
            outputStream.write(sb.toString().getBytes(StandardCharsets.US_ASCII));

            byte[] msg = request.getMessage();
            int bytesSent = 0;

            int msgLength = msg.length;
            while (bytesSent < msgLength) {
                if (msgLength - bytesSent >= bufferSize) {
                    outputStream.write(msg, bytesSent, bufferSize);
                    bytesSent += bufferSize;
                } else {
                    outputStream.write(msg, bytesSent, msgLength - bytesSent);
                    bytesSent += msgLength - bytesSent;
                }
                fireProgress(bytesSent, 1);
            }
            outputStream.flush();

            ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

            DelimitedInputStream headerReader =
                    new DelimitedInputStream(inputStream);
            String header = headerReader.readStringUntilDelimiter();
            log(messages[7]);
            log(header);
            byte[] chunk = new byte[(int) Math.min(chunkSize, maxResponseSize)];
            int read;
            long totalRead = 0l;
            while (totalRead < maxResponseSize && (read = inputStream.read(chunk)) != -1) {
                responseBuffer.write(chunk, 0, read);
                totalRead += read;
                fireProgress(totalRead, 0);
            }
            msg = responseBuffer.toByteArray();
            log(messages[5]);
            log(new String(msg, StandardCharsets.UTF_8));

            message = new PartMessage(msg);
            log(messages[9]);
            message.setIndex(parseStatusCode(header));
            log(messages[0]);
            message.indexOfHeader(parseStatusText(header));
            log(messages[8]);
        } catch (Exception ex) {
            throw new HttpException(ex.getMessage(), ex);
        } finally {
            disconnect();
        }
        return message;
    }

    protected PartMessage executeSimple() throws HttpException {
        PartMessage message = null;
        try {
            connect();

            String toSend = request.getHeaderString();
            log(toSend);

            outputStream.write(toSend.getBytes(StandardCharsets.US_ASCII));
            outputStream.write(messages[3].getBytes(StandardCharsets.US_ASCII));
            outputStream.write(request.getMessage());
            outputStream.flush();

            ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

            DelimitedInputStream headerReader =
                    new DelimitedInputStream(inputStream);
            String header = headerReader.readStringUntilDelimiter();
            byte chunk[] = new byte[(int) Math.min(chunkSize, maxResponseSize)];
            long totalRead = 0l;
            int read;
            while (totalRead < maxResponseSize && (read = inputStream.read(chunk)) != -1) {
                responseBuffer.write(chunk, 0, read);
                totalRead += read;
                fireProgress(totalRead, 0);
            }

            message = new PartMessage(responseBuffer.toByteArray());
            message.setIndex(parseStatusCode(header));
            message.indexOfHeader(parseStatusText(header));
        } catch (Exception ex) {
            throw new HttpException(ex.getMessage(), ex);
        } finally {
            disconnect();
        }
        return message;
    }

    protected PartMessage executeGeneric() throws HttpException {
        PartMessage message = null;
        try {
            connect();

            String toSend = request.getHeaderString();
            log(toSend);

            outputStream.write(toSend.getBytes(StandardCharsets.US_ASCII));
            outputStream.write(messages[19].getBytes(StandardCharsets.US_ASCII));
            outputStream.write(request.getMessage());
            outputStream.flush();

            ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

            DelimitedInputStream headerReader =
                    new DelimitedInputStream(inputStream);
            String header = headerReader.readStringUntilDelimiter();
            byte chunk[] = new byte[(int) Math.min(chunkSize, maxResponseSize)];
            long totalRead = 0l;
            int read;
            while (totalRead < maxResponseSize && (read = inputStream.read(chunk)) != -1) {
                responseBuffer.write(chunk, 0, read);
                totalRead += read;
                fireProgress(totalRead, 0);
            }

            message = new PartMessage(responseBuffer.toByteArray());
            message.setIndex(parseStatusCode(header));
            message.indexOfHeader(parseStatusText(header));
        } catch (Exception ex) {
            throw new HttpException(ex.getMessage(), ex);
        } finally {
            disconnect();
        }
        return message;
    }

    protected int parseStatusCode(String statusLine) {
        int code = -1;
        if (statusLine != null) {
            StringTokenizer st = new StringTokenizer(statusLine, " ");
            st.nextToken();
            code = Integer.parseInt(st.nextToken());
        }
        return code;
    }

    protected String parseStatusText(String statusLine) {
        if (statusLine != null) {
            try {
                StringTokenizer st = new StringTokenizer(statusLine, " ");
                String protocol = st.nextToken();
                st = new StringTokenizer(protocol, "");
                st.nextToken();
                return st.nextToken();
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    protected void log(String message) {
        if (logging) {
            logStream.println(message);
        }
    }

    protected void fireConnect() {
        ResourceEvent e = new ResourceEvent(this, request.getUrl());
        for (HttpListener httpListener : listeners) {
            httpListener.onConnect(e);
        }
    }

    protected void fireProgress(long bytesTransferred, int direction) {
        TransferEvent e =
                new TransferEvent(this, request.getUrl(),
                        bytesTransferred, direction);
        for (HttpListener httpListener : listeners) {
            httpListener.onProgress(e);
        }
    }

    protected void fireDisconnect() {
        ResourceNoticeEvent e = new ResourceNoticeEvent(this,
                request.getUrl());
        for (HttpListener httpListener : listeners) {
            httpListener.onDisconnect(e);
        }
    }

    // Decodes the message table from its packed, XOR-masked form.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\u0013';
        int position = -1;
        int key = 53;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // the second block uses its own key
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0002';
            position = -1;
            key = 108;
            lastBlock = true;
        }
        messages = decoded;
        DEFAULT_PROXY_DOMAIN = HttpClient.messages[17];
        CRLF = new byte[]{13, 10};
    }
}
