package com.elrorio.inet;

import com.elrorio.Deadline;
import com.elrorio.util.IoUtils;
import com.elrorio.Preconditions;
import com.elrorio.SslContextFactory;
import com.elrorio.StringUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;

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

@SuppressWarnings(value = "unused")
public class FtpClientSession {
    static {
        String[] strings = new String[65];
        LINE_TERMINATOR = decodeString(decodeChars(""));
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
        strings[10] = decodeString(decodeChars(""));
        strings[11] = decodeString(decodeChars(""));
        strings[12] = decodeString(decodeChars(""));
        strings[13] = decodeString(decodeChars(""));
        strings[14] = decodeString(decodeChars(""));
        strings[15] = decodeString(decodeChars(""));
        strings[16] = decodeString(decodeChars(""));
        strings[17] = decodeString(decodeChars(""));
        strings[18] = decodeString(decodeChars(""));
        strings[19] = decodeString(decodeChars(""));
        strings[20] = decodeString(decodeChars(""));
        strings[21] = decodeString(decodeChars(""));
        strings[22] = decodeString(decodeChars(""));
        strings[23] = decodeString(decodeChars(""));
        strings[24] = decodeString(decodeChars(""));
        strings[25] = decodeString(decodeChars(""));
        strings[26] = decodeString(decodeChars(""));
        strings[27] = decodeString(decodeChars(""));
        strings[28] = decodeString(decodeChars(""));
        strings[29] = decodeString(decodeChars(""));
        strings[30] = decodeString(decodeChars(""));
        strings[31] = decodeString(decodeChars(""));
        strings[32] = decodeString(decodeChars(""));
        strings[33] = decodeString(decodeChars(""));
        strings[34] = decodeString(decodeChars(""));
        strings[35] = decodeString(decodeChars(""));
        strings[36] = decodeString(decodeChars(""));
        strings[37] = decodeString(decodeChars(""));
        strings[38] = decodeString(decodeChars(""));
        strings[39] = decodeString(decodeChars(""));
        strings[40] = decodeString(decodeChars(""));
        strings[41] = decodeString(decodeChars(""));
        strings[42] = decodeString(decodeChars(""));
        strings[43] = decodeString(decodeChars(""));
        strings[44] = decodeString(decodeChars(""));
        strings[45] = decodeString(decodeChars(""));
        strings[46] = decodeString(decodeChars(""));
        strings[47] = decodeString(decodeChars(""));
        strings[48] = decodeString(decodeChars(""));
        strings[49] = decodeString(decodeChars(""));
        strings[50] = decodeString(decodeChars(""));
        strings[51] = decodeString(decodeChars(""));
        strings[52] = decodeString(decodeChars(""));
        strings[53] = decodeString(decodeChars(""));
        strings[54] = decodeString(decodeChars(""));
        strings[55] = decodeString(decodeChars(""));
        strings[56] = decodeString(decodeChars(""));
        strings[57] = decodeString(decodeChars(""));
        strings[58] = decodeString(decodeChars(""));
        strings[59] = decodeString(decodeChars(""));
        strings[60] = decodeString(decodeChars(""));
        strings[61] = decodeString(decodeChars(""));
        strings[62] = decodeString(decodeChars(""));
        strings[63] = decodeString(decodeChars(""));
        strings[64] = decodeString(decodeChars(""));
        STRINGS = strings;
    }

    public static FtpClientSession create(FtpClient2 c, ConnectionSettings c1, SSLContext s, String[] as, Logger l) throws ProtocolException {
        FtpClientSession s1 = new FtpClientSession(c, c1, s, as, l);
        s1.open(false);
        return s1;
    }

    public static FtpClientSession createImplicit(FtpClient2 c, ConnectionSettings c1, SSLContext s, String[] as, Logger l) throws ProtocolException {
        FtpClientSession s1 = new FtpClientSession(c, c1, s, as, l);
        s1.open(true);
        return s1;
    }

    private FtpClientSession(FtpClient2 c, ConnectionSettings c1, SSLContext s, String[] as, Logger l) {
        config = c;
        serverConfig = c1;
        sslContext = s;
        cipherSuites = as;
        logger = l;
        passiveMode = config.isPassiveMode();
        ipv6 = config.isIpv6();
        forceDetection = config.isAutoTypeDetect();
        sessionHandler = config.getSessionHandler();
        closeSslOnDisconnect = config.isCloseSslOnDisconnect();
        handshakeListener = config.getHandshakeListener();
    }

