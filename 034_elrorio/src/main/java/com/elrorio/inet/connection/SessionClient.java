package com.elrorio.inet.connection;

import com.elrorio.inet.DataWriter;
import com.elrorio.inet.Session2;
import com.elrorio.inet.SessionChannel;
import com.elrorio.inet.params.ConnectOptions;
import com.elrorio.inet.params.Connector;
import com.elrorio.inet.params.ProxyConnector;
import com.elrorio.inet.params.ProxySettings;
import com.elrorio.inet.params.SessionParameters;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;
import com.elrorio.util.Validator;
import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SessionClient
{
    public static final int CMD_1 = 1;

    public static final int CMD_2 = 2;

    public static final int CMD_3 = 3;

    public static final int CMD_4 = 4;

    public static final int CMD_5 = 5;

    public static final int CMD_6 = 6;

    public static final int CMD_20 = 20;

    public static final int CMD_21 = 21;

    public static final int CMD_30 = 30;

    public static final int CMD_31 = 31;

    public static final int CMD_50 = 50;

    public static final int CMD_51 = 51;

    public static final int CMD_52 = 52;

    public static final int CMD_53 = 53;

    public static final int CMD_60 = 60;

    public static final int CMD_80 = 80;

    public static final int CMD_81 = 81;

    public static final int CMD_82 = 82;

    public static final int CMD_90 = 90;

    public static final int CMD_91 = 91;

    public static final int CMD_92 = 92;

    public static final int CMD_93 = 93;

    public static final int CMD_94 = 94;

    public static final int CMD_95 = 95;

    public static final int CMD_96 = 96;

    public static final int CMD_97 = 97;

    public static final int CMD_98 = 98;

    public static final int CMD_99 = 99;

    public static final int CMD_100 = 100;

    public static final int OPT_1 = 1;

    public static final int OPT_2 = 2;

    public static final int OPT_3 = 3;

    public static final int OPT_4 = 4;

    public static final int OPT_5 = 5;

    public static final int OPT_6 = 6;

    public static final int OPT_7 = 7;

    public static final int OPT_8 = 8;

    public static final int OPT_9 = 9;

    public static final int OPT_10 = 10;

    public static final int OPT_11 = 11;

    public static final int OPT_12 = 12;

    public static final int OPT_13 = 13;

    public static final int OPT_14 = 14;

    public static final int OPT_15 = 15;

    public static final String SESSION_NAME_1;

    public static final String SESSION_NAME_2;

    public static final String SESSION_NAME_3;

    public static final String SESSION_NAME_4;

    public static final String SESSION_NAME_5;

    public static final String SESSION_NAME_6;

    public static final String SESSION_NAME_7;

    public static final String SESSION_NAME_8;

    public static final String SESSION_NAME_9;

    public static final String SESSION_NAME_10;

    public static final String SESSION_NAME_11;

    public static final String SESSION_NAME_12;

    public static final String SESSION_NAME_13;

    public static final String SESSION_NAME_14;

    public static final String SESSION_NAME_15;

    public static final String SESSION_NAME_16;

    public static final String SESSION_NAME_17;

    public static final String SESSION_NAME_18;

    public static final String SESSION_NAME_19;

    public static final String SESSION_NAME_20;

    public static final String SESSION_NAME_21;

    public static final String SESSION_NAME_22;

    public static final String SESSION_NAME_23;

    public static final String SESSION_NAME_24;

    public static final String SESSION_NAME_25;

    public static final String SESSION_NAME_26;

    public static final String SESSION_NAME_27;

    public static final String SESSION_NAME_28;

    public static final String SESSION_NAME_29;

    public static final String SESSION_NAME_30;

    public static final String SESSION_NAME_31;

    public static final String SESSION_NAME_32;

    public static final String SESSION_NAME_33;

    public static final String SESSION_NAME_34;

    public static final String SESSION_NAME_35;

    public static final String SESSION_NAME_36;

    public static final String SESSION_NAME_37;

    public static final String SESSION_NAME_38;

    public static final String SESSION_NAME_39;

    public static final String SESSION_NAME_40;

    public static final String SESSION_NAME_41;

    public static final String SESSION_NAME_42;

    public static final String SESSION_NAME_43;

    public static final String SESSION_NAME_44;

    public static final String SESSION_NAME_45;

    public static final String SESSION_NAME_46;

    public static final String SESSION_NAME_47;

    public static final String SESSION_NAME_48;

    public static final String SESSION_NAME_49;

    public static final String SESSION_NAME_50;

    public static final String SESSION_NAME_51;

    public static final String SESSION_NAME_52;

    public static final String SESSION_NAME_53;

    public static final String SESSION_NAME_54;

    public static final String SESSION_NAME_55;

    public static final String SESSION_NAME_56;

    public static final String SESSION_NAME_57;

    private static final int defaultPort = 22;

    private static final int timeoutMillis = 30000;

    private static final int maxWindow = 65535;

    private static final int defaultWindow = 32768;

    public static final String defaultSessionName;

    private static final int httpPort = 80;

    private static final int defaultColorDepth = 24;

    private static final int defaultPixelWidth = 640;

    private static final int defaultPixelHeight = 480;

    private final Vector listeners = new Vector();

    private Logger logger = new Logger(Logger.Level.OFF, System.out);

    private SessionParameters params = null;

    private ConnectionFactory factory = null;

    private Session2 connection = null;

    private SessionChannel channel = null;

    private int receiveWindow = maxWindow;

    private int sendWindow = defaultWindow;

    private String sessionName = defaultSessionName;

    private int channelCode = httpPort;

    private int colorDepth = defaultColorDepth;

    private int pixelWidth = defaultPixelWidth;

    private int pixelHeight = defaultPixelHeight;

    private boolean readerEnabled = true;

    private boolean compressed = false;

    private String banner = null;

    private static final String[] messages;

    static
    {
        String[] texts = new String[5];
        SESSION_NAME_3 = xorDecode(toXorChars(""));
        SESSION_NAME_37 = xorDecode(toXorChars(""));
        SESSION_NAME_33 = xorDecode(toXorChars(""));
        SESSION_NAME_23 = xorDecode(toXorChars(""));
        SESSION_NAME_43 = xorDecode(toXorChars(""));
        SESSION_NAME_12 = xorDecode(toXorChars(""));
        SESSION_NAME_39 = xorDecode(toXorChars(""));
        SESSION_NAME_54 = xorDecode(toXorChars(""));
        SESSION_NAME_11 = xorDecode(toXorChars(""));
        SESSION_NAME_4 = xorDecode(toXorChars(""));
        SESSION_NAME_9 = xorDecode(toXorChars(""));
        SESSION_NAME_57 = xorDecode(toXorChars(""));
        SESSION_NAME_28 = xorDecode(toXorChars(""));
        SESSION_NAME_26 = xorDecode(toXorChars(""));
        SESSION_NAME_16 = xorDecode(toXorChars(""));
        SESSION_NAME_5 = xorDecode(toXorChars(""));
        SESSION_NAME_27 = xorDecode(toXorChars(""));
        SESSION_NAME_24 = xorDecode(toXorChars(""));
        SESSION_NAME_35 = xorDecode(toXorChars(""));
        SESSION_NAME_21 = xorDecode(toXorChars(""));
        SESSION_NAME_46 = xorDecode(toXorChars(""));
        SESSION_NAME_14 = xorDecode(toXorChars(""));
        SESSION_NAME_49 = xorDecode(toXorChars(""));
        SESSION_NAME_13 = xorDecode(toXorChars(""));
        SESSION_NAME_34 = xorDecode(toXorChars(""));
        SESSION_NAME_36 = xorDecode(toXorChars(""));
        SESSION_NAME_1 = xorDecode(toXorChars(""));
        SESSION_NAME_44 = xorDecode(toXorChars(""));
        SESSION_NAME_56 = xorDecode(toXorChars(""));
        SESSION_NAME_50 = xorDecode(toXorChars(""));
        SESSION_NAME_7 = xorDecode(toXorChars(""));
        SESSION_NAME_8 = xorDecode(toXorChars(""));
        SESSION_NAME_32 = xorDecode(toXorChars(""));
        SESSION_NAME_10 = xorDecode(toXorChars(""));
        SESSION_NAME_31 = xorDecode(toXorChars(""));
        SESSION_NAME_42 = xorDecode(toXorChars(""));
        SESSION_NAME_55 = xorDecode(toXorChars(""));
        SESSION_NAME_18 = xorDecode(toXorChars(""));
        SESSION_NAME_52 = xorDecode(toXorChars(""));
        SESSION_NAME_41 = xorDecode(toXorChars(""));
        SESSION_NAME_2 = xorDecode(toXorChars(""));
        SESSION_NAME_15 = xorDecode(toXorChars(""));
        defaultSessionName = xorDecode(toXorChars(""));
        SESSION_NAME_29 = xorDecode(toXorChars(""));
        SESSION_NAME_47 = xorDecode(toXorChars(""));
        SESSION_NAME_25 = xorDecode(toXorChars(""));
        SESSION_NAME_17 = xorDecode(toXorChars(""));
        SESSION_NAME_40 = xorDecode(toXorChars(""));
        SESSION_NAME_22 = xorDecode(toXorChars(""));
        SESSION_NAME_30 = xorDecode(toXorChars(""));
        SESSION_NAME_38 = xorDecode(toXorChars(""));
        SESSION_NAME_51 = xorDecode(toXorChars(""));
        SESSION_NAME_20 = xorDecode(toXorChars(""));
        SESSION_NAME_48 = xorDecode(toXorChars(""));
        SESSION_NAME_45 = xorDecode(toXorChars(""));
        SESSION_NAME_53 = xorDecode(toXorChars(""));
        SESSION_NAME_19 = xorDecode(toXorChars(""));
        SESSION_NAME_6 = xorDecode(toXorChars(""));
        texts[0] = xorDecode(toXorChars(""));
        texts[1] = xorDecode(toXorChars(""));
        texts[2] = xorDecode(toXorChars(""));
        texts[3] = xorDecode(toXorChars(""));
        texts[4] = xorDecode(toXorChars(""));
        messages = texts;
    }


    private static char[] toXorChars(String text)
    {
        char[] result = text.toCharArray();
        if (result.length < 2)
        {
            result[0] ^= 24;
        }
        return result;
    }


    // XORs each character with a five-value repeating key
    private static String xorDecode(char[] input)
    {
        char[] result = input;
        for (int i = 0; i < result.length; i++)
            result[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 24
                    : 71 : 76 : 40 : 126;
        return new String(result).intern();
    }


    public SessionClient(SessionParameters parameters, ConnectionFactory factory)
    {
        super();

        Assert.notNull(parameters);
        Assert.notNull(factory);
        Validator checker = new Validator();
        if (!checker.isValid())
        {
            throw new RuntimeException(checker.getMessage());
        }
        this.params = new SessionParameters(parameters);
        this.factory = factory;
        if (AbstractEvent.swapPending)
        {
            Constants.flowCounter++;
        }
    }


    public SessionClient(SessionParameters parameters)
    {
        this(parameters, new ConnectionFactory());
        factory.getLogHandler().setConnector(parameters.getConnector());
    }


    public SessionClient(String host, int port, String user, String password,
            ConnectionFactory factory)
    {
        this(new SessionParameters(host, port, user, password), factory);
        params.setTimeout(timeoutMillis);
    }


    public SessionClient(String host, int port, String user, String password)
    {
        this(host, port, user, password, new ConnectionFactory());
    }


    public SessionClient(String host, int port, String user)
    {
        this(host, port, user, "");
    }


    public SessionClient(String host, String user, String password)
    {
        this(host, defaultPort, user, password);
    }


    public SessionClient(String host, String user)
    {
        this(host, user, "");
    }


    public String getHost()
    {
        return params.getHost();
    }


    public int getPort()
    {
        return params.getPort();
    }


    public boolean isReaderEnabled()
    {
        return readerEnabled;
    }


    public void setReaderEnabled(boolean readerEnabled)
    {
        this.readerEnabled = readerEnabled;
    }


    public void addListener(SessionListener listener)
    {
        synchronized (listeners)
        {
            listeners.addElement(listener);
        }
    }


    public void removeListener(SessionListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }


    public synchronized void setDebug(boolean debug)
    {
        Logger.Level v = debug ? Logger.Level.FINE
                : Logger.Level.OFF;
        factory.setLevel(v);

        logger.setLevel(v);
    }


    public synchronized boolean isDebug()
    {
        return logger.getLevel() != Logger.Level.OFF;
    }


    public synchronized PrintStream getLogStream()
    {
        return logger.getStream();
    }


    public synchronized void setLogStream(PrintStream printStream)
    {
        if (isConnected())
        {
            throw new IllegalStateException(messages[1]);
        }
        logger.close();

        factory.setLogStream(printStream);
        logger = factory.createLogger();
    }


    public void setSessionName(String sessionName)
    {
        Assert.notNull(sessionName);
        this.sessionName = sessionName;
    }


    public boolean isCompressed()
    {
        return compressed;
    }


    public void setCompressed(boolean compressed)
    {
        this.compressed = compressed;
    }


    public int getTimeout()
    {
        return params.getTimeout();
    }


    public void setTimeout(int timeoutMillis)
    {
        params.setTimeout(timeoutMillis);
    }


    public int getBufferSize()
    {
        return params.getBufferSize();
    }


    public void setBufferSize(int bufferSize)
    {
        params.setBufferSize(bufferSize);
    }


    public ProxySettings getProxySettings()
    {
        Connector scanner = factory.getLogHandler().getConnector();
        return scanner instanceof ProxyConnector ? ((ProxyConnector) scanner).getProxySettings()
                : null;
    }


    public void setBanner(String banner)
    {
        this.banner = banner;
    }


    public String getBanner()
    {
        return banner;
    }


    public synchronized boolean isConnected()
    {
        return channel != null && !channel.isClosed();
    }


    public synchronized void connect()
            throws SessionException
    {
        try
        {
            ConnectionParameters cp = params.getConnectionParameters();
            ConnectOptions sp = params.getConnectOptions();

            connection = factory.connect(cp, sp);
            channel = connection.openChannel(receiveWindow, sendWindow);

            try
            {
                sendData(sessionName, channelCode, colorDepth, encodeOptions());
            }
            catch (SessionException ex)
            {
            }

            try
            {
                flushChannel();
            }
            catch (Exception ex)
            {
            }

            fireConnected();
            startReader();
        }
        catch (Exception ex)
        {
            throw new SessionException(ex.getMessage(), ex);
        }
    }


    public synchronized void disconnect()
    {
        try
        {
            Thread.sleep(1000L);
        }
        catch (Exception ex)
        {
        }
        if (isConnected())
        {
            channel.close();
        }
        connection.disconnect();
        channel = null;
        connection = null;
        fireDisconnected();
    }


    public synchronized InputStream getInputStream()
    {
        ensureConnected();
        return channel.getInputStream();
    }


    public synchronized OutputStream getOutputStream()
    {
        ensureConnected();
        return channel.getOutputStream();
    }


    public synchronized void sendString(String string)
            throws SessionException
    {
        Assert.notNull(string);
        ensureConnected();
        try
        {
            channel.write(string);
        }
        catch (Exception ex)
        {
            throw new SessionException(ex.getMessage(), ex);
        }
    }


    public synchronized void requestPty(int columns, int rows, int widthPixels, int heightPixels)
            throws SessionException
    {
        try
        {
            channel.resize(new DataWriter(columns, rows, widthPixels, heightPixels));
        }
        catch (Exception ex)
        {
            throw new SessionException(ex.getMessage(), ex);
        }
    }


    protected void startReader()
    {
        if (!readerEnabled)
        {
            return;
        }
        InputDecoder reader = new InputDecoder(this, getInputStream());
        Thread t = new Thread(reader);
        t.setName(messages[2]);
        t.setDaemon(true);
        t.start();
    }


    protected void logFine(String msg)
    {
        logger.fine(msg);
    }


    private byte[] encodeOptions()
    {
        MessageCodec codec = new MessageCodec(new MessageHandler[]
        {
            new OptionHandler()
        });
        List messages = new ArrayList();
        messages.add(new CompressionOption(compressed));
        return codec.encode((Message[]) messages.toArray(new Message[messages
                .size()]));
    }


    protected void ensureConnected()
    {
        if (!isConnected())
        {
            throw new IllegalStateException(messages[0]);
        }
    }


    protected synchronized void sendData(String message, int window,
            int packetSize, byte[] wrapperData)
            throws SessionException
    {
        Assert.notNull(message);
        Assert.greater(window, 0L, messages[4]
                + window);
        Assert.greater(packetSize, 0L, messages[3]
                + packetSize);
        ensureConnected();
        DataWriter ptyConfig = new DataWriter(window, packetSize,
                pixelWidth, pixelHeight);
        try
        {
            channel.request(message, ptyConfig, wrapperData);
        }
        catch (Exception ex)
        {
            throw new SessionException(ex.getMessage(), ex);
        }
    }


    protected synchronized void flushChannel()
            throws SessionException
    {
        ensureConnected();
        try
        {
            channel.flush();
        }
        catch (Exception ex)
        {
            throw new SessionException(ex.getMessage(), ex);
        }
    }


    protected void fireConnected()
    {
        int flag = Constants.flowCounter;
        List clone = copyListeners();
        ProgressEvent re = new ProgressEvent(this, getHost(), getPort());

        for (int i = 0; i < clone.size(); i++)
        {
            SessionListener l = (SessionListener) clone.get(i);
            l.connected(re);
            if (flag != 0)
            {
                break;
            }
        }
    }


    protected void fireDisconnected()
    {
        int flag = Constants.flowCounter;
        List clone = copyListeners();
        StatusEvent2 re = new StatusEvent2(this, getHost(), getPort());

        for (int i = 0; i < clone.size(); i++)
        {
            SessionListener l = (SessionListener) clone.get(i);
            l.disconnected(re);
            if (flag != 0)
            {
                break;
            }
        }
    }


    protected void fireMessage(String data)
    {
        int flag = Constants.flowCounter;
        List clone = copyListeners();
        MessageEvent re = new MessageEvent(this, data);

        for (int i = 0; i < clone.size(); i++)
        {
            SessionListener l = (SessionListener) clone.get(i);
            l.messageReceived(re);
            if (flag != 0)
            {
                break;
            }
        }
    }


    protected List copyListeners()
    {
        synchronized (listeners)
        {
            return new ArrayList(listeners);
        }
    }


    // Package-level access to a client's banner
    static String bannerOf(SessionClient client)
    {
        return client.banner;
    }

}
