package com.elrorio.ftpapplet;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class ConnectionConfig
extends DefaultMutableTreeNode {
    private String sessionName;
    private String host;
    private String username;
    private String proxyHost;
    private String password;
    private int port;
    private String protocol;
    private String alternateHost;
    private String keyFile;
    private String keyPassphrase;
    private String certPassword;
    private boolean keepAliveEnabled;
    private boolean savePassword;
    private boolean implicit;
    private boolean secure;
    private boolean useSsl;
    private boolean verifyHost;
    private Set<String> flags;
    private CertificateInfo certificate;
    private boolean proxyEnabled;
    private String proxyServer;
    private boolean sessionKeepAlive;
    private int proxyPort;
    private String serverName;
    private String proxyUser;
    private String proxyPassword;
    private String cacheDir;
    private boolean visible;
    private boolean rootNode;
    private String sortKey;
    private String sortOrder;
    private boolean showHidden;
    private String filterPattern;
    private boolean passiveMode;
    private boolean protocolLocked = false;
    private String encoding;
    private long blockSize;
    private long bufferSize;
    private boolean resume;
    private String lastRemoteDir = null;
    private String lastLocalDir = null;
    private String startupScript = null;
    private String initialPath = null;
    private boolean confirmOverwrite = false;
    private boolean confirmDelete = false;
    private String lastCommand = null;
    private String lastMessage = null;
    private boolean nlstListing;
    private boolean autoPassive;
    private boolean binaryMode;
    private String remoteDir;
    public static Comparator<ConnectionConfig> NATURAL_ORDER;
    private boolean logging;
    private boolean logCommands;
    private String clientCertPath;
    private String trustStorePath;
    private boolean autoReconnect;
    private String cipherSuite;
    private boolean allowOverwrite;
    private String serverLabel;
    private String proxyAddress;
    private boolean debug;
    private String proxyLogin;
    private boolean useProxy;
    private boolean dataChannelProtected;
    private boolean firewallEnabled;
    private boolean loginAnonymous;
    private String remoteRoot;
    private static final String DEFAULT_PROTOCOL;
    private static final int DEFAULT_PORT = 21;
    private static final int DEFAULT_SOCKS_PORT = 1080;
    private static final String DEFAULT_REMOTE_ROOT;
    private static final String DEFAULT_SERVER_NAME;
    public static boolean ignoreStaticFlag;
    private static final String[] STRINGS;

    public ConnectionConfig(String host) {
        this(host, null, DEFAULT_PORT, DEFAULT_PROTOCOL, true, false, null, null, null, null, null, null, true, false, false, false, new HashSet<String>(), null, false, null, DEFAULT_SOCKS_PORT, DEFAULT_SERVER_NAME, null, null, null, false, false, null, null, true, null, true, false, false, DEFAULT_REMOTE_ROOT, false, false, false, STRINGS[1], 45000000L, 45000000L, true, false, false, null, null, false, null, false, false, null, false, StringLists.split(com.elrorio.filetransfer.yd.d), com.elrorio.filetransfer.yd.c.toString(), true, false, null, null);
    }

    public ConnectionConfig() {
        this(STRINGS[8]);
    }

    public ConnectionConfig(ConnectionConfig copy) {
        this(copy.host, copy.username, copy.port, copy.protocol, copy.keepAliveEnabled, copy.savePassword, copy.proxyHost, copy.alternateHost, copy.password, copy.keyFile, copy.keyPassphrase, copy.certPassword, copy.secure, copy.implicit, copy.verifyHost, copy.useSsl, copy.flags, copy.certificate, copy.proxyEnabled, copy.proxyServer, copy.proxyPort, copy.serverName, copy.proxyUser, copy.proxyPassword, copy.cacheDir, copy.visible, copy.rootNode, copy.sortKey, copy.sortOrder, copy.showHidden, copy.filterPattern, copy.dataChannelProtected, copy.firewallEnabled, copy.loginAnonymous, copy.remoteRoot, copy.nlstListing, copy.autoPassive, copy.binaryMode, copy.encoding, copy.blockSize, copy.bufferSize, copy.resume, copy.logging, copy.logCommands, copy.clientCertPath, copy.trustStorePath, copy.autoReconnect, copy.cipherSuite, copy.allowOverwrite, copy.useProxy, copy.serverLabel, copy.sessionKeepAlive, copy.proxyAddress, copy.proxyLogin, copy.debug, copy.passiveMode, copy.remoteDir, copy.sessionName);
    }

    public ConnectionConfig(String host, String username, int port, String protocol, boolean keepAliveEnabled, boolean savePassword, String proxyHost, String alternateHost, String password, String keyFile, String keyPassphrase, String certPassword, boolean secure, boolean implicit, boolean verifyHost, boolean useSsl, Set<String> flags, CertificateInfo certificate, boolean proxyEnabled, String proxyServer, int proxyPort, String serverName, String proxyUser, String proxyPassword, String cacheDir, boolean visible, boolean rootNode, String sortKey, String sortOrder, boolean showHidden, String filterPattern, boolean dataChannelProtected, boolean firewallEnabled, boolean loginAnonymous, String remoteRoot, boolean nlstListing, boolean autoPassive, boolean binaryMode, String encoding, long blockSize, long bufferSize, boolean resume, boolean logging, boolean logCommands, String clientCertPath, String trustStorePath, boolean autoReconnect, String cipherSuite, boolean allowOverwrite, boolean useProxy, String serverLabel, boolean sessionKeepAlive, String proxyAddress, String proxyLogin, boolean debug, boolean passiveMode, String remoteDir, String sessionName) {
        boolean inHex = ignoreStaticFlag;
        this.host = host;
        this.username = username;
        this.port = port;
        this.protocol = protocol;
        this.keepAliveEnabled = keepAliveEnabled;
        this.savePassword = savePassword;
        this.proxyHost = proxyHost;
        this.alternateHost = alternateHost;
        this.password = password;
        this.keyFile = keyFile;
        this.keyPassphrase = keyPassphrase;
        this.certPassword = certPassword;
        this.secure = secure;
        this.implicit = implicit;
        this.verifyHost = verifyHost;
        this.useSsl = useSsl;
        this.flags = flags;
        this.certificate = certificate;
        this.proxyEnabled = proxyEnabled;
        this.proxyServer = proxyServer;
        this.proxyPort = proxyPort;
        this.serverName = serverName;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        this.cacheDir = cacheDir;
        this.visible = visible;
        this.rootNode = rootNode;
        this.sortKey = sortKey;
        this.sortOrder = sortOrder;
        this.showHidden = showHidden;
        this.filterPattern = filterPattern;
        this.dataChannelProtected = dataChannelProtected;
        this.firewallEnabled = firewallEnabled;
        this.loginAnonymous = loginAnonymous;
        this.remoteRoot = remoteRoot;
        this.nlstListing = nlstListing;
        this.autoPassive = autoPassive;
        this.binaryMode = binaryMode;
        this.encoding = encoding;
        this.blockSize = blockSize;
        this.bufferSize = bufferSize;
        this.resume = resume;
        this.logging = logging;
        this.logCommands = logCommands;
        this.clientCertPath = clientCertPath;
        this.trustStorePath = trustStorePath;
        this.autoReconnect = autoReconnect;
        this.cipherSuite = cipherSuite;
        this.allowOverwrite = allowOverwrite;
        this.useProxy = useProxy;
        this.serverLabel = serverLabel;
        this.sessionKeepAlive = sessionKeepAlive;
        this.proxyAddress = proxyAddress;
        this.proxyLogin = proxyLogin;
        this.debug = debug;
        this.passiveMode = passiveMode;
        this.remoteDir = remoteDir;
        this.sessionName = sessionName;
        if (inHex) {
            Message.flag = !Message.flag;
        }
    }

    public ConnectionConfig(ConfigStore store) {
        this(store.getUsername() != null ? STRINGS[8] : "", store.getUsername(), store.getPort(), store.hasProtocol() ? store.getProtocol() : DEFAULT_PROTOCOL, store.isKeepAliveEnabled(), store.isSavePassword(), store.getProxyHost(), store.getAlternateHost(), store.getPassword(), store.getKeyFile(), store.getKeyPassphrase(), store.getCertPassword(), store.isSecure(), store.isImplicit(), store.isVerifyHost(), false, new HashSet<String>(), null, store.isProxyEnabled(), store.getProxyServer(), store.getProxyPort(), store.getServerName(), store.getProxyUser(), store.getProxyPassword(), store.getCacheDir(), store.getUsername() != null, false, store.getSortKey(), store.getSortOrder(), store.isShowHidden(), "", store.isDataChannelProtected(), store.isFirewallEnabled(), store.isLoginAnonymous(), store.getRemoteRoot(), store.isNlstListing(), store.isAutoPassive(), store.isBinaryMode(), STRINGS[1], 45000000L, 45000000L, true, store.isLogging(), store.isLogCommands(), store.getClientCertPath(), store.getTrustStorePath(), store.isAutoReconnect(), store.getCipherSuite(), store.isAllowOverwrite(), store.isUseProxy(), store.getServerLabel(), store.isSessionKeepAlive(), store.getProxyAddress(), store.getProxyLogin(), store.isDebug(), store.isPassiveMode(), store.getRemoteDir(), store.getSessionName());
        boolean inHex = ignoreStaticFlag;
        if (Message.flag) {
            ignoreStaticFlag = !inHex;
        }
    }

    public String getSessionName() {
        return this.sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getRemoteDir() {
        return this.remoteDir;
    }

    public void setRemoteDir(String remoteDir) {
        this.remoteDir = remoteDir;
    }

    public void setPassiveMode(boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    public boolean isPassiveMode() {
        return this.passiveMode;
    }

    public void setSessionKeepAlive(boolean sessionKeepAlive) {
        this.sessionKeepAlive = sessionKeepAlive;
    }

    public boolean isSessionKeepAlive() {
        return this.sessionKeepAlive;
    }

    public String getServerLabel() {
        return this.serverLabel;
    }

    public void setServerLabel(String serverLabel) {
        this.serverLabel = serverLabel;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public boolean isUseProxy() {
        return this.useProxy;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public boolean isLogging() {
        return this.logging;
    }

    public void setLogCommands(boolean logCommands) {
        this.logCommands = logCommands;
    }

    public boolean isLogCommands() {
        return this.logCommands;
    }

    public void setClientCertPath(String clientCertPath) {
        this.clientCertPath = clientCertPath;
    }

    public String getClientCertPath() {
        return this.clientCertPath;
    }

    public String getTrustStorePath() {
        return this.trustStorePath;
    }

    public void setTrustStorePath(String trustStorePath) {
        this.trustStorePath = trustStorePath;
    }

    public boolean isAutoReconnect() {
        return this.autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setCipherSuite(String cipherSuite) {
        this.cipherSuite = cipherSuite;
    }

    public String getCipherSuite() {
        return this.cipherSuite;
    }

    public void setAllowOverwrite(boolean allowOverwrite) {
        this.allowOverwrite = allowOverwrite;
    }

    public boolean isAllowOverwrite() {
        return this.allowOverwrite;
    }

    public void setNlstListing(boolean nlstListing) {
        this.nlstListing = nlstListing;
    }

    public boolean isNlstListing() {
        return this.nlstListing;
    }

    public void setRemoteRoot(String remoteRoot) {
        this.remoteRoot = remoteRoot;
    }

    public String getRemoteRoot() {
        return this.remoteRoot;
    }

    public boolean isDataChannelProtected() {
        return this.dataChannelProtected;
    }

    public void setDataChannelProtected(boolean dataChannelProtected) {
        this.dataChannelProtected = dataChannelProtected;
    }

    public boolean isFirewallEnabled() {
        return this.firewallEnabled;
    }

    public void setFirewallEnabled(boolean firewallEnabled) {
        this.firewallEnabled = firewallEnabled;
    }

    public boolean isLoginAnonymous() {
        return this.loginAnonymous;
    }

    public void setLoginAnonymous(boolean loginAnonymous) {
        this.loginAnonymous = loginAnonymous;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProxyHost() {
        return this.proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public boolean isKeepAliveEnabled() {
        return this.keepAliveEnabled;
    }

    public void setKeepAliveEnabled(boolean keepAliveEnabled) {
        this.keepAliveEnabled = keepAliveEnabled;
    }

    public boolean isSavePassword() {
        return this.savePassword;
    }

    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    public String getAlternateHost() {
        return this.alternateHost;
    }

    public void setAlternateHost(String alternateHost) {
        this.alternateHost = alternateHost;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKeyFile() {
        return this.keyFile;
    }

    public void setKeyFile(String keyFile) {
        this.keyFile = keyFile;
    }

    public String getKeyPassphrase() {
        return this.keyPassphrase;
    }

    public void setKeyPassphrase(String keyPassphrase) {
        this.keyPassphrase = keyPassphrase;
    }

    public String getCertPassword() {
        return this.certPassword;
    }

    public void setCertPassword(String certPassword) {
        this.certPassword = certPassword;
    }

    public boolean isSecure() {
        return this.secure;
    }

    public boolean isVerifyHost() {
        return this.verifyHost;
    }

    public void setVerifyHost(boolean verifyHost) {
        this.verifyHost = verifyHost;
    }

    public boolean isAutoPassive() {
        return this.autoPassive;
    }

    public void setAutoPassive(boolean autoPassive) {
        this.autoPassive = autoPassive;
    }

    public boolean isBinaryMode() {
        return this.binaryMode;
    }

    public void setBinaryMode(boolean binaryMode) {
        this.binaryMode = binaryMode;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isImplicit() {
        return this.implicit;
    }

    public void setImplicit(boolean implicit) {
        this.implicit = implicit;
    }

    public boolean isUseSsl() {
        return this.useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public Set<String> getFlags() {
        return this.flags;
    }

    public void setFlags(Set<String> flags) {
        this.flags = flags;
    }

    public void splitFlags(String flagString) {
        boolean inHex = ignoreStaticFlag;
        String[] flagsArr = flagString.split("");
        this.flags = new HashSet<String>();
        for (String f : flagsArr) {
            this.flags.add(f.trim());
            if (!inHex) continue;
            break;
        }
    }

    public String joinFlags() {
        boolean inHex = ignoreStaticFlag;
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (String flag : this.flags) {
            if (count++ > 0) {
                sb.append(STRINGS[0]);
            }
            sb.append(flag);
            if (!inHex) continue;
            break;
        }
        return sb.toString();
    }

    public void addFlag(String flag) {
        this.flags.add(flag);
    }

    public CertificateInfo getCertificate() {
        return this.certificate;
    }

    public void setCertificate(CertificateInfo certificate) {
        this.certificate = certificate;
    }

    public boolean isProxyEnabled() {
        return this.proxyEnabled;
    }

    public void setProxyEnabled(boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    public String getProxyServer() {
        return this.proxyServer;
    }

    public void setProxyServer(String proxyServer) {
        this.proxyServer = proxyServer;
    }

    public int getProxyPort() {
        return this.proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getServerName() {
        return this.serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProxyUser() {
        return this.proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public String getProxyPassword() {
        return this.proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getCacheDir() {
        return this.cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isRoot() {
        return this.rootNode;
    }

    public void setRootNode(boolean rootNode) {
        this.rootNode = rootNode;
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isShowHidden() {
        return this.showHidden;
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public String getFilterPattern() {
        return this.filterPattern;
    }

    public void setFilterPattern(String filterPattern) {
        this.filterPattern = filterPattern;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public long getBlockSize() {
        return this.blockSize;
    }

    public void setBlockSize(long blockSize) {
        this.blockSize = blockSize;
    }

    public long getBufferSize() {
        return this.bufferSize;
    }

    public void setBufferSize(long bufferSize) {
        this.bufferSize = bufferSize;
    }

    public boolean isResume() {
        return this.resume;
    }

    public void setResume(boolean resume) {
        this.resume = resume;
    }

    public void setProxyAddress(String proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public String getProxyAddress() {
        return this.proxyAddress;
    }

    public void setProxyLogin(String proxyLogin) {
        this.proxyLogin = proxyLogin;
    }

    public String getProxyLogin() {
        return this.proxyLogin;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setProtocolLocked(boolean protocolLocked) {
        this.protocolLocked = protocolLocked;
    }

    public boolean isProtocolLocked() {
        return this.protocolLocked;
    }

    public void setLastRemoteDir(String lastRemoteDir) {
        this.lastRemoteDir = lastRemoteDir;
    }

    public String getLastRemoteDir() {
        return this.lastRemoteDir;
    }

    public void setLastLocalDir(String lastLocalDir) {
        this.lastLocalDir = lastLocalDir;
    }

    public String getLastLocalDir() {
        return this.lastLocalDir;
    }

    public void setStartupScript(String startupScript) {
        this.startupScript = startupScript;
    }

    public String getStartupScript() {
        return this.startupScript;
    }

    public void setInitialPath(String initialPath) {
        this.initialPath = initialPath;
    }

    public String getInitialPath() {
        return this.initialPath;
    }

    public void setConfirmOverwrite(boolean confirmOverwrite) {
        this.confirmOverwrite = confirmOverwrite;
    }

    public boolean isConfirmOverwrite() {
        return this.confirmOverwrite;
    }

    public void setConfirmDelete(boolean confirmDelete) {
        this.confirmDelete = confirmDelete;
    }

    public boolean isConfirmDelete() {
        return this.confirmDelete;
    }

    public void setLastCommand(String lastCommand) {
        this.lastCommand = lastCommand;
    }

    public String getLastCommand() {
        return this.lastCommand;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessage() {
        return this.lastMessage;
    }

    public boolean sameSessionAs(ConnectionConfig other) {
        boolean same = this.host != null && this.host.equals(other.host) && this.username != null && this.username.equals(other.username) && this.port == other.port && this.protocol != null && this.protocol.equals(other.protocol);
        return same;
    }

    @Override
    public String toString() {
        return this.host;
    }

    public boolean isComplete() {
        boolean complete = false;
        if (this.protocol.equals(STRINGS[3]) || this.protocol.equals(DEFAULT_PROTOCOL) || this.protocol.equals(STRINGS[5]) || this.protocol.equals(STRINGS[7]) || this.protocol.equals(STRINGS[6]) || this.protocol.equals(STRINGS[4]) || this.protocol.equals(STRINGS[2])) {
            if (this.protocolLocked && this.lastRemoteDir != null && !this.lastRemoteDir.trim().isEmpty() && this.lastLocalDir != null && !this.lastLocalDir.trim().isEmpty() && this.startupScript != null && !this.startupScript.trim().isEmpty() && this.initialPath != null && !this.initialPath.trim().isEmpty()) {
                complete = true;
            }
        }
        return complete;
    }

    static {
        String[] arrstring = new String[9];
        DEFAULT_PROTOCOL = ConnectionConfig.xorDecode(ConnectionConfig.toXorChars(""));
        DEFAULT_REMOTE_ROOT = ConnectionConfig.xorDecode(ConnectionConfig.toXorChars(""));
        DEFAULT_SERVER_NAME = ConnectionConfig.xorDecode(ConnectionConfig.toXorChars(""));
        arrstring[0] = ConnectionConfig.xorDecode(ConnectionConfig.toXorChars(""));
        arrstring[1] = ConnectionConfig.xorDecode(ConnectionConfig.toXorChars(""));
        arrstring[2] = ConnectionConfig.xorDecode(ConnectionConfig.toXorChars(""));
        arrstring[3] = ConnectionConfig.xorDecode(ConnectionConfig.toXorChars(""));
        arrstring[4] = ConnectionConfig.xorDecode(ConnectionConfig.toXorChars(""));
        arrstring[5] = ConnectionConfig.xorDecode(ConnectionConfig.toXorChars(""));
        arrstring[6] = ConnectionConfig.xorDecode(ConnectionConfig.toXorChars(""));
        arrstring[7] = ConnectionConfig.xorDecode(ConnectionConfig.toXorChars(""));
        arrstring[8] = ConnectionConfig.xorDecode(ConnectionConfig.toXorChars(""));
        STRINGS = arrstring;
        NATURAL_ORDER = new ConnectionConfigComparator();
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 100);
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR mask.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            int n = i;
            char c = chars[n];
            block5 : {
                switch (i % 5) {
                    case 0: {
                        mask = 92;
                        break block5;
                    }
                    case 1: {
                        mask = 80;
                        break block5;
                    }
                    case 2: {
                        mask = 8;
                        break block5;
                    }
                    case 3: {
                        mask = 76;
                        break block5;
                    }
                }
                mask = 100;
            }
            chars[n] = (char)(c ^ mask);
        }
        return new String(chars).intern();
    }

}