    private void open(boolean implicit) throws ProtocolException {
        try {
            socket = serverConfig.openSocket();
            if (implicit) {
                socket = wrapSsl(socket, true);
            }
            if (proxyHost != null) {
                transport = new ConnectionAttempt(this, this, config.getHost(), serverConfig.getHost(), 0, config.getTimeout(), serverConfig.getTcpNoDelay().booleanValue(), implicit, implicitEncryption, null);
                if (FtpClient2.flowState == 0) {
                    dataProtected = implicit;
                    applySoTimeout(socket);
                    readReply();
                    return;
                }
            }
            transport = new ConnectionAttempt(this, this, serverConfig.getHost(), config.getHost(), 0, config.getTimeout(), serverConfig.getTcpNoDelay().booleanValue(), implicit, implicitEncryption, null);
            dataProtected = implicit;
            applySoTimeout(socket);
            readReply();
        }
        catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }

    public void disconnect() {
        IoUtils.close(socket);
        IoUtils.close(plainSocket);
        if (transport != null) {
            transport.release();
        }
        socket = null;
        plainSocket = null;
        transport = null;
    }

    public void setForceDetection(boolean z) {
        forceDetection = z;
    }

    public boolean isForceDetection() {
        return forceDetection;
    }

    public boolean isClosed() {
        return socket == null;
    }

    private void checkConnected() {
        if (isClosed()) {
            throw new IllegalStateException(STRINGS[45]);
        }
    }

    private boolean isPassiveReply(String s) {
        StringTokenizer t = new StringTokenizer(s.substring(0, s.length()), "");
        return t.countTokens() == 4;
    }

    public String getLocalHostName() {
        return localHostName;
    }

    public void setLocalHostName(String v) {
        localHostName = v;
    }

    public void setImplicitEncryption(boolean y) {
        implicitEncryption = y;
        if (transport != null && transport instanceof ConnectionAttempt) {
            ConnectionAttempt a = (ConnectionAttempt) transport;
            a.setPreflight(y);
        }
    }

    public void setPassiveAddress(String s) throws ProtocolException {
        if (isPassiveReply(s)) {
            passiveAddress = s;
            if (FtpClient2.flowState == 0) {
                return;
            }
        }
        throw new ProtocolException(STRINGS[9]);
    }

    public String getPassiveAddress() {
        return passiveAddress;
    }

    public HandshakeCompletedListener getHandshakeListener() {
        return handshakeListener;
    }

    public void setHandshakeListener(HandshakeCompletedListener listener) {
        handshakeListener = listener;
    }

    public boolean isImplicitEncryption() {
        return implicitEncryption;
    }

    public FtpReply sendCommand(String s) throws ProtocolException {
        checkConnected();
        writeCommand(s);
        return readReply();
    }

    public FtpReply getLastReply() {
        return lastReply;
    }

    public void writeCommand(String s) throws ProtocolException {
        int n = FtpClient2.flowState;
        Preconditions.requireNonNull(s);
        try {
            OutputStream stream = socket.getOutputStream();
            write: {
                if (config.getRemotePathPrefix() != null) {
                    stream.write((s + LINE_TERMINATOR).getBytes(Charset.forName(config.getRemotePathPrefix())));
                    if (n == 0) {
                        break write;
                    }
                }
                stream.write((s + LINE_TERMINATOR).getBytes(StandardCharsets.UTF_8));
            }
            stream.flush();
            config.fireEvent(new CommandEvent(config, s));
            // some commands are logged with a fixed text instead of their argument
            if (s != null && s.startsWith(STRINGS[20])) {
                logger.info(STRINGS[19]);
                if (n == 0) {
                    return;
                }
            }
            logger.info(s);
        }
        catch (Exception e) {
            logger.log(Level.WARNING, STRINGS[18], e);
            throw new ProtocolException(e.getMessage(), e);
        }
    }

