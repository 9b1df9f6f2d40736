package com.elrorio.inet;

import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.DelimitedInputStream;
import com.elrorio.util.LicenseChecker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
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
import com.elrorio.inet.http.HttpException;

public class ProxyHttpClient implements Serializable {
    protected static final byte[] CRLF;
    protected static final long NO_LIMIT = 9223372036854775807L;
    protected static final int DEFAULT_PORT = 1080;
    protected static final String DEFAULT_PROXY_TYPE;
    protected static final int BUFFER_SIZE = 1024;
    protected int timeout;
    protected transient Set<TransferEventListener> listeners;
    protected HttpRequest2 request;
    protected transient Socket socket;
    protected transient InputStream input;
    protected transient OutputStream output;
    protected boolean debugging;
    protected transient PrintStream debugStream;
    protected int writeBufferSize;
    protected int readBufferSize;
    protected long maxBytes;
    protected String proxyHost;
    protected int proxyPort;
    protected String proxyUser;
    protected String proxyPassword;
    protected String proxyType;
    protected final Lock lock;
    private static final String[] strings;

    public ProxyHttpClient() {
        LicenseChecker checker = new LicenseChecker();

        try {
            boolean valid = checker.checkLicense();
            if (!valid) {
                String log = checker.getLog();
                throw new RuntimeException(log);
            }
        } catch (RuntimeException e) {
            throw passThrough(e);
        }

        this.listeners = new CopyOnWriteArraySet<>();
        this.debugStream = new PrintStream(new NullOutputStream());
        this.writeBufferSize = 1024;
        this.readBufferSize = 1024;
        this.maxBytes = 9223372036854775807L;
        this.proxyPort = 1080;
        this.proxyType = DEFAULT_PROXY_TYPE;
        this.lock = new ReentrantLock();
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int t) {
        Parameters.assertGreaterOrEqual(t, 0L, strings[4]);
        this.timeout = t;
    }

    public boolean getDebugging() {
        return this.debugging;
    }

    public void setDebugging(boolean d) {
        this.debugging = d;
    }

    public PrintStream getDebugStream() {
        return this.debugStream;
    }

    public void setDebugStream(PrintStream ds) {
        Parameters.assertNotNull(ds);
        this.debugStream = ds;
    }

    public int getWriteBufferSize() {
        return this.writeBufferSize;
    }

    public void setWriteBufferSize(int s) {
        Parameters.assertGreater(s, 0L, strings[26]);
        this.writeBufferSize = s;
    }

    public int getReadBufferSize() {
        return this.readBufferSize;
    }

    public void setReadBufferSize(int s) {
        Parameters.assertGreater(s, 0L, strings[12]);
        this.readBufferSize = s;
    }

    public long getMaxBytes() {
        return this.maxBytes;
    }

    public void setMaxBytes(long m) {
        this.maxBytes = m;
    }

    public void setCredentials(String u, String p) {
        this.proxyUser = u;
        this.proxyPassword = p;
    }

    public void setProxy(String h, int p) {
        this.proxyHost = h;
        this.proxyPort = p;
    }

    public void setProxyType(String t) {
        this.proxyType = t;
    }

    public void reset() {
        this.proxyUser = null;
        this.proxyPassword = null;
        this.proxyHost = null;
        this.proxyPort = 1080;
        this.proxyType = strings[21];
    }

    public void addListener(TransferEventListener listener) {
        Parameters.assertNotNull(listener);
        this.listeners.add(listener);
    }

    public void removeListener(TransferEventListener listener) {
        this.listeners.remove(listener);
    }

    public DispositionMessage send(MimeRequest r) throws HttpException {
        Parameters.assertNotNull(r);
        this.lock.lock();
        try {
            this.request = r;
            return this.sendMultipart(r);
        } finally {
            this.lock.unlock();
        }
    }

