package com.elrorio.ftpapplet;

import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class ConnectionProfile extends DefaultMutableTreeNode {
    private static final String defaultDirectory = decode("");
    private static final int defaultPort = 21;
    private static final int defaultSocksPort = 1080;
    private static final String defaultProxyPassword = decode("");
    private static final String defaultCharset = decode("");
    private String name;
    private String host;
    private int port;
    private String remoteDirectory;
    private boolean autoLogin;
    private boolean keepAlive;
    private String username;
    private String password;
    private String proxyHost;
    private String proxyLogin;
    private boolean useProxy;
    private boolean passiveMode;
    private boolean verbose;
    private boolean logEnabled;
    private Set<String> hiddenFiles;
    private TransferEventListener transferListener;
    private boolean resume;
    private String charset;
    private int timeout;
    private String proxyPassword;
    private String proxyUsername;
    private String localPath;
    private String serverDirectory;
    private boolean utf8;
    private boolean rootFlag;
    private String homeDir;
    private String logFile;
    private boolean sslEnabled;
    private String certificate;
    private boolean mlsd;
    private boolean utf8Names;
    private boolean noopKeepAlive;
    private String prefix;
    private boolean debug;
    private boolean skipHidden;
    private boolean skipSymlinks;
    private String label;
    private long connectTimeout;
    private long readTimeout;
    private boolean alwaysPassive;
    private boolean binaryTransfer;
    private boolean autoReconnect;
    private String banner;
    private String systemType;
    private boolean followLinks;
    private String fileFilter;
    private boolean compressed;
    private boolean showHidden;
    private String remark;
    private boolean enabled;

    public ConnectionProfile(String name) {
        this(name, null, defaultPort, defaultDirectory, true, false, null, null, null, null, true, false, false, false, new HashSet<String>(), null, false, null, defaultSocksPort, defaultProxyPassword, null, null, null, false, false, null, null, true, null, true, false, false, defaultCharset, false, false, false, messages[1], 45000000L, 45000000L, true, false, false, null, null, false, null, false, false, null, false);
    }

    public ConnectionProfile() {
        this(messages[2]);
    }

    public ConnectionProfile(ConnectionProfile p) {
        this(p.name, p.host, p.port, p.remoteDirectory, p.autoLogin, p.keepAlive, p.username, p.password, p.proxyHost, p.proxyLogin, p.useProxy, p.verbose, p.passiveMode, p.logEnabled, p.hiddenFiles, p.transferListener, p.resume, p.charset, p.timeout, p.proxyPassword, p.proxyUsername, p.localPath, p.serverDirectory, p.utf8, p.rootFlag, p.homeDir, p.logFile, p.sslEnabled, p.certificate, p.mlsd, p.utf8Names, p.noopKeepAlive, p.prefix, p.debug, p.skipHidden, p.skipSymlinks, p.label, p.connectTimeout, p.readTimeout, p.alwaysPassive, p.binaryTransfer, p.autoReconnect, p.banner, p.systemType, p.followLinks, p.fileFilter, p.compressed, p.showHidden, p.remark, p.enabled);
    }

    public ConnectionProfile(String name, String host, int port, String remoteDirectory, boolean autoLogin, boolean keepAlive, String username, String password, String proxyHost, String proxyLogin, boolean useProxy, boolean verbose, boolean passiveMode, boolean logEnabled, Set<String> hiddenFiles, TransferEventListener transferListener, boolean resume, String charset, int timeout, String proxyPassword, String proxyUsername, String localPath, String serverDirectory, boolean utf8, boolean rootFlag, String homeDir, String logFile, boolean sslEnabled, String certificate, boolean mlsd, boolean utf8Names, boolean noopKeepAlive, String prefix, boolean debug, boolean skipHidden, boolean skipSymlinks, String label, long connectTimeout, long readTimeout, boolean alwaysPassive, boolean binaryTransfer, boolean autoReconnect, String banner, String systemType, boolean followLinks, String fileFilter, boolean compressed, boolean showHidden, String remark, boolean enabled) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.remoteDirectory = remoteDirectory;
        this.autoLogin = autoLogin;
        this.keepAlive = keepAlive;
        this.username = username;
        this.password = password;
        this.proxyHost = proxyHost;
        this.proxyLogin = proxyLogin;
        this.passiveMode = passiveMode;
        this.useProxy = useProxy;
        this.verbose = verbose;
        this.logEnabled = logEnabled;
        this.hiddenFiles = hiddenFiles;
        this.transferListener = transferListener;
        this.resume = resume;
        this.charset = charset;
        this.timeout = timeout;
        this.proxyPassword = proxyPassword;
        this.proxyUsername = proxyUsername;
        this.localPath = localPath;
        this.serverDirectory = serverDirectory;
        this.utf8 = utf8;
        this.rootFlag = rootFlag;
        this.homeDir = homeDir;
        this.logFile = logFile;
        this.sslEnabled = sslEnabled;
        this.certificate = certificate;
        this.mlsd = mlsd;
        this.utf8Names = utf8Names;
        this.noopKeepAlive = noopKeepAlive;
        this.prefix = prefix;
        this.debug = debug;
        this.skipHidden = skipHidden;
        this.skipSymlinks = skipSymlinks;
        this.label = label;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.alwaysPassive = alwaysPassive;
        this.binaryTransfer = binaryTransfer;
        this.autoReconnect = autoReconnect;
        this.banner = banner;
        this.systemType = systemType;
        this.followLinks = followLinks;
        this.fileFilter = fileFilter;
        this.compressed = compressed;
        this.showHidden = showHidden;
        this.remark = remark;
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public boolean isShowHidden() {
        return this.showHidden;
    }

    public void setBinaryTransfer(boolean binaryTransfer) {
        this.binaryTransfer = binaryTransfer;
    }

    public boolean isBinaryTransfer() {
        return this.binaryTransfer;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public boolean isAutoReconnect() {
        return this.autoReconnect;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getSystemType() {
        return this.systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getBanner() {
        return this.banner;
    }

    public boolean isFollowLinks() {
        return this.followLinks;
    }

    public void setFollowLinks(boolean followLinks) {
        this.followLinks = followLinks;
    }

    public void setFileFilter(String fileFilter) {
        this.fileFilter = fileFilter;
    }

    public String getFileFilter() {
        return this.fileFilter;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public boolean isMlsd() {
        return this.mlsd;
    }

    public void setMlsd(boolean mlsd) {
        this.mlsd = mlsd;
    }

    public boolean isUtf8Names() {
        return this.utf8Names;
    }

    public void setUtf8Names(boolean utf8Names) {
        this.utf8Names = utf8Names;
    }

    public boolean isNoopKeepAlive() {
        return this.noopKeepAlive;
    }

    public void setNoopKeepAlive(boolean noopKeepAlive) {
        this.noopKeepAlive = noopKeepAlive;
    }

    public ConnectionProfile(AppletParameters params) {
        this(params.getHost() == null ? "" : messages[2], params.getHost(), params.getPort(), params.hasRemoteDirectory() ? params.getRemoteDirectory() : defaultDirectory, params.isAutoLogin(), params.isKeepAlive(), params.getUsername(), params.getPassword(), params.getProxyHost(), params.getProxyLogin(), params.isUseProxy(), params.isVerbose(), params.isPassiveMode(), false, new HashSet<String>(), null, params.isResume(), params.getCharset(), params.getTimeout(), params.getProxyPassword(), params.getProxyUsername(), params.getLocalPath(), params.getServerDirectory(), params.getHost() != null, false, params.getHomeDir(), params.getLogFile(), params.isSslEnabled(), "", params.isMlsd(), params.isUtf8Names(), params.isNoopKeepAlive(), params.getPrefix(), params.isDebug(), params.isSkipHidden(), params.isSkipSymlinks(), messages[1], 45000000L, 45000000L, true, params.isBinaryTransfer(), params.isAutoReconnect(), params.getBanner(), params.getSystemType(), params.isFollowLinks(), params.getFileFilter(), params.isCompressed(), params.isShowHidden(), params.getRemark(), params.isEnabled());
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getRemoteDirectory() {
        return this.remoteDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public boolean isAutoLogin() {
        return this.autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isKeepAlive() {
        return this.keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProxyHost() {
        return this.proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyLogin() {
        return this.proxyLogin;
    }

    public void setProxyLogin(String proxyLogin) {
        this.proxyLogin = proxyLogin;
    }

    public boolean isUseProxy() {
        return this.useProxy;
    }

    public boolean isPassiveMode() {
        return this.passiveMode;
    }

    public boolean isSkipHidden() {
        return this.skipHidden;
    }

    public void setPassiveMode(boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    public void setSkipHidden(boolean skipHidden) {
        this.skipHidden = skipHidden;
    }

    public boolean isSkipSymlinks() {
        return this.skipSymlinks;
    }

    public void setSkipSymlinks(boolean skipSymlinks) {
        this.skipSymlinks = skipSymlinks;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public Set<String> getHiddenFiles() {
        return this.hiddenFiles;
    }

    public void setHiddenFiles(Set<String> hiddenFiles) {
        this.hiddenFiles = hiddenFiles;
    }

    public void setHiddenFilesText(String hiddenText) {
        String[] hiddenArr = hiddenText.split("");
        this.hiddenFiles = new HashSet<String>();
        for (String hidden : hiddenArr) {
            this.hiddenFiles.add(hidden.trim());
        }

    }

    public String getHiddenFilesText() {
        StringBuilder hiddenText = new StringBuilder();
        int count = 0;

        for (String hiddenFile : this.hiddenFiles) {
            if (count++ > 0) {
                hiddenText.append(messages[0]);
            }

            hiddenText.append(hiddenFile);
        }

        return hiddenText.toString();
    }

    public void addHiddenFile(String hiddenFile) {
        this.hiddenFiles.add(hiddenFile);
    }

    public TransferEventListener getTransferListener() {
        return this.transferListener;
    }

    public void setTransferListener(TransferEventListener transferListener) {
        this.transferListener = transferListener;
    }

    public boolean isResume() {
        return this.resume;
    }

    public void setResume(boolean resume) {
        this.resume = resume;
    }

    public String getCharset() {
        return this.charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getProxyPassword() {
        return this.proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyUsername() {
        return this.proxyUsername;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getServerDirectory() {
        return this.serverDirectory;
    }

    public void setServerDirectory(String serverDirectory) {
        this.serverDirectory = serverDirectory;
    }

    public boolean isUtf8() {
        return this.utf8;
    }

    public void setUtf8(boolean utf8) {
        this.utf8 = utf8;
    }

    @Override
    public boolean isRoot() {
        return this.rootFlag;
    }

    public void setRootFlag(boolean rootFlag) {
        this.rootFlag = rootFlag;
    }

    public String getHomeDir() {
        return this.homeDir;
    }

    public void setHomeDir(String homeDir) {
        this.homeDir = homeDir;
    }

    public String getLogFile() {
        return this.logFile;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public boolean isSslEnabled() {
        return this.sslEnabled;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public String getCertificate() {
        return this.certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getConnectTimeout() {
        return this.connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeout() {
        return this.readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isAlwaysPassive() {
        return this.alwaysPassive;
    }

    public void setAlwaysPassive(boolean alwaysPassive) {
        this.alwaysPassive = alwaysPassive;
    }

    // Two profiles match when name, host, port and remote directory are all set and equal
    public boolean matches(ConnectionProfile other) {
        return this.name != null && this.name.equals(other.name) && this.host != null && this.host.equals(other.host) && this.port == other.port && this.remoteDirectory != null && this.remoteDirectory.equals(other.remoteDirectory);
    }

    @Override
    public String toString() {
        return this.name;
    }

    // String constants of this class are stored XOR-masked with a repeating five-value key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] messages;

    static {
        String[] strs = new String[3];
        strs[0] = decode("");
        strs[1] = decode("");
        strs[2] = decode("");
        messages = strs;
    }
}