    public FtpReply readReply() throws ProtocolException {
        int n = FtpClient2.flowState;
        try {
            BufferedReader b;
            open: {
                if (config.getRemotePathPrefix() != null) {
                    b = new BufferedReader(new InputStreamReader(socket.getInputStream(), config.getRemotePathPrefix()));
                    if (n == 0) {
                        break open;
                    }
                }
                b = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            }
            FtpReply c = FtpReply.read(b);
            while (c.isPreliminary()) {
                logger.info(c.toString());
                c = FtpReply.read(b);
                if (n != 0) {
                    break;
                }
            }
            config.fireEvent(new ResponseEvent(config, c.toString()));
            logger.info(c.toString());
            lastReply = c;
            checkReply(c);
            return c;
        }
        catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }

    private static void checkReply(FtpReply c) throws ProtocolException {
        if (c.isError()) throw new ProtocolException(c.toString());
    }

    public boolean isCloseSslOnDisconnect() {
        return closeSslOnDisconnect;
    }

    public void setCloseSslOnDisconnect(boolean x) {
        closeSslOnDisconnect = x;
    }

    public void setPassiveMode(boolean t) {
        passiveMode = t;
    }

    public boolean isPassiveMode() {
        return passiveMode;
    }

    public void setIpv6(boolean u) {
        ipv6 = u;
    }

    public boolean isIpv6() {
        return ipv6;
    }

    public FtpReply changeDirectory(String s) throws ProtocolException {
        Preconditions.requireNonNull(s);
        return sendCommand(STRINGS[8] + s);
    }

    public FtpReply makeDirectory(String s) throws ProtocolException {
        Preconditions.requireNonNull(s);
        return sendCommand(STRINGS[44] + s);
    }

    public void deleteFile(String s) throws ProtocolException {
        sendCommand(STRINGS[2] + s);
    }

    public void removeDirectory(String s) throws ProtocolException {
        Preconditions.requireNonNull(s);
        sendCommand(STRINGS[61] + s);
    }

    public void noop() throws ProtocolException {
        sendCommand(STRINGS[54]);
    }

    public void sendAllocate(String s) throws ProtocolException {
        Preconditions.requireNonNull(s);
        sendCommand(STRINGS[21] + s);
    }

    public void logout() throws ProtocolException {
        sendCommand(STRINGS[47]);
    }

    public void abort() throws ProtocolException {
        try {
            sendCommand(STRINGS[56]);
        }
        catch (ProtocolException e) {
        }
    }

    private boolean isListLine(String s) {
        int n = FtpClient2.flowState;
        if (s.startsWith(STRINGS[24]) || s.startsWith(STRINGS[27]) || s.startsWith(STRINGS[26])) {
            String s2 = s.substring(s.indexOf("") - 3);
            StringTokenizer t = new StringTokenizer(s2.substring(0, s2.length()), "");
            if (t.countTokens() == 4) {
                return true;
            }
        }
        Matcher m = Pattern.compile(STRINGS[24]).matcher(s);
        int c = 0;
        while (m.find()) {
            ++c;
            if (n != 0) {
                break;
            }
        }
        if (c > 1) {
            return false;
        }
        StringTokenizer t = new StringTokenizer(s, "", false);
        Vector<String> v = new Vector<>();
        while (t.hasMoreElements()) {
            v.add(t.nextToken());
            if (n != 0) {
                break;
            }
        }
        if (c == 0 && v.size() != 8) {
            return false;
        }
        Pattern pattern = Pattern.compile(STRINGS[25]);
        int i = 0;
        while (i < v.size()) {
            String s3 = v.get(i);
            int y = 0;
            while (y < s3.length()) {
                if (!pattern.matcher(Character.toString(s3.charAt(y))).find()) {
                    return false;
                }
                ++y;
                if (n != 0) {
                    break;
                }
            }
            ++i;
            if (n != 0) {
                return true;
            }
        }
        return true;
    }

    private void negotiateDataChannel() throws ProtocolException {
        ReplyInfo info = buildHostPort();
        if (ipv6 || forceDetection) {
            boolean detectFromList = isListLine(info.getAddress());
            if (detectFromList) {
                logger.fine(STRINGS[40] + info.getAddress());
            }
            ipv6 = (detectFromList || config.isFeatureSupported(STRINGS[39])) && info.isValid();
        }
        if (ipv6) {
            sendEprt(info.getArgument());
            if (FtpClient2.flowState == 0) {
                return;
            }
        }
        sendPort(info.getArgument());
    }

    private void sendEprt(String s) throws ProtocolException {
        try {
            sendCommand(STRINGS[0] + s);
        }
        catch (ProtocolException e) {
            throw e;
        }
    }

