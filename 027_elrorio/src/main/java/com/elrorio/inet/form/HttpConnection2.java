package com.elrorio.inet.form;

import com.elrorio.inet.http.HttpException;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.LicenseChecker;
import com.elrorio.util.LineReader;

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

/**
 * HTTP connection that sends a request over a socket, either directly,
 * through the proxy named in the request, or through a configured proxy.
 */
public class HttpConnection2 implements Serializable
{
    protected transient Vector listeners = new Vector();

    protected FormRequest currentRequest;
    protected transient Socket socket;
    protected transient InputStream input;
    protected transient OutputStream output;

    protected int timeout;
    protected boolean debug;
    private transient PrintStream debugStream = System.out;

    private int bufferSize = 1024;
    private int readBufferSize = 1024;

    private String proxyUser;
    private String proxyPassword;
    private String proxyDomain = DEFAULT_PROXY_HOST;

    private final static int DEFAULT_PROXY_PORT = 1080;
    private final static String DEFAULT_PROXY_HOST;

    /**
     * Creates a new HttpConnection2 object.
     */
    public HttpConnection2()
    {
        LicenseChecker checker = new LicenseChecker();

        if (!checker.isLicenseValid())
            throw new RuntimeException(checker.getMessages());
    }

    /**
     * Connect to the requested server and notify listeners.
     * @throws IOException if an error occurred while creating
     * streams over a socket connection.
     */
    protected void connect() throws IOException
    {
        synchronized (this)
        {
            URLParser up = new URLParser(currentRequest.getUrl());
            String server = up.getHost();
            int port = up.getPort();

            // no port so default to 80.
            if (port == -1)
                port = 80;

            // check for proxy, if so open a socket to it.
            // otherwise connect directly.
            if (currentRequest.getProxyHost() != null)
            {
                if (proxyHost == null)
                    socket = TimedSocket.getSocket(currentRequest.getProxyHost(), currentRequest.getPort(), timeout);
                else
                    socket = TimedSocket.getSocket(currentRequest.getProxyHost(), currentRequest.getPort(), timeout,
                            proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
            }
            else
            {
                if (proxyHost == null)
                    socket = TimedSocket.getSocket(server, port, timeout);
                else
                    socket = TimedSocket.getSocket(server, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword,
                            proxyDomain);
            }

            // set socket timeout if > 0.
            if (timeout > 0)
                socket.setSoTimeout(timeout);

            output = socket.getOutputStream();
            input = socket.getInputStream();
            notifyMessage(currentRequest.getUrl());
        }
    }

    /**
     * Disconnect from the server and notify listeners.
     */
    protected void disconnect()
    {
        synchronized (this)
        {
            try
            {
                socket.close();
            }
            catch (Exception e)
            {
                socket = null;
            }
            finally
            {
                notifyStatus(currentRequest.getUrl());
            }
        }
    }

    /**
     * Add a TransferListener.
     * @param listener a TransferListener to add.
     */
    public synchronized void addListener(TransferListener listener)
    {
        listeners.addElement(listener);
    }

    /**
     * Remove a TransferListener.
     * @param listener a TransferListener to remove.
     */
    public synchronized void removeListener(TransferListener listener)
    {
        listeners.removeElement(listener);
    }

    /**
     * Notify registered listeners of an HTTP message.
     * @param url the URL that is being sent/received.
     */
    protected void notifyMessage(String url)
    {
        Vector clone = new Vector();
        MessageEvent event = new MessageEvent(this, url);
        synchronized (this)
        {
            clone = (Vector) listeners.clone();
        }

        int size = clone.size();
        for (int i = 0; i < size; i++)
        {
            ((TransferListener) clone.elementAt(i)).messageReceived(event);
        }
    }


    /**
     * Notify registered listeners of the data sent/received progress.
     * @param url the URL that is being sent/received.
     * @param bytes the size (in bytes) sent/received.
     * @param type 1 for upload, 0 for download.
     */
    protected void notifyProgress(String url, long bytes, int type)
    {
        Vector clone = new Vector();
        ProgressEvent event = new ProgressEvent(this, url, bytes, type);
        synchronized (this)
        {
            clone = (Vector) listeners.clone();
        }

        int size = clone.size();
        for (int i = 0; i < size; i++)
        {
            ((TransferListener) clone.elementAt(i)).progressChanged(event);
        }
    }

    /**
     * Notify registered listeners of the current communication target.
     * @param url the URL that is being sent/received.
     */
    protected void notifyStatus(String url)
    {
        Vector clone = new Vector();
        StatusEvent2 event = new StatusEvent2(this, url);
        synchronized (this)
        {
            clone = (Vector) listeners.clone();
        }

        int size = clone.size();
        for (int i = 0; i < size; i++)
        {
            ((TransferListener) clone.elementAt(i)).statusChanged(event);
        }
    }

    /**
     * Send the requested HTTP request, writing the body in blocks of the
     * buffer size and reporting upload progress for each block.
     * @param request the HTTP request to send.
     * @return an HTTP response for the request.
     * @throws HttpException if an unrecoverable error occurs during the
     * HTTP session. i.e. Socket error.
     */
    protected HttpResponse sendChunked(FormRequest request) throws HttpException
    {
        byte[] body = null;
        String statusCode = null;
        HttpResponse response = null;

        try
        {
            // connect
            connect();

            String str = request.getRequestHeader() + stringTable[0];
            output.write(str.getBytes());

            int index = 0;
            byte[] data = request.getBody();
            int size = data.length;
            while (index < size)
            {
                if ((size - index) >= bufferSize)
                {
                    output.write(data, index, bufferSize);
                    index += bufferSize;
                    notifyProgress(request.getUrl(), index, 1);
                }
                else
                {
                    output.write(data, index, size - index);
                    index += size - index;
                    notifyProgress(request.getUrl(), index, 1);
                    break;
                }
            }

            // flush data to server
            output.flush();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            LineReader reader = new LineReader(input);

            statusCode = reader.readLine();

            log(stringTable[5]);
            log(statusCode);

            byte[] buffer = new byte[readBufferSize];
            int n;
            long totalRead = 0;
            while ((n = input.read(buffer)) != -1)
            {
                baos.write(buffer, 0, n);
                totalRead += n;
                notifyProgress(request.getUrl(), totalRead, 0);
            }

            // save response.
            body = baos.toByteArray();

            log(stringTable[3]);
            log(new String(body));

            response = new HttpResponse(body);

            log(stringTable[2]);
            response.setStatusCode(parseStatusCode(statusCode));

            log(stringTable[1]);
            response.setReasonPhrase(parseReasonPhrase(statusCode));

            log(stringTable[4]);
        }
        catch (Exception e)
        {
            throw new HttpException(e.getMessage(), e);
        }
        finally
        {
            disconnect();
        }

        // client handles redirects
        return response;
    }

    /**
     * Send the requested HTTP request.
     * @param request the HTTP request to send.
     * @return an HTTP response for the request.
     * @throws HttpException if an unrecoverable error occurs during the
     * HTTP session. i.e. Socket error.
     */
    protected HttpResponse sendRequest(FormRequest request) throws HttpException
    {
        byte[] body = null;
        HttpResponse response = null;
        String statusCode = null;

        try
        {
            // connect
            connect();

            String data = request.getRequestHeader();
            log(data);

            // send request to server.
            output.write(data.getBytes());
            output.write(stringTable[0].getBytes());
            output.write(request.getBody());

            // flush data to server
            output.flush();

            // read status code
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            LineReader reader = new LineReader(input);

            statusCode = reader.readLine();

            byte[] buffer = new byte[readBufferSize];
            int n;
            long totalRead = 0;
            while ((n = input.read(buffer)) != -1)
            {
                baos.write(buffer, 0, n);
                totalRead += n;
                notifyProgress(request.getUrl(), totalRead, 0);
            }

            // save response.
            response = new HttpResponse(baos.toByteArray());
            response.setStatusCode(parseStatusCode(statusCode));
            response.setReasonPhrase(parseReasonPhrase(statusCode));
        }
        catch (Exception e)
        {
            throw new HttpException(e.getMessage(), e);
        }
        finally
        {
            disconnect();
        }

        // client handles redirects
        return response;
    }

    /**
     * Send the requested HTTP request.
     * @param request the HTTP request to send.
     * @return an HTTP response for the request.
     * @throws HttpException if an unrecoverable error occurs during the
     * HTTP session. i.e. Socket error.
     */
    protected HttpResponse sendRequestTracked(FormRequest request) throws HttpException
    {
        byte[] body = null;
        HttpResponse response = null;
        String statusCode = null;

        try
        {
            // connect
            connect();

            String data = request.getRequestHeader();
            log(data);

            // send request to server.
            output.write(data.getBytes());

            output.write(stringTable[0].getBytes());
            output.write(request.getBody());

            // flush data to server
            output.flush();

            // read status code
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            LineReader reader = new LineReader(input);

            statusCode = reader.readLine();

            byte[] buffer = new byte[readBufferSize];
            int n;
            long totalRead = 0;
            while ((n = input.read(buffer)) != -1)
            {
                baos.write(buffer, 0, n);
                totalRead += n;
                notifyProgress(request.getUrl(), totalRead, 0);
            }

            // save response.
            response = new HttpResponse(baos.toByteArray());
            response.setStatusCode(parseStatusCode(statusCode));
            response.setReasonPhrase(parseReasonPhrase(statusCode));
        }
        catch (Exception e)
        {
            throw new HttpException(e.getMessage(), e);
        }
        finally
        {
            disconnect();
        }

        // client handles redirects
        return response;
    }

    /**
     * Extracts the HTTP status code from the status line.
     * @param statusLine the HTTP status line string.
     * @return an HTTP status code.
     */
    private static int parseStatusCode(String statusLine)
    {
        int statusCode = -1;

        if (statusLine != null)
        {
            StringTokenizer st = new StringTokenizer(statusLine, " ");
            st.nextToken();
            statusCode = Integer.parseInt(st.nextToken());
        }

        return statusCode;
    }

    /**
     * Extracts the HTTP reason phrase from the status line.
     * @param statusLine the HTTP status line string.
     * @return the reason phrase.
     */
    private static String parseReasonPhrase(String statusLine)
    {
        String rp = null;
        try
        {
            if (statusLine != null)
            {
                StringTokenizer st = new StringTokenizer(statusLine, " ");
                rp = st.nextToken();
                st = new StringTokenizer(rp, "");
                st.nextToken();
                rp = st.nextToken();
            }
        }
        catch (Exception e)
        {
        }

        return rp;
    }

    /**
     * Issue the request and returns an HTTP response. Note: this
     * method does not follow redirects. For that functionality see
     * the client API.
     * @param request a request to send.
     * @return an HTTP response.
     * @throws HttpException if an unrecoverable error occurs during the
     * HTTP session. i.e. Socket error.
     */
    public HttpResponse execute(FormRequest request) throws HttpException
    {
        synchronized (this)
        {
            currentRequest = request;

            if (request.getMethod().equals(stringTable[8]))
                return sendRequestTracked(request);

            if (request.getMethod().equals(stringTable[7]))
                return sendChunked(request);

            if (request.getMethod().equals(stringTable[6]))
                return sendRequest(request);

            return sendRequestTracked(request);
        }
    }

    /**
     * Issue the request and write the response body to the specified file.
     * @param request a request to send.
     * @param responseFile file to hold the result of the HTTP request.
     * @return an HTTP response.
     * @throws HttpException if an unrecoverable error occurs during the
     * HTTP session. i.e. Socket error.
     */
    public HttpResponse executeToFile(FormRequest request, File responseFile) throws HttpException
    {
        synchronized (this)
        {
            HttpResponse response = null;

            try
            {
                // execute actual request
                response = execute(request);
                FileOutputStream fos = new FileOutputStream(responseFile);
                fos.write(response.getBody());
                fos.close();
            }
            catch (Exception e)
            {
                throw new HttpException(e.getMessage(), e);
            }

            return response;
        }
    }

    /**
     * Log a message.
     * @param message the message to log.
     */
    private void log(String message)
    {
        if (debug)
        {
            debugStream.println(message);
        }
    }

    /**
     * Return the debug print stream.
     * @return debug print stream.
     */
    public PrintStream getDebugStream()
    {
        return debugStream;
    }

    /**
     * Set the debug stream.
     * @param debugStream the output stream to write debug information.
     */
    public void setDebugStream(PrintStream debugStream)
    {
        this.debugStream = debugStream;
    }

    /**
     * Set debug flag.
     * @param debug set true to enable debug mode.
     */
    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    /**
     * Check if debug mode is enabled.
     * @return true if debug mode is enabled.
     */
    public boolean isDebug()
    {
        return debug;
    }

    /**
     * Set the socket timeout for this connection.
     * @param timeout socket timeout in milliseconds.
     */
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Get the socket timeout.
     * @return socket timeout.
     */
    public int getTimeout()
    {
        return timeout;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize)
    {
        this.bufferSize = bufferSize;
    }

    public int getReadBufferSize()
    {
        return readBufferSize;
    }

    public void setReadBufferSize(int readBufferSize)
    {
        this.readBufferSize = readBufferSize;
    }

    /**
     * Sets the proxy user and password.
     * @param proxyUser the proxy user name. null if the proxy doesn't require authentication.
     * @param proxyPassword the proxy user password. null if the proxy doesn't require authentication.
     */
    public void setProxyCredentials(String proxyUser, String proxyPassword)
    {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Sets the proxy host and port.
     * @param proxyHost the proxy host.
     * @param proxyPort the proxy port.
     */
    public void setProxy(String proxyHost, int proxyPort)
    {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    /**
     * Sets the proxy NT domain.
     * @param proxyDomain the proxy NT domain.
     */
    public void setProxyDomain(String proxyDomain)
    {
        this.proxyDomain = proxyDomain;
    }

    /**
     * Reset proxy values.
     */
    public void resetProxy()
    {
        setProxyCredentials(null, null);
        setProxy(null, DEFAULT_PROXY_PORT);
        setProxyDomain(DEFAULT_PROXY_HOST);
    }

    private String proxyHost = null;
    private int proxyPort = DEFAULT_PROXY_PORT;

    static
    {
        char[] temp = null;

        temp = toXorChars("");
        DEFAULT_PROXY_HOST = xorDecode(temp);


        String[] tempTable = new String[9];

        temp = toXorChars("");
        tempTable[0] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[1] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[2] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[3] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[4] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[5] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[6] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[7] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[8] = xorDecode(temp);


        stringTable = tempTable;
    }

    private static final String[] stringTable;

    /**
     * First step of decoding a string table entry.
     */
    private static char[] toXorChars(String in)
    {
        char[] mask = in.toCharArray();
        if (mask.length < 2)
        {
            mask[0] ^= 27;
        }
        return mask;
    }

    /**
     * Second step of decoding a string table entry, XORing with a repeating key.
     */
    private static String xorDecode(char[] mask)
    {
        int tempLength;
        char[] temp = mask;
        int i = 0;
        for (tempLength = temp.length; tempLength > i; i++)
        {
            int num0 = i % 5;
            char c = temp[i];
            int num1;
            switch (num0)
            {
                case 0:
                {
                    num1 = 89;
                    break;
                }
                case 1:
                {
                    num1 = 93;
                    break;
                }
                case 2:
                {
                    num1 = 6;
                    break;
                }
                case 3:
                {
                    num1 = 11;
                    break;
                }
                default:
                {
                    num1 = 27;
                    break;
                }
            }

            int x = num1;
            temp[i] = (char) (c ^ x);
        }

        return (new String(temp)).intern();
    }
}
