package com.elrorio.inet.client;

import com.elrorio.inet.Connection;
import com.elrorio.inet.SessionChannel;
import com.elrorio.inet.TerminalSize;
import com.elrorio.inet.keys.ConnectionSettings;
import com.elrorio.inet.keys.Credentials;
import com.elrorio.inet.ProxySettings;
import com.elrorio.inet.keys.ProxySocketProvider;
import com.elrorio.inet.keys.SocketProvider;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.LicenseCheck;
import com.elrorio.util.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SessionClient {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int CODE_TWENTY = 20;
    public static final int CODE_TWENTY_ONE = 21;
    public static final int CODE_THIRTY = 30;
    public static final int CODE_THIRTY_ONE = 31;
    public static final int CODE_FIFTY = 50;
    public static final int CODE_FIFTY_ONE = 51;
    public static final int CODE_FIFTY_TWO = 52;
    public static final int CODE_FIFTY_THREE = 53;
    public static final int CODE_SIXTY = 60;
    public static final int CODE_EIGHTY = 80;
    public static final int CODE_EIGHTY_ONE = 81;
    public static final int CODE_EIGHTY_TWO = 82;
    public static final int CODE_NINETY = 90;
    public static final int CODE_NINETY_ONE = 91;
    public static final int CODE_NINETY_TWO = 92;
    public static final int CODE_NINETY_THREE = 93;
    public static final int CODE_NINETY_FOUR = 94;
    public static final int CODE_NINETY_FIVE = 95;
    public static final int CODE_NINETY_SIX = 96;
    public static final int CODE_NINETY_SEVEN = 97;
    public static final int CODE_NINETY_EIGHT = 98;
    public static final int CODE_NINETY_NINE = 99;
    public static final int CODE_HUNDRED = 100;
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;
    public static final int OPTION_FOUR = 4;
    public static final int OPTION_FIVE = 5;
    public static final int OPTION_SIX = 6;
    public static final int OPTION_SEVEN = 7;
    public static final int OPTION_EIGHT = 8;
    public static final int OPTION_NINE = 9;
    public static final int OPTION_TEN = 10;
    public static final int OPTION_ELEVEN = 11;
    public static final int OPTION_TWELVE = 12;
    public static final int OPTION_THIRTEEN = 13;
    public static final int OPTION_FOURTEEN = 14;
    public static final int OPTION_FIFTEEN = 15;
    public static final String TEXT_01 = decodeChars(decodeText(""));
    public static final String TEXT_02 = decodeChars(decodeText(""));
    public static final String TEXT_03 = decodeChars(decodeText(""));
    public static final String TEXT_04 = decodeChars(decodeText(""));
    public static final String TEXT_05 = decodeChars(decodeText(""));
    public static final String TEXT_06 = decodeChars(decodeText(""));
    public static final String TEXT_07 = decodeChars(decodeText(""));
    public static final String TEXT_08 = decodeChars(decodeText(""));
    public static final String TEXT_09 = decodeChars(decodeText(""));
    public static final String TEXT_10 = decodeChars(decodeText(""));
    public static final String TEXT_11 = decodeChars(decodeText(""));
    public static final String TEXT_12 = decodeChars(decodeText(""));
    public static final String TEXT_13 = decodeChars(decodeText(""));
    public static final String TEXT_14 = decodeChars(decodeText(""));
    public static final String TEXT_15 = decodeChars(decodeText(""));
    public static final String TEXT_16 = decodeChars(decodeText(""));
    public static final String TEXT_17 = decodeChars(decodeText(""));
    public static final String TEXT_18 = decodeChars(decodeText(""));
    public static final String TEXT_19 = decodeChars(decodeText(""));
    public static final String TEXT_20 = decodeChars(decodeText(""));
    public static final String TEXT_21 = decodeChars(decodeText(""));
    public static final String TEXT_22 = decodeChars(decodeText(""));
    public static final String TEXT_23 = decodeChars(decodeText(""));
    public static final String TEXT_24 = decodeChars(decodeText(""));
    public static final String TEXT_25 = decodeChars(decodeText(""));
    public static final String TEXT_26 = decodeChars(decodeText(""));
    public static final String TEXT_27 = decodeChars(decodeText(""));
    public static final String TEXT_28 = decodeChars(decodeText(""));
    public static final String TEXT_29 = decodeChars(decodeText(""));
    public static final String TEXT_30 = decodeChars(decodeText(""));
    public static final String TEXT_31 = decodeChars(decodeText(""));
    public static final String TEXT_32 = decodeChars(decodeText(""));
    public static final String TEXT_33 = decodeChars(decodeText(""));
    public static final String TEXT_34 = decodeChars(decodeText(""));
    public static final String TEXT_35 = decodeChars(decodeText(""));
    public static final String TEXT_36 = decodeChars(decodeText(""));
    public static final String TEXT_37 = decodeChars(decodeText(""));
    public static final String TEXT_38 = decodeChars(decodeText(""));
    public static final String TEXT_39 = decodeChars(decodeText(""));
    public static final String TEXT_40 = decodeChars(decodeText(""));
    public static final String TEXT_41 = decodeChars(decodeText(""));
    public static final String TEXT_42 = decodeChars(decodeText(""));
    public static final String TEXT_43 = decodeChars(decodeText(""));
    public static final String TEXT_44 = decodeChars(decodeText(""));
    public static final String TEXT_45 = decodeChars(decodeText(""));
    public static final String TEXT_46 = decodeChars(decodeText(""));
    public static final String TEXT_47 = decodeChars(decodeText(""));
    public static final String TEXT_48 = decodeChars(decodeText(""));
    public static final String TEXT_49 = decodeChars(decodeText(""));
    public static final String TEXT_50 = decodeChars(decodeText(""));
    public static final String TEXT_51 = decodeChars(decodeText(""));
    public static final String TEXT_52 = decodeChars(decodeText(""));
    public static final String TEXT_53 = decodeChars(decodeText(""));
    public static final String TEXT_54 = decodeChars(decodeText(""));
    public static final String TEXT_55 = decodeChars(decodeText(""));
    public static final String TEXT_56 = decodeChars(decodeText(""));
    public static final String TEXT_57 = decodeChars(decodeText(""));
    private static final int DEFAULT_SSH_PORT = 22;
    private static final int DEFAULT_TIMEOUT_MS = 30000;
    private static final int DEFAULT_READ_TIMEOUT_MS = 65535;
    private static final int DEFAULT_BUFFER_SIZE = 32768;
    public static final String defaultEncoding = decodeChars(decodeText(""));
    private static final int DEFAULT_PORT = 80;
    private static final int DEFAULT_DATA_BITS = 24;
    private static final int DEFAULT_WINDOW_WIDTH = 640;
    private static final int DEFAULT_WINDOW_HEIGHT = 480;
    private final Vector listeners = new Vector();
    private Logger logger = new Logger(Logger.Level.OFF, System.out);
    private ConnectionSettings connectionSettings = null;
    private ConnectionFactory connectionFactory = null;
    private Connection connection = null;
    private SessionChannel session = null;
    private int readTimeoutMs = DEFAULT_READ_TIMEOUT_MS;
    private int bufferSize = DEFAULT_BUFFER_SIZE;
    private String localName = defaultEncoding;
    private int portNumber = DEFAULT_PORT;
    private int dataBits = DEFAULT_DATA_BITS;
    private int windowWidth = DEFAULT_WINDOW_WIDTH;
    private int windowHeight = DEFAULT_WINDOW_HEIGHT;
    private boolean receiving = true;
    private boolean passiveMode = false;
    private String sessionName = null;
    private static final String[] messages = new String[]{decodeChars(decodeText("")), decodeChars(decodeText("")), decodeChars(decodeText("")), decodeChars(decodeText("")), decodeChars(decodeText(""))};

    public SessionClient(String host, String user) {
        this(host, user, "");
    }

    public SessionClient(String host, String user, String password) {
        this(host, DEFAULT_SSH_PORT, user, password);
    }

    public SessionClient(String host, int port, String user) {
        this(host, port, user, "");
    }

    public SessionClient(String host, int port, String user, String password) {
        this(host, port, user, password, new ConnectionFactory());
    }

    public SessionClient(String host, int port, String user, String password, ConnectionFactory factory) {
        this(new ConnectionSettings(host, port, user, password), factory);
        this.connectionSettings.setReadTimeout(DEFAULT_TIMEOUT_MS);
    }

    public SessionClient(ConnectionSettings settings) {
        this(settings, new ConnectionFactory());
        this.connectionFactory.getSocketFactory().setSocketProvider(settings.getSocketProvider());
    }

    public SessionClient(ConnectionSettings settings, ConnectionFactory factory) {
        Assert.notNull(settings);
        Assert.notNull(factory);
        LicenseCheck licenseCheck = new LicenseCheck();
        if (!licenseCheck.isValid()) {
            throw new RuntimeException(licenseCheck.getErrorMessage());
        }
        this.connectionSettings = new ConnectionSettings(settings);
        this.connectionFactory = factory;
    }

    public String getHost() {
        return this.connectionSettings.getHost();
    }

    public int getPort() {
        return this.connectionSettings.getPort();
    }

    public boolean isReceiving() {
        return this.receiving;
    }

    public void setReceiving(boolean async) {
        this.receiving = async;
    }

    public void addListener(CommandListener listener) {
        synchronized (this.listeners) {
            this.listeners.addElement(listener);
        }
    }

    public void removeListener(CommandListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    public synchronized void setDebug(boolean debug) {
        Logger.Level level = debug ? Logger.Level.FINE : Logger.Level.OFF;
        this.connectionFactory.setLevel(level);
        this.logger.setLevel(level);
    }

    public synchronized boolean isDebug() {
        return this.logger.getLevel() != Logger.Level.OFF;
    }

    public synchronized PrintStream getDebugStream() {
        return this.logger.getStream();
    }

    public synchronized void setDebugStream(PrintStream stream) {
        if (isConnected()) {
            throw new IllegalStateException(messages[1]);
        }
        this.logger.close();
        this.connectionFactory.setStream(stream);
        this.logger = this.connectionFactory.createLogger();
    }

    public void setLocalName(String name) {
        Assert.notNull(name);
        this.localName = name;
    }

    public boolean isPassiveMode() {
        return this.passiveMode;
    }

    public void setPassiveMode(boolean passive) {
        this.passiveMode = passive;
    }

    public int getReadTimeout() {
        return this.connectionSettings.getReadTimeout();
    }

    public void setReadTimeout(int timeout) {
        this.connectionSettings.setReadTimeout(timeout);
    }

    public int getBufferSize() {
        return this.connectionSettings.getBufferSize();
    }

    public void setBufferSize(int size) {
        this.connectionSettings.setBufferSize(size);
    }

    public ProxySettings getProxySettings() {
        SocketProvider base = this.connectionFactory.getSocketFactory().getSocketProvider();
        return base instanceof ProxySocketProvider ? ((ProxySocketProvider) base).getProxySettings() : null;
    }

    public void setSessionName(String name) {
        this.sessionName = name;
    }

    public String getSessionName() {
        return this.sessionName;
    }

    public synchronized boolean isConnected() {
        return this.session != null && !this.session.isClosed();
    }

    public synchronized void connect() throws SessionException {
        try {
            ConnectionParameters params = this.connectionSettings.getConnectionParameters();
            Credentials identity = this.connectionSettings.getCredentials();
            this.connection = this.connectionFactory.connect(params, identity);
            this.session = this.connection.openChannel(this.readTimeoutMs, this.bufferSize);
            try {
                byte[] ttyFlags = this.buildRequestBytes();
                this.sendRequest(this.localName, this.portNumber, this.dataBits, ttyFlags);
            } catch (SessionException ignored) {
            }
            try {
                this.keepAlive();
            } catch (Exception ignored) {
            }
            this.fireConnected();
            this.startReceiver();
        } catch (Exception ex) {
            throw new SessionException(ex.getMessage(), ex);
        }
    }

    public synchronized void disconnect() {
        try {
            Thread.sleep(1000L);
        } catch (Exception ignored) {
        }
        if (this.isConnected()) {
            this.session.close();
        }
        this.connection.close();
        this.session = null;
        this.connection = null;
        this.fireDisconnected();
    }

    public synchronized InputStream getInputStream() {
        this.ensureConnected();
        return this.session.getInputStream();
    }

    public synchronized OutputStream getOutputStream() {
        this.ensureConnected();
        return this.session.getOutputStream();
    }

    public synchronized void sendCommand(String line) throws SessionException {
        Assert.notNull(line);
        this.ensureConnected();
        try {
            this.session.sendCommand(line);
        } catch (Exception ex) {
            throw new SessionException(ex.getMessage(), ex);
        }
    }

    public synchronized void setWindowSize(int columns, int rows, int width, int height) throws SessionException {
        try {
            this.session.changeWindowSize(new TerminalSize(columns, rows, width, height));
        } catch (Exception ex) {
            throw new SessionException(ex.getMessage(), ex);
        }
    }

    protected void startReceiver() {
        if (this.receiving) {
            Thread thread = new Thread(new StreamReader(this, this.getInputStream()));
            thread.setName(messages[0]);
            thread.setDaemon(true);
            thread.start();
        }
    }

    protected void logFine(String msg) {
        this.logger.fine(msg);
    }

    private byte[] buildRequestBytes() {
        DefaultRequestPart ttyPart = new DefaultRequestPart();
        RequestEncoder encoder = new RequestEncoder(new RequestPartBase[]{ttyPart});
        ArrayList optionList = new ArrayList();
        optionList.add(new BooleanOption(this.passiveMode));
        return encoder.encode((RequestPart[]) optionList.toArray(new RequestPart[optionList.size()]));
    }

    protected void ensureConnected() {
        if (!this.isConnected()) {
            throw new IllegalStateException(messages[2]);
        }
    }

    protected synchronized void sendRequest(String term, int width, int height, byte[] ttyFlags) throws SessionException {
        Assert.notNull(term);
        Assert.greater(width, 0L, messages[4] + width);
        Assert.greater(height, 0L, messages[3] + height);
        this.ensureConnected();
        TerminalSize dimensions = new TerminalSize(width, height, this.windowWidth, this.windowHeight);
        try {
            this.session.requestTerminal(term, dimensions, ttyFlags);
        } catch (Exception ex) {
            throw new SessionException(ex.getMessage(), ex);
        }
    }

    protected synchronized void keepAlive() throws SessionException {
        this.ensureConnected();
        try {
            this.session.startShell();
        } catch (Exception ex) {
            throw new SessionException(ex.getMessage(), ex);
        }
    }

    protected void fireConnected() {
        List list = this.copyListeners();
        ConnectEvent event = new ConnectEvent(this, this.getHost(), this.getPort());
        int i = 0;
        while (i < list.size()) {
            ((CommandListener) list.get(i)).connected(event);
            ++i;
        }
    }

    protected void fireDisconnected() {
        List list = this.copyListeners();
        DisconnectEvent event = new DisconnectEvent(this, this.getHost(), this.getPort());
        int i = 0;
        while (i < list.size()) {
            ((CommandListener) list.get(i)).disconnected(event);
            ++i;
        }
    }

    protected void fireData(String data) {
        List list = this.copyListeners();
        DataEvent event = new DataEvent(this, data);
        int i = 0;
        while (i < list.size()) {
            ((CommandListener) list.get(i)).dataReceived(event);
            ++i;
        }
    }

    protected List copyListeners() {
        Vector vector = this.listeners;
        synchronized (vector) {
            return new ArrayList(this.listeners);
        }
    }

    static String getSessionNameOf(SessionClient client) {
        return client.sessionName;
    }

    // Undoes the XOR masking of the embedded string constants.
    private static char[] decodeText(String string) {
        char[] values = string.toCharArray();
        if (values.length < 2) {
            values[0] = (char) (values[0] ^ 103);
        }
        return values;
    }

    private static String decodeChars(char[] values) {
        char[] cArray = values;
        int n = cArray.length;
        int n2 = 0;
        while (n > n2) {
            char[] cArray2 = cArray;
            int n3 = n2;
            cArray2[n3] = (char) (cArray2[n3] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 103 : 56) : 106) : 53) : 108));
            ++n2;
        }
        return new String(cArray).intern();
    }
}