    private void sendPort(String s) throws ProtocolException {
        try {
            sendCommand(STRINGS[46] + s);
        }
        catch (ProtocolException e) {
            throw e;
        }
    }

    private ReplyInfo buildHostPort() throws ProtocolException {
        ReplyInfo info = null;
        byte[] addressBytes = getLocalAddressBytes();
        int length = addressBytes.length;
        if (length == 16 && !ipv6) throw new ProtocolException(STRINGS[50]);
        if (length == 16 && ipv6) {
            info = toIpv6Endpoint(addressBytes);
        } else if (length == 4 && ipv6) {
            info = toIpv4Endpoint(addressBytes);
        } else if (length == 4 && !ipv6) {
            info = toIpv4Address(addressBytes);
        }
        return info;
    }

    private ReplyInfo toIpv4Address(byte[] addressBytes) {
        int n = FtpClient2.flowState;
        String port = "";
        int i = 0;
        while (i < addressBytes.length) {
            port = port + (addressBytes[i] & 255) + "";
            ++i;
            if (n != 0) {
                break;
            }
        }
        int localPort = ((ActiveDataConnector) transport).getPort();
        return new ReplyInfo(this, port, port + Integer.toString(localPort >> 8 & 255) + "" + Integer.toString(localPort & 255), null);
    }

    private ReplyInfo toIpv4Endpoint(byte[] ipv6Address) {
        int n = FtpClient2.flowState;
        String port = "";
        int i = 0;
        while (i < ipv6Address.length) {
            port = port + (ipv6Address[i] & 255) + "";
            ++i;
            if (n != 0) {
                break;
            }
        }
        String host = port.substring(0, port.length() - 1);
        return new ReplyInfo(this, host, STRINGS[1] + host + "" + getLocalPort() + "", null);
    }

    private ReplyInfo toIpv6Endpoint(byte[] ipv6Address) {
        int n = FtpClient2.flowState;
        String port = "";
        int i = 0;
        while (i < ipv6Address.length) {
            String first = Integer.toString((ipv6Address[i] & 255) + 256, 16).substring(1);
            String second = Integer.toString((ipv6Address[i + 1] & 255) + 256, 16).substring(1);
            port = port + first + second + "";
            i += 2;
            if (n != 0) {
                break;
            }
        }
        String host = port.substring(0, port.length() - 1);
        String argument = STRINGS[55] + port + "" + getLocalPort() + "";
        return new ReplyInfo(this, host, argument, null);
    }

    private int getLocalPort() {
        int intPort = ((ActiveDataConnector) transport).getPort();
        String first = Integer.toString(intPort >> 8 & 255);
        String second = Integer.toString(intPort & 255);
        return Integer.parseInt(first) * 256 + Integer.parseInt(second);
    }

    public void reconnectData(CyclicCounter counter) throws ProtocolException {
        transport.release();
        transport = new ActiveDataConnector(this, counter, dataProtected, sslContext, null);
        negotiateDataChannel();
    }

    private byte[] getLocalAddressBytes() throws ProtocolException {
        try {
            if (getLocalHostName() != null) {
                InetAddress address = InetAddress.getByName(getLocalHostName());
                return address.getAddress();
            }
            InetAddress address = socket.getLocalAddress();
            return address.getAddress();
        }
        catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }

