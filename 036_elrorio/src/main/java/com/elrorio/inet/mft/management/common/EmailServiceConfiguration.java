package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

import java.util.Collections;
import java.util.List;

@ApplicationMarker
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

    private String replyTo;

    private String debugFile;

    private boolean enableAdHocTransfer;

    private boolean enablePasswordProtection;

    private int passwordProtectionType;

    private LinkExpiresRange linkExpiresRange;

    private int maxDownloadsDefault;

    private boolean publicContactRecipientsAllowed;

    private boolean topLevelDomainRecipientsAllowed;

    private List<String> allowedTopLevelDomains;

    private AdHocDbConfiguration adHocDbConfiguration;

    private boolean enabled;

    private static final String[] TEXTS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Decodes an encoded string literal by XOR with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public EmailServiceConfiguration(String aHost, int aPort, String aConnectionType, String aUsername,
                                     String aPassword, String anEncryptionKeyAlias, String aSigningKeyAlias,
                                     String aSender, String aReplyTo, String aDebugFile,
                                     boolean anEnableAdHocTransfer, boolean anEnablePasswordProtection,
                                     int aPasswordProtectionType, LinkExpiresRange aLinkExpiresRange,
                                     int aMaxDownloadsDefault, boolean aPublicContactRecipientsAllowed,
                                     boolean aTopLevelDomainRecipientsAllowed,
                                     List<String> anAllowedTopLevelDomains,
                                     AdHocDbConfiguration anAdHocDbConfiguration,
                                     boolean isEnabled) {
        Assert.notNull(aHost);
        host = aHost;
        Assert.inRangeInclusive(aPort, 1L, 65535L, TEXTS[20]);
        port = aPort;
        Assert.notNull(aConnectionType);
        connectionType = aConnectionType;
        Assert.notNull(aUsername);
        username = aUsername;
        Assert.notNull(aPassword);
        password = aPassword;
        Assert.notNull(anEncryptionKeyAlias);
        encryptionKeyAlias = anEncryptionKeyAlias;
        Assert.notNull(aSigningKeyAlias);
        signingKeyAlias = aSigningKeyAlias;
        Assert.notNull(aSender);
        sender = aSender;
        replyTo = aReplyTo;
        debugFile = aDebugFile;
        enableAdHocTransfer = anEnableAdHocTransfer;
        enablePasswordProtection = anEnablePasswordProtection;
        passwordProtectionType = aPasswordProtectionType;
        Assert.notNull(aLinkExpiresRange);
        linkExpiresRange = aLinkExpiresRange;
        maxDownloadsDefault = aMaxDownloadsDefault;
        publicContactRecipientsAllowed = aPublicContactRecipientsAllowed;
        topLevelDomainRecipientsAllowed = aTopLevelDomainRecipientsAllowed;
        Assert.notNull(anAllowedTopLevelDomains);
        allowedTopLevelDomains = anAllowedTopLevelDomains;
        adHocDbConfiguration = anAdHocDbConfiguration;
        enabled = isEnabled;
    }

    public EmailServiceConfiguration() {
        maxDownloadsDefault = 5;
        passwordProtectionType = RANDOM_PASSWORD;
        allowedTopLevelDomains = Collections.emptyList();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String aHost) {
        Assert.notNull(aHost);
        host = aHost;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int aPort) {
        Assert.inRangeInclusive(aPort, 1L, 65535L, TEXTS[20]);
        port = aPort;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String aConnectionType) {
        Assert.notNull(aConnectionType);
        connectionType = aConnectionType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String anUsername) {
        Assert.notNull(anUsername);
        username = anUsername;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String aPassword) {
        Assert.notNull(aPassword);
        password = aPassword;
    }

    public String getEncryptionKeyAlias() {
        return encryptionKeyAlias;
    }

    public void setEncryptionKeyAlias(String anEncryptionKeyAlias) {
        Assert.notNull(anEncryptionKeyAlias);
        encryptionKeyAlias = anEncryptionKeyAlias;
    }

    public String getSigningKeyAlias() {
        return signingKeyAlias;
    }

    public void setSigningKeyAlias(String aSigningKeyAlias) {
        Assert.notNull(aSigningKeyAlias);
        signingKeyAlias = aSigningKeyAlias;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String aSender) {
        Assert.notNull(aSender);
        sender = aSender;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String aReplyTo) {
        replyTo = aReplyTo;
    }

    public String getDebugFile() {
        return debugFile;
    }

    public void setDebugFile(String aDebugFile) {
        debugFile = aDebugFile;
    }

    public boolean isEnableAdHocTransfer() {
        return enableAdHocTransfer;
    }

    public void setEnableAdHocTransfer(boolean anEnableAdHocTransfer) {
        enableAdHocTransfer = anEnableAdHocTransfer;
    }

    public boolean isEnablePasswordProtection() {
        return enablePasswordProtection;
    }

    public void setEnablePasswordProtection(boolean anEnablePasswordProtection) {
        enablePasswordProtection = anEnablePasswordProtection;
    }

    public int getPasswordProtectionType() {
        return passwordProtectionType;
    }

    public void setPasswordProtectionType(int aPasswordProtectionType) {
        passwordProtectionType = aPasswordProtectionType;
    }

    public LinkExpiresRange getLinkExpiresRange() {
        return linkExpiresRange;
    }

    public void setLinkExpiresRange(LinkExpiresRange aLinkExpiresRange) {
        Assert.notNull(aLinkExpiresRange);
        linkExpiresRange = aLinkExpiresRange;
    }

    public int getMaxDownloadsDefault() {
        return maxDownloadsDefault;
    }

    public void setMaxDownloadsDefault(int aMaxDownloadsDefault) {
        maxDownloadsDefault = aMaxDownloadsDefault;
    }

    public boolean isPublicContactRecipientsAllowed() {
        return publicContactRecipientsAllowed;
    }

    public void setPublicContactRecipientsAllowed(boolean aPublicContactRecipientsAllowed) {
        publicContactRecipientsAllowed = aPublicContactRecipientsAllowed;
    }

    public boolean isTopLevelDomainRecipientsAllowed() {
        return topLevelDomainRecipientsAllowed;
    }

    public void setTopLevelDomainRecipientsAllowed(boolean aTopLevelDomainRecipientsAllowed) {
        topLevelDomainRecipientsAllowed = aTopLevelDomainRecipientsAllowed;
    }

    public List<String> getAllowedTopLevelDomains() {
        return allowedTopLevelDomains;
    }

    public void setAllowedTopLevelDomains(List<String> anAllowedTopLevelDomains) {
        Assert.notNull(anAllowedTopLevelDomains);
        allowedTopLevelDomains = anAllowedTopLevelDomains;
    }

    public AdHocDbConfiguration getAdHocDbConfiguration() {
        return adHocDbConfiguration;
    }

    public void setAdHocDbConfiguration(AdHocDbConfiguration anAdHocDbConfiguration) {
        adHocDbConfiguration = anAdHocDbConfiguration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    @Override
    public String toString() {
        return TEXTS[1] + host + '\'' +
                TEXTS[0] + port +
                TEXTS[9] + connectionType + '\'' +
                TEXTS[2] + username + '\'' +
                TEXTS[14] +
                TEXTS[4] + encryptionKeyAlias + '\'' +
                TEXTS[18] + signingKeyAlias + '\'' +
                TEXTS[6] + sender + '\'' +
                TEXTS[12] + replyTo + '\'' +
                TEXTS[16] + debugFile + '\'' +
                TEXTS[5] + enableAdHocTransfer +
                TEXTS[10] + enablePasswordProtection +
                TEXTS[15] + passwordProtectionType +
                TEXTS[19] + linkExpiresRange +
                TEXTS[8] + maxDownloadsDefault +
                TEXTS[7] + publicContactRecipientsAllowed +
                TEXTS[13] + topLevelDomainRecipientsAllowed +
                TEXTS[3] + allowedTopLevelDomains +
                TEXTS[11] + adHocDbConfiguration +
                TEXTS[17] + enabled +
                '}';
    }
}
