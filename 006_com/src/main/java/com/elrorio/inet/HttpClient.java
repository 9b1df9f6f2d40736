package com.elrorio.inet;

import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.HeaderReader;
import com.elrorio.util.IoUtils;
import com.elrorio.util.LicenseChecker;
import com.elrorio.util.Parameters;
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
    protected static final long NO_LIMIT = Long.MAX_VALUE;
    protected static final int DEFAULT_PROXY_PORT = 1080;
    private static final String[] strings;
    protected static final String separator;
    protected static final int DEFAULT_BUFFER_SIZE = 1024;
    protected int timeout;
    protected transient Set<HttpListener> listeners;
    protected HttpRequest request;
    protected transient Socket socket;
    protected transient InputStream input;
    protected transient OutputStream output;
    protected boolean logging;
    protected transient PrintStream logStream;
    protected int writeChunkSize;
    protected int readChunkSize;
    protected long maxBodySize;
    protected String proxyHost;
    protected int proxyPort;
    protected String proxyUser;
    protected String proxyPassword;
    protected String proxyType;
    protected final Lock lock;

    public HttpClient() {
        LicenseChecker lExtValue = new LicenseChecker();
        if(!lExtValue.isLicenseValid()){
            throw new RuntimeException(lExtValue.getLog());
        }

        listeners = new CopyOnWriteArraySet<HttpListener>();
        logStream = new PrintStream(new NullOutputStream());
        writeChunkSize = DEFAULT_BUFFER_SIZE;
        readChunkSize = DEFAULT_BUFFER_SIZE;
        maxBodySize = NO_LIMIT;
        proxyPort = DEFAULT_PROXY_PORT;
        proxyType = strings[25];
        lock = new ReentrantLock();
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        Parameters.assertGreaterOrEqual(timeout, 0L, strings[16]);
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

    public int getWriteChunkSize() {
        return writeChunkSize;
    }

    public void setWriteChunkSize(int size) {
        Parameters.assertGreater(size, 0L, strings[12]);
        writeChunkSize = size;
    }

    public int getReadChunkSize() {
        return readChunkSize;
    }

    public void setReadChunkSize(int size) {
        Parameters.assertGreater(size, 0L, strings[2]);
        readChunkSize = size;
    }

    public long getMaxBodySize() {
        return maxBodySize;
    }

    public void setMaxBodySize(long maxBodySize) {
        this.maxBodySize = maxBodySize;
    }

    public void setProxyCredentials(String user, String password) {
        proxyUser = user;
        proxyPassword = password;
    }

    public void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    public void setProxyType(String type) {
        proxyType = type;
    }

    public void resetProxy() {
        proxyUser = null;
        proxyPassword = null;
        proxyHost = null;
        proxyPort = DEFAULT_PROXY_PORT;
        proxyType = strings[13];
    }

    public void addListener(HttpListener listener) {
        Parameters.assertNotNull(listener);
        listeners.add(listener);
    }

    public void removeListener(HttpListener listener) {
        listeners.remove(listener);
    }

    public MimeMessageInfo sendMultipart(MultipartRequest multipart) throws HttpException {
        Parameters.assertNotNull(multipart);
        lock.lock();
        try {
            request = multipart;
            return performMultipart(multipart);
        } finally {
            lock.unlock();
        }
    }

    public MimeMessageInfo execute(HttpRequest request) throws HttpException {
        Parameters.assertNotNull(request);
        lock.lock();
        try {
            this.request = request;

            String method = request.getMethod();
            // Picks the send strategy by request method.
            int kind = -1;
            switch (method.hashCode()) {
                case 2461856:
                    if (method.equals(strings[11])) {
                        kind = 0;
                    }
                    break;
                case 79599:
                    if (method.equals(strings[15])) {
                        kind = 1;
                    }
                    break;
                case 2213344:
                    if (method.equals(strings[3])) {
                        kind = 2;
                    }
                    break;
            }
            switch (kind) {
                case 0:
                case 1:
                    return performChunkedRequest();
                case 2:
                    return performSimpleRequest();
                default:
                    return performOtherRequest();
            }
        } finally {
            lock.unlock();
        }
    }

    public MimeMessageInfo executeToFile(HttpRequest request, File file) throws HttpException {
        OutputStream os = null;
        lock.lock();
        try {
            MimeMessageInfo msg = execute(request);
            os = new FileOutputStream(file);
            os.write(msg.getBodyData());
            return msg;
        } catch (Exception e) {
            throw HttpException.wrap(e);
        } finally {
            lock.unlock();
            IoUtils.closeQuietly(os);
        }
    }

    protected void connect() throws IOException {
        URLParser url = new URLParser(request.getUrl());
        String host = url.getHost();
        int port = url.getPort();
        if (port == -1) {
            port = 80;
        }

        if (request.getConnectHost() == null) {
            if (proxyHost == null) {
                try {
                    socket = TimedSocket.getSocket(host, port, timeout);
                } catch (IOException e) {
                    throw e;
                }
            } else {
                try {
                    socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                } catch (IOException e) {
                    throw e;
                }
            }

            try {
                if (timeout > 0) {
                    socket.setSoTimeout(timeout);
                }
            } catch (IOException e) {
                throw e;
            }
            output = socket.getOutputStream();
            input = socket.getInputStream();
        } else {
            if (proxyHost == null) {
                try {
                    socket = TimedSocket.getSocket(request.getConnectHost(), request.getConnectPort(), timeout);
                } catch (IOException e) {
                    throw e;
                }
            } else {
                try {
                    socket = TimedSocket.getSocket(request.getConnectHost(), request.getConnectPort(), timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                } catch (IOException e) {
                    throw e;
                }
            }

            try {
                if (timeout > 0) {
                    socket.setSoTimeout(timeout);
                }
            } catch (IOException e) {
                throw e;
            }
            output = socket.getOutputStream();
            input = socket.getInputStream();
        }

        fireConnected();
    }

    protected void disconnect() {
        IoUtils.closeQuietly(socket);
        fireDisconnected();
    }

    protected MimeMessageInfo performMultipart(MultipartRequest multipart) throws HttpException {
        // Without file parts, send as a regular request.
        if (!multipart.hasFileParts()) {
            return performChunkedRequest();
        }

        try {
            connect();

            // Write request header.
            String header = multipart.getHeader(false);
            output.write(header.getBytes(StandardCharsets.US_ASCII));
            output.write(strings[8].getBytes(StandardCharsets.US_ASCII));
            log(strings[5]);
            log(header);

            // Get first file.
            File body = null;
            Enumeration enumeration = multipart.getParts();
            while (enumeration.hasMoreElements()) {
                MimeMessage m = (MimeMessage) enumeration.nextElement();
                if (m.getBodyAsFile() != null) {
                    body = m.getBodyAsFile();
                    break;
                }
            }

            if (body == null) {
                throw new HttpException(strings[17]);
            }

            byte[] data = multipart.getMessage();
            String multipartMessage = new String(data, StandardCharsets.UTF_8);

            // Write first section.
            String firstSection = multipartMessage.substring(0, multipartMessage.indexOf(strings[9]));
            String lastSection = multipartMessage.substring(firstSection.length() + strings[22].length());
            byte[] firstSecData = firstSection.getBytes(StandardCharsets.US_ASCII);
            output.write(firstSecData, 0, firstSecData.length);
            fireProgress(firstSecData.length, 1);
            int total = firstSecData.length;

            //Write body.
            FileInputStream fis = new FileInputStream(body);
            data = new byte[writeChunkSize];
            int count;
            while ((count = fis.read(data, 0, data.length)) != -1) {
                output.write(data, 0, count);
                total += count;
                fireProgress(total, 1);
            }
            fis.close();
            output.flush();

            // Write last section.
            byte[] lastSecData = lastSection.getBytes(StandardCharsets.US_ASCII);
            output.write(lastSecData, 0, lastSecData.length);
            output.flush();
            log(multipartMessage);
            log(strings[26]);
            fireProgress(lastSecData.length, 1);

            // Read response.
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            HeaderReader sockIn = new HeaderReader(input);
            String headerString = sockIn.readHeader();
            log(strings[0]);
            log(headerString);

            data = new byte[(int) Math.min(readChunkSize, maxBodySize)];
            long received = 0;
            while (received < maxBodySize && (count = input.read(data)) != -1) {
                response.write(data, 0, count);
                received += count;
                fireProgress(received, 0);
            }

            byte[] dataV = response.toByteArray();
            log(strings[24]);
            log(new String(dataV, StandardCharsets.UTF_8));
            log(strings[10]);

            log(strings[4]);
            return new MimeMessageInfo(dataV);

        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpException(e.getMessage(), e);
        } finally {
            disconnect();
        }
    }

    protected MimeMessageInfo performChunkedRequest() throws HttpException {
        try {
            connect();

            // Write request header.
            String header = request.getHeader(false);
            output.write(header.getBytes(StandardCharsets.US_ASCII));
            output.write(strings[8].getBytes(StandardCharsets.US_ASCII));
            log(strings[5]);
            log(header);

            // Write request message in chunks.
            byte[] message = request.getMessage();
            int writeable = message.length;
            int written = 0;
            while (written < writeable) {
                if (writeable - written >= writeChunkSize) {
                    output.write(message, written, writeChunkSize);
                    written += writeChunkSize;
                    fireProgress(written, 1);
                } else {
                    output.write(message, written, writeable - written);
                    written += writeable - written;
                    fireProgress(written, 1);
                }
            }
            output.flush();
            log(new String(message));
            log(strings[26]);

            // Read response.
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            HeaderReader sockIn = new HeaderReader(input);
            String headerString = sockIn.readHeader();
            log(strings[0]);
            log(headerString);

            byte[] data = new byte[(int) Math.min(readChunkSize, maxBodySize)];
            int count;
            long total = 0;
            while (total < maxBodySize && (count = input.read(data)) != -1) {
                response.write(data, 0, count);
                total += count;
                fireProgress(total, 0);
            }
            byte[] dataV = response.toByteArray();
            log(strings[21]);
            log(new String(dataV, StandardCharsets.UTF_8));

            MimeMessageInfo mimeMessInfo = new MimeMessageInfo(dataV);
            log(strings[1]);
            mimeMessInfo.setSize(parseStatusCode(headerString));
            log(strings[18]);
            mimeMessInfo.indexOfHeader(parseVersion(headerString));
            log(strings[6]);
            log(strings[4]);
            return mimeMessInfo;
        } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        } finally {
            disconnect();
        }
    }

    protected MimeMessageInfo performSimpleRequest() throws HttpException {
        try {
            connect();

            // Write request header.
            String header = request.getHeader(true);
            output.write(header.getBytes(StandardCharsets.US_ASCII));
            output.write(strings[8].getBytes(StandardCharsets.US_ASCII));
            log(strings[5]);
            log(header);

            // Write request message.
            output.write(request.getMessage());
            output.flush();
            log(new String(request.getMessage()));
            log(strings[26]);

            // Read response.
            ByteArrayOutputStream response = new ByteArrayOutputStream();

            HeaderReader sockIn = new HeaderReader(input);
            String headerString = sockIn.readHeader();
            log(strings[0]);
            log(headerString);

            byte[] data = new byte[(int) Math.min(readChunkSize, maxBodySize)];
            int count;
            long total = 0;
            while (total < maxBodySize && (count = input.read(data)) != -1) {
                response.write(data, 0, count);
                total += count;
                fireProgress(total, 0);
            }

            byte[] dataV = response.toByteArray();
            log(new String(dataV, StandardCharsets.UTF_8));
            log(strings[4]);

            MimeMessageInfo mimeMessInfo = new MimeMessageInfo(dataV);
            mimeMessInfo.setSize(parseStatusCode(headerString));
            mimeMessInfo.indexOfHeader(parseVersion(headerString));
            return mimeMessInfo;

        } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        } finally {
            disconnect();
        }


    }

    protected MimeMessageInfo performOtherRequest() throws HttpException {
        try {
            connect();

            // Write request header.
            String header = request.getHeader(true);
            output.write(header.getBytes(StandardCharsets.US_ASCII));
            output.write(strings[19].getBytes(StandardCharsets.US_ASCII));
            log(strings[14]);
            log(header);

            // Write request message.
            output.write(request.getMessage());
            output.flush();
            log(new String(request.getMessage()));
            log(strings[23]);

            // Read response.
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            HeaderReader sockIn = new HeaderReader(input);
            String headerString = sockIn.readHeader();
            log(strings[7]);
            log(headerString);

            byte[] data = new byte[(int) Math.min(readChunkSize, maxBodySize)];
            int count;
            long total = 0;
            while (total < maxBodySize && (count = input.read(data)) != -1) {
                response.write(data, 0, count);
                total += count;
                fireProgress(total, 0);
            }

            byte[] dataV = response.toByteArray();
            log(new String(dataV, StandardCharsets.UTF_8));
            log(strings[20]);

            MimeMessageInfo mimeMessInfo = new MimeMessageInfo(dataV);
            mimeMessInfo.setSize(parseStatusCode(headerString));
            mimeMessInfo.indexOfHeader(parseVersion(headerString));
            return mimeMessInfo;

        } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        } finally {
            disconnect();
        }
    }

    protected int parseStatusCode(String serverReply) {
        int code = -1;
        if (serverReply != null) {
            StringTokenizer line = new StringTokenizer(serverReply, " ");
            line.nextToken();
            code = Integer.parseInt(line.nextToken());
        }
        return code;
    }

    protected String parseVersion(String s) {
        if (s == null) {
            return null;
        }

        try {
            String token = new StringTokenizer(s, " ").nextToken();
            StringTokenizer ver = new StringTokenizer(token, "");
            ver.nextToken();
            return ver.nextToken();
        } catch (Exception e) {
            return null;
        }
    }

    protected void log(String s) {
        if (logging) {
            logStream.println(s);
        }
    }

    protected void fireConnected() {
        ConnectEvent event = new ConnectEvent(this, request.getUrl());
        for (HttpListener listener : listeners) {
            listener.connected(event);
        }
    }

    protected void fireProgress(long totalBytes, int direction) {
        ProgressEvent event = new ProgressEvent(this, request.getUrl(), totalBytes, direction);
        for (HttpListener listener : listeners) {
            listener.progress(event);
        }
    }

    protected void fireDisconnected() {
        DisconnectEvent event = new DisconnectEvent(this, request.getUrl());
        for (HttpListener listener : listeners) {
            listener.disconnected(event);
        }
    }

    static {
        String[] decoded = new String[27];
        int count = 0;
        // Two encoded blocks of length-prefixed parts, each with its own key.
        String data = "";
        int dataLength = data.length();
        int partLength = 14;
        int position = -1;
        int key = 57;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            partLength = 6;
            position = -1;
            key = 93;
        }
        strings = decoded;
        separator = strings[13];
        CRLF = new byte[]{13, 10};
    }
}