    public void connectDataChannel(boolean usingNlst) throws ProtocolException {
        int n = FtpClient2.flowState;
        if (passiveMode || forceDetection) {
            boolean detectFromList = isListLine(config.getHost());
            if (!detectFromList && !isPassiveReply(config.getHost())) {
                try {
                    Deadline deadline;
                    HostResolver e = new HostResolver(this, config.getHost(), null);
                    deadline = new Deadline(1000L);
                    e.start();
                    while (!deadline.isExpired()) {
                        Thread.sleep(1L);
                        if (HostResolver._access$400(e)) {
                            config.updateHost(HostResolver._access$500(e), false);
                            logger.fine(STRINGS[12] + (deadline.getTimeout() - deadline.remaining()) + STRINGS[13] + config.getHost() + "");
                            break;
                        }
                    }
                    if (!HostResolver._access$400(e)) {
                        String message = STRINGS[11];
                        if (deadline.isExpired()) {
                            message = message + STRINGS[14];
                        }
                        logger.fine(message);
                    }
                    detectFromList = isListLine(config.getHost());
                }
                catch (Exception ignored) {
                }
            }
            passiveMode = detectFromList || config.isFeatureSupported(STRINGS[16]);
        }
        FtpReply c;
        if (!passiveMode) {
            c = sendCommand(STRINGS[15]);
            if (n != 0) {
                Message.flag = !Message.flag;
                c = sendCommand(STRINGS[16]);
            }
        } else {
            c = sendCommand(STRINGS[16]);
        }
        String reply = c.getText();
        String value = "";
        int port;
        if (!passiveMode) {
            if (reply.indexOf(40) == -1) {
                StringTokenizer t = new StringTokenizer(reply, "");
                if (t.countTokens() != 6) throw new ProtocolException(STRINGS[10]);
                if (n != 0) {
                    reply = reply.substring(reply.indexOf(40) + 1, reply.indexOf(41));
                }
            } else {
                reply = reply.substring(reply.indexOf(40) + 1, reply.indexOf(41));
            }
            address: {
                if (StringUtils.isNotBlank(passiveAddress)) {
                    if (isPassiveReply(passiveAddress)) {
                        value = passiveAddress;
                        int y = 0;
                        while (y < 4) {
                            reply = reply.substring(reply.indexOf(44) + 1, reply.length());
                            ++y;
                            if (n != 0) {
                                break;
                            }
                        }
                        if (n == 0) {
                            break address;
                        }
                    }
                    throw new ProtocolException(STRINGS[9]);
                }
                int y = 0;
                while (y < 4) {
                    value = value + reply.substring(0, reply.indexOf(44));
                    reply = reply.substring(reply.indexOf(44) + 1, reply.length());
                    if (y != 3) {
                        value = value + "";
                    }
                    ++y;
                    if (n != 0) {
                        break;
                    }
                }
            }
            port = 256 * Integer.parseInt(reply.substring(0, reply.indexOf(44)))
                    + Integer.parseInt(reply.substring(reply.indexOf(44) + 1, reply.length()));
            if (n != 0) {
                value = socket.getInetAddress().getHostAddress();
                port = Integer.parseInt(parseAddress(reply));
            }
        } else {
            value = socket.getInetAddress().getHostAddress();
            port = Integer.parseInt(parseAddress(reply));
        }
        if (proxyHost != null) {
            if (serverConfig.getProxyHost() == null) {
                transport = new ConnectionAttempt(this, this, config.getHost(), value, port, config.getTimeout(), serverConfig.getTcpNoDelay().booleanValue(), dataProtected, implicitEncryption, null);
                if (n == 0) return;
            }
            transport = new ConnectionAttempt(this, this, config.getHost(), value, port, config.getTimeout(), serverConfig.getTcpNoDelay().booleanValue(), dataProtected, implicitEncryption, serverConfig.getProxyHost(), serverConfig.getProxyPort(), serverConfig.getProxyUser(), serverConfig.getProxyPassword(), serverConfig.getProxyDomain(), null);
            if (n == 0) return;
        }
        if (serverConfig.getProxyHost() == null) {
            transport = new ConnectionAttempt(this, this, value, config.getHost(), port, config.getTimeout(), serverConfig.getTcpNoDelay().booleanValue(), dataProtected, implicitEncryption, null);
            if (n == 0) return;
        }
        transport = new ConnectionAttempt(this, this, value, config.getHost(), port, config.getTimeout(), serverConfig.getTcpNoDelay().booleanValue(), dataProtected, implicitEncryption, serverConfig.getProxyHost(), serverConfig.getProxyPort(), serverConfig.getProxyUser(), serverConfig.getProxyPassword(), serverConfig.getProxyDomain(), null);
    }

    public void setProxyPassword(String s) throws ProtocolException {
        Preconditions.requireNonNull(s);
        sendCommand(STRINGS[6] + s);
    }

    public void sendPassword(String s) throws ProtocolException {
        Preconditions.requireNonNull(s);
        sendCommand(STRINGS[4] + s);
    }

    public void setTransferType(char s) throws ProtocolException {
        sendCommand(STRINGS[53] + s);
    }

    public void setMode(int m) throws ProtocolException {
        sendCommand(STRINGS[32] + m);
    }

    public void sendIntPair(int i, int j) throws ProtocolException {
        sendCommand(STRINGS[32] + i + STRINGS[31] + j);
    }