    public DispositionMessage execute(HttpRequest2 r) throws HttpException {
        Parameters.assertNotNull(r);
        Parameters[] params = HttpRequest2.getParameters();
        this.lock.lock();

        DispositionMessage result;
        try {
            this.request = r;
            String m = r.getMethod();
            int kind = -1;
            switch (m.hashCode()) {
                case 79599:
                    if (m.equals(strings[18])) {
                        kind = 1;
                    }
                    break;
                case 2213344:
                    if (m.equals(strings[24])) {
                        kind = 2;
                    }
                    break;
                case 2461856:
                    if (m.equals(strings[16])) {
                        kind = 0;
                    }
                    break;
            }

            switch (kind) {
                case 0:
                case 1:
                    return this.executeSimple();
                case 2:
                    return this.executeRaw();
                default:
                    result = this.executeForm();
            }
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    public DispositionMessage executeToFile(HttpRequest2 req, File out) throws HttpException {
        OutputStream bout = null;
        this.lock.lock();
        try {
            DispositionMessage m = this.execute(req);
            bout = new FileOutputStream(out);
            bout.write(m.getBodyData());
            return m;
        } catch (Exception e) {
            throw HttpException.wrap(e);
        } finally {
            this.lock.unlock();
            StreamUtils.closeQuietly(bout);
        }
    }

    protected void connect() throws IOException {
        URLParser parser = new URLParser(this.request.getUrl());
        Parameters[] params = HttpRequest2.getParameters();
        String h = parser.getHost();
        int p = parser.getPort();
        if (p == -1) {
            p = 80;
        }

        if (this.request.getHost() == null) {
            try {
                if (this.proxyHost != null) {
                    this.socket = TimedSocket.getSocket(h, p, this.timeout, this.proxyHost, this.proxyPort, this.proxyUser, this.proxyPassword, this.proxyType);
                } else {
                    this.socket = TimedSocket.getSocket(h, p, this.timeout);
                }
            } catch (IOException e) {
                throw passThrough(e);
            }
        } else {
            try {
                if (this.proxyHost != null) {
                    this.socket = TimedSocket.getSocket(this.request.getHost(), this.request.getPort(), this.timeout, this.proxyHost, this.proxyPort, this.proxyUser, this.proxyPassword, this.proxyType);
                } else {
                    this.socket = TimedSocket.getSocket(this.request.getHost(), this.request.getPort(), this.timeout);
                }
            } catch (IOException e) {
                throw passThrough(e);
            }
        }

        if (this.timeout > 0) {
            try {
                this.socket.setSoTimeout(this.timeout);
            } catch (IOException e) {
                throw passThrough(e);
            }
        }

        this.output = this.socket.getOutputStream();
        this.input = this.socket.getInputStream();
        this.fireConnected();
    }

    protected void disconnect() {
        StreamUtils.closeQuietly(this.socket);
        this.fireDisconnected();
    }

    protected DispositionMessage sendMultipart(MimeRequest r) throws HttpException {
        Parameters[] params = HttpRequest2.getParameters();

        if (!r.isBuilt()) {
            return this.executeSimple();
        }

        try {
            this.connect();
            String rh = r.buildHeader(false);
            this.output.write(rh.getBytes(StandardCharsets.US_ASCII));
            this.output.write(strings[11].getBytes(StandardCharsets.US_ASCII));
            this.logLine(strings[19]);
            this.logLine(rh);
            File bodyDataFile = null;

            Enumeration p = r.getParts();
            while (p.hasMoreElements()) {
                MimeMessage m = (MimeMessage) p.nextElement();
                if (m.getBodyAsFile() != null) {
                    bodyDataFile = m.getBodyAsFile();
                    break;
                }
            }

            try {
                if (bodyDataFile == null) {
                    throw new HttpException(strings[6]);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }

            byte[] message = r.getMessage();
            String fullRequest = new String(message, StandardCharsets.UTF_8);
            String headers = fullRequest.substring(0, fullRequest.indexOf(strings[7]));
            String terminator = fullRequest.substring(headers.length() + strings[5].length());
            byte[] b = headers.getBytes(StandardCharsets.US_ASCII);
            this.output.write(b, 0, b.length);
            this.fireProgress(b.length, 1);
            int total = b.length;
            FileInputStream fin = new FileInputStream(bodyDataFile);
            byte[] buf = new byte[this.writeBufferSize];
            int i;

            // Streams the file body, then the closing part of the multipart message
            upload:
            {
                while ((i = fin.read(buf, 0, buf.length)) != -1) {
                    this.output.write(buf, 0, i);
                    total += i;
                    this.fireProgress(total, 1);
                    if (params == null) {
                        break upload;
                    }
                }

                fin.close();
                this.output.flush();
                b = terminator.getBytes(StandardCharsets.US_ASCII);
                this.output.write(b, 0, b.length);
                this.output.flush();
                this.logLine(fullRequest);
                this.logLine(strings[2]);
                this.fireProgress(b.length, 1);
            }

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DelimitedInputStream dIn = new DelimitedInputStream(this.input);
            String statusLine = dIn.readLine();
            this.logLine(strings[0]);
            this.logLine(statusLine);
            buf = new byte[(int) Math.min(this.readBufferSize, this.maxBytes)];
            long client = 0L;

            while (client < this.maxBytes && (i = this.input.read(buf)) != -1) {
                bout.write(buf, 0, i);
                client += i;
                this.fireProgress(client, 0);
                if (params == null) {
                    break;
                }
            }

            byte[] data = bout.toByteArray();
            this.logLine(strings[23]);
            this.logLine(new String(data, StandardCharsets.UTF_8));
            this.logLine(strings[8]);
            this.logLine(strings[14]);
            return new DispositionMessage(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpException(e.getMessage(), e);
        } finally {
            this.disconnect();
        }
    }

    protected DispositionMessage executeSimple() throws HttpException {
        Parameters[] params = HttpRequest2.getParameters();

        try {
            this.connect();
            String header = this.request.buildHeader(false);
            this.output.write(header.getBytes(StandardCharsets.US_ASCII));
            this.output.write(strings[11].getBytes(StandardCharsets.US_ASCII));
            this.logLine(strings[19]);
            this.logLine(header);
            byte[] b = this.request.getMessage();
            int len = b.length;
            int pos = 0;

            // Writes the body in chunks of at most writeBufferSize bytes
            while (pos < len) {
                if (len - pos >= this.writeBufferSize) {
                    this.output.write(b, pos, this.writeBufferSize);
                    pos += this.writeBufferSize;
                    this.fireProgress(pos, 1);
                    if (params != null) {
                        continue;
                    }

                    Parameters.setFlags(new int[5]);
                }

                this.output.write(b, pos, len - pos);
                pos += len - pos;
                this.fireProgress(pos, 1);
                if (params == null) {
                    break;
                }
            }

            this.output.flush();
            this.logLine(new String(b));
            this.logLine(strings[2]);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DelimitedInputStream dIn = new DelimitedInputStream(this.input);
            String statusLine = dIn.readLine();
            this.logLine(strings[0]);
            this.logLine(statusLine);
            byte[] buf = new byte[(int) Math.min(this.readBufferSize, this.maxBytes)];
            int i;
            long client = 0L;

            while (client < this.maxBytes && (i = this.input.read(buf)) != -1) {
                bout.write(buf, 0, i);
                client += i;
                this.fireProgress(client, 0);
                if (params == null) {
                    break;
                }
            }

            byte[] data = bout.toByteArray();
            this.logLine(strings[15]);
            this.logLine(new String(data, StandardCharsets.UTF_8));
            DispositionMessage res = new DispositionMessage(data);
            this.logLine(strings[22]);
            res.setSize(this.parseStatusCode(statusLine));
            this.logLine(strings[17]);
            res.indexOfHeader(this.parseValue(statusLine));
            this.logLine(strings[20]);
            this.logLine(strings[14]);
            return res;
        } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        } finally {
            this.disconnect();
        }
    }

    protected DispositionMessage executeRaw() throws HttpException {
        Parameters[] params = HttpRequest2.getParameters();

        try {
            this.connect();
            String header = this.request.buildHeader(true);
            this.output.write(header.getBytes(StandardCharsets.US_ASCII));
            this.output.write(strings[11].getBytes(StandardCharsets.US_ASCII));
            this.logLine(strings[19]);
            this.logLine(header);
            this.output.write(this.request.getMessage());
            this.output.flush();
            this.logLine(new String(this.request.getMessage()));
            this.logLine(strings[2]);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DelimitedInputStream dIn = new DelimitedInputStream(this.input);
            String statusLine = dIn.readLine();
            this.logLine(strings[0]);
            this.logLine(statusLine);
            byte[] buf = new byte[(int) Math.min(this.readBufferSize, this.maxBytes)];
            int i;
            long client = 0L;

            response:
            {
                while (client < this.maxBytes) {
                    if (params == null) {
                        break response;
                    }
                    if ((i = this.input.read(buf)) == -1) {
                        break;
                    }
                    bout.write(buf, 0, i);
                    client += i;
                    this.fireProgress(client, 0);
                }

                this.logLine(new String(bout.toByteArray(), StandardCharsets.UTF_8));
            }

            this.logLine(strings[14]);
            DispositionMessage res = new DispositionMessage(bout.toByteArray());
            res.setSize(this.parseStatusCode(statusLine));
            res.indexOfHeader(this.parseValue(statusLine));
            return res;
        } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        } finally {
            this.disconnect();
        }
    }

    protected DispositionMessage executeForm() throws HttpException {
        Parameters[] params = HttpRequest2.getParameters();

        DispositionMessage result;
        try {
            this.connect();
            String header = this.request.buildHeader(true);
            this.output.write(header.getBytes(StandardCharsets.US_ASCII));
            this.output.write(strings[3].getBytes(StandardCharsets.US_ASCII));
            this.logLine(strings[25]);
            this.logLine(header);
            this.output.write(this.request.getMessage());
            this.output.flush();
            this.logLine(new String(this.request.getMessage()));
            this.logLine(strings[9]);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DelimitedInputStream dIn = new DelimitedInputStream(this.input);
            String statusLine = dIn.readLine();
            this.logLine(strings[10]);
            this.logLine(statusLine);
            byte[] buf = new byte[(int) Math.min(this.readBufferSize, this.maxBytes)];
            int i;
            long client = 0L;

            response:
            {
                while (client < this.maxBytes) {
                    if (params == null) {
                        break response;
                    }
                    if ((i = this.input.read(buf)) == -1) {
                        break;
                    }
                    bout.write(buf, 0, i);
                    client += i;
                    this.fireProgress(client, 0);
                }

                this.logLine(new String(bout.toByteArray(), StandardCharsets.UTF_8));
            }

            this.logLine(strings[13]);
            DispositionMessage res = new DispositionMessage(bout.toByteArray());
            res.setSize(this.parseStatusCode(statusLine));
            res.indexOfHeader(this.parseValue(statusLine));
            result = res;
        } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        } finally {
            this.disconnect();
        }

        if (Parameters.getFlags() != null) {
            HttpRequest2.setParameters(new Parameters[3]);
        }

        return result;
    }

    protected int parseStatusCode(String statusLine) {
        int statusCode = -1;
        if (statusLine != null) {
            StringTokenizer t = new StringTokenizer(statusLine, " ");
            t.nextToken();
            String code = t.nextToken();
            statusCode = Integer.parseInt(code);
        }

        return statusCode;
    }

    protected String parseValue(String statusLine) {
        try {
            if (statusLine == null) {
                return null;
            } else {
                String s = (new StringTokenizer(statusLine, " ")).nextToken();
                StringTokenizer t = new StringTokenizer(s, "");
                t.nextToken();
                return t.nextToken();
            }
        } catch (Exception e) {
            return null;
        }
    }

    protected void logLine(String s) {
        try {
            if (this.debugging) {
                this.debugStream.println(s);
            }

        } catch (RuntimeException e) {
            throw passThrough(e);
        }
    }

    protected void fireConnected() {
        NameEvent evt = new NameEvent(this, this.request.getUrl());
        Parameters[] params = HttpRequest2.getParameters();
        Iterator i = this.listeners.iterator();

        while (i.hasNext()) {
            TransferEventListener l = (TransferEventListener) i.next();
            l.onTransferStarted(evt);
            if (params == null) {
                break;
            }
        }
    }

    protected void fireProgress(long bytes, int direction) {
        TransferEvent evt = new TransferEvent(this, this.request.getUrl(), bytes, direction);
        Parameters[] params = HttpRequest2.getParameters();
        Iterator i = this.listeners.iterator();

        while (i.hasNext()) {
            TransferEventListener l = (TransferEventListener) i.next();
            l.onTransferFailed(evt);
            if (params == null) {
                break;
            }
        }
    }

    protected void fireDisconnected() {
        PathEvent evt = new PathEvent(this, this.request.getUrl());
        Parameters[] params = HttpRequest2.getParameters();
        Iterator i = this.listeners.iterator();

        while (i.hasNext()) {
            TransferEventListener l = (TransferEventListener) i.next();
            l.onTransferCompleted(evt);
            if (params == null) {
                break;
            }
        }
    }

    private static <T extends Exception> T passThrough(T e) {
        return e;
    }

    // Decodes the class's string table
    static {
        String[] decoded = new String[27];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u000e';
        int pos = -1;
        int key = 27;
        boolean secondPart = false;

        while (true) {
            pos++;
            String part = encoded.substring(pos, pos + partLength);
            char[] chars = part.toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            } while (++k < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }

            if (secondPart) {
                break;
            }

            encoded = "";
            encodedLength = encoded.length();
            partLength = '\r';
            pos = -1;
            key = 80;
            secondPart = true;
        }

        strings = decoded;
        DEFAULT_PROXY_TYPE = strings[1];
        CRLF = new byte[]{13, 10};
    }
}
