package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Collections;
import java.util.List;

public class EmailServiceConfiguration {

    public static final int RANDOM_PASSWORD = 1;
    public static final int CUSTOM_PASSWORD = 2;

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
    private int passwordProtectionType;
    private LinkExpiresRange linkExpiresRange;
    private int maxDownloadsDefault;
    private boolean publicContactRecipientsAllowed;
    private boolean topLevelDomainRecipientsAllowed;
    private List<String> allowedTopLevelDomains;
    private boolean enabled;

    public EmailServiceConfiguration(String host, int port, String connectionType, String username, String password, String encryptionKeyAlias, String signingKeyAlias, String sender, String debugFile, boolean enableAdHocTransfer, boolean enablePasswordProtection, int passwordProtectionType, LinkExpiresRange linkExpiresRange, int maxDownloadsDefault, boolean publicContactRecipientsAllowed, boolean topLevelDomainRecipientsAllowed, List<String> allowedTopLevelDomains, boolean enabled) {
        Assert.notNull(host);
        this.host = host;
        Assert.inRangeInclusive(port, 1L, 65535L, encodedStrings[0]);
        this.port = port;
        Assert.notNull(connectionType);
        this.connectionType = connectionType;
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(password);
        this.password = password;
        Assert.notNull(encryptionKeyAlias);
        this.encryptionKeyAlias = encryptionKeyAlias;
        Assert.notNull(signingKeyAlias);
        this.signingKeyAlias = signingKeyAlias;
        Assert.notNull(sender);
        this.sender = sender;
        this.debugFile = debugFile;
        this.enableAdHocTransfer = enableAdHocTransfer;
        this.enablePasswordProtection = enablePasswordProtection;
        this.passwordProtectionType = passwordProtectionType;
        Assert.notNull(linkExpiresRange);
        this.linkExpiresRange = linkExpiresRange;
        this.maxDownloadsDefault = maxDownloadsDefault;
        this.publicContactRecipientsAllowed = publicContactRecipientsAllowed;
        this.topLevelDomainRecipientsAllowed = topLevelDomainRecipientsAllowed;
        Assert.notNull(allowedTopLevelDomains);
        this.allowedTopLevelDomains = allowedTopLevelDomains;
        this.enabled = enabled;
    }

    public EmailServiceConfiguration() {
        maxDownloadsDefault = 5;
        passwordProtectionType = RANDOM_PASSWORD;
        allowedTopLevelDomains = Collections.emptyList();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
    }
    
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.inRangeInclusive(port, 1L, 65535L, encodedStrings[0]);
        this.port = port;
    }
    
    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        Assert.notNull(connectionType);
        this.connectionType = connectionType;
    }
    
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }
    
    public String getEncryptionKeyAlias() {
        return encryptionKeyAlias;
    }

    public void setEncryptionKeyAlias(String encryptionKeyAlias) {
        Assert.notNull(encryptionKeyAlias);
        this.encryptionKeyAlias = encryptionKeyAlias;
    }

    public String getSigningKeyAlias() {
        return signingKeyAlias;
    }

    public void setSigningKeyAlias(String signingKeyAlias) {
        Assert.notNull(signingKeyAlias);
        this.signingKeyAlias = signingKeyAlias;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        Assert.notNull(sender);
        this.sender = sender;
    }

    public String getDebugFile() {
        return debugFile;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    public boolean isEnableAdHocTransfer() {
        return enableAdHocTransfer;
    }

    public void setEnableAdHocTransfer(boolean enableAdHocTransfer) {
        this.enableAdHocTransfer = enableAdHocTransfer;
    }

    public boolean isEnablePasswordProtection() {
        return enablePasswordProtection;
    }

    public void setEnablePasswordProtection(boolean enablePasswordProtection) {
        this.enablePasswordProtection = enablePasswordProtection;
    }

    public int getPasswordProtectionType() {
        return passwordProtectionType;
    }

    public void setPasswordProtectionType(int passwordProtectionType) {
        this.passwordProtectionType = passwordProtectionType;
    }

    public LinkExpiresRange getLinkExpiresRange() {
        return linkExpiresRange;
    }

    public void setLinkExpiresRange(LinkExpiresRange linkExpiresRange) {
        Assert.notNull(linkExpiresRange);
        this.linkExpiresRange = linkExpiresRange;
    }

    public int getMaxDownloadsDefault() {
        return maxDownloadsDefault;
    }

    public void setMaxDownloadsDefault(int maxDownloadsDefault) {
        this.maxDownloadsDefault = maxDownloadsDefault;
    }

    public boolean isPublicContactRecipientsAllowed() {
        return publicContactRecipientsAllowed;
    }

    public void setPublicContactRecipientsAllowed(boolean publicContactRecipientsAllowed) {
        this.publicContactRecipientsAllowed = publicContactRecipientsAllowed;
    }

    public boolean isTopLevelDomainRecipientsAllowed() {
        return topLevelDomainRecipientsAllowed;
    }

    public void setTopLevelDomainRecipientsAllowed(boolean topLevelDomainRecipientsAllowed) {
        this.topLevelDomainRecipientsAllowed = topLevelDomainRecipientsAllowed;
    }

    public List<String> getAllowedTopLevelDomains() {
        return allowedTopLevelDomains;
    }

    public void setAllowedTopLevelDomains(List<String> allowedTopLevelDomains) {
        Assert.notNull(allowedTopLevelDomains);
        this.allowedTopLevelDomains = allowedTopLevelDomains;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        boolean flag = WebConfiguration.controlFlag;
        String result = encodedStrings[8] + host + '\'' + encodedStrings[7] + port + encodedStrings[16]
                + connectionType + '\'' + encodedStrings[17] + username + '\'' + encodedStrings[15] + encodedStrings[2]
                + encryptionKeyAlias + '\'' + encodedStrings[5] + signingKeyAlias + '\'' + encodedStrings[4] + sender + '\''
                + encodedStrings[9] + debugFile + '\'' + encodedStrings[1] + enableAdHocTransfer + encodedStrings[12]
                + enablePasswordProtection + encodedStrings[6] + passwordProtectionType + encodedStrings[10]
                + linkExpiresRange + encodedStrings[14] + maxDownloadsDefault + encodedStrings[18]
                + publicContactRecipientsAllowed + encodedStrings[3] + topLevelDomainRecipientsAllowed
                + encodedStrings[11] + allowedTopLevelDomains + encodedStrings[13] +
                enabled + '}';
        if (AbstractEvent.controlFlag) {
            WebConfiguration.controlFlag = !flag;
        }
        return result;
    }

    // Decodes the XOR-masked string constants of this class.
    private static char[] toDecodeBuffer(String string) {
        char[] obfuscate = string.toCharArray();
        if (obfuscate.length < 2) {
            int i = 0;
            obfuscate[i] ^= 47;
        }
        return obfuscate;
    }

    private static String decodeString(char[] decode) {
        int i = 0;
        for (int len = (decode = decode).length; len > i; i++) {
            decode[i] ^= (i % 5) == 0 ? (char) 38 : (i % 5) == 1 ? (char) 105 : (i % 5) == 2 ? (char) 2 : (i % 5) == 3 ? (char) 18 : (char) 47;
        }
        return new String(decode).intern();
    }

    private static final String[] encodedStrings = {decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer(""))
    };
}
