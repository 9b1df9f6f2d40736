/*
 * Sends one HTTP request at a time over a socket and collects the reply into an HttpResponse. Each
 * public getResponse call stores the request. A do* method then calls connect, writes the request
 * line and the request's message bytes, reads the status line, and reads every further byte until
 * the stream ends. It calls disconnect in a finally block. The socket, its streams and the current
 * request are shared fields, so the public entry points hold this object's lock for the whole
 * exchange. Registered HttpListener objects receive connected, progress and disconnected events
 * along the way.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.LineReader;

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
import java.util.StringTokenizer;
import java.util.Vector;

public class Http implements Serializable {
    /**
     * Listeners for the fire* methods. Changes go through the synchronized add and remove methods,
     * and each fire method iterates over a clone, so a listener may add or remove listeners during
     * dispatch.
     */
    protected transient Vector httpListeners = new Vector();

    /**
     * Request of the exchange in progress; getResponse sets it, and connect, disconnect and the
     * events read its URL and proxy from it.
     */
    protected HttpRequest request;
    /**
     * Passed to TimedSocket.getSocket, and when above zero also set as the socket read timeout in
     * milliseconds; zero or less sets no read timeout here.
     */
    protected int timeout;
    /**
     * The socket and both streams belong to one exchange, from connect to disconnect; as transient
     * fields they are not serialized.
     */
    protected transient Socket socket;
    protected transient InputStream inputStream;
    protected transient OutputStream outputStream;
    /**
     * When true, debug prints response status lines, the request line for GET and HEAD, and the
     * whole response body in the POST paths to debugStream.
     */
    protected boolean debug;
    private transient PrintStream debugStream = System.out;
    /**
     * Chunk size for writes in the non-streaming POST path and buffer size for copying the upload
     * file.
     */
    private int writeBlockSize = 1024;
    /**
     * Buffer size for each read of the response body in every request path.
     */
    private int readBlockSize = 1024;
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE = "SOCKS5";
    /**
     * A null proxyHostname makes connect use the short TimedSocket call; the other proxy fields
     * are passed on only when it is set.
     */
    private String proxyHostname = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUsername = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;

    /**
     * Opens the socket and streams for the current request. If the request names its own proxy
     * host, that host and port are the target; otherwise the URL's host is. When proxyHostname is
     * set, the object's proxy settings are passed to TimedSocket along with that target. A
     * connected event with the request URL fires once the streams are ready.
     */
    protected void connect() throws IOException {
        synchronized (this) {
            URLParser url = new URLParser(request.getURL());
            String serverHost = url.getHost();
            int serverPort = url.getPort();

            // URLParser reports a URL without a port as -1, and port 80 is used instead.
            if (serverPort == -1) {
                serverPort = 80;
            }

            //Check whether the request specifies its own proxy.
            if (request.getProxyHost() == null) {
                if (proxyHostname == null) {
                    socket = TimedSocket.getSocket(serverHost, serverPort, timeout);
                }
                else {
                    socket = TimedSocket.getSocket(serverHost, serverPort, timeout, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);
                }
                if (timeout > 0) {
                    socket.setSoTimeout(timeout);
                }

                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            } else {
                //use the proxy specified by the request.
                if (proxyHostname == null) {
                    socket = TimedSocket.getSocket(request.getProxyHost(), request.getProxyPort(), timeout);
                }
                else {
                    socket = TimedSocket.getSocket(request.getProxyHost(), request.getProxyPort(), timeout, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);
                }
                if (timeout > 0) {
                    socket.setSoTimeout(timeout);
                }

                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            }
            fireHttpConnected(request.getURL());
        }
    }


    /**
     * Closes the socket. If close throws, for example because connect failed before any socket
     * existed, the field is cleared instead. The disconnected event fires in either case, so every
     * exchange ends with one.
     */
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

    /**
     * Copies the listener list under the lock, then calls each listener in order with one shared
     * event; a listener that throws stops delivery to the rest and the exception reaches the
     * caller.
     */
    protected void fireHttpConnected(String surl) {
        Vector thisList;
        HttpConnectedEvent thisEvent;

        synchronized (this) {
            thisList = (Vector) httpListeners.clone();
        }

        thisEvent = new HttpConnectedEvent(this, surl);

        for (int elem = 0; elem < thisList.size(); elem++) {
            ((HttpListener) thisList.elementAt(elem)).connected(thisEvent);
        }
    }

    /**
     * Same dispatch as fireHttpConnected. In this class mode 1 marks bytes written and mode 0
     * bytes read, and bytes is always a running total, not the size of the latest block.
     */
    protected void fireHttpProgress(String url, long bytes, int mode) {
        Vector thisList;
        HttpProgressEvent thisEvent;

        synchronized (this) {
            thisList = (Vector) httpListeners.clone();
        }

        thisEvent = new HttpProgressEvent(this, url, bytes, mode);

        for (int elem = 0; elem < thisList.size(); elem++) {
            ((HttpListener) thisList.elementAt(elem)).progress(thisEvent);
        }
    }

    /**
     * Same dispatch pattern, used only by disconnect.
     */
    protected void fireHttpDisconnected(String surl) {
        Vector thisList;
        HttpDisconnectedEvent thisEvent;

        synchronized (this) {
            thisList = (Vector) httpListeners.clone();
        }

        thisEvent = new HttpDisconnectedEvent(this, surl);

        for (int elem = 0; elem < thisList.size(); elem++) {
            ((HttpListener) thisList.elementAt(elem)).disconnected(thisEvent);
        }
    }

    /**
     * Streams an upload whose message holds a [PlaceHolder] marker. It sends the bytes before the
     * marker, then the contents of the first part whose body is a File, then the bytes after the
     * marker, so the file is copied block by block rather than held in memory. Non-streaming
     * uploads take the plain POST path. Any failure is printed and rethrown as an HttpException,
     * and disconnect runs in every case.
     */
    protected HttpResponse doPost(HttpFileUpload request) throws HttpException {

        // Is this a streaming upload request or not?
        if (!request.IsStreamingEnabled()) {
            // The cast selects the HttpRequest overload; without it this call would resolve to
            // this same method again.
            return doPost((HttpRequest) request);
        }

        HttpResponse response = null;
        try {

            // Create a socket connection
            connect();

            // Write out the HTTP Header
            String line = request.getRequestLine() + "\r\n";
            outputStream.write(line.getBytes());

            // Does this request have a file upload?
            File bfile = null;
            // Only the first part with a file body is streamed; the loop stops there and later
            // parts are not examined.
            Enumeration parts = request.getParts();
            while (parts.hasMoreElements()) {

                // Get the message
                MimeMessage fileMessage = (MimeMessage) parts.nextElement();
                if (fileMessage.getBodyAsFile() != null) {
                    bfile = fileMessage.getBodyAsFile();
                    break;
                }
            }

            // No file to source?
            if (bfile == null) {
                // Thrown inside the try, so the catch below wraps it in a second HttpException.
                throw new HttpException("Unable to locate file data.");
            }

            // The next step is to write out the message string, stop at the
            // first boundary that says [PlaceHolder], then sending the file
            // data to the server and then send the remaining bytes.
            byte msg[] = request.getMessage();
            // The conversion to a String here and the getBytes calls below all use the platform
            // default charset.
            String entireMessage = new String(msg);
            // If the marker is absent, index is -1 and the substring call throws, which the catch
            // turns into an HttpException.
            int index = entireMessage.indexOf("[PlaceHolder]");

            // Get the two fragments
            String firstPart = entireMessage.substring(0, index);
            // Skips the 13-character marker: with a 200-character first part, the tail starts at
            // character 213.
            String lastPart = entireMessage.substring(firstPart.length() + "[PlaceHolder]".length());

            // Write the first fragment
            msg = firstPart.getBytes();
            outputStream.write(msg, 0, msg.length);
            fireHttpProgress(request.getURL(), msg.length, 1);
            // Progress is cumulative. For example, a 200-byte head and a 2500-byte file read in
            // full 1024-byte blocks report 200, 1224, 2248 and 2700, then 2700 plus the tail
            // length.
            int bytesWritten = msg.length;

            // Now the file
            FileInputStream fis = new FileInputStream(bfile);
            byte buffer[] = new byte[writeBlockSize];
            int read = -1;
            try {
                while ((read = fis.read(buffer, 0, buffer.length)) != -1) {

                    // Write to the server
                    outputStream.write(buffer, 0, read);
                    bytesWritten += read;
                    fireHttpProgress(request.getURL(), bytesWritten, 1);
                }
            } finally {
                // Cleanup and flush
                fis.close();
            }
            outputStream.flush();

            // Finally write the last fragment
            msg = lastPart.getBytes();
            outputStream.write(msg, 0, msg.length);
            bytesWritten += msg.length;
            fireHttpProgress(request.getURL(), bytesWritten, 1);

            // Get the response
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // Only the status line goes through the LineReader. The loop below reads the raw
            // stream until it ends, so the reply is complete only when the server closes the
            // connection, and a read timeout raises an exception.
            LineReader lineReader = new LineReader(inputStream);
            String httpResponse = lineReader.readLine();
            debug("---RESPONSE---");
            debug(httpResponse);

            //read the body of the response
            buffer = new byte[readBlockSize];
            long bytesRead = 0L;
            int b = 0;
            while ((b = inputStream.read(buffer)) != -1) {
                bout.write(buffer, 0, b);
                bytesRead += b;
                fireHttpProgress(request.getURL(), bytesRead, 0);
            }

            byte data[] = bout.toByteArray();
            debug("---DATA---");
            debug(new String(data));
            // The body is the bytes collected by the loop; the code and version come from the
            // status line alone.
            response = new HttpResponse(data);
            response.setResponseCode(getHttpResponseCode(httpResponse));
            response.setHttpVersion(getHttpVersion(httpResponse));
            debug("---DONE---");
            return response;
        } catch (Exception e) {

            e.printStackTrace();

            throw new HttpException(e.getMessage(), e);
        } finally {
            disconnect();
        }
    }


    /**
     * Sends the request line, then the whole message in writeBlockSize chunks, with a
     * running-total progress event after each chunk. An empty message sends nothing after the
     * request line and fires no write progress. The reply is read the same way as in the streaming
     * upload.
     */
    protected HttpResponse doPost(HttpRequest request) throws HttpException {
        HttpResponse response = null;

        try {
            connect();
            String line = request.getRequestLine() + "\r\n";
            outputStream.write(line.getBytes());
            byte[] msg = request.getMessage();
            int length = msg.length;
            int bytesWritten = 0;
            while (bytesWritten < length) {
                // Full blocks go out while at least writeBlockSize bytes remain, then one partial
                // block: 2500 bytes with 1024-byte blocks go out as 1024, 1024 and 452, reporting
                // 1024, 2048 and 2500.
                if ((length - bytesWritten) >= writeBlockSize) {
                    outputStream.write(msg, bytesWritten, writeBlockSize);
                    bytesWritten += writeBlockSize;
                    fireHttpProgress(request.getURL(), bytesWritten, 1);
                } else {
                    outputStream.write(msg, bytesWritten, length - bytesWritten);
                    bytesWritten += (length - bytesWritten);
                    fireHttpProgress(request.getURL(), bytesWritten, 1);
                }
            }

            outputStream.flush();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            LineReader lineReader = new LineReader(inputStream);
            String httpResponse = lineReader.readLine();
            debug("---RESPONSE---");
            debug(httpResponse);

            //read the body of the response
            byte[] buffer = new byte[readBlockSize];
            long bytesRead = 0L;
            int b = 0;

            while ((b = inputStream.read(buffer)) != -1) {
                bout.write(buffer, 0, b);
                bytesRead += b;
                fireHttpProgress(request.getURL(), bytesRead, 0);
            }

            byte[] data = bout.toByteArray();
            debug("---DATA---");
            debug(new String(data));
            response = new HttpResponse(data);
            debug("---PARSE RESPONSE CODE---");
            response.setResponseCode(getHttpResponseCode(httpResponse));
            debug("---PARSE VERSION---");
            response.setHttpVersion(getHttpVersion(httpResponse));
            debug("---DONE---");
        }
        catch (Exception e) {
            // Any failure, including a status line that cannot be parsed, is wrapped with the
            // original exception kept as its cause.
            throw new HttpException(e.getMessage(), e);
        }
        finally {
            disconnect();
        }

        return response;
    }

    /**
     * Writes the request line, a CRLF and the message as three writes without chunking or write
     * progress. The reply is still read until the stream ends, so this exchange also waits for the
     * server to close the connection.
     */
    protected HttpResponse doHead(HttpRequest request) throws HttpException {
        HttpResponse response = null;

        try {
            connect();

            String requestLine = request.getRequestLine();
            debug(requestLine);
            outputStream.write(requestLine.getBytes());
            outputStream.write("\r\n".getBytes());
            outputStream.write(request.getMessage());
            outputStream.flush();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            LineReader lineReader = new LineReader(inputStream);

            // Get the first line, where the response code is
            String httpResponse = lineReader.readLine();

            //read the body of the response
            byte[] buffer = new byte[readBlockSize];
            long bytesRead = 0L;
            int b = 0;
            while ((b = inputStream.read(buffer)) != -1) {
                bout.write(buffer, 0, b);
                bytesRead += b;
                fireHttpProgress(request.getURL(), bytesRead, 0);
            }

            response = new HttpResponse(bout.toByteArray());
            response.setResponseCode(getHttpResponseCode(httpResponse));
            response.setHttpVersion(getHttpVersion(httpResponse));
        } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        } finally {
            disconnect();
        }

        return response;
    }

    /**
     * Same wire sequence as doHead; getResponse also sends any method other than GET, POST or HEAD
     * through here.
     */
    protected HttpResponse doGet(HttpRequest request) throws HttpException {
        HttpResponse response = null;

        try {
            connect();

            String requestLine = request.getRequestLine();
            debug(requestLine);
            outputStream.write(requestLine.getBytes());
            outputStream.write("\r\n".getBytes());
            outputStream.write(request.getMessage());
            outputStream.flush();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            LineReader lineReader = new LineReader(inputStream);

            //get the first line, where the response code is
            String httpResponse = lineReader.readLine();
            //read the body of the response
            byte[] buffer = new byte[readBlockSize];
            long bytesRead = 0L;
            int b = 0;
            while ((b = inputStream.read(buffer)) != -1) {
                bout.write(buffer, 0, b);
                bytesRead += b;
                fireHttpProgress(request.getURL(), bytesRead, 0);
            }

            response = new HttpResponse(bout.toByteArray());
            response.setResponseCode(getHttpResponseCode(httpResponse));
            response.setHttpVersion(getHttpVersion(httpResponse));
        }
        catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        }
        finally {
            disconnect();
        }

        return response;
    }

    /**
     * Takes the second space-separated token of the status line as the code, so "HTTP/1.1 404 Not
     * Found" gives 404. A null line gives -1. A line with a single token or a non-numeric code
     * throws, which the callers turn into an HttpException.
     */
    private static int getHttpResponseCode(String responseLine) {
        int httpResponseCode = -1;

        if (responseLine != null) {
            StringTokenizer tokenizer = new StringTokenizer(responseLine, " ");
            tokenizer.nextToken();
            httpResponseCode = Integer.parseInt(tokenizer.nextToken());
        }

        return httpResponseCode;
    }

    /**
     * Returns the part after the slash in the first token, so "HTTP/1.0 200 OK" gives "1.0". Null
     * input gives null. Parsing errors are swallowed, so a first token without a slash is returned
     * whole.
     */
    private static String getHttpVersion(String responseLine) {
        String httpVersion = null;

        try {
            if (responseLine != null) {
                StringTokenizer tokenizer = new StringTokenizer(responseLine, " ");
                httpVersion = tokenizer.nextToken();
                tokenizer = new StringTokenizer(httpVersion, "/");
                tokenizer.nextToken();
                httpVersion = tokenizer.nextToken();
            }
        } catch (Exception ignore) {
        }

        return httpVersion;
    }

    /**
     * Upload requests always take the upload POST path, whatever method the request reports.
     */
    public HttpResponse getResponse(
            HttpFileUpload request) throws HttpException {
        synchronized (this) {
            // Stored for connect, disconnect and the events; the held lock keeps another thread
            // from replacing it mid-exchange.
            this.request = request;

            return doPost(request);
        }
    }

    public HttpResponse getResponse(HttpRequest request) throws HttpException {
        synchronized (this) {
            this.request = request;

            // Method names are compared case-sensitively, and anything else, lowercase names
            // included, is sent by doGet. An HttpFileUpload passed with the static type
            // HttpRequest lands here and uses the non-streaming doPost.
            if (request.getMethod().equals("GET")) {
                return doGet(request);
            } else if (request.getMethod().equals("POST")) {
                return doPost(request);
            } else if (request.getMethod().equals("HEAD")) {
                return doHead(request);
            } else {
                return doGet(request);
            }
        }
    }

    /**
     * Loads the whole response into memory through getResponse, then writes its body data to the
     * file, replacing any existing content. Any failure is wrapped in a new HttpException,
     * including an HttpException from getResponse, which ends up wrapped twice.
     */
    public HttpResponse getResponseToFile(HttpRequest request, File file)
            throws HttpException {
        synchronized (this) {
            HttpResponse response = null;

            try {
                response = getResponse(request);

                FileOutputStream fout = new FileOutputStream(file);
                try {
                    fout.write(response.getBodyData());
                } finally {
                    fout.close();
                }
            } catch (Exception e) {
                throw new HttpException(e.getMessage(), e);
            }

            return response;
        }
    }

    private void debug(String msg) {
        if (debug) {
            debugStream.println(msg);
        }
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * debug prints straight to this stream, so it has to be non-null whenever debug is on.
     */
    public void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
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

    /**
     * Get the size for buffered writing to socket.
     */
    public int getWriteBlockSize() {
        return writeBlockSize;
    }

    /**
     * Set the size for buffered writing to socket.
     */
    public void setWriteBlockSize(int blockSize) {
        writeBlockSize = blockSize;
    }

    /**
     * Get the size for buffered reading from socket.
     */
    public int getReadBlockSize() {
        return readBlockSize;
    }

    /**
     * Set the size for buffered reading from socket.
     */
    public void setReadBlockSize(int blockSize) {
        readBlockSize = blockSize;
    }

    /**
     * These settings apply to every later connection until cleared, and connect passes them on
     * only while a proxy host is set.
     */
    public void setProxyAuthentication(String proxyUsername, String proxyPassword)
    {
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
    }

    public void setProxyHost(String proxyHostname, int proxyPort)
    {
        this.proxyHostname = proxyHostname;
        this.proxyPort     = proxyPort;
    }

    public void setProxyType(String proxyType)
    {
        this.proxyType = proxyType;
    }

    /**
     * Restores the state of a new instance: no proxy host, no credentials, and the default port
     * and type.
     */
    public void clearProxySettings()
    {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }
}