    public void sendAccount(String s) throws ProtocolException {
        sendCommand(STRINGS[22] + s);
    }

    public Socket openStoreSocket(String s) throws ProtocolException {
        Preconditions.requireNonNull(s, STRINGS[35]);
        return transport.openDataSocket(STRINGS[57] + s);
    }

    public Socket openRetrieveSocket(String s) throws ProtocolException {
        Preconditions.requireNonNull(s, STRINGS[35]);
        return transport.openDataSocket(STRINGS[34] + s);
    }

    public Socket openListSocket(String s) throws ProtocolException {
        if (s != null) return transport.openDataSocket(STRINGS[37] + s);
        return transport.openDataSocket(STRINGS[38]);
    }

    public Socket openNlstSocket(String s) throws ProtocolException {
        return transport.openDataSocket(STRINGS[64] + s);
    }

    public void rename(String s, String newName) throws ProtocolException {
        Preconditions.requireNonNull(s);
        Preconditions.requireNonNull(newName);
        sendCommand(STRINGS[59] + s);
        sendCommand(STRINGS[60] + newName);
    }

    public void sendPbsz() throws ProtocolException {
        sendCommand(STRINGS[17]);
    }

    public void sendOption(String s) throws ProtocolException {
        Preconditions.requireNonNull(s);
        sendCommand(STRINGS[3] + s);
    }

    public void sendSize(String s) throws ProtocolException {
        Preconditions.requireNonNull(s);
        sendCommand(STRINGS[33] + s);
    }

    public void sendSiteParameter(String s) throws ProtocolException {
        Preconditions.requireNonNull(s);
        sendCommand(STRINGS[48] + s);
    }

    public String readSystemType() throws ProtocolException {
        return sendCommand(STRINGS[36]).getText();
    }

    public Socket openLongListSocket(String s) throws ProtocolException {
        Preconditions.requireNonNull(s);
        String port = STRINGS[62] + (s.length() > 0 ? " " + s : "");
        return transport.openDataSocket(port);
    }

    public Socket openMachineListSocket(String s) throws ProtocolException {
        Preconditions.requireNonNull(s);
        String port = STRINGS[63];
        String command = port + (s.length() > 0 ? " " + s : "");
        return transport.openDataSocket(command);
    }

    public String readWorkingDirectory() throws ProtocolException {
        return sendCommand(STRINGS[42]).getText();
    }

    public String readHelp() throws ProtocolException {
        return sendCommand(STRINGS[29]).getText();
    }

    public String readFileSize(String file) throws ProtocolException {
        return sendCommand(STRINGS[41] + file).getText();
    }

    public String readModificationTime(String s) throws ProtocolException {
        return sendCommand(STRINGS[23] + s).getText();
    }

    public FtpReply readStatus() throws ProtocolException {
        return sendCommand(STRINGS[49]);
    }

    public void upgradeToTls(String s) throws ProtocolException {
        sendCommand(STRINGS[30] + s);
        plainSocket = socket;
        socket = wrapSsl(socket, false);
    }

    private String parseAddress(String s) throws ProtocolException {
        int n = FtpClient2.flowState;
        int begin;
        int end;
        bounds: {
            if (s.indexOf("") != -1) {
                begin = s.indexOf("");
                end = s.indexOf("");
                if (n == 0) {
                    break bounds;
                }
            }
            if (s.indexOf("") != -1) {
                begin = s.indexOf("");
                end = s.length();
                if (n == 0) {
                    break bounds;
                }
            }
            throw new ProtocolException(STRINGS[28]);
        }
        String netmask = s.substring(begin + 1, end);
        StringTokenizer token = new StringTokenizer(netmask.substring(0, netmask.length()), "");
        return token.nextToken();
    }

