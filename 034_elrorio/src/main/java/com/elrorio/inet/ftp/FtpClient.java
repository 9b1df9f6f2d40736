package com.elrorio.inet.ftp;

import com.elrorio.inet.MailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseValidator;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class FtpClient implements Serializable {
    protected BufferedInputStream input;

    protected PrintWriter writer;

    protected String host;

    protected int mode = MODE_PLAIN;

    protected int timeout = 30 * 1000;

    protected int port = 110;

    protected int readTimeout = 30 * 1000;

    protected int defaultTimeout = 30 * 1000;

    private transient PrintStream debugStream = System.out;

    private Socket socket;

    private String password;

    private String username;

    private transient Vector listeners = new Vector();

    private boolean debug = false;

    private boolean useMd5 = false;

    private static final int DEFAULT_PROXY_PORT = 1080;

    private static final String DEFAULT_PROXY_TYPE;

    private String proxyHost = null;

    private int proxyPort = DEFAULT_PROXY_PORT;

    private String proxyUser = null;

    private String proxyPassword = null;

    private String proxyType = DEFAULT_PROXY_TYPE;

    public static final int MODE_PLAIN = 0;

    public static final int MODE_DEFAULT = MODE_PLAIN;

    public static final int MODE_HASHED = 1;

    private static final byte CR = (byte) '\r';

    private static final byte LF = (byte) '\n';

    private static final byte DOT = (byte) '.';

    private static final String CRLF;

    private static final String MESSAGES[];

    // Decodes the encoded string table
    static {
        String c = "";
        c = xorToString(toXorChars(c));
        DEFAULT_PROXY_TYPE = c;

        c = "";
        c = xorToString(toXorChars(c));
        CRLF = c;

        MESSAGES = new String[28];
        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[0] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[1] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[2] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[3] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[4] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[5] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[6] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[7] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[8] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[9] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[10] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[11] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[12] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[13] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[14] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[15] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[16] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[17] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[18] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[19] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[20] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[21] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[22] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[23] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[24] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[25] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[26] = c;

        c = "";
        c = xorToString(toXorChars(c));
        MESSAGES[27] = c;
    }

    public FtpClient() {
        LicenseValidator validator = new LicenseValidator();
        if (!validator.isValid())
            throw new RuntimeException(validator.getMessage());
    }

    public FtpClient(String host, String username, String password) {
        this();
        this.host = host;
        this.username = username;
        this.password = password;
    }

    public void setMode(int mode) {
        switch (mode) {
            case MODE_PLAIN:
                this.mode = mode;
                break;

            case MODE_HASHED:
                this.mode = mode;
                break;

            default:
                this.mode = MODE_DEFAULT;
                break;
        }
    }

    public int getMode() {
        return mode;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public boolean isConnected() {
        return writer != null;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebugStream(PrintStream stream) {
        debugStream = stream;
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public void setUseMd5(boolean useMd5) {
        this.useMd5 = useMd5;
    }

    public boolean getUseMd5() {
        return useMd5;
    }

    public void setHost(String host) {
        synchronized (this) {
            this.host = host;
        }
    }

    public String getHost() {
        return host;
    }

    public MailMessage retrieveFile(int messageId) throws FtpException {
        String response;
        int count = 0;
        byte[] sequence = {};
        int sequenceElement = 0;
        MailMessage mm = null;

        try {
            synchronized (this) {
                int bytesToRead = getMessageSize(messageId);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                transact(MESSAGES[8] + messageId, false);

                response = readLine(input);
                fireLineReceived(response);
                logLine(response);

                if (response.toLowerCase().startsWith(MESSAGES[4])) {
                    throw new FtpException(MESSAGES[7] + response);
                } else {
                    boolean flag = false;

                    do {
                        int i = input.read();
                        ++count;

                        if (count % 1024 == 0) {
                            fireProgress(messageId, count, bytesToRead);
                        }

                        if (i == -1) {
                            flag = true;

                            continue;
                        }

                        stream.write(i);

                        if (sequence[sequenceElement] == i) {
                            sequenceElement++;
                            continue;
                        }

                        if (sequenceElement != 0) {
                            sequenceElement = 0;
                        }

                        if (sequence[sequenceElement] == i) {
                            sequenceElement++;
                        }
                    } while (sequenceElement != sequence.length && !flag);

                    fireProgress(messageId, bytesToRead, bytesToRead);

                    byte[] content = unescapeDots(stream.toByteArray());
                    byte[] mmContent;
                    if (content.length > 3) {
                        mmContent = new byte[content.length - 3];
                        System.arraycopy(content, 0, mmContent, 0, mmContent.length);
                        mm = new MailMessage(mmContent);
                    } else {
                        mm = new MailMessage(MESSAGES[24].getBytes());
                    }
                    stream.close();

                    fireFileReceived(mm);

                    if (useMd5) {
                        deleteMessage(messageId);
                    }
                }
            }
        } catch (MimeException e) {
            throw new FtpException(MESSAGES[25], e);
        } catch (IOException e) {
            throw new FtpException(MESSAGES[5], e);
        }

        return mm;
    }

    public int getMessageCount() throws FtpException {
        int numOfMessages = 0;

        try {
            synchronized (this) {
                transact(MESSAGES[20], false);

                String response = readLine(input);
                logLine(response);
                fireLineReceived(response);

                StringTokenizer st = new StringTokenizer(response);
                String token = st.nextToken();

                if (MESSAGES[4].equalsIgnoreCase(token)) {
                    throw new FtpException(MESSAGES[21] + response);
                }
                try {
                    numOfMessages = Integer.parseInt(st.nextToken().trim());
                } catch (Exception e) {
                    numOfMessages = -1;
                }
            }

            return numOfMessages;
        } catch (IOException e) {
            throw new FtpException(MESSAGES[5], e);
        }
    }

    public MessageStream retrieveStream(int messageId) throws FtpException {
        MessageStream mailMessage = null;

        try {
            transact(MESSAGES[8] + messageId, false);

            String response = readLine(input);
            fireLineReceived(response);
            logLine(response);

            if (response.toLowerCase().startsWith(MESSAGES[4])) {
                throw new FtpException(MESSAGES[7] + response);
            } else {
                mailMessage = new MessageStream(input);
            }
        } catch (IOException e) {
            throw new FtpException(MESSAGES[9]);
        }

        return mailMessage;
    }

    public int getMessageSize(int messageId) throws FtpException {
        int messageSize = 0;

        try {
            synchronized (this) {
                transact(MESSAGES[15] + messageId, false);

                String response = readLine(input);
                logLine(response);
                fireLineReceived(response);

                StringTokenizer st = new StringTokenizer(response);
                String token = st.nextToken();

                if (MESSAGES[4].equalsIgnoreCase(token)) {
                    throw new FtpException(MESSAGES[14] + response);
                }

                try {
                    st.nextToken();
                    String temp = st.nextToken().trim();
                    messageSize = Integer.parseInt(temp);
                } catch (Exception e) {
                    messageSize = -1;
                }
            }
            return messageSize;
        } catch (IOException e) {
            throw new FtpException(MESSAGES[5], e);
        }
    }

    public Enumeration retrieveAll() throws FtpException {
        int maxMessages;
        Vector messages = new Vector();

        synchronized (this) {
            MailMessage tempMessage;

            maxMessages = getMessageCount();

            for (int i = 1; i <= maxMessages; i++) {
                tempMessage = retrieveFile(i);
                messages.addElement(tempMessage);
            }
        }

        return messages.elements();
    }

    public void setPassword(String password) {
        synchronized (this) {
            this.password = password;
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setDefaultTimeout(int defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
        setTimeout(defaultTimeout);
        setReadTimeout(defaultTimeout);
    }

    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    public String listRange(int beg, int end) throws FtpException {
        return sendMultiline(MESSAGES[26] + beg + " " + end);
    }

    public String getUniqueId(int messageId) throws FtpException {
        String response = sendCommand(MESSAGES[27] + messageId);

        StringTokenizer st = new StringTokenizer(response);
        while (st.hasMoreTokens()) {
            response = st.nextToken();
        }

        return response;
    }

    public void setUsername(String username) {
        synchronized (this) {
            this.username = username;
        }
    }

    public String getUsername() {
        return username;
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
        setProxyCredentials(null, null);
        setProxy(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    public synchronized void addListener(FtpListener listener) {
        listeners.addElement(listener);
    }

    public void connect() throws FtpException {
        String response;

        try {
            synchronized (this) {
                if (isConnected()) {
                    throw new FtpException(MESSAGES[19] + host + "" + port);
                } else {
                    if (proxyHost == null) {
                        socket = TimedSocket.getSocket(host, port, timeout);
                    } else {
                        socket = TimedSocket.getSocket(host, port, timeout,
                                proxyHost, proxyPort, proxyUser, proxyPassword,
                                proxyType);
                    }

                    if (readTimeout > 0) {
                        socket.setSoTimeout(readTimeout);
                    }
                    input = new BufferedInputStream(socket.getInputStream());

                    writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                            socket.getOutputStream())), true);
                    response = readLine(input);
                    logLine(response);
                    if (mode == MODE_HASHED) {
                        authenticateMd5(response);
                    } else {
                        login(response);
                    }
                }

                fireResponseReceived();
            }
        } catch (IOException e) {
            throw new FtpException(MESSAGES[5], e);
        }
    }

    public void deleteMessage(int messageId) throws FtpException {
        sendCommand(MESSAGES[6] + messageId);
    }

    public void disconnect() throws FtpException {
        try {
            synchronized (this) {
                transact(MESSAGES[23], true);
                input.close();
                writer.close();
                socket.close();
            }
        } catch (IOException e) {
            throw new FtpException(MESSAGES[5], e);
        } catch (NullPointerException npe) {
            throw new FtpException(MESSAGES[22]);
        } finally {
            writer = null;
            input = null;
            socket = null;
            fireConnectionClosed();
        }
    }

    public String sendCommand(String command) throws FtpException {
        return transact(command, true);
    }

    public String transact(String command, boolean readResponse)
            throws FtpException {
        String response = null;

        try {
            synchronized (this) {
                logLine(command);
                command += CRLF;
                writer.print(command);
                writer.flush();
                fireCommandSent(command);

                if (readResponse) {
                    response = readLine(input);
                    logLine(response);
                    fireLineReceived(response);

                    if (!response.toLowerCase().startsWith(MESSAGES[0])) {
                        throw new FtpException(MESSAGES[2] + command
                                + MESSAGES[1] + response);
                    }

                }
            }
        } catch (IOException e) {
            throw new FtpException(MESSAGES[3] + command, e);
        }

        return response;
    }

    public String sendMultiline(String command) throws FtpException {
        StringBuffer buffer = new StringBuffer();

        try {
            synchronized (this) {
                transact(command, false);
                String response = readLine(input);
                logLine(response);
                fireLineReceived(response);

                if (response.toLowerCase().startsWith(MESSAGES[4])) {
                    throw new FtpException(MESSAGES[2] + command + MESSAGES[1]
                            + response);
                }
                if (response.toLowerCase().startsWith(MESSAGES[0])) {
                    String temp;
                    do {
                        temp = readLine(input);

                        if (temp.equals("")) {
                            break;
                        }

                        buffer.append(temp);
                        buffer.append(CRLF);
                    } while (true);
                }
            }
        } catch (IOException e) {
            throw new FtpException(MESSAGES[5], e);
        }

        return buffer.toString();
    }

    public synchronized void removeListener(FtpListener listener) {
        if (listeners.contains(listener))
            listeners.removeElement(listener);
    }

    protected void logLine(String response) {
        if (debug) {
            // Lines with this prefix are replaced by a fixed marker
            if (response.startsWith(MESSAGES[12])) {
                debugStream.println(MESSAGES[13]);
                return;
            }
            debugStream.println(response);
        }
    }

    protected void fireCommandSent(String command) {
        Vector list = new Vector();
        CommandSentEvent event = new CommandSentEvent(this, command);

        synchronized (this) {
            list = (Vector) listeners.clone();
        }
        for (int i = 0; i < list.size();) {
            i++;
            FtpListener listener = (FtpListener) list.elementAt(i - 1);
            listener.commandSent(event);

        }
    }

    protected void fireResponseReceived() {
        Vector list = new Vector();
        ResponseEvent event = new ResponseEvent(this, getHost());

        synchronized (this) {
            list = (Vector) listeners.clone();
        }
        for (int i = 0; i < list.size();) {
            i++;
            FtpListener listener = (FtpListener) list.elementAt(i - 1);
            listener.responseReceived(event);

        }
    }

    protected void fireConnectionClosed() {
        Vector list = new Vector();
        ConnectionClosedEvent event = new ConnectionClosedEvent(this, getHost());

        synchronized (this) {
            list = (Vector) listeners.clone();
        }
        for (int i = 0; i < list.size();) {
            i++;
            FtpListener listener = (FtpListener) list.elementAt(i - 1);
            listener.connectionClosed(event);

        }
    }

    protected void fireProgress(int messageId, long bytesRead, long bytesToRead) {
        Vector list = new Vector();
        ProgressEvent event = new ProgressEvent(this, messageId, bytesRead,
                bytesToRead);

        synchronized (this) {
            list = (Vector) listeners.clone();
        }
        for (int i = 0; i < list.size();) {
            i++;
            FtpListener listener = (FtpListener) list.elementAt(i - 1);
            listener.progress(event);

        }
    }

    protected void fireFileReceived(MailMessage mailMessage) {

        Vector list = new Vector();
        FileEvent event = new FileEvent(this, mailMessage);

        synchronized (this) {
            list = (Vector) listeners.clone();
        }
        for (int i = 0; i < list.size();) {
            i++;
            FtpListener tempListener = (FtpListener) list.elementAt(i - 1);
            tempListener.fileReceived(event);
        }
    }

    protected void fireLineReceived(String response) {
        Vector list = new Vector();
        LineEvent event = new LineEvent(this, response);

        synchronized (this) {
            list = (Vector) listeners.clone();
        }
        for (int i = 0; i < list.size();) {
            i++;
            FtpListener tempListener = (FtpListener) list.elementAt(i - 1);
            tempListener.lineReceived(event);
        }
    }

    protected void authenticateMd5(String response) throws FtpException {
        if (response == null) {
            throw new FtpException(MESSAGES[11]);
        }

        int s, e;
        String token;

        s = response.indexOf("");
        e = response.indexOf("", s);
        try {
            token = response.substring(s, e + 1);
            MD5 md = new MD5(token + password);
            synchronized (this) {
                sendCommand(MESSAGES[10] + username + " " + md.getHash());
            }
        } catch (IndexOutOfBoundsException iobe) {
            throw new FtpException(MESSAGES[11]);
        }
    }

    protected void login(String response) throws FtpException {
        try {
            synchronized (this) {
                sendCommand(MESSAGES[17] + username);
                sendCommand(MESSAGES[16] + password);
            }
        } catch (Exception e) {
            throw new FtpException(MESSAGES[18]);
        }
    }

    protected String readLine(InputStream input) throws IOException {
        int count = 0;
        do {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (count = 0; (count = input.read()) != LF && count != -1;) {
                if (count != CR) {
                    line.write((byte) count);
                }
            }
            return line.toString();

        } while (true);
    }

    // Drops the second dot of a doubled dot at the start of a line
    private static byte[] unescapeDots(byte[] data) {
        byte previous2 = -1;
        byte previous1 = -1;
        boolean startedLine = false;
        int lineLen = -1;

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        for (int i = 0; i < data.length; i++) {
            byte d = data[i];

            if (d == DOT) {
                if ((previous1 == LF) && (previous2 == CR)) {
                    startedLine = true;
                    output.write(d);
                } else if (previous1 == DOT) {
                    if (startedLine) {
                        startedLine = false;
                    } else {
                        output.write(d);
                    }
                } else {
                    startedLine = false;
                    output.write(d);
                }
            } else {
                startedLine = false;
                output.write(d);
            }
            previous2 = previous1;
            previous1 = d;
        }

        return output.toByteArray();
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 45;
        }
        return c;
    }

    private static String xorToString(char[] c) {
        for (int i = 0, j = c.length; i < j; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= 78;
                    break;
                case 1:
                    c[i] ^= 97;
                    break;
                case 2:
                    c[i] ^= 26;
                    break;
                case 3:
                    c[i] ^= 82;
                    break;
                default:
                    c[i] ^= 45;
                    break;
            }
        }
        return new String(c).intern();
    }
}
