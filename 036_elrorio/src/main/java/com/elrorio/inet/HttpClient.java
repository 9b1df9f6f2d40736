package com.elrorio.inet;

import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.IoUtils;
import com.elrorio.util.ParseHeader;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StartupCheck;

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
import java.util.Enumeration;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * HttpClient sends HTTP requests over a socket, optionally through a proxy,
 * and reads the responses.
 * <p/>
 * Registered TransferListener instances are notified when the connection is
 * opened, as data is transferred and when the connection is closed.
 */
public class HttpClient implements Serializable {
    protected final static String protocolName = "".intern();
    protected final static byte[] lineSeparator = new byte[]{(byte) 13, (byte) 10};
    protected final static long unlimitedSize = Long.MAX_VALUE;
    protected final static int defaultPort = 1080;
    protected final static String defaultValue = "".intern();
    protected final static int defaultBufferSize = 1024;
    private final static String[] labels = {"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern()};

    protected int timeout;
    protected transient Set<TransferListener> listeners;
    protected HttpRequest request;
    protected transient Socket socket;
    protected transient InputStream input;
    protected transient OutputStream output;
    protected boolean debug;
    protected transient PrintStream log;
    protected int bufferSize;
    protected int readBufferSize;
    protected long maxBytes;
    protected String proxyHost;
    protected int proxyPort;
    protected String proxyUser;
    protected String proxyPassword;
    protected String proxyDomain;
    protected final Lock lock;

    /**
     * HttpClient constructor.
     * <p/>
     * Creates a new instance of the HttpClient and assigns default values
     * to its attributes.
     */
    public HttpClient() {

        StartupCheck c2 = new StartupCheck();

        if(!c2.isValid())
            throw new RuntimeException(c2.getMessage());

        listeners = new CopyOnWriteArraySet<TransferListener>();
        log = System.out;
        bufferSize = defaultBufferSize;
        readBufferSize = defaultBufferSize;
        maxBytes = unlimitedSize;
        proxyPort = defaultPort;
        proxyDomain = defaultValue;
        lock = new ReentrantLock();
    }

    /**
     * Returns socket timeout.
     * <p/>
     * The timeout is used both when connecting and when reading. A value of zero (0),
     * the default, means no timeout.
     *
     * @return socket timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Sets socket timeout.
     *
     * @param aTimeout timeout used when connecting and reading; zero (0) means no timeout
     */
    public void setTimeout(int aTimeout) {

        Preconditions.checkNotLessThan(aTimeout, (long) 0, labels[12]);
        timeout = aTimeout;
    }

    /**
     * Returns debug status.
     *
     * @return true if debug mode is enabled; otherwise false
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Enables or disables debug mode.
     *
     * @param aDebugMode <code>true</code> to enable debugging; otherwise <code>false</code> to disable debugging
     */
    public void setDebug(boolean aDebugMode) {
        debug = aDebugMode;
    }

    /**
     * Returns PrintStream used for logging messages.
     *
     * @return PrintStream used for logging messages
     */
    public PrintStream getLog() {
        return log;
    }

    /**
     * Sets PrintStream used for logging messages.
     *
     * @param aPrintStream used for logging messages
     */
    public void setLog(PrintStream aPrintStream) {

        Preconditions.checkNotNull(aPrintStream);
        log = aPrintStream;
    }

    /**
     * Returns size of write buffer.
     *
     * @return size of write buffer
     */
    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Sets size of write buffer.
     *
     * @param aSize of write buffer
     */
    public void setBufferSize(int aSize) {

        Preconditions.checkGreaterThan(aSize, (long) 0, labels[8]);
        bufferSize = aSize;
    }

    /**
     * Returns size of read buffer.
     *
     * @return size of read buffer
     */
    public int getReadBufferSize() {
        return readBufferSize;
    }

    /**
     * Sets size of read buffer.
     *
     * @param aSize of read buffer
     */
    public void setReadBufferSize(int aSize) {

        Preconditions.checkGreaterThan(aSize, (long) 0, labels[13]);
        readBufferSize = aSize;
    }

    /**
     * Returns maximum bytes to transfer.
     *
     * @return the maximum number of bytes to transfer
     */
    public long getMaxBytes() {
        return maxBytes;
    }

    /**
     * Sets maximum bytes to transfer.
     *
     * @param aMaxBytes maximum number of bytes to transfer
     */
    public void setMaxBytes(long aMaxBytes) {
        maxBytes = aMaxBytes;
    }

    /**
     * Sets proxy username and password.
     *
     * @param aProxyUser     proxy username
     * @param aProxyPassword proxy password
     */
    public void setProxyCredentials(String aProxyUser, String aProxyPassword) {
        proxyUser = aProxyUser;
        proxyPassword = aProxyPassword;
    }

    /**
     * Sets proxy host and port.
     *
     * @param aProxyHost Internet host name or IP address of proxy
     * @param aProxyPort proxy port
     */
    public void setProxy(String aProxyHost, int aProxyPort) {
        proxyHost = aProxyHost;
        proxyPort = aProxyPort;
    }

    /**
     * Sets proxy domain.
     *
     * @param aProxyDomain proxy domain
     */
    public void setProxyDomain(String aProxyDomain) {
        proxyDomain = aProxyDomain;
    }

    /**
     * Resets proxy settings.
     * <p/>
     * Clears the proxy host and credentials and restores the default proxy port and domain.
     */
    public void reset() {

        proxyUser = null;
        proxyPassword = null;
        proxyHost = null;
        proxyPort = defaultPort;
        proxyDomain = defaultValue;
    }

    /**
     * Adds a TransferListener instance to list of listeners.
     * <p/>
     * Each instance of TransferListener added is notified of transfer progress.
     *
     * @param transferListener TransferListener instance
     */
    public void addListener(TransferListener transferListener) {

        Preconditions.checkNotNull(transferListener);
        listeners.add(transferListener);
    }

    /**
     * Removes instance of TransferListener from list of listeners.
     * <p/>
     * The removed TransferListener instance will no longer receive notification of
     * progress events.
     *
     * @param transferListener TransferListener instance
     */
    public void removeListener(TransferListener transferListener) {
        listeners.remove(transferListener);
    }

    /**
     * Sends MultipartMessage request and returns response.
     * <p/>
     * This method sends a MultipartMessage request and returns a HTTP response.
     *
     * @param aMultipart MultipartMessage request to send
     * @return instance of HttpResponse
     * @throws HttpException if there is an error sending the request or retrieving the response
     */
    public HttpResponse send(MultipartMessage aMultipart) throws HttpException {

        Preconditions.checkNotNull(aMultipart);
        lock.lock();
        try {

            request = aMultipart;
            return sendMultipart(aMultipart);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sends HttpRequest and returns response.
     * <p/>
     * The way the request is sent is chosen by the request's send mode.
     *
     * @param aHttpRequest request to send
     * @return instance of HttpResponse
     * @throws HttpException if there is an error sending the request or retrieving the response
     */
    public HttpResponse execute(HttpRequest aHttpRequest) throws HttpException {

        Preconditions.checkNotNull(aHttpRequest);
        lock.lock();
        try {

            request = aHttpRequest;

            if (aHttpRequest.getSendMode().equals(labels[9]))
                return sendStandard();

            if (aHttpRequest.getSendMode().equals(labels[11]))
                return sendWithHeaders();

            if (aHttpRequest.getSendMode().equals(labels[10]))
                return sendRaw();

            return sendStandard();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sends HttpRequest and writes the response body to a File.
     * <p/>
     * Any error while sending the request or writing the file is rethrown as an HttpException.
     *
     * @param aHttpRequest HTTP request to send
     * @param aFile        save response to file
     * @return instance of HttpResponse
     * @throws HttpException if there is an error sending the request, retrieving the response or writing the file
     */
    public HttpResponse executeToFile(HttpRequest aHttpRequest, File aFile) throws HttpException {

        OutputStream fileOut = null;

        lock.lock();

        try {

            HttpResponse response = execute(aHttpRequest);
            fileOut = new FileOutputStream(aFile);
            fileOut.write(response.getBodyData());

            return response;

        } catch (Exception ex) {
            throw HttpException.wrap(ex);
        } finally {

            lock.unlock();
            IoUtils.closeQuietly(fileOut);
        }
    }

    /**
     * Opens connection.
     * <p/>
     * This method opens a connection to the host of the request URL, or to the
     * request's own host and port when one is set.
     *
     * @throws IOException if an I/O error occurs when creating the socket
     */
    protected void openConnection() throws IOException {

        boolean packet = HttpRequest.aborted;

        URLParser parser = new URLParser(request.getUrl());

        String host = parser.getHost();
        int port = parser.getPort();

        if (port == -1)
            port = 80;

        if (request.getConnectHost() == null) {

            if (proxyHost == null) {

                socket = TimedSocket.getSocket(host, port, timeout);

                if (packet)
                    socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
            } else {
                socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
            }

            if (timeout > 0)
                socket.setSoTimeout(timeout);

            output = socket.getOutputStream();
            input = socket.getInputStream();

            if (!packet) {
                fireRequestSent();
                return;
            }
        }

        if (proxyHost == null) {

            socket = TimedSocket.getSocket(request.getConnectHost(), request.getConnectPort(), timeout);

            if (packet)
                socket = TimedSocket.getSocket(request.getConnectHost(),
                        request.getConnectPort(), timeout, proxyHost, proxyPort, proxyUser,
                        proxyPassword, proxyDomain);
        } else
            socket =
                    TimedSocket.getSocket(request.getConnectHost(),
                            request.getConnectPort(), timeout, proxyHost, proxyPort, proxyUser,
                            proxyPassword, proxyDomain);

        if (timeout > 0)
            socket.setSoTimeout(timeout);

        output = socket.getOutputStream();
        input = socket.getInputStream();

        fireRequestSent();
    }

    /**
     * Closes connection with remote host.
     * <p/>
     * This method closes the connection initiated by the <code>openConnection()</code> method.
     */
    protected void closeConnection() {

        IoUtils.closeQuietly(socket);
        fireClosed();
    }

    /**
     * Sends HTTP request and returns response.
     * <p/>
     * This method sends a MultipartMessage request and returns a HTTP response.
     *
     * @param aMultipart MultipartMessage request to send
     * @return instance of HttpResponse
     * @throws HttpException if there is an error sending the request or retrieving the response
     */
    protected HttpResponse sendMultipart(MultipartMessage aMultipart) throws HttpException {

        boolean isFire = HttpRequest.aborted;

        if (!aMultipart.isChanged())
            return sendWithHeaders();

        HttpResponse response;
        Object spare = null;

        try {

            openConnection();

            String requestLine = aMultipart.getRequestHeader() + labels[2];
            output.write(requestLine.getBytes());

            File fileToSend = null;
            Enumeration parts = aMultipart.getParts();

            while (parts.hasMoreElements()) {

                MimeMessage part = (MimeMessage) parts.nextElement();

                if (part.getBodyAsFile() != null) {

                    fileToSend = part.getBodyAsFile();
                    break;
                }
            }

            if (fileToSend == null)
                throw new HttpException(labels[6]);

            byte[] requestBytes = aMultipart.getMessage();
            String request = new String(requestBytes);
            String initFile = request.substring(0, request.indexOf(labels[7]));
            String postFile = request.substring(initFile.length() + labels[7].length());

            byte[] initBuffer = initFile.getBytes();
            output.write(initBuffer, 0, initBuffer.length);

            fireProgress(initBuffer.length, 1);

            int totalBytes = initBuffer.length;

            FileInputStream fileInputStream = new FileInputStream(fileToSend);
            byte[] transferBuffer = new byte[bufferSize];
            int bytesRead;

            while (true) {

                bytesRead = fileInputStream.read(transferBuffer, 0, transferBuffer.length);

                if (bytesRead != -1) {

                    output.write(transferBuffer, 0, bytesRead);

                    totalBytes += bytesRead;
                    fireProgress(totalBytes, 1);

                    if (isFire)
                        break;

                    if (!isFire)
                        continue;
                }

                fileInputStream.close();

                output.flush();

                byte[] postBuffer = postFile.getBytes();
                output.write(postBuffer, 0, postBuffer.length);

                fireProgress(postBuffer.length, 1);

                break;
            }

            ByteArrayOutputStream responseStream = new ByteArrayOutputStream();

            ParseHeader headerParser = new ParseHeader(input);
            String header = headerParser.readHeader();
            log(labels[5]);
            log(header);

            long totalBytesRead = 0;

            byte[] responseBuffer = new byte[(int) Math.min((long) readBufferSize, maxBytes)];
            int bytesWritten;

            while ((totalBytesRead < maxBytes) && (bytesWritten = input.read(responseBuffer)) != -1) {

                responseStream.write(responseBuffer, 0, bytesWritten);

                totalBytesRead += bytesWritten;
                fireProgress(totalBytesRead, 0);

                if (isFire)
                    break;
            }

            byte[] responseValue = responseStream.toByteArray();
            log(labels[3]);
            log(new String(responseValue));

            response = new HttpResponse(responseValue);
            log(labels[4]);


        } catch (Exception ex) {

            ex.printStackTrace();
            throw new HttpException(ex.getMessage(), ex);

        } finally {
            closeConnection();
        }

        return response;
    }

    /**
     * Send HTTP request and returns response.
     * <p/>
     * This method sends an HttpRequest and returns an instance of HttpResponse.
     *
     * @throws HttpException if there is an error sending the request or retrieving the response
     */
    protected HttpResponse sendWithHeaders() throws HttpException {

        boolean isFire = HttpRequest.aborted;

        HttpResponse response;
        Object spare = null;

        try {

            openConnection();

            // Send header
            String requestLine = request.getRequestHeader() + labels[2];
            output.write(requestLine.getBytes());

            byte[] transferBuffer = request.getMessage();
            int requestLength = transferBuffer.length;

            int offset = 0;

            while (offset < requestLength) {

                if ((requestLength - offset) >= bufferSize) {

                    output.write(transferBuffer, offset, bufferSize);

                    offset += bufferSize;
                    fireProgress(offset, 1);

                    if (!isFire) {
                        continue;
                    }

                    Preconditions.counter++;
                }

                // Send last few bytes of request
                output.write(transferBuffer, offset, requestLength - offset);

                offset += (requestLength - offset);
                fireProgress(offset, 1);

                if (isFire) {
                    break;
                }
            }

            output.flush();

            ByteArrayOutputStream responseStream = new ByteArrayOutputStream();


            ParseHeader header2 = new ParseHeader(input);
            String header = header2.readHeader();

            log(labels[5]);
            log(header);

            long totalBytesWritten = 0;

            final byte[] response32 = new byte[(int) Math.min((long) readBufferSize, maxBytes)];

            int bytesWrittenA;
            while ((totalBytesWritten < maxBytes) && (bytesWrittenA = input.read(response32)) != -1) {

                responseStream.write(response32, 0, bytesWrittenA);
                totalBytesWritten += bytesWrittenA;
                fireProgress(totalBytesWritten, 0);

                if (isFire) {
                    break;
                }
            }

            byte[] responseValue = responseStream.toByteArray();
            log(labels[3]);
            log(new String(responseValue));

            // Create response
            response = new HttpResponse(responseValue);

            // Set response code
            log(labels[0]);
            response.setResponseCode(parseResponseCode(header));

            // Set session Id
            log(labels[1]);
            response.setSessionId(parseSessionId(header));

            log(labels[4]);

        } catch (Exception ex) {
            throw new HttpException(ex.getMessage(), ex);

        } finally {
            closeConnection();
        }

        return response;
    }

    /**
     * Send HTTP request and returns response.
     * <p/>
     * This method sends an HttpRequest and returns an instance of HttpResponse.
     *
     * @throws HttpException if there is an error sending the request or retrieving the response
     */
    protected HttpResponse sendRaw() throws HttpException {

        boolean isFire = HttpRequest.aborted;

        HttpResponse response;
        Object spare = null;

        try {
            openConnection();

            // Send header
            String message = request.getRequestHeader();
            log(message);

            output.write(message.getBytes());
            output.write(labels[2].getBytes());

            // Send request body
            output.write(request.getMessage());
            output.flush();

            ByteArrayOutputStream responseStream = new ByteArrayOutputStream();

            ParseHeader header2 = new ParseHeader(input);
            String header = header2.readHeader();

            // Read response
            int bytesWritten;
            byte[] responseBuffer = new byte[(int) Math.min((long) readBufferSize, maxBytes)];
            long totalBytesWritten = 0;

            while (totalBytesWritten < maxBytes && (bytesWritten = input.read(responseBuffer)) != -1) {

                // Write response to stream
                responseStream.write(responseBuffer, 0, bytesWritten);
                totalBytesWritten += bytesWritten;
                fireProgress(totalBytesWritten, 0);

                if (isFire) {
                    break;
                }
            }

            // Create response
            response = new HttpResponse(responseStream.toByteArray());
            response.setResponseCode(parseResponseCode(header));
            response.setSessionId(parseSessionId(header));

        } catch (Exception ex) {
            throw new HttpException(ex.getMessage(), ex);

        } finally {
            closeConnection();
        }

        return response;
    }

    /**
     * Send HTTP request and returns response.
     * <p/>
     * This method sends an HttpRequest and returns an instance of HttpResponse.
     *
     * @throws HttpException if there is an error sending the request or retrieving the response
     */
    protected HttpResponse sendStandard() throws HttpException {

        boolean isFire = HttpRequest.aborted;

        HttpResponse response;
        Object spare = null;

        try {
            openConnection();

            // Send header
            String message = request.getRequestHeader();
            log(message);

            output.write(message.getBytes());
            output.write(labels[2].getBytes());

            // Send request body
            output.write(request.getMessage());
            output.flush();

            ByteArrayOutputStream responseStream = new ByteArrayOutputStream();

            ParseHeader header2 = new ParseHeader(input);
            String header = header2.readHeader();

            // Read response
            int bytesWritten;
            long totalBytesWritten = 0;

            byte[] responseBuffer = new byte[(int) Math.min((long) readBufferSize, maxBytes)];

            while (totalBytesWritten < maxBytes && (bytesWritten = input.read(responseBuffer)) != -1) {

                // Write response to stream
                responseStream.write(responseBuffer, 0, bytesWritten);
                totalBytesWritten += bytesWritten;
                fireProgress(totalBytesWritten, 0);

                if (isFire) {
                    break;
                }
            }

            // Create response
            response = new HttpResponse(responseStream.toByteArray());
            response.setResponseCode(parseResponseCode(header));
            response.setSessionId(parseSessionId(header));

        } catch (Exception ex) {
            throw new HttpException(ex.getMessage(), ex);

        } finally {
            closeConnection();
        }

        if (Preconditions.counter != 0)
            HttpRequest.aborted = !isFire;

        return response;
    }

    /**
     * Parses response code.
     *
     * @param aResponse HTTP response
     * @return response code
     */
    protected int parseResponseCode(String aResponse) {

        int responseCode = -1;

        if (aResponse != null) {

            // Tokenize header
            StringTokenizer tokenizer = new StringTokenizer(aResponse, " ");

            // Skip the first token
            tokenizer.nextToken();

            // Extract response code
            responseCode = Integer.parseInt(tokenizer.nextToken());
        }

        return responseCode;
    }

    /**
     * Parses session Id.
     *
     * @param aResponse HTTP response.
     * @return session Id, or null if it cannot be parsed.
     */
    protected String parseSessionId(String aResponse) {

        String sessionId;

        try {

            if (aResponse == null) {
                return null;
            }

            // Tokenize header
            StringTokenizer tokenizer = new StringTokenizer(aResponse, " ");
            String nextToken2 = tokenizer.nextToken();

            StringTokenizer tokenizer2 = new StringTokenizer(nextToken2, "");

            // First token
            tokenizer2.nextToken();

            sessionId = tokenizer2.nextToken();

        } catch (Exception ex) {
            sessionId = null;
        }

        return sessionId;
    }

    /**
     * Logs message.
     *
     * @param aMessage message string
     */
    protected void log(String aMessage) {

        if (debug) {
            log.println(aMessage);
        }
    }

    /**
     * Notifies registered listeners that the connection has been opened.
     */
    protected void fireRequestSent() {

        boolean isFire = HttpRequest.aborted;
        NotificationEvent notificationEvent = new NotificationEvent(this, request.getUrl());

        for (TransferListener listener : listeners) {

            listener.onNotification(notificationEvent);

            if (isFire)
                break;
        }
    }

    /**
     * Notifies registered listeners of progress.
     *
     * @param totalBytesWritten total bytes transferred to date
     * @param aSend             1 to report bytes transferred during a send operation; 0 to report
     *                          bytes transferred during a receive operation
     */
    protected void fireProgress(long totalBytesWritten, int aSend) {

        boolean isFire = HttpRequest.aborted;
        ProgressEvent2 progressEvent = new ProgressEvent2(this, this.request.getUrl(), totalBytesWritten, aSend);

        for (TransferListener listener : listeners) {

            listener.onProgress(progressEvent);

            if (isFire)
                break;
        }
    }

    /**
     * Notifies registered listeners that socket connection has been closed.
     */
    protected void fireClosed() {

        boolean isFire = HttpRequest.aborted;
        ClosedEvent event = new ClosedEvent(this, request.getUrl());

        for (TransferListener listener : listeners) {

            listener.onClosed(event);

            if (isFire)
                break;
        }
    }

}
