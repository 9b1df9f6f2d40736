package com.elrorio.inet;

import com.elrorio.DelimitedInputStream;
import com.elrorio.LicenseChecker;
import com.elrorio.NullOutputStream;
import com.elrorio.Preconditions;
import com.elrorio.StreamUtils;
import com.elrorio.inet.ssh.protocol.messages.Message;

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

public class NetworkClient implements Serializable {

    protected static final byte crlf [] = { 13, 10 };

    protected static final long unlimitedBytes = Long.MAX_VALUE;

    protected static final int defaultPort = 1080;

    protected static final String defaultString;

    protected static final int defaultBufferSize = 1024;

    protected int timeout;

    protected transient Set<TransferListener2> listeners;

    protected MessageFactory request;

    protected transient Socket socket;

    protected transient InputStream input;

    protected transient OutputStream output;

    protected boolean debug;

    protected transient PrintStream log;

    protected int writeBufferSize;

    protected int readBufferSize;

    protected long maxBytes;

    protected String proxyHost;

    protected int proxyPort;

    protected String proxyUser;

    protected String proxyPassword;

    protected String localAddress;

    protected final Lock lock;

    public NetworkClient() {

        LicenseChecker licenseChecker = new LicenseChecker();
        if (!licenseChecker.isValid()) {
            throw new RuntimeException(licenseChecker.getMessage());
        }

        listeners = new CopyOnWriteArraySet<TransferListener2>();
        log = new PrintStream(new NullOutputStream());
        writeBufferSize = defaultBufferSize;
        readBufferSize = defaultBufferSize;
        maxBytes = unlimitedBytes;
        proxyPort = defaultPort;
        localAddress = strings[20];
        lock = new ReentrantLock();
    }

    public int getTimeout() {

        return timeout;
    }

    public void setTimeout(int timeout) {
        Preconditions.requireGreaterOrEqual(timeout, 0L, strings[14]);

        this.timeout = timeout;
    }

    public boolean isDebug() {

        return debug;
    }

    public void setDebug(boolean debug) {

        this.debug = debug;
    }

    public PrintStream getLog() {

        return log;
    }

    public void setLog(PrintStream log) {
        Preconditions.requireNonNull(log);

        this.log = log;
    }

    public int getWriteBufferSize() {

        return writeBufferSize;
    }

    public void setWriteBufferSize(int writeBufferSize) {
        Preconditions.requireGreater(writeBufferSize, 0L, strings[17]);

        this.writeBufferSize = writeBufferSize;
    }

    public int getReadBufferSize() {

        return readBufferSize;
    }

    public void setReadBufferSize(int readBufferSize) {
        Preconditions.requireGreater(readBufferSize, 0L, strings[18]);

        this.readBufferSize = readBufferSize;
    }

    public long getMaxBytes() {

        return maxBytes;
    }

    public void setMaxBytes(long maxBytes) {

        this.maxBytes = maxBytes;
    }

