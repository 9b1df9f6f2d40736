package com.elrorio.inet.ftp3;

import com.elrorio.inet.ftp2.CommandSentEvent;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftp2.ReplyReceivedEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class FtpConnection
{
    public static final int DEFAULT_PORT = 21;

    public static final int UNSET = 0;


    private FtpSession config = null;

    //Ftp connection state
    private Socket controlSocket = null;
    private Socket previousSocket = null;
    private Socket sslSocket;

    private DataChannel dataChannel = null;
    private SSLContext sslContext = null;

    private boolean dataEncrypted = false;
    private boolean extendedPassive = false;

    private String externalAddress = null;

    protected String fallbackHost = null;

    protected boolean sslCloseEnabled = true;
    private boolean deferCommand = false;

    private String[] enabledCipherSuites;
    private SslSessionHandler sslSessionHandler = null;

    private FtpReply lastReply = null;

    private int sendBuffer = -1;
    private int receiveBuffer = -1;

    private String passiveAddress = null;

    private String proxyHost = null;
    private int proxyPort = 1080;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyType = FtpConnection.messages[38];

    private Logger logger = null;


    public static FtpConnection connect(FtpSession config, ConnectionParameters params, SSLContext ctx,
                                        String[] enabledCipherSuites, Logger logger)
            throws FtpException
    {
        return new FtpConnection(config, params, ctx, enabledCipherSuites, logger, false);
    }


    public static FtpConnection connectImplicit(FtpSession ftpConnection, ConnectionParameters params,
                                                SSLContext sslContext, String[] enabledCipherSuites, Logger logger)
        throws FtpException
    {
        return new FtpConnection(ftpConnection, params, sslContext, enabledCipherSuites, logger, true);
    }

    protected FtpConnection(FtpSession ftpConnection, ConnectionParameters params,
                            SSLContext sslContext, String[] enabledCipherSuites, Logger logger, boolean implicitMode)
            throws FtpException
    {
        Assert.notNull(params);
        Assert.notNull(sslContext);
        Assert.notNull(logger);

        this.config = ftpConnection;
        this.logger = logger;
        this.sslContext = sslContext;
        this.enabledCipherSuites = enabledCipherSuites;

        loadProxySettings(ftpConnection.getConnectionParameters());

        try
        {
            controlSocket = params.createSocket();

            if (implicitMode)
            {
                controlSocket = wrapWithSsl(controlSocket, true);
            }

            loadProxySettings(params);

            if (fallbackHost != null)
            {
                dataChannel = new DirectDataChannel(this, this, ftpConnection.getHostname(),
                            params.getHost(), UNSET, ftpConnection.getTimeout(), implicitMode, deferCommand);
            }
            else
            {
                dataChannel = new DirectDataChannel(this, this, params.getHost(),
                            ftpConnection.getHostname(), UNSET, ftpConnection.getTimeout(), implicitMode, deferCommand);
            }

            dataEncrypted = implicitMode;
            applyTimeout(controlSocket);

            readReply();
        }
        catch (Exception ex)
        {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    public void disconnect()
    {
        closeQuietly(controlSocket);
        closeQuietly(previousSocket);

        if (dataChannel != null)
        {
            dataChannel.close();
        }

        controlSocket = null;
        previousSocket = null;
        dataChannel = null;
    }

    private void closeQuietly(Socket socket)
    {
        try
        {
            socket.close();
        }
        catch (Exception ignored) {}
    }

    public boolean isClosed()
    {
        return controlSocket == null;
    }

    private void ensureConnected()
    {
        if (isClosed())
        {
            throw new IllegalStateException(messages[14]);
        }
    }

    private boolean isValidAddress(String address)
    {
        final int MAX_TOKENS = 4;
        return new StringTokenizer(address.substring(0, address.length()), "").countTokens() == MAX_TOKENS;
    }

    private void loadProxySettings(ConnectionParameters params)
    {
        proxyHost = params.getProxyHost();
        proxyPort = params.getProxyPort();
        proxyUser = params.getProxyUserId();
        proxyPassword = params.getProxyPassword();
        proxyType = params.getProxyType();
    }

    public String getExternalAddress()
    {
        return externalAddress;
    }

    public void setExternalAddress(String externalAddress)
    {
        this.externalAddress = externalAddress;
    }

    public synchronized void setDeferCommand(boolean deferCommand)
    {
        this.deferCommand = deferCommand;

        if (dataChannel != null && dataChannel instanceof DirectDataChannel)
        {
            ((DirectDataChannel)dataChannel).setDeferCommand(deferCommand);
        }
    }

    public void setPassiveAddress(String addr) throws FtpException
    {
        if (isValidAddress(addr))
        {
            passiveAddress = addr;
        }
        else
        {
            throw new FtpException(messages[11]);
        }
    }

    public synchronized boolean isDeferCommand()
    {
        return deferCommand;
    }

    public synchronized FtpReply execute(String command) throws FtpException
    {
        ensureConnected();

        writeCommand(command);

        return readReply();
    }

    public synchronized FtpReply getLastReply()
    {
        return lastReply;
    }

    public synchronized void writeCommand(String command) throws FtpException
    {
        Assert.notNull(command);

        try
        {
            OutputStream out = controlSocket.getOutputStream();

            if (config.getEncoding() != null)
            {
                out.write((command + FtpConnection.COMMAND_TERMINATOR).getBytes(config.getEncoding()));
            }
            else
            {
                out.write((command + FtpConnection.COMMAND_TERMINATOR).getBytes());
            }

            out.flush();
            config.fireEvent(new CommandSentEvent(config, command));

            if (command != null && command.startsWith(messages[6]))
            {
                logger.info(messages[7]);
            }
            else
            {
                logger.info(command);
            }
        }
        catch (Exception ex)
        {
            logger.error(ex);
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    public synchronized FtpReply readReply() throws FtpException
    {
        try
        {
            BufferedReader in;

            if (config.getEncoding() != null)
            {
                in = new BufferedReader(new InputStreamReader(controlSocket.getInputStream(),
                    config.getEncoding()));
            }
            else
            {
                in = new BufferedReader(new InputStreamReader(controlSocket.getInputStream()));
            }

            FtpReply reply = FtpReply.read(in);

            while (reply.isPreliminary())
            {
                logger.info(reply.toString());

                reply = FtpReply.read(in);
            }

            config.fireEvent(new ReplyReceivedEvent(config, reply.toString()));
            logger.info(reply.toString());

            lastReply = reply;
            checkReply(reply);

            return reply;
        }
        catch (Exception ex)
        {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    private static void checkReply(FtpReply reply) throws FtpException
    {
        if (reply.isError())
        {
            throw new FtpException(reply.toString());
        }
    }

    public boolean isSslCloseEnabled()
    {
        return sslCloseEnabled;
    }

    public void setSslCloseEnabled(boolean sslCloseEnabled)
    {
        this.sslCloseEnabled = sslCloseEnabled;
    }

    public synchronized void setExtendedPassive(boolean extendedPassive)
    {
        this.extendedPassive = extendedPassive;
    }

    public synchronized boolean isExtendedPassive()
    {
        return extendedPassive;
    }

    public FtpReply sendUser(String username) throws FtpException
    {
        Assert.notNull(username);

        return execute(messages[0] + username);
    }

    public FtpReply sendPassword(String password) throws FtpException
    {
        Assert.notNull(password);

        return execute(messages[15] + password);
    }

    public void sendAccount(String account) throws FtpException
    {
        execute(messages[44] + account);
    }

    public void changeDirectory(String directory) throws FtpException
    {
        Assert.notNull(directory);

        execute(messages[9] + directory);
    }

    public void sendQuit() throws FtpException
    {
        execute(messages[27]);
    }

    public void removeDirectory(String directory) throws FtpException
    {
        Assert.notNull(directory);

        execute(messages[32] + directory);
    }

    public void abort() throws FtpException
    {
        execute(messages[33]);
    }

    public void keepAlive() throws FtpException
    {
        try
        {
            execute(messages[49]);
        }
        catch (FtpException ex)
        {
            //a failed keep-alive is ignored
        }
    }

    public synchronized void openActiveChannel(int timeout, int bufferSize) throws FtpException
    {
        dataChannel.close();
        dataChannel = new ActiveDataChannel(this, timeout, bufferSize, dataEncrypted, sslContext);

        String address = formatPortArgument(((ActiveDataChannel)dataChannel).getLocalPort());

        execute(messages[29] + address);
    }

    private String formatPortArgument(int port) throws FtpException
    {
        final int NUMBER_SYSTEM = 256;

        try
        {
            String address;

            if (externalAddress == null)
            {
                address = controlSocket.getLocalAddress().getHostAddress().replace('.', ',');
            }
            else
            {
                address = externalAddress.replace('.', ',');
            }

            return address + ',' + (port / NUMBER_SYSTEM) + ',' + (port % NUMBER_SYSTEM);
        }
        catch (Exception ex)
        {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    public synchronized void enterPassiveMode(boolean implicitSsl) throws FtpException
    {
        FtpReply reply;

        if (!extendedPassive)
        {
            reply = execute(messages[10]);
        }
        else
        {
            reply = execute(FtpConnection.messages[13]);
        }

        //getting an IPAddress/Port from server reply
        String data = reply.getText();
        String serverAddress = "";
        int port;

        if (!extendedPassive)
        {
            final int NUMBER_SYSTEM = 256;

            if (data.indexOf('(') == -1)
            {
                if (new StringTokenizer(data, "").countTokens() != 6)
                {
                    throw new FtpException(messages[12]);
                }
            }
            else
            {
                data = data.substring(data.indexOf('(') + 1, data.indexOf(')'));
            }

            if (StringTools.isValidString(passiveAddress))
            {
                if (isValidAddress(passiveAddress))
                {
                    serverAddress = passiveAddress;

                    for (int i = 0; i < 4; i++)
                    {
                        data = data.substring(data.indexOf(',') + 1, data.length());
                    }
                }
                else
                {
                    throw new FtpException(messages[11]);
                }
            }
            else
            {
                //getting an IPAddress from server reply
                for (int i = 0; i < 4; i++)
                {
                    serverAddress += data.substring(0, data.indexOf(','));
                    data = data.substring(data.indexOf(',') + 1, data.length());

                    if (i != 3)
                    {
                        serverAddress += "";
                    }
                }
            }

            port = (NUMBER_SYSTEM * Integer.parseInt(data.substring(0, data.indexOf(',')))) +
                    Integer.parseInt(data.substring(data.indexOf(',') + 1, data.length()));
        }
        else
        {
            serverAddress = controlSocket.getInetAddress().getHostAddress();
            port = Integer.parseInt(parseExtendedPort(data));
        }

        if (fallbackHost != null)
        {
            if (proxyHost == null)
            {
                dataChannel = new DirectDataChannel(this, this, config.getHostname(),
                        serverAddress, port, config.getTimeout(), dataEncrypted, deferCommand);
            }
            else
            {
                dataChannel =
                    new DirectDataChannel(this, this, config.getHostname(),
                        serverAddress, port, config.getTimeout(), dataEncrypted, deferCommand, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
            }
        }
        else
        {
            if (proxyHost == null)
            {
                dataChannel = new DirectDataChannel(this, this, serverAddress,
                        config.getHostname(), port, config.getTimeout(), dataEncrypted, deferCommand);
            }
            else
            {
                dataChannel = new DirectDataChannel(this, this,
                        serverAddress, config.getHostname(), port, config.getTimeout(), dataEncrypted, deferCommand,
                        proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
            }
        }
    }

    public void renameFrom(String file) throws FtpException
    {
        Assert.notNull(file);

        execute(messages[1] + file);
    }

    public void renameTo(String file) throws FtpException
    {
        Assert.notNull(file);

        execute(messages[43] + file);
    }

    public void setTransferType(char type) throws FtpException
    {
        execute(messages[5] + type);
    }

    public void setBufferSize(int bufferSize) throws FtpException
    {
        execute(messages[20] + bufferSize);
    }

    public void sendBufferSizes(int sndBufferSize, int rcvBufferSize) throws FtpException
    {
        execute(messages[20] + sndBufferSize + messages[48] + rcvBufferSize);
    }

    public void setOption(String command) throws FtpException
    {
        execute(messages[45] + command);
    }

    public synchronized Socket openDownload(String file) throws FtpException
    {
        Assert.notNull(file, messages[2]);

        return dataChannel.openDataConnection(messages[3] + file);
    }

    public synchronized Socket openUpload(String file) throws FtpException
    {
        Assert.notNull(file, messages[2]);

        return dataChannel.openDataConnection(messages[4] + file);
    }

    public synchronized Socket openListing(String pathname) throws FtpException
    {
        if(pathname != null)
        {
            return dataChannel.openDataConnection(messages[39] + pathname);
        }
        else
        {
            return dataChannel.openDataConnection(messages[40]);
        }
    }

    public synchronized Socket openNameListing(String pathname) throws FtpException
    {
        return dataChannel.openDataConnection(messages[37] + pathname);
    }

    public synchronized void login(String user, String password) throws FtpException
    {
        Assert.notNull(user);
        Assert.notNull(password);

        execute(messages[25] + user);
        execute(messages[26] + password);
    }

    public void reset() throws FtpException
    {
        execute(messages[18]);
    }

    public void allocate(String octets)
            throws FtpException
    {
        Assert.notNull(octets);

        execute(messages[36] + octets);
    }

    public void setFileStructure(String structure) throws FtpException
    {
        Assert.notNull(structure);

        execute(messages[8] + structure);
    }

    public void setFileMode(String mode) throws FtpException
    {
        Assert.notNull(mode);

        execute(messages[17] + mode);
    }

    public String getSystemType() throws FtpException
    {
        return execute(messages[22]).getText();
    }

    public synchronized Socket openRetrieve(String file) throws FtpException
    {
        Assert.notNull(file);
        String command = messages[30];

        command += (file != null && file.length() > 0)?" " + file:"";

        return dataChannel.openDataConnection(command);
    }

    public synchronized Socket openStore(String pathname) throws FtpException
    {
        Assert.notNull(pathname);
        String command = messages[28];

        command += (pathname.length() > 0)?(" " + pathname):"";

        return dataChannel.openDataConnection(command);
    }

    public String getServerStatus() throws FtpException
    {
        return execute(messages[34]).getText();
    }

    public String getCurrentDirectory() throws FtpException
    {
        return execute(messages[23]).getText();
    }

    public String getFileModifiedTime(String file) throws FtpException
    {
        return execute(messages[47] + file).getText();
    }

    public String getFileSize(String pathname) throws FtpException
    {
        return execute(messages[24] + pathname).getText();
    }

    public FtpReply getStatus() throws FtpException
    {
        return execute(messages[31]);
    }

    public synchronized void upgradeToSsl(String type) throws FtpException
    {
        execute(messages[21] + type);

        previousSocket = controlSocket;

        controlSocket = wrapWithSsl(controlSocket, false);
    }

    private String parseExtendedPort(String data) throws FtpException
    {
        int firstPos = 0;
        int secondPos = 0;

        if (data.indexOf("") != -1)
        {
            firstPos = data.indexOf("");
            secondPos = data.indexOf("");
        }
        else
        {
            if (data.indexOf("") != -1)
            {
                firstPos = data.indexOf("");
                secondPos = data.length();
            }
            else
            {
                throw new FtpException(messages[35]);
            }
        }

        String address = data.substring(firstPos + 1, secondPos);
        StringTokenizer st = new StringTokenizer(address.substring(0, address.length()), "");

        return st.nextToken();
    }

    private Socket wrapWithSsl(Socket socket, boolean autoClose)
            throws FtpException
    {
        SSLSocketFactory factory = sslContext.getSocketFactory();
        String host = socket.getInetAddress().getHostName();
        int port = socket.getPort();

        try
        {
            SSLSocket sslSocket = (SSLSocket)factory.createSocket(socket, host, port, autoClose);

            sslSocket.setUseClientMode(true);

            if (sslSessionHandler != null && !sslSessionHandler.hasSession())
            {
                sslSessionHandler.setSession(sslSocket.getSession());
            }

            if (enabledCipherSuites != null)
            {
                sslSocket.setEnabledCipherSuites(enabledCipherSuites);
            }

            return sslSocket;
        }
        catch (IOException ex)
        {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    public void logout() throws FtpException
    {
        execute(messages[16]);

        restoreControlSocket();
    }

    private void restoreControlSocket() throws FtpException
    {
        if (sslCloseEnabled)
        {
            if (controlSocket instanceof SSLSocket)
            {
                try
                {
                    controlSocket.close();
                }
                catch (Exception e)
                {
                    throw new FtpException(e.getMessage());
                }
            }
        }

        if (previousSocket != null)
        {
            try
            {
                rememberSslSocket();
                controlSocket = previousSocket;
            }
            catch (Exception e)
            {
                throw new FtpException(e.getMessage(), e);
            }
        }
    }

    private void rememberSslSocket()
    {
        if (controlSocket instanceof SSLSocket)
        {
            sslSocket = controlSocket;
        }
    }

    public void sendOptional() throws FtpException
    {
        // A failure is rethrown unless its message starts with the tolerated prefix.
        try
        {
            execute(messages[42]);
        }
        catch (FtpException ex)
        {
            String m = ex.getMessage();

            if (!m.startsWith(messages[41]))
            {
                throw ex;
            }
        }
    }

    public synchronized void setDataProtection(char level) throws FtpException
    {
        execute(messages[46] + level);

        dataEncrypted = level == PROTECTION_PRIVATE;
    }

    private void applyTimeout(Socket socket) throws FtpException
    {
        try
        {
            socket.setSoTimeout(config.getTimeout());
        }
        catch (Exception ex)
        {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    public void setSendBuffer(int sendBuffer)
    {
        this.sendBuffer = sendBuffer;
    }

    public void setReceiveBuffer(int receiveBuffer)
    {
        this.receiveBuffer = receiveBuffer;
    }

    public Socket openAppend(String pathname) throws FtpException
    {
        String command = messages[19];

        command += (pathname.length() > 0)?(" " + pathname):"";

        return dataChannel.openDataConnection(command);
    }

    public SslSessionHandler getSslSessionHandler()
    {
        return sslSessionHandler;
    }

    public void setSslSessionHandler(SslSessionHandler sslSessionHandler)
    {
        this.sslSessionHandler = sslSessionHandler;
    }

    static Socket createSslSocket(FtpConnection conn, Socket socket, boolean autoClose)
        throws FtpException
    {
        return conn.wrapWithSsl(socket, autoClose);
    }

    static void configureTimeout(FtpConnection conn, Socket socket) throws FtpException
    {
        conn.applyTimeout(socket);
    }

    static int getSendBuffer(FtpConnection connection)
    {
        return connection.sendBuffer;
    }

    static int getReceiveBuffer(FtpConnection connection)
    {
        return connection.receiveBuffer;
    }

    static Logger getLogger(FtpConnection connection)
    {
        return connection.logger;
    }

    static FtpSession getConfig(FtpConnection connection)
    {
        return connection.config;
    }


    public static final char PROTECTION_CLEAR = 'C';
    public static final char PROTECTION_SAFE = 'S';
    public static final char PROTECTION_CONFIDENTIAL = 'E';
    public static final char PROTECTION_PRIVATE = 'P';
    public static final String COMMAND_TERMINATOR;

    private static final String[] messages;

    static
    {
        String[] strings = new String[50];
        COMMAND_TERMINATOR = unmask(toMaskedChars(""));
        strings[0] = unmask(toMaskedChars(""));
        strings[1] = unmask(toMaskedChars(""));
        strings[2] = unmask(toMaskedChars(""));
        strings[3] = unmask(toMaskedChars(""));
        strings[4] = unmask(toMaskedChars(""));
        strings[5] = unmask(toMaskedChars(""));
        strings[6] = unmask(toMaskedChars(""));
        strings[7] = unmask(toMaskedChars(""));
        strings[8] = unmask(toMaskedChars(""));
        strings[9] = unmask(toMaskedChars(""));
        strings[10] = unmask(toMaskedChars(""));
        strings[11] = unmask(toMaskedChars(""));
        strings[12] = unmask(toMaskedChars(""));
        strings[13] = unmask(toMaskedChars(""));
        strings[14] = unmask(toMaskedChars(""));
        strings[15] = unmask(toMaskedChars(""));
        strings[16] = unmask(toMaskedChars(""));
        strings[17] = unmask(toMaskedChars(""));
        strings[18] = unmask(toMaskedChars(""));
        strings[19] = unmask(toMaskedChars(""));
        strings[20] = unmask(toMaskedChars(""));
        strings[21] = unmask(toMaskedChars(""));
        strings[22] = unmask(toMaskedChars(""));
        strings[23] = unmask(toMaskedChars(""));
        strings[24] = unmask(toMaskedChars(""));
        strings[25] = unmask(toMaskedChars(""));
        strings[26] = unmask(toMaskedChars(""));
        strings[27] = unmask(toMaskedChars(""));
        strings[28] = unmask(toMaskedChars(""));
        strings[29] = unmask(toMaskedChars(""));
        strings[30] = unmask(toMaskedChars(""));
        strings[31] = unmask(toMaskedChars(""));
        strings[32] = unmask(toMaskedChars(""));
        strings[33] = unmask(toMaskedChars(""));
        strings[34] = unmask(toMaskedChars(""));
        strings[35] = unmask(toMaskedChars(""));
        strings[36] = unmask(toMaskedChars(""));
        strings[37] = unmask(toMaskedChars(""));
        strings[38] = unmask(toMaskedChars(""));
        strings[39] = unmask(toMaskedChars(""));
        strings[40] = unmask(toMaskedChars(""));
        strings[41] = unmask(toMaskedChars(""));
        strings[42] = unmask(toMaskedChars(""));
        strings[43] = unmask(toMaskedChars(""));
        strings[44] = unmask(toMaskedChars(""));
        strings[45] = unmask(toMaskedChars(""));
        strings[46] = unmask(toMaskedChars(""));
        strings[47] = unmask(toMaskedChars(""));
        strings[48] = unmask(toMaskedChars(""));
        strings[49] = unmask(toMaskedChars(""));
        messages = strings;
    }


    private static char[] toMaskedChars(String value)
    {
        char[] chars = value.toCharArray();

        if (chars.length < 2)
        {
            chars[0] ^= 70;
        }

        return chars;
    }

    private static String unmask(char[] chars)
    {
        int length = chars.length;

        for (int index = 0; index < length; index++)
        {
            int key;

            switch (index % 5)
            {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 70;
                    break;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        return new String(chars).intern();
    }

}
