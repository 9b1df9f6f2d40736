package com.elrorio.inet;

import com.elrorio.Deadline;
import com.elrorio.Preconditions2;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.StreamUtils;
import com.elrorio.util.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class FtpClient {

    private static final int IPV4_LENGTH = 4;
    private static final int IPV6_LENGTH = 16;

    public static final int REPLY_READY = 21;
    public static final int DEFAULT_FLAGS = 0;
    public static final char MODE_CHAR_CLIENT = 'C';
    public static final char MODE_CHAR_SERVER = 'S';
    public static final char MODE_CHAR_ERROR = 'E';
    public static final char MODE_CHAR_PASSIVE = 'P';
    public static final String LINE_SEPARATOR;
    final ClientSettings settings;
    final ProxyConfig hostInfo;
    private final SSLContext sslContext;
    private final String[] cipherSuites;
    final Logger logger;
    private Socket socket;
    private Socket plainSocket;
    private Socket sslSocket;
    private SocketSource channel;
    private boolean secure;
    private boolean ready;
    private boolean autoLogin;
    private String localAddress;
    String proxyHost;
    private boolean sslEnabled;
    private boolean keepAlive;
    private SslSessionHandler sessionCache;
    private Reply lastResponse;
    int retryDelay;
    int maxRetries;
    private String address;
    private boolean debug;
    private HandshakeCompletedListener handshakeListener;

    public static FtpClient connect(
            ClientSettings settings,
            ProxyConfig hostInfo,
            SSLContext sslContext,
            String[] cipherSuites,
            Logger logger
    ) throws InetCheckedException {
        FtpClient client = new FtpClient(settings, hostInfo, sslContext, cipherSuites, logger);
        client.open(false);
        return client;
    }

    public static FtpClient connectSsl(
        ClientSettings settings,
        ProxyConfig hostInfo,
        SSLContext sslContext,
        String[] cipherSuites,
        Logger logger) throws InetCheckedException {
        FtpClient client = new FtpClient(settings, hostInfo, sslContext, cipherSuites, logger);
        client.open(true);
        return client;
    }

    private FtpClient(
            ClientSettings settings,
            ProxyConfig hostInfo,
            SSLContext sslContext,
            String[] cipherSuites,
            Logger logger
    )  {
        this.settings = settings;
        this.hostInfo = hostInfo;
        this.sslContext = sslContext;
        this.cipherSuites = cipherSuites;
        this.logger = logger;
        this.ready = this.settings.getReady();
        this.autoLogin = this.settings.getAutoLogin();
        this.debug = this.settings.getDebug();
        this.sessionCache = this.settings.getSessionCache();
        this.sslEnabled = this.settings.getSslEnabled();
        this.handshakeListener = this.settings.getHandshakeListener();
    }

    private void open(boolean ssl) throws InetCheckedException {
        try {
            socket = hostInfo.openSocket();
            if (ssl) {
                socket = wrapSsl(socket, true);
            }

            if (proxyHost == null) {
                channel = new RetryingSocketConnector(this, this, hostInfo.getHost(), settings.getHostname(), 0, settings.getTimeout(), hostInfo.getTcpNoDelay(), ssl, this.keepAlive, null);
            } else {
                channel = new RetryingSocketConnector(this, this, settings.getHostname(), hostInfo.getHost(), 0, settings.getTimeout(), hostInfo.getTcpNoDelay(), ssl, this.keepAlive, null);
            }

            secure = ssl;
            applyTimeout(socket);
            readResponse();
        } catch (Exception e) {
            throw new InetCheckedException(e.getMessage(), e);
        }
    }

    /**
     * closes the connection/socket
     *
     */
    public void close() {
        StreamUtils.closeQuietly(socket);
        StreamUtils.closeQuietly(plainSocket);
        if (channel != null) {
            channel.close();
        }
        socket = null;
        plainSocket = null;
        channel = null;
    }

    public void setDebug(boolean d) {
        debug = d;
    }

    public boolean getDebug() {
        return debug;
    }

    public boolean isClosed() {
        return socket == null;
    }

    private void ensureOpen() {
        if (isClosed()) {
            throw new IllegalStateException(messages[20]);
        }
    }

    private boolean isValidAddress(String s) {
        StringTokenizer st = new StringTokenizer(s, "");
        return st.countTokens() == 4;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String address) {
        localAddress = address;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        if (channel == null) {
            return;
        }
        if (!(channel instanceof RetryingSocketConnector)) {
            return;
        }
        ((RetryingSocketConnector)channel).setValidateBeforeConnect(keepAlive);
    }

    public void setAddress(String address) throws InetCheckedException {
        if (isValidAddress(address)) {
            this.address = address;
        } else {
            throw new InetCheckedException(messages[66]);
        }
    }

    public String getAddress2() {
        return address;
    }

    public HandshakeCompletedListener getHandshakeListener() {
        return handshakeListener;
    }

    public void setHandshakeListener(HandshakeCompletedListener handshakeListener) {
        this.handshakeListener = handshakeListener;
    }

    public boolean getKeepAlive() {
        return keepAlive;
    }

    public Reply execute(String command) throws InetCheckedException {
        ensureOpen();
        writeLine(command);
        return readResponse();
    }

    public Reply getLastResponse() {
        return lastResponse;
    }

    public void writeLine(String line) throws InetCheckedException {
        Preconditions2.requireNonNull(line);

        try {
            OutputStream out = socket.getOutputStream();

            if (this.settings.getEncoding() != null) {
                out.write((line + messages[31]).getBytes(Charset.forName(this.settings.getEncoding())));
            } else {
                out.write((line + LINE_SEPARATOR).getBytes(StandardCharsets.UTF_8));
            }

            out.flush();
            this.settings.fireEvent(new ValueEvent(this.settings, line));
            // some commands are logged with a fixed text instead of the command itself
            if (line != null && line.startsWith(messages[30])) {
                logger.info(messages[55]);
            } else {
                logger.info(line);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[65], e);
            throw new InetCheckedException(e.getMessage(), e);
        }
    }

    /**
     * Reads the next reply, logging and skipping preliminary lines.
     *
     * @return  the final reply
     *
     * @exception   InetCheckedException thrown if reading fails or the reply is an error
     */
    public Reply readResponse() throws InetCheckedException {
        try {
            BufferedReader reader;
            if (this.settings.getEncoding() != null) {
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), this.settings.getEncoding()));
            } else {
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            }

            Reply response = Reply.read(reader);

            while(response.isPreliminary()) {
                logger.info(response.toString());
                response = Reply.read(reader);
            }

            this.settings.fireEvent(new TokenEvent(this.settings, response.toString()));
            logger.info(response.toString());
            lastResponse = response;
            checkReply(response);
            return response;
        } catch (Exception e) {
            throw new InetCheckedException(e.getMessage(), e);
        }
    }

    private static void checkReply(Reply response) throws InetCheckedException {
        if (response.isError()) {
            throw new InetCheckedException(response.toString());
        }
    }

    public boolean getSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public void setReady(boolean b) {
        ready = b;
    }

    public boolean getReady() {
        return ready;
    }

    public void setAutoLogin(boolean b) {
        autoLogin = b;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public Reply changeWorkingDir(String workingDir) throws InetCheckedException {
        Preconditions2.requireNonNull(workingDir);
        return execute(messages[62] + workingDir);
    }

    public Reply sendListing(String type) throws InetCheckedException {
        Preconditions2.requireNonNull(type);
        return execute(messages[7] + type);
    }

    public void sendDelete(String remote) throws InetCheckedException {
        execute(messages[36] + remote);
    }

    public void sendRename(String filename) throws InetCheckedException {
        Preconditions2.requireNonNull(filename);
        execute(messages[51] + filename);
    }

    public void sendKey() throws InetCheckedException {
        execute(messages[24]);
    }

    public void sendPassArgument(String argument) throws InetCheckedException {
        Preconditions2.requireNonNull(argument);
        execute(messages[50] + argument);
    }

    public void sendPass() throws InetCheckedException {
        execute(messages[54]);
    }

    public void sendAbort() throws InetCheckedException {
        try {
            execute(messages[27]);
        } catch (InetCheckedException e) {
        }

    }

    // Checks whether the given text looks like a numeric address.
    private boolean isAddressReply(String currentTerm) {
        if (currentTerm.startsWith(messages[38]) || currentTerm.startsWith(messages[3]) || currentTerm.startsWith(messages[40])) {
            String addressTerm = currentTerm.substring(currentTerm.indexOf("") - 3);

            StringTokenizer tokenizer = new StringTokenizer(addressTerm, "");
            if (tokenizer.countTokens() == 4) {
                return true;
            }
        }

        Matcher matcher = Pattern.compile(messages[5]).matcher(currentTerm);

        int count;
        for(count = 0; matcher.find(); ++count) {
        }

        if (count > 1) {
            return false;
        }

        StringTokenizer tokenizer = new StringTokenizer(currentTerm, "", false);
        Vector vector = new Vector();

        while(tokenizer.hasMoreElements()) {
            vector.add(tokenizer.nextToken());
        }

        if (count == 0 && vector.size() != 8) {
            return false;
        }

        Pattern pattern = Pattern.compile(messages[64]);

        for(int i = 0; i < vector.size(); ++i) {
            String tempStr = (String)vector.get(i);

            for(int j = 0; j < tempStr.length(); ++j) {
                if (!pattern.matcher(Character.toString(tempStr.charAt(j))).find()) {
                    return false;
                }
            }
        }

        return true;
    }

    private void refreshState() throws InetCheckedException {
        boolean doAutoLogin = false;
        NamedPair reply = this.resolveHostPort();
        if (this.autoLogin || this.debug) {
            boolean isAddressReply = this.isAddressReply(reply.getKey());
            if (isAddressReply) {
                this.logger.fine(messages[52] + reply.getKey());
            }

            if ((isAddressReply || this.settings.isOptionEnabled(messages[15])) && reply.hasPipePrefix()) {
                doAutoLogin = true;
            }

            this.autoLogin = doAutoLogin;
        }

        if (this.autoLogin) {
            this.sendPrimary(reply.getValue());
        } else {
            this.sendFallback(reply.getValue());
        }

    }

    private void sendPrimary(String argument) throws InetCheckedException {
        this.execute(messages[32] + argument);
    }

    private void sendFallback(String argument) throws InetCheckedException {
        this.execute(messages[6] + argument);
    }

    private NamedPair resolveHostPort() throws InetCheckedException {
        byte[] addr = this.getLocalAddressBytes();
        int addrLength = addr.length;
        if (addrLength == 16 && !this.autoLogin) {
            throw new InetCheckedException(messages[71]);
        } else if (addrLength == 16 && this.autoLogin) {
            return this.buildIpv6Address(addr);
        } else if (addrLength == 4 && this.autoLogin) {
            return this.buildIpv4Address(addr);
        } else {
            return addrLength == 4 && !this.autoLogin ? this.buildRawAddress(addr) : null;
        }
    }

    private NamedPair buildRawAddress(byte[] bytes) {
        String cmdArgument = "";
        int i = 0;

        while(i < bytes.length) {
            cmdArgument = cmdArgument + (bytes[i] & 255) + "";
            ++i;
        }

        int port = ((ServerSocketAcceptor)this.channel).getLocalPort();
        String command = cmdArgument + Integer.toString(port >> 8 & 255) + "" + Integer.toString(port & 255);
        return new NamedPair(this, cmdArgument, command, null);
    }

    private NamedPair buildIpv4Address(byte[] bytes) {
        String cmdArgument = "";
        int i = 0;

        while(i < bytes.length) {
            cmdArgument = cmdArgument + (bytes[i] & 255) + "";
            ++i;
        }

        String pair = cmdArgument.substring(0, cmdArgument.length() - 1);
        String command = messages[19] + pair + "" + this.computePort() + "";
        return new NamedPair(this, pair, command, null);
    }

    private NamedPair buildIpv6Address(byte[] bytes) {
        String hexadecimalString = "";
        int i = 0;

        while(i < bytes.length) {
            String first = Integer.toString((bytes[i] & 255) + 256, 16).substring(1);
            String second = Integer.toString((bytes[i + 1] & 255) + 256, 16).substring(1);
            hexadecimalString = hexadecimalString + first + second + "";
            i += 2;
        }

        String cmdArgument = hexadecimalString.substring(0, hexadecimalString.length() - 1);
        String command = messages[45] + hexadecimalString + "" + this.computePort() + "";
        return new NamedPair(this, cmdArgument, command, null);
    }

    private int computePort() {
        int port = ((ServerSocketAcceptor)this.channel).getLocalPort();
        String p1String = Integer.toString(port >> 8 & 255);
        String p2String = Integer.toString(port & 255);
        return Integer.parseInt(p1String) * 256 + Integer.parseInt(p2String);
    }

    public void applyPortRange(PortRange portRange) throws InetCheckedException {
        channel.close();
        channel = new ServerSocketAcceptor(this, portRange, secure, sslContext, null);
        refreshState();
    }

    private byte[] getLocalAddressBytes() throws InetCheckedException {
        InetAddress localhost = null;

        try {
            if (getLocalAddress() != null) {
                localhost = InetAddress.getByName(getLocalAddress());
            } else {
                localhost = socket.getLocalAddress();
            }

            return localhost.getAddress();
        } catch (Exception e) {
            throw new InetCheckedException(e.getMessage(), e);
        }
    }

    public void openDataConnection(boolean sslDataChannel) throws InetCheckedException {
        Reply reply;
        if (ready || debug) {
            boolean isAddressReply = isAddressReply(settings.getHostname());
            if (!isValidAddress(settings.getHostname()) && !isAddressReply) {
                // resolve the host name in the background, waiting at most one second
                try {
                    HostLookupThread hostThread = new HostLookupThread(this, settings.getHostname(), null);
                    Deadline countdown = new Deadline(1000L);
                    hostThread.start();

                    while(!countdown.isExpired()) {
                        Thread.sleep(1L);
                        if (HostLookupThread.isResolved(hostThread)) {
                            settings.setHostname(HostLookupThread.getAddress(hostThread), false);
                            logger.fine(new StringBuilder().append(messages[21]).append(countdown.getDuration() - countdown.getRemaining()).append(messages[26]).append(settings.getHostname()).append("").toString());
                            break;
                        }
                    }

                    if (!HostLookupThread.isResolved(hostThread)) {
                        String message = messages[37];
                        if (countdown.isExpired()) {
                            message += messages[41];
                        }

                        logger.fine(message);
                    }

                    isAddressReply = isAddressReply(settings.getHostname());
                } catch (Exception e) {
                }
            }

            ready = isAddressReply || settings.isOptionEnabled(messages[33]);
        }

        if (!ready) {
            reply = execute(messages[56]);
        } else {
            reply = execute(messages[68]);
        }

        String resultPort = reply.getValue();
        String destAddress = "";
        int destPort;
        if (!ready) {
            if (resultPort.indexOf(40) != -1) {
                resultPort = resultPort.substring(resultPort.indexOf(40) + 1, resultPort.indexOf(41));
            } else {
                StringTokenizer tempTokens = new StringTokenizer(resultPort, "");
                if (tempTokens.countTokens() != 6) {
                    throw new InetCheckedException(messages[57]);
                }
            }

            if (!Strings.hasText(address)) {
                for(int i = 0; i < 4; ++i) {
                    destAddress = destAddress + resultPort.substring(0, resultPort.indexOf(44));
                    resultPort = resultPort.substring(resultPort.indexOf(44) + 1, resultPort.length());
                    if (i != 3) {
                        destAddress = destAddress + "";
                    }
                }
            } else {
                if (isValidAddress(address)) {
                    destAddress = address;

                    for(int i = 0; i < 4; ++i) {
                        resultPort = resultPort.substring(resultPort.indexOf(44) + 1, resultPort.length());
                    }
                } else {
                    throw new InetCheckedException(messages[2]);
                }
            }

            String p1String = resultPort.substring(0, resultPort.indexOf(44));
            resultPort = resultPort.substring(resultPort.indexOf(44) + 1, resultPort.length());
            String p2String = resultPort;
            destPort = Integer.parseInt(p1String) * 256 + Integer.parseInt(p2String);
        } else {
            destAddress = socket.getInetAddress().getHostAddress();
            destPort = Integer.parseInt(this.parseAddressToken(resultPort));
        }

        if (proxyHost != null) {
            if (this.hostInfo.getProxyHost() == null) {
                channel = new RetryingSocketConnector(this, this, settings.getHostname(), destAddress, destPort, settings.getTimeout(), this.hostInfo.getTcpNoDelay(), secure, keepAlive, null);
            } else {
                channel = new RetryingSocketConnector(this, this, settings.getHostname(), destAddress, destPort, settings.getTimeout(), this.hostInfo.getTcpNoDelay(), secure, keepAlive, this.hostInfo.getProxyHost(), this.hostInfo.getProxyPort(), this.hostInfo.getProxyUser(), this.hostInfo.getProxyPassword(), this.hostInfo.getProxyOption(), null);
            }
        } else if (this.hostInfo.getProxyHost() == null) {
            channel = new RetryingSocketConnector(this, this, destAddress, settings.getHostname(), destPort, settings.getTimeout(), this.hostInfo.getTcpNoDelay(), this.secure, this.keepAlive, null);
        } else {
            channel = new RetryingSocketConnector(this, this, destAddress, settings.getHostname(), destPort, settings.getTimeout(), this.hostInfo.getTcpNoDelay(), this.secure, this.keepAlive, this.hostInfo.getProxyHost(), this.hostInfo.getProxyPort(), this.hostInfo.getProxyUser(), this.hostInfo.getProxyPassword(), this.hostInfo.getProxyOption(), null);
        }
    }

    public void sendNamedArgument(String argument) throws InetCheckedException {
        Preconditions2.requireNonNull(argument);
        execute(messages[35] + argument);
    }

    public void sendPasswordArgument(String pass) throws InetCheckedException {
        Preconditions2.requireNonNull(pass);
        execute(messages[70] + pass);
    }

    public void sendCharCommand(char ch) throws InetCheckedException {
        execute(messages[25] + ch);
    }

    public void sendIntCommand(int data) throws InetCheckedException {
        execute(messages[43] + data);
    }

    public void sendIntPair(int data, int data2) throws InetCheckedException {
        execute(messages[39] + data + messages[14] + data2);
    }

    public void sendMode(String mode) throws InetCheckedException {
        execute(messages[34] + mode);
    }

    public Socket requestSocket(String port) throws InetCheckedException {
        Preconditions2.requireNonNull(port, messages[9]);
        return channel.accept(messages[28] + port);
    }

    public Socket requestStoreSocket(String argument) throws InetCheckedException {
        Preconditions2.requireNonNull(argument, messages[63]);
        return channel.accept(messages[11] + argument);
    }

    public Socket requestRetrieveSocket(String argument) throws InetCheckedException {
        return argument != null ? channel.accept(messages[53] + argument) : channel.accept(messages[42]);
    }

    public Socket requestListSocket(String listArgument) throws InetCheckedException {
        return channel.accept(messages[23] + listArgument);
    }

    public void sendPair(String firstArgument, String secondArgument) throws InetCheckedException {
        Preconditions2.requireNonNull(firstArgument);
        Preconditions2.requireNonNull(secondArgument);
        execute(messages[49] + firstArgument);
        execute(messages[1] + secondArgument);
    }

    public void sendSystem() throws InetCheckedException {
        this.execute(messages[29]);
    }

    public void sendStatus(String argument) throws InetCheckedException {
        Preconditions2.requireNonNull(argument);
        this.execute(messages[22] + argument);
    }

    public void sendRenameTo(String filename) throws InetCheckedException {
        Preconditions2.requireNonNull(filename);
        this.execute(messages[17] + filename);
    }

    public void sendStructure(String code) throws InetCheckedException {
        Preconditions2.requireNonNull(code);
        this.execute(messages[67] + code);
    }

    public String readCurrentDirectory() throws InetCheckedException {
        return this.execute(messages[13]).getValue();
    }

    public Socket requestSocketCommand(String command) throws InetCheckedException {
        Preconditions2.requireNonNull(command);
        String arg = messages[0] + (command.length() > 0 ? " " + command : "");
        return channel.accept(arg);
    }

    public Socket requestSocketWithArg(String argument) throws InetCheckedException {
        Preconditions2.requireNonNull(argument);
        String arg = messages[44] + (argument.length() > 0 ? " " + argument : "");
        return channel.accept(arg);
    }

    public String readSystemType() throws InetCheckedException {
        return this.execute(messages[47]).getValue();
    }

    public String readFeatures() throws InetCheckedException {
        return this.execute(messages[12]).getValue();
    }

    public String readSize(String path) throws InetCheckedException {
        return this.execute(messages[48] + path).getValue();
    }

    public String readModTime(String remoteFile) throws InetCheckedException {
        return this.execute(messages[60] + remoteFile).getValue();
    }

    public Reply sendNoop() throws InetCheckedException {
        return this.execute(messages[8]);
    }

    public void startSslCommand(String command) throws InetCheckedException {
        this.execute(messages[18] + command);
        this.plainSocket = socket;
        socket = this.wrapSsl(socket, false);
    }

    private String parseAddressToken(String response) throws InetCheckedException {
        int index1 = 0;
        int index2 = 0;
        if (response.indexOf("") != -1) {
            index1 = response.indexOf("");
            index2 = response.indexOf("");
        } else {
            if (response.indexOf("") == -1) {
                throw new InetCheckedException(messages[61]);
            }

            index1 = response.indexOf("");
            index2 = response.length();
        }

        String addressToken = response.substring(index1 + 1, index2);
        StringTokenizer token = new StringTokenizer(addressToken, "");
        return token.nextToken();
    }

    private Socket wrapSsl(Socket socket, boolean close) throws InetCheckedException {
        SSLSocketFactory factory = sslContext.getSocketFactory();

        try {
            SSLSocket secureSocket = (SSLSocket)factory.createSocket(socket, socket.getInetAddress().getHostAddress(), socket.getPort(), close);

            secureSocket.setUseClientMode(true);
            if (sessionCache != null && !sessionCache.isReady()) {
                sessionCache.handleSession(secureSocket.getSession());
            }

            if (cipherSuites != null) {
                secureSocket.setEnabledCipherSuites(cipherSuites);
            }

            if (handshakeListener != null) {
                secureSocket.addHandshakeCompletedListener(handshakeListener);
            }

            return secureSocket;
        } catch (IOException e) {
            throw new InetCheckedException(e.getMessage(), e);
        }
    }

    public void sendQuit() throws InetCheckedException {
        this.execute(messages[4]);
        this.restorePlainSocket();
    }

    private void restorePlainSocket() throws InetCheckedException {
        if (sslEnabled && socket instanceof SSLSocket) {
            try {
                socket.close();
            } catch (Exception e) {
                throw new InetCheckedException(e.getMessage());
            }
        }

        if (plainSocket != null) {
            try  {
                this.markSslSocket();
                socket = plainSocket;
            } catch (Exception e) {
                throw new InetCheckedException(e.getMessage(), e);
            }
        }
    }

    private void markSslSocket() {
        if (socket instanceof SSLSocket) {
            sslSocket = socket;
        }
    }

    public void sendAbortSafe() throws InetCheckedException {
        try {
            this.execute(messages[16]);
        } catch (InetCheckedException e) {
            if (!e.getMessage().startsWith(messages[46])) {
                throw e;
            }
        }

    }

    public void setTransferMode(char type) throws InetCheckedException {
        execute(messages[58] + type);
        secure = type == 'P';
    }

    private void applyTimeout(Socket socket) throws InetCheckedException {
        try {
            socket.setSoTimeout(settings.getTimeout());
        } catch (Exception ex) {
            throw new InetCheckedException(ex.getMessage(), ex);
        }

    }

    public void setRetryDelay(int delay) {
        retryDelay = delay;
    }

    public void setMaxRetries(int retries) {
        maxRetries = retries;
    }

    public Socket requestDataSocket(String command) throws InetCheckedException {
        String arg = messages[69] + (command.length() > 0 ? " " + command : "");
        return channel.accept(arg);
    }

    public SslSessionHandler getSessionCache() {
        return sessionCache;
    }

    public void setSessionCache(SslSessionHandler sessionCache) {
        this.sessionCache = sessionCache;
    }

    private void reuseSession(SSLSocket toReuse) {
        try {
            SslContextFactory.reuseSession((SSLSocket)socket, toReuse);
        } catch (Exception e) {
            logger.info(messages[10]);
        }

    }

    private static String[] strings;
    private static final String[] messages;

    public static void setStrings(String[] messages) {
        FtpClient.strings = messages;
    }

    public static String[] getStrings() {
        return FtpClient.strings;
    }

    // Decodes the message table from two length-prefixed encoded blocks.
    static {
        String[] decodedMessages = new String[72];
        String[] initialStrings = new String[5];
        int i = 0;
        setStrings(initialStrings);
        String ln = "";
        int length = ln.length();
        char c = '\u0004';
        int x = -1;
        outer:
        while (true) {
            int key = 94;
            x++;
            String s = ln.substring(x, x + c);
            int stage = -1;
            while (true) {
                String decoded = xorChars(key, toCharArrayXor(s));
                switch (stage) {
                    case 0:
                        decodedMessages[i++] = decoded;
                        if ((x += c) < length) {
                            c = ln.charAt(x);
                            break;
                        }
                        break outer;
                    default:
                        decodedMessages[i++] = decoded;
                        if ((x += c) < length) {
                            c = ln.charAt(x);
                            continue outer;
                        }
                        ln = "";
                        length = ln.length();
                        c = '\u0005';
                        x = -1;
                        break;
                }
                key = 86;
                x++;
                s = ln.substring(x, x + c);
                stage = 0;
            }
        }

        messages = decodedMessages;
        LINE_SEPARATOR = messages[59];
    }

    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    private static String xorChars(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