    public void setProxyCredentials(String proxyUser, String proxyPassword) {

        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    public void setProxy(String proxyHost, int proxyPort) {

        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public void setLocalAddress(String localAddress) {

        this.localAddress = localAddress;
    }

    public void reset() {

        proxyUser = null;
        proxyPassword = null;
        proxyHost = null;
        proxyPort = defaultPort;
        localAddress = defaultString;
    }

    public void addListener(TransferListener2 listener) {
        Preconditions.requireNonNull(listener);

        listeners.add(listener);
    }

    public void removeListener(TransferListener2 listener) {

        listeners.remove(listener);
    }

    public FileInfo sendRequest(MultipartRequest request) throws InetWrappedException {
        Preconditions.requireNonNull(request);

        lock.lock();
        try {
            this.request = request;
            return sendUpload(request);
        } finally {
            lock.unlock();
        }
    }

    public FileInfo sendCommand(MessageFactory request) throws InetWrappedException {
        Preconditions.requireNonNull(request);

        lock.lock();
        try {
            this.request = request;
            if (request.getRequestType().equals(strings[12])) {
                return sendAndReceive();
            } else if (request.getRequestType().equals(strings[5])) {
                return sendBinary();
            } else if (request.getRequestType().equals(strings[7])) {
                return sendSimple();
            } else {
                return sendAndReceive();
            }
        } finally {
            lock.unlock();
        }
    }

    public FileInfo downloadToFile(MessageFactory request, File file) throws InetWrappedException {
        OutputStream out = null;

        lock.lock();
        try {
            FileInfo info = sendCommand(request);
            out = new FileOutputStream(file);
            out.write(info.getData());
            return info;
        } catch (Exception e) {
            throw InetWrappedException.wrap(e);
        } finally {
            lock.unlock();
            StreamUtils.closeQuietly(out);
        }
    }

    protected void connect() throws IOException {
        String host;
        int port;
        ParsedUrl url = new ParsedUrl(request.getUrl());
        Message[] messages = MessageFactory.getMessages();
        host = url.getHost();
        port = url.getPort();
        if (port == -1) {
            port = 80;
        }
        boolean useRequestHost = request.getHost() != null;
        if (!useRequestHost) {
            if (proxyHost == null) {
                socket = ProxySocketFactory.connect(host, port, timeout);
            }
            if (proxyHost != null || messages == null) {
                socket = ProxySocketFactory.connect(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, localAddress);
            }
            if (timeout > 0) {
                socket.setSoTimeout(timeout);
            }
            output = socket.getOutputStream();
            input = socket.getInputStream();
            // without registered messages the request host is connected to as well
            useRequestHost = messages == null;
        }
        if (useRequestHost) {
            if (proxyHost == null) {
                socket = ProxySocketFactory.connect(request.getHost(), request.getPort(), timeout);
            }
            if (proxyHost != null || messages == null) {
                socket = ProxySocketFactory.connect(request.getHost(), request.getPort(), timeout, proxyHost, proxyPort, proxyUser, proxyPassword, localAddress);
            }
            if (timeout > 0) {
                socket.setSoTimeout(timeout);
            }
            output = socket.getOutputStream();
            input = socket.getInputStream();
        }
        fireConnected();
    }

    protected void disconnect() {

        StreamUtils.closeQuietly(socket);
        fireDisconnected();
    }

    protected FileInfo sendUpload(MultipartRequest request) throws InetWrappedException {
        Message[] messages = MessageFactory.getMessages();
        if (!request.isMultipart()) {
            return sendBinary();
        }

        File file = null;
        ByteArrayOutputStream bout;
        byte [] buffer;
        byte [] response;
        FileInfo info;

        try {
            connect();
            String auth = request.getHeader() + strings[10];
            output.write(auth.getBytes(StandardCharsets.US_ASCII));



            Enumeration e = request.getParts();
            MimeMessage mime;
            while (e.hasMoreElements()) {
                mime = (MimeMessage) e.nextElement();
                if (mime.getFile() != null) {
                    file = mime.getFile();
                    break;
                }
            }
            if (file == null) {
                throw new InetWrappedException(strings[16]);
            }
            buffer = request.getBody();
            String requestString;
            requestString = new String(buffer, StandardCharsets.UTF_8);
            String pre = requestString.substring(0, requestString.indexOf(strings[0]));
            String post = requestString.substring(pre.length() + strings[3].length());
            byte beforeFile[] = pre.getBytes(StandardCharsets.US_ASCII);
            output.write(beforeFile, 0, beforeFile.length);
            fireProgress(beforeFile.length, 1);
            int total = beforeFile.length;
            FileInputStream in = new FileInputStream(file);
            int bytes;
            buffer = new byte [writeBufferSize];

            while ((bytes = in.read(buffer, 0, buffer.length)) != -1)
            {
                output.write(buffer, 0, bytes);
                total += bytes;
                fireProgress(total, 1);

                if (messages == null) {
                    break;
                }

            }
            in.close();
            output.flush();
            byte afterFile[] = post.getBytes(StandardCharsets.US_ASCII);
            output.write(afterFile, 0, afterFile.length);
            fireProgress(afterFile.length, 1);



            bout = new ByteArrayOutputStream();
            DelimitedInputStream reader = new DelimitedInputStream(input);
            String code = reader.readLine();
            logLine(strings[1]);
            logLine(code);
            buffer = new byte [(int) Math.min(readBufferSize, maxBytes)];
            long received = 0L;
            while (received < maxBytes && (bytes = input.read(buffer)) != -1)
            {
                bout.write(buffer, 0, bytes);
                received += bytes;
                fireProgress(received, 0);

                if (messages == null) {
                    break;
                }

            }
            response = bout.toByteArray();
            logLine(strings[13]);
            logLine(new String(response, StandardCharsets.UTF_8));
            info = new FileInfo(response);
            logLine(strings[6]);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InetWrappedException(e.getMessage(), e);
        } finally {
            disconnect();
        }
    }

    protected FileInfo sendBinary() throws InetWrappedException {

        Message[] messages = MessageFactory.getMessages();

        ByteArrayOutputStream bout;
        byte [] buffer;
        byte [] response;
        FileInfo info;

        byte requestBuffer[];

        int size;
        int offset;
        int count;

        try {
            connect();
            String auth = request.getHeader() + strings[4];
            output.write(auth.getBytes(StandardCharsets.US_ASCII));
            requestBuffer = request.getBody();
            size = requestBuffer.length;
            offset = 0;
            while (offset < size) {
                count = size - offset;
                if (count >= writeBufferSize) {
                    output.write(requestBuffer, offset, writeBufferSize);
                    offset += writeBufferSize;
                    fireProgress(offset, 1);
                    if (messages != null) {
                        continue;
                    }
                    Message.setInitialized(Message.getInitialized());
                }
                count = size - offset;
                output.write(requestBuffer, offset, count);
                offset += count;
                fireProgress(offset, 1);
                if (messages == null) {
                    break;
                }

            }
            output.flush();

            bout = new ByteArrayOutputStream();
            DelimitedInputStream reader = new DelimitedInputStream(input);
            String code = reader.readLine();
            logLine(strings[8]);
            logLine(code);
            buffer = new byte [(int) Math.min(readBufferSize, maxBytes)];
            long total = 0L;
            int bytes;
            while (total < maxBytes && (bytes = input.read(buffer)) != -1)
            {
                bout.write(buffer, 0, bytes);
                total += bytes;
                fireProgress(total, 0);
                if (messages == null) {
                    break;
                }

            }
            response = bout.toByteArray();
            logLine(strings[11]);
            logLine(new String(response, StandardCharsets.UTF_8));
            info = new FileInfo(response);
            logLine(strings[19]);
            info.setSize(parseResponseCode(code));
            logLine(strings[9]);
            info.setTitle(parseResponseValue(code));
            logLine(strings[15]);
            return info;
        } catch (Exception e) {
            throw new InetWrappedException(e.getMessage(), e);
        } finally {
            disconnect();
        }
    }

    protected FileInfo sendSimple() throws InetWrappedException {

        Message[] messages = MessageFactory.getMessages();

        ByteArrayOutputStream bout;
        byte [] buffer;
        byte [] requestBuffer;

        try {
            connect();
            String auth = request.getHeader();
            logLine(auth);
            output.write(auth.getBytes(StandardCharsets.US_ASCII));
            output.write(strings[4].getBytes(StandardCharsets.US_ASCII));
            requestBuffer = request.getBody();
            output.write(requestBuffer);
            output.flush();

            bout = new ByteArrayOutputStream();
            DelimitedInputStream reader = new DelimitedInputStream(input);
            String responseHeader = reader.readLine();
            buffer = new byte [(int) Math.min(readBufferSize, maxBytes)];
            long total = 0L;
            int bytes;
            while (total < maxBytes && (bytes = input.read(buffer)) != -1)
            {
                bout.write(buffer, 0, bytes);
                total += bytes;
                fireProgress(total, 0);
                if (messages == null) {
                    break;
                }
            }
            FileInfo info = new FileInfo(bout.toByteArray());
            // parse response
            info.setSize(parseResponseCode(responseHeader));
            info.setTitle(parseResponseValue(responseHeader));
            return info;
        } catch (Exception e) {
            throw new InetWrappedException(e.getMessage(), e);
        } finally {
            disconnect();
        }
    }

    protected FileInfo sendAndReceive() throws InetWrappedException {

        Message[] messages = MessageFactory.getMessages();

        ByteArrayOutputStream bout;
        byte [] buffer;
        byte [] requestBuffer;
        FileInfo info;

        try {
            connect();
            String auth = request.getHeader();
            logLine(auth);
            output.write(auth.getBytes(StandardCharsets.US_ASCII));
            output.write(strings[4].getBytes(StandardCharsets.US_ASCII));
            requestBuffer = request.getBody();
            output.write(requestBuffer);
            output.flush();
            bout = new ByteArrayOutputStream();
            DelimitedInputStream reader = new DelimitedInputStream(input);
            String responseHeader = reader.readLine();
            buffer = new byte [(int) Math.min(readBufferSize, maxBytes)];
            long total = 0L;
            int bytes;
            while (total < maxBytes && (bytes = input.read(buffer)) != -1)
            {
                bout.write(buffer, 0, bytes);
                total += bytes;
                fireProgress(total, 0);
                if (messages == null) {
                    break;
                }
            }
            info = new FileInfo(bout.toByteArray());
            // parse response
            info.setSize(parseResponseCode(responseHeader));
            info.setTitle(parseResponseValue(responseHeader));
        } catch (Exception e) {
            throw new InetWrappedException(e.getMessage(), e);
        } finally {
            disconnect();
        }
        if (Message.isNotInitialized()) {
            MessageFactory.setMessages(new Message[1]);
        }
        return info;
    }

    protected int parseResponseCode(String responseHeader) {

        int code = -1;
        if (responseHeader != null) {
            StringTokenizer st = new StringTokenizer(responseHeader, " ");
            st.nextToken();
            String codeString = st.nextToken();
            code = Integer.parseInt(codeString);
        }
        return code;
    }

    protected String parseResponseValue(String responseHeader) {
        if (responseHeader == null) {
            return null;
        }

        try {
            StringTokenizer st = new StringTokenizer(responseHeader, " ");
            String value = st.nextToken();
            StringTokenizer tokenizer = new StringTokenizer(value, "");
            tokenizer.nextToken();
            return tokenizer.nextToken();
        } catch (Exception e) {
            return null;
        }
    }

    protected void logLine(String message) {
        if (debug) {
            log.println(message);
        }
    }

    protected void fireConnected() {

        StatusEvent event = new StatusEvent(this, request.getUrl());
        Message[] messages = MessageFactory.getMessages();
        for (TransferListener2 listener : listeners) {
            listener.onData(event);
            if (messages == null) {
                break;
            }
        }
    }

    protected void fireProgress(long count, int direction) {

        ProgressEvent2 event = new ProgressEvent2(this, request.getUrl(), count, direction);

        Message[] messages = MessageFactory.getMessages();
        for (TransferListener2 data : listeners) {
            data.onError(event);
            if (messages == null) {
                break;
            }
        }
    }

    protected void fireDisconnected() {

        MessageEvent event = new MessageEvent(this, request.getUrl());
        Message[] messages = MessageFactory.getMessages();
        for (TransferListener2 transferListener2 : listeners) {
            transferListener2.onProgress(event);
            if (messages == null) {
                break;
            }
        }
    }

    private static final String[] strings;

    // Builds the string table from two encoded sources with different keys
    static {
        String[] t = new String[21];
        int i = 0;
        String s = "";
        int length = s.length();
        char chunkLength = 13;
        int index = -1;

        l: for (;;) {
            int key = 21;
            index++;
            String chunk = s.substring(index, index + chunkLength);
            int phase = -1;
            for (;;) {
                String thing = decodeString(key, NetworkClient.toCharArrayWithKey(chunk));

                switch (phase) {

                    case 0:
                        t[i++] = thing;
                        if ((index += chunkLength) < length) {
                            chunkLength = s.charAt(index);
                            break;
                        }
                        break l;
                    default:
                        t[i++] = thing;
                        if ((index += chunkLength) < length) {
                            chunkLength = s.charAt(index);
                            continue l;
                        }
                        s = "";
                        length = s.length();
                        chunkLength = 25;
                        index = -1;
                        break;
                }

                key = 16;
                index++;
                chunk = s.substring(index, index + chunkLength);
                phase = 0;
            }
        }
        strings = t;
        defaultString = strings[2];
    }


    static private char[] toCharArrayWithKey(String s) {

        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 68;
        }
        return chars;
    }

    static private String decodeString(int initial, char[] chars) {

        char[] result = chars;
        int key = initial;
        int end = result.length;

        for (int i = 0; i < end; ++i) {
            int mask;
            switch (i % 7) {

                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 68;
            }

            result[i] = (char) (result[i] ^ (key ^ mask));
        }

        return new String(result).intern();
    }

}