    private Socket wrapSsl(Socket unsecured, boolean server) throws ProtocolException {
        SSLSocketFactory factory = sslContext.getSocketFactory();
        String addr = unsecured.getInetAddress().getHostAddress();
        int port = unsecured.getPort();
        try {
            SSLSocket socket = (SSLSocket) factory.createSocket(unsecured, addr, port, server);
            socket.setUseClientMode(true);
            if (sessionHandler != null && !sessionHandler.hasSession()) {
                sessionHandler.setSession(socket.getSession());
            }
            if (cipherSuites != null) {
                socket.setEnabledCipherSuites(cipherSuites);
            }
            if (handshakeListener != null) {
                socket.addHandshakeCompletedListener(handshakeListener);
            }
            return socket;
        }
        catch (IOException e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }

    public void quit() throws ProtocolException {
        sendCommand(STRINGS[43]);
        restorePlainSocket();
    }

    private void restorePlainSocket() throws ProtocolException {
        if (closeSslOnDisconnect && socket instanceof SSLSocket) {
            try {
                socket.close();
            }
            catch (Exception e) {
                throw new ProtocolException(e.getMessage());
            }
        }
        if (plainSocket != null) {
            try {
                saveSslSocket();
                socket = plainSocket;
            }
            catch (Exception e) {
                throw new ProtocolException(e.getMessage(), e);
            }
        }
    }

    private void saveSslSocket() {
        if (socket instanceof SSLSocket) {
            sslSocket = socket;
        }
    }

    public void clearCommandChannel() throws ProtocolException {
        try {
            sendCommand(STRINGS[52]);
        }
        catch (ProtocolException e) {
            if (!e.getMessage().startsWith(STRINGS[51])) {
                throw e;
            }
        }
    }

    public void setProtectionLevel(char level) throws ProtocolException {
        sendCommand(STRINGS[5] + level);
        dataProtected = level == 'P';
    }

    private void applySoTimeout(Socket s) throws ProtocolException {
        try {
            s.setSoTimeout(config.getTimeout());
        }
        catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }

    public void setConnectTimeout(int t) {
        connectTimeout = t;
    }

    public void setReadTimeout(int t) {
        readTimeout = t;
    }

    public Socket openStoreUniqueSocket(String name) throws ProtocolException {
        String port = STRINGS[7];
        String command = port + (name.length() > 0 ? " " + name : "");
        return transport.openDataSocket(command);
    }

    public SessionHandler getSessionHandler() {
        return sessionHandler;
    }

    public void setSessionHandler(SessionHandler z) {
        sessionHandler = z;
    }

    private void reuseSslSession(SSLSocket session) {
        try {
            SslContextFactory.reuseSession((SSLSocket) socket, session);
        }
        catch (Exception e) {
            logger.info(STRINGS[58]);
        }
    }

    static void access$700(FtpClientSession session, Socket socket) throws ProtocolException {
        session.applySoTimeout(socket);
    }

    static Socket access$800(FtpClientSession session, Socket socket, boolean server) throws ProtocolException {
        return session.wrapSsl(socket, server);
    }

    static void access$900(FtpClientSession session, SSLSocket socket) {
        session.reuseSslSession(socket);
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        int length = encoded.length;
        char[] decoded = encoded;
        for (int i = 0; length > i; ++i) {
            char current = decoded[i];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 3;
                    break;
                }
                case 1: {
                    key = 72;
                    break;
                }
                case 2: {
                    key = 44;
                    break;
                }
                case 3: {
                    key = 96;
                    break;
                }
                default: {
                    key = 26;
                }
            }
            decoded[i] = (char) (current ^ key);
        }
        return new String(decoded).intern();
    }

    private static final int IPV4_ADDRESS_LENGTH = 4;
    private static final int IPV6_ADDRESS_LENGTH = 16;
    public static final int DEFAULT_PORT = 21;
    public static final int NO_FLAGS = 0;
    public static final char PROT_CLEAR = 67;
    public static final char PROT_SAFE = 83;
    public static final char PROT_CONFIDENTIAL = 69;
    public static final char PROT_PRIVATE = 80;
    public static final String LINE_TERMINATOR;
    final FtpClient2 config;
    final ConnectionSettings serverConfig;
    private final SSLContext sslContext;
    private final String[] cipherSuites;
    final Logger logger;
    private Socket socket;
    private Socket plainSocket;
    private Socket sslSocket;
    private SocketProvider transport;
    private boolean dataProtected;
    private boolean passiveMode;
    private boolean ipv6;
    private String localHostName;
    String proxyHost;
    private boolean closeSslOnDisconnect;
    private boolean implicitEncryption;
    private SessionHandler sessionHandler;
    private FtpReply lastReply;
    int connectTimeout;
    int readTimeout;
    private String passiveAddress;
    private boolean forceDetection;
    private HandshakeCompletedListener handshakeListener;
    private static final String[] STRINGS;
}
