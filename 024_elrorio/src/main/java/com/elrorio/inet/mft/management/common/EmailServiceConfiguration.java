package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;

public class EmailServiceConfiguration {
    private String host;
    private int port;
    private String connectionType;
    private String username;
    private String password;
    private String encryptionKeyAlias;
    private String signingKeyAlias;
    private String sender;
    private String debugFile;
    private boolean enableAdHocTransfer;
    private boolean enablePasswordProtection;
    private boolean enabled;
    private LinkExpiresRange linkExpiresRange;
    private int maxDownloadsDefault;
    // Masked string constant, decoded at class load
    private static final String message = decode(prepare(""));

    public EmailServiceConfiguration(String host, int port, String connectionType, String username, String password, String encryptionKeyAlias, String signingKeyAlias, String sender, String debugFile, boolean enableAdHocTransfer, boolean enablePasswordProtection, boolean enabled, LinkExpiresRange linkExpiresRange, int maxDownloadsDefault) {
        setHost(host);
        setPort(port);
        setConnectionType(connectionType);
        setUsername(username);
        setPassword(password);
        setEncryptionKeyAlias(encryptionKeyAlias);
        setSigningKeyAlias(signingKeyAlias);
        setSender(sender);
        setDebugFile(debugFile);
        setEnableAdHocTransfer(enableAdHocTransfer);
        setEnablePasswordProtection(enablePasswordProtection);
        setEnabled(enabled);
        setLinkExpiresRange(linkExpiresRange);
        setMaxDownloadsDefault(maxDownloadsDefault);
    }

    public EmailServiceConfiguration() {
        setMaxDownloadsDefault(5);
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        Assert.inRangeInclusive(port, 1L, 65535L, message);
        this.port = port;
    }

    public String getConnectionType() {
        return this.connectionType;
    }

    public void setConnectionType(String connectionType) {
        Assert.notNull(connectionType);
        this.connectionType = connectionType;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getEncryptionKeyAlias() {
        return this.encryptionKeyAlias;
    }

    public void setEncryptionKeyAlias(String encryptionKeyAlias) {
        Assert.notNull(encryptionKeyAlias);
        this.encryptionKeyAlias = encryptionKeyAlias;
    }

    public String getSigningKeyAlias() {
        return this.signingKeyAlias;
    }

    public void setSigningKeyAlias(String signingKeyAlias) {
        Assert.notNull(signingKeyAlias);
        this.signingKeyAlias = signingKeyAlias;
    }

    public String getSender() {
        return this.sender;
    }

    public void setSender(String sender) {
        Assert.notNull(sender);
        this.sender = sender;
    }

    public String getDebugFile() {
        return this.debugFile;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    public boolean isEnableAdHocTransfer() {
        return this.enableAdHocTransfer;
    }

    public void setEnableAdHocTransfer(boolean enableAdHocTransfer) {
        this.enableAdHocTransfer = enableAdHocTransfer;
    }

    public boolean isEnablePasswordProtection() {
        return this.enablePasswordProtection;
    }

    public void setEnablePasswordProtection(boolean enablePasswordProtection) {
        this.enablePasswordProtection = enablePasswordProtection;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public LinkExpiresRange getLinkExpiresRange() {
        return this.linkExpiresRange;
    }

    public void setLinkExpiresRange(LinkExpiresRange linkExpiresRange) {
        Assert.notNull(linkExpiresRange);
        this.linkExpiresRange = linkExpiresRange;
    }

    public int getMaxDownloadsDefault() {
        return this.maxDownloadsDefault;
    }

    public void setMaxDownloadsDefault(int maxDownloadsDefault) {
        this.maxDownloadsDefault = maxDownloadsDefault;
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
