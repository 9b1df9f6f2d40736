package com.elrorio.ftpapplet.config;

import com.elrorio.filetransfer.SizeAndExtensionDecisionService;
import com.elrorio.ftpapplet.CertificateInfo;
import com.elrorio.ftpapplet.SettingsStore;
import com.elrorio.ftpapplet.StringListUtil;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class SiteProfile extends DefaultMutableTreeNode {

    // constants
    private static final String defaultRootDir;
    private static final String defaultLabel;
    private static final String defaultProtocol;
    private static final int defaultPort = 21;
    private static final int proxyPort = 1080;
    private static String defaultContext;
    static {
        setDefaultContext(null);
    }

    private String name;
    private String host;
    private int port;
    private String protocol;
    private boolean passive;
    private boolean encrypted;
    private String proxyHost;
    private String username;
    private String password;
    private String passphrase;
    private String remoteDir;
    private String localDir;
    private boolean showHidden;
    private boolean keepAlive;
    private boolean verifyHost;
    private boolean compression;
    private Set<String> extensions;
    private CertificateInfo listener;
    private boolean enabled;
    private String description;
    private int timeout;
    private String proxyType;
    private String proxyUser;
    private String proxyPassword;
    private String charset;
    private boolean recursive;
    private boolean root;
    private String remoteLabel;
    private String localLabel;
    private boolean resumeDownloads;
    private String keyPath;
    private boolean anonymousLogin;
    private boolean sslOnly;
    private boolean implicitTls;
    private String keyPassphrase;
    private boolean hidden;
    private boolean reconnect;
    private boolean verbose;
    private String startPath;
    private long connectTimeout;
    private long readTimeout;
    private boolean reuseConnection;
    private String certificate;
    private String fingerprint;
    private boolean verified;
    private boolean caseSensitive;
    private boolean binaryMode;
    private String title;
    private String label;
    private boolean active;
    private String comment;
    private boolean autoSave;
    private boolean saved;
    private String alias;
    private boolean mirrored;
    private boolean retry;
    private String secondary;
    private String secret;

    private boolean ready = false; private String serverName = null; private String userName = null; private String loginPassword = null; private String keyName = null; private boolean loggedIn = false; private boolean connected = false; private String encoding = null; private String mode = null;
    public static Comparator<SiteProfile> NAME_ORDER;
    private static final String[] strings;

    // decodes the obfuscated string table, then sets the constants taken from it
    static {
        String currentLabel = "";
        int currentIndex = -1;
        String currentString = "";
        int currentSeparatorIndex = 7;
        int currentPosition = 0;
        String[] resultStrings = new String[17];
        int keyLength = "".length();
        int currentMode = 1;
        decode:
        while (true) {
            currentString = currentLabel.substring(++currentIndex, currentIndex + currentSeparatorIndex);
            String decryptedString = decryptChars(currentMode == 2 ? 59 : 61, prepareChars(currentString));
            switch (currentMode) {
                default:
                    resultStrings[currentPosition++] = decryptedString;
                    if ((currentIndex += currentSeparatorIndex) < keyLength) {
                        currentSeparatorIndex = currentLabel.charAt(currentIndex);
                        continue;
                    }
                    currentLabel = "";
                    keyLength = "".length();
                    currentIndex = -1;
                    currentSeparatorIndex = 7;
                    currentMode = 2;
                    break;
                case 2:
                    resultStrings[currentPosition++] = decryptedString;
                    if ((currentIndex += currentSeparatorIndex) < keyLength) {
                        currentSeparatorIndex = currentLabel.charAt(currentIndex);
                        continue;
                    }
                    break decode;
            }
        }
        strings = resultStrings;
        defaultRootDir = strings[4];
        defaultLabel = strings[16];
        defaultProtocol = strings[6];
        NAME_ORDER = new NodeNameComparator();
    }

    public SiteProfile(
            String name,
            String host,
            int port,
            String protocol,
            boolean passive,
            boolean encrypted,
            String proxyHost,
            String username,
            String password,
            String passphrase,
            String remoteDir,
            String localDir,
            boolean showHidden,
            boolean verifyHost,
            boolean keepAlive,
            boolean compression,
            Set<String> extensions,
            CertificateInfo listener,
            boolean enabled,
            String description,
            int timeout,
            String proxyType,
            String proxyUser,
            String proxyPassword,
            String charset,
            boolean recursive,
            boolean root,
            String remoteLabel,
            String localLabel,
            boolean resumeDownloads,
            String keyPath,
            boolean anonymousLogin,
            boolean sslOnly,
            boolean implicitTls,
            String keyPassphrase,
            boolean hidden,
            boolean reconnect,
            boolean verbose,
            String startPath,
            long connectTimeout,
            long readTimeout,
            boolean reuseConnection,
            boolean caseSensitive,
            boolean binaryMode,
            String title,
            String label,
            boolean active,
            String comment,
            boolean autoSave,
            boolean saved,
            String alias,
            boolean mirrored,
            String certificate,
            String fingerprint,
            boolean verified,
            boolean retry,
            String secondary,
            String secret) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.protocol = protocol;
        this.passive = passive;
        this.encrypted = encrypted;
        this.proxyHost = proxyHost;
        this.username = username;
        this.password = password;
        this.passphrase = passphrase;
        this.remoteDir = remoteDir;
        this.keepAlive = keepAlive;
        this.localDir = localDir;
        this.showHidden = showHidden;
        this.verifyHost = verifyHost;
        this.compression = compression;
        this.extensions = extensions;
        this.listener = listener;
        this.enabled = enabled;
        this.description = description;
        this.timeout = timeout;
        this.proxyType = proxyType;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        this.charset = charset;
        this.recursive = recursive;
        this.root = root;
        this.remoteLabel = remoteLabel;
        this.localLabel = localLabel;
        this.resumeDownloads = resumeDownloads;
        this.keyPath = keyPath;
        this.anonymousLogin = anonymousLogin;
        this.sslOnly = sslOnly;
        this.implicitTls = implicitTls;
        this.keyPassphrase = keyPassphrase;
        this.hidden = hidden;
        this.reconnect = reconnect;
        this.verbose = verbose;
        this.startPath = startPath;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        String currentLabel = getDefaultContext();
        this.reuseConnection = reuseConnection;
        this.caseSensitive = caseSensitive;
        this.binaryMode = binaryMode;
        this.title = title;
        this.label = label;
        this.active = active;
        this.comment = comment;
        this.autoSave = autoSave;
        this.saved = saved;
        this.alias = alias;
        this.mirrored = mirrored;
        this.certificate = certificate;
        this.fingerprint = fingerprint;
        this.verified = verified;
        this.retry = retry;
        this.secondary = secondary;
        this.secret = secret;
        if (currentLabel != null) {
            Message.setInitialized(Message.getInitialized());
        }
    }

    public SiteProfile(String name) {
        this(name, null, defaultPort, strings[6], true, false, null, null, null, null, null, null, true, false, false, false, new HashSet<String>(), null, false, null, proxyPort, strings[8], null, null, null, false, false, null, null, true, null, true, false, false, strings[7], false, false, false, strings[14], 45000000L, 45000000L, true, false, false, null, null, false, null, false, false, null, false, StringListUtil.split(SizeAndExtensionDecisionService.DEFAULT_COMPRESSION_EXCLUDED_EXTENSIONS), SizeAndExtensionDecisionService.DEFAULT_COMPRESSION_MIN_FILE_SIZE.toString(), true, false, null, null);
    }

    public SiteProfile() {
        this(strings[0]);
    }

    public SiteProfile(SiteProfile other) {
        this(
                other.name,
                other.host,
                other.port,
                other.protocol,
                other.passive,
                other.encrypted,
                other.proxyHost,
                other.username,
                other.password,
                other.passphrase,
                other.remoteDir,
                other.localDir,
                other.showHidden,
                other.verifyHost,
                other.keepAlive,
                other.compression,
                other.extensions,
                other.listener,
                other.enabled,
                other.description,
                other.timeout,
                other.proxyType,
                other.proxyUser,
                other.proxyPassword,
                other.charset,
                other.recursive,
                other.root,
                other.remoteLabel,
                other.localLabel,
                other.resumeDownloads,
                other.keyPath,
                other.anonymousLogin,
                other.sslOnly,
                other.implicitTls,
                other.keyPassphrase,
                other.hidden,
                other.reconnect,
                other.verbose,
                other.startPath,
                other.connectTimeout,
                other.readTimeout,
                other.reuseConnection,
                other.caseSensitive,
                other.binaryMode,
                other.title,
                other.label,
                other.active,
                other.comment,
                other.autoSave,
                other.saved,
                other.alias,
                other.mirrored,
                other.certificate,
                other.fingerprint,
                other.verified,
                other.retry,
                other.secondary,
                other.secret);
    }

    /**
     * @return SiteProfile secret.
     */
    public String getSecret() {
        return secret;
    }

    /**
     * @param secret secret of site profile.
     */
    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * @return secondary.
     */
    public String getSecondary() {
        return secondary;
    }

    /**
     * @param secondary secondary.
     */
    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    /**
     * @param retry retry.
     */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /**
     * @return retry.
     */
    public boolean isRetry() {
        return retry;
    }

    /**
     * @param mirrored mirrored
     */
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * @return mirrored.
     */
    public boolean isMirrored() {
        return mirrored;
    }

    /**
     * get alias
     * @return alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * @param alias alias.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * @param saved flag indicating saved/unsaved status.
     */
    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * @return true if this site is saved, or false if unsaved.
     */
    public boolean isSaved() {
        return saved;
    }

    /**
     * @param caseSensitive flag indicating case sensitivity.
     */
    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /**
     * @return true if remote connection is configured for case sensitivity.
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * @param binaryMode flag indicating binary mode.
     */
    public void setBinaryMode(boolean binaryMode) {
        this.binaryMode = binaryMode;
    }

    /**
     * @return true if binary mode is enabled for this connection.
     */
    public boolean isBinaryMode() {
        return binaryMode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * @param active the active to set
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    /**
     * @param defaultContext the defaultContext to set
     */
    public static void setDefaultContext(String defaultContext) {
        SiteProfile.defaultContext = defaultContext;
    }

    /**
     * @return the defaultContext
     */
    public static String getDefaultContext() {
        return defaultContext;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    /**
     * @return true if auto save
     */
    public boolean isAutoSave() {
        return autoSave;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @return the hidden
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * @param keyPassphrase the keyPassphrase to set
     */
    public void setKeyPassphrase(String keyPassphrase) {
        this.keyPassphrase = keyPassphrase;
    }

    /**
     * @return the keyPassphrase
     */
    public String getKeyPassphrase() {
        return keyPassphrase;
    }

    public boolean isAnonymousLogin() {
        return anonymousLogin;
    }

    public void setAnonymousLogin(boolean anonymousLogin) {
        this.anonymousLogin = anonymousLogin;
    }

    public boolean isSslOnly() {
        return sslOnly;
    }

    public void setSslOnly(boolean sslOnly) {
        this.sslOnly = sslOnly;
    }

    public boolean isImplicitTls() {
        return implicitTls;
    }

    public void setImplicitTls(boolean implicitTls) {
        this.implicitTls = implicitTls;
    }

    public SiteProfile(SettingsStore settings) {
        this(
                settings.getHost() != null ? strings[12] : "",
                settings.getHost(),
                settings.getPort(),
                settings.hasProtocol() ? settings.getProtocol() : strings[6],
                settings.isPassive(),
                settings.isEncrypted(),
                settings.getProxyHost(),
                settings.getUsername(),
                settings.getPassword(),
                settings.getPassphrase(),
                settings.getRemoteDir(),
                settings.getLocalDir(),
                settings.isShowHidden(),
                settings.isVerifyHost(),
                settings.isKeepAlive(),
                false,
                new HashSet<String>(),
                null,
                settings.isEnabled(),
                settings.getDescription(),
                settings.getTimeout(),
                settings.getProxyType(),
                settings.getProxyUser(),
                settings.getProxyPassword(),
                settings.getCharset(),
                settings.getHost() != null,
                false,
                settings.getRemoteLabel(),
                settings.getLocalLabel(),
                settings.isResumeDownloads(),
                "",
                settings.isAnonymousLogin(),
                settings.isSslOnly(),
                settings.isImplicitTls(),
                settings.getKeyPassphrase(),
                settings.isHidden(),
                settings.isReconnect(),
                settings.isVerbose(),
                strings[5],
                45000000L,
                45000000L,
                true,
                settings.isCaseSensitive(),
                settings.isBinaryMode(),
                settings.getTitle(),
                settings.getLabel(),
                settings.isActive(),
                settings.getComment(),
                settings.isAutoSave(),
                settings.isSaved(),
                settings.getAlias(),
                settings.isMirrored(),
                settings.getCertificate(),
                settings.getFingerprint(),
                settings.isVerified(),
                settings.isRetry(),
                settings.getSecondary(),
                settings.getSecret());
        if (Message.isFlagSet()) {
            setDefaultContext("");
        }
    }

    /**
     * @return name field
     */
    public String getName() {
        return name;
    }

    /**
     * @param name name of site profile.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return host field.
     */
    public String getHost() {
        return host;
    }

    /**
     * @param host host name.
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @return proxy host;
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * @param proxyHost proxy host.
     */
    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    /**
     * @return port field.
     */
    public int getPort() {
        return port;
    }

    /**
     * @param port port number.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return protocol field.
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * @param protocol protocol name.
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * @return passive mode indicator.
     */
    public boolean isPassive() {
        return passive;
    }

    /**
     * @param passive passive mode indicator.
     */
    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    /**
     * @return encrypted flag.
     */
    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * @param encrypted encrypted flag.
     */
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * @return username field.
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username username.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return password field.
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password password string.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return passphrase field.
     */
    public String getPassphrase() {
        return passphrase;
    }

    /**
     * @param passphrase passphrase string.
     */
    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    /**
     * @return remote directory field.
     */
    public String getRemoteDir() {
        return remoteDir;
    }

    /**
     * @param remoteDir remote directory.
     */
    public void setRemoteDir(String remoteDir) {
        this.remoteDir = remoteDir;
    }

    /**
     * @return local directory field.
     */
    public String getLocalDir() {
        return localDir;
    }

    /**
     * @param localDir local directory.
     */
    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    /**
     * @return show hidden files flag.
     */
    public boolean isShowHidden() {
        return showHidden;
    }

    /**
     * @return true if keep-alive mode is selected.
     */
    public boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * @param keepAlive keep-alive flag.
     */
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * @return reconnect field.
     */
    public boolean isReconnect() {
        return reconnect;
    }

    /**
     * @param reconnect whether to reconnect dropped connections
     */
    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * @param showHidden flag to show hidden files.
     */
    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    /**
     * @return verify host flag.
     */
    public boolean isVerifyHost() {
        return verifyHost;
    }

    /**
     * @param verifyHost flag indicating whether the host should be verified.
     */
    public void setVerifyHost(boolean verifyHost) {
        this.verifyHost = verifyHost;
    }

    /**
     * @return compression flag.
     */
    public boolean isCompression() {
        return compression;
    }

    /**
     * @param compression compression mode flag.
     */
    public void setCompression(boolean compression) {
        this.compression = compression;
    }

    /**
     * @return file extensions field.
     */
    public Set<String> getExtensions() {
        return extensions;
    }

    /**
     * @param extensions file extensions.
     */
    public void setExtensions(Set<String> extensions) {
        this.extensions = extensions;
    }

    /**
     * Parse a delimited list of file extensions from the string.
     * @param csv string to parse.
     */
    public void parseExtensions(String csv) {
        String[] exts = csv.split("");
        extensions = new HashSet<String>();

        String currentLabel = getDefaultContext();
        for (String ext : exts) {
            extensions.add(ext.trim());
            if (currentLabel != null) {
                break;
            }
        }
    }

    /**
     * Convert the extensions set to a string.
     * @return delimited string of extensions.
     */
    public String extensionsToString() {
        StringBuilder exts = new StringBuilder();
        int idx = 0;

        String currentLabel = getDefaultContext();
        for (String ext : extensions) {
            if (idx++ > 0) {
                exts.append(strings[1]);
            }
            exts.append(ext);
            if (currentLabel != null) {
                break;
            }
        }

        return exts.toString();
    }

    /**
     * Add an extension to the list.
     * @param ext extension to add.
     */
    public void addExtension(String ext) {
        extensions.add(ext);
    }

    /**
     * @return listener field.
     */
    public CertificateInfo getListener() {
        return listener;
    }

    /**
     * @param listener certificate listener info.
     */
    public void setListener(CertificateInfo listener) {
        this.listener = listener;
    }

    /**
     * @return enabled flag.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled whether this connection is enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return description field.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description description for this connection.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return timeout field.
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @param timeout connection timeout.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * @return proxy type field.
     */
    public String getProxyType() {
        return proxyType;
    }

    /**
     * @param proxyType proxy type.
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * @return proxy user field.
     */
    public String getProxyUser() {
        return proxyUser;
    }

    /**
     * @param proxyUser proxy username.
     */
    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    /**
     * @return proxy password field.
     */
    public String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * @param proxyPassword proxy password.
     */
    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    /**
     * @return character set field.
     */
    public String getCharset() {
        return charset;
    }

    /**
     * @param charset Charset name for this connection.
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * @return recursive mode flag.
     */
    public boolean isRecursive() {
        return recursive;
    }

    /**
     * @param recursive whether to transfer files recursively.
     */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    /**
     * @return root flag.
     */
    @Override
    public boolean isRoot() {
        return root;
    }

    /**
     * @param root whether the connection is a root profile.
     */
    public void setRoot(boolean root) {
        this.root = root;
    }

    /**
     * @return remote label field.
     */
    public String getRemoteLabel() {
        return remoteLabel;
    }

    /**
     * @param remoteLabel label of remote transfer site.
     */
    public void setRemoteLabel(String remoteLabel) {
        this.remoteLabel = remoteLabel;
    }

    /**
     * @return local label field.
     */
    public String getLocalLabel() {
        return localLabel;
    }

    /**
     * @param localLabel label of local transfer site.
     */
    public void setLocalLabel(String localLabel) {
        this.localLabel = localLabel;
    }

    /**
     * @return resumeDownloads field.
     */
    public boolean isResumeDownloads() {
        return resumeDownloads;
    }

    /**
     * @param resumeDownloads whether to resume downloads.
     */
    public void setResumeDownloads(boolean resumeDownloads) {
        this.resumeDownloads = resumeDownloads;
    }

    /**
     * @return keyPath field.
     */
    public String getKeyPath() {
        return keyPath;
    }

    /**
     * @param keyPath location of the key to use in a connection.
     */
    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    /**
     * @return directory to start in.
     */
    public String getStartPath() {
        return startPath;
    }

    /**
     * @param startPath path at which to start.
     */
    public void setStartPath(String startPath) {
        this.startPath = startPath;
    }

    /**
     * @return connection timeout.
     */
    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * @param connectTimeout connection timeout.
     */
    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * @return read timeout.
     */
    public long getReadTimeout() {
        return readTimeout;
    }

    /**
     * @param readTimeout read timeout.
     */
    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Set whether to reuse connections.
     * @param reuse true to reuse connections, false otherwise.
     */
    public void setReuseConnection(boolean reuse) {
        this.reuseConnection = reuse;
    }

    /**
     * @return true if connections should be reused, false otherwise.
     */
    public boolean isReuseConnection() {
        return reuseConnection;
    }

    /**
     * @param certificate the certificate to set
     */
    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    /**
     * @return the certificate
     */
    public String getCertificate() {
        return certificate;
    }

    /**
     * @param fingerprint the fingerprint to set
     */
    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    /**
     * @return the fingerprint
     */
    public String getFingerprint() {
        return fingerprint;
    }

    /**
     * @param verified the verified to set
     */
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * @return the verified
     */
    public boolean isVerified() {
        return verified;
    }

    public void setReady(boolean ready) {
		this.ready = ready;
	}

    public boolean isReady() {
		return ready;
	}

    public void setServerName(String name) {
		this.serverName = name;
	}

    public String getServerName() {
		return serverName;
	}

    public void setUserName(String name) {
		this.userName = name;
	}

    public String getUserName() {
		return userName;
	}

    public void setLoginPassword(String name) {
		this.loginPassword = name;
	}

    public String getLoginPassword() {
		return loginPassword;
	}

    public void setKeyName(String name) {
		this.keyName = name;
	}

    public String getKeyName() {
		return keyName;
	}

    public void setLoggedIn(boolean enabled) {
		this.loggedIn = enabled;
	}

    public boolean isLoggedIn() {
		return loggedIn;
	}

    public void setConnected(boolean enabled) {
		this.connected = enabled;
	}

    public boolean isConnected() {
		return connected;
	}

    public void setEncoding(String name) {
		this.encoding = name;
	}

    public String getEncoding() {
		return encoding;
	};

    public void setMode(String name) {
		this.mode = name;
	}

    public String getMode() {
		return mode;
	}

	public boolean isSameAs(SiteProfile profile) {
        return name != null && name.equals(profile.name) && host != null
                && host.equals(profile.host) && port == profile.port
                && protocol != null && protocol.equals(profile.protocol);
    }

	@Override
	public String toString() {
        return name;
    }

    public boolean isConfigured() {

        boolean ret = false;

        if ((protocol.equals(strings[9]) || protocol.equals(strings[13]) || protocol.equals(strings[2])
                 || protocol.equals(strings[11]) || protocol.equals(strings[10])
                 || protocol.equals(strings[15]) || protocol.equals(strings[3])) &&
                  ready && ((serverName != null) && (!serverName.trim().isEmpty())) &&
                  	((userName != null) && (!userName.trim().isEmpty())) &&
                  		((loginPassword != null) && (!loginPassword.trim().isEmpty())) &&
                  			((keyName != null) && (!keyName.trim().isEmpty())) ) {
            ret = true;
        }

        return ret;
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    private static String decryptChars(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
