package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

@ApiMarker
public class EmailServiceConfiguration extends Configuration {

    /**
     * Password protection type: random password
     */
    public static final int RANDOM_PASSWORD = 1;
    /**
     * Password protection type: custom password
     */
    public static final int CUSTOM_PASSWORD = 2;

    private String host;
    private int port;
    private String connectionType;
    private String username;
    private String password;
    private String authenticationType;
    private String oauthTokenEndpointUrl;
    private String oauthClientId;
    private String oauthClientSecret;
    private String oauthRedirectUrl;
    private String encryptionKeyAlias;
    private String encryptionAlgorithm;
    private String signingKeyAlias;
    private String signingAlgorithm;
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
    private Properties properties;
    private boolean enabled;
    private static final String[] STRINGS;

    // Decodes the packed string table in two parts, each chunk prefixed by its length
    static {
        String[] decoded = new String[29];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\r';
        int offset = -1;
        int key = 97;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '(';
            offset = -1;
            key = 44;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public EmailServiceConfiguration(String host, int port, String connectionType, String username, String password, String authenticationType,
                                     String oauthTokenEndpointUrl, String oauthClientId, String oauthClientSecret, String oauthRedirectUrl, String encryptionKeyAlias,
                                     String encryptionAlgorithm, String signingKeyAlias, String signingAlgorithm, String sender, String replyTo, String debugFile,
                                     boolean enableAdHocTransfer, boolean enablePasswordProtection, int passwordProtectionType, LinkExpiresRange linkExpiresRange,
                                     int maxDownloadsDefault, boolean publicContactRecipientsAllowed, boolean topLevelDomainRecipientsAllowed,
                                     List<String> allowedTopLevelDomains, AdHocDbConfiguration adHocDbConfiguration, Properties properties, boolean enabled) {
        Assert.notNull(host);
        this.host = host;
        Assert.inRangeInclusive(port, 1L, 65535L, STRINGS[22]);
        this.port = port;
        Assert.notNull(connectionType);
        this.connectionType = connectionType;
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(password);
        this.password = password;
        Assert.notNull(authenticationType);
        this.authenticationType = authenticationType;
        this.oauthTokenEndpointUrl = oauthTokenEndpointUrl;
        this.oauthClientId = oauthClientId;
        this.oauthClientSecret = oauthClientSecret;
        this.oauthRedirectUrl = oauthRedirectUrl;
        Assert.notNull(encryptionKeyAlias);
        this.encryptionKeyAlias = encryptionKeyAlias;
        Parameters.assertNotNull(encryptionAlgorithm);
        this.encryptionAlgorithm = encryptionAlgorithm;
        Assert.notNull(signingKeyAlias);
        this.signingKeyAlias = signingKeyAlias;
        Parameters.assertNotNull(signingAlgorithm);
        this.signingAlgorithm = signingAlgorithm;
        Assert.notNull(sender);
        this.sender = sender;
        this.replyTo = replyTo;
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
        this.adHocDbConfiguration = adHocDbConfiguration;
        Parameters.assertNotNull(properties);
        this.properties = properties;
        this.enabled = enabled;
    }

    public EmailServiceConfiguration(EmailServiceConfiguration configuration) {
        this(
                configuration.host,
                configuration.port,
                configuration.connectionType,
                configuration.username,
                configuration.password,
                configuration.authenticationType,
                configuration.oauthTokenEndpointUrl,
                configuration.oauthClientId,
                configuration.oauthClientSecret,
                configuration.oauthRedirectUrl,
                configuration.encryptionKeyAlias,
                configuration.encryptionAlgorithm,
                configuration.signingKeyAlias,
                configuration.signingAlgorithm,
                configuration.sender,
                configuration.replyTo,
                configuration.debugFile,
                configuration.enableAdHocTransfer,
                configuration.enablePasswordProtection,
                configuration.passwordProtectionType,
                new LinkExpiresRange(configuration.linkExpiresRange),
                configuration.maxDownloadsDefault,
                configuration.publicContactRecipientsAllowed,
                configuration.topLevelDomainRecipientsAllowed,
                new ArrayList<>(configuration.allowedTopLevelDomains),
                configuration.adHocDbConfiguration != null ? new AdHocDbConfiguration(configuration.adHocDbConfiguration) : null,
                (Properties) configuration.properties.clone(),
                configuration.enabled
        );
    }

    public EmailServiceConfiguration() {
        this("", 25, STRINGS[19], "", "", STRINGS[26], "", "", "", "", "",
                STRINGS[9], "", STRINGS[1], "", null, null, false, false, RANDOM_PASSWORD, new LinkExpiresRange(5, 90, 5),
                5, false, false, Collections.emptyList(), null, new Properties(), false);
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
        Assert.inRangeInclusive(port, 1L, 65535L, STRINGS[5]);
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

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
        Assert.notNull(authenticationType);
        this.authenticationType = authenticationType;
    }

    public String getOauthTokenEndpointUrl() {
        return oauthTokenEndpointUrl;
    }

    public void setOauthTokenEndpointUrl(String oauthTokenEndpointUrl) {
        this.oauthTokenEndpointUrl = oauthTokenEndpointUrl;
    }

    public String getOauthClientId() {
        return oauthClientId;
    }

    public void setOauthClientId(String oauthClientId) {
        this.oauthClientId = oauthClientId;
    }

    public String getOauthClientSecret() {
        return oauthClientSecret;
    }

    public void setOauthClientSecret(String oauthClientSecret) {
        this.oauthClientSecret = oauthClientSecret;
    }

    public String getOauthRedirectUrl() {
        return oauthRedirectUrl;
    }

    public void setOauthRedirectUrl(String oauthRedirectUrl) {
        this.oauthRedirectUrl = oauthRedirectUrl;
    }

    public String getEncryptionKeyAlias() {
        return encryptionKeyAlias;
    }

    public void setEncryptionKeyAlias(String encryptionKeyAlias) {
        Assert.notNull(encryptionKeyAlias);
        this.encryptionKeyAlias = encryptionKeyAlias;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        Parameters.assertNotNull(encryptionAlgorithm);
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public String getSigningKeyAlias() {
        return signingKeyAlias;
    }

    public void setSigningKeyAlias(String signingKeyAlias) {
        Assert.notNull(signingKeyAlias);
        this.signingKeyAlias = signingKeyAlias;
    }

    public String getSigningAlgorithm() {
        return signingAlgorithm;
    }

    public void setSigningAlgorithm(String signingAlgorithm) {
        Parameters.assertNotNull(signingAlgorithm);
        this.signingAlgorithm = signingAlgorithm;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        Assert.notNull(sender);
        this.sender = sender;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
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

    public AdHocDbConfiguration getAdHocDbConfiguration() {
        return adHocDbConfiguration;
    }

    public void setAdHocDbConfiguration(AdHocDbConfiguration adHocDbConfiguration) {
        this.adHocDbConfiguration = adHocDbConfiguration;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        Parameters.assertNotNull(properties);
        this.properties = properties;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public EmailServiceConfiguration copy() {
        return new EmailServiceConfiguration(this);
    }

    @Override
    public String toString() {
        int[] checkFlags = WebConfiguration.getCheckFlags();
        String result = STRINGS[12] + host + '\'' +
                STRINGS[10] + port +
                STRINGS[13] + connectionType + '\'' +
                STRINGS[2] + username + '\'' +
                STRINGS[27] + authenticationType + '\'' +
                STRINGS[11] + oauthTokenEndpointUrl + '\'' +
                STRINGS[17] + oauthClientId + '\'' +
                STRINGS[18] + oauthRedirectUrl + '\'' +
                STRINGS[20] + encryptionKeyAlias + '\'' +
                STRINGS[16] + signingKeyAlias + '\'' +
                STRINGS[21] + sender + '\'' +
                STRINGS[25] + replyTo + '\'' +
                STRINGS[0] + debugFile + '\'' +
                STRINGS[24] + enableAdHocTransfer +
                STRINGS[4] + enablePasswordProtection +
                STRINGS[23] + passwordProtectionType +
                STRINGS[14] + linkExpiresRange +
                STRINGS[6] + maxDownloadsDefault +
                STRINGS[3] + publicContactRecipientsAllowed +
                STRINGS[28] + topLevelDomainRecipientsAllowed +
                STRINGS[8] + allowedTopLevelDomains +
                STRINGS[7] + adHocDbConfiguration +
                STRINGS[15] + enabled +
                '}';
        if (checkFlags != null) {
            int counter = Parameters.getCheckCounter();
            counter++;
            Parameters.setCheckCounter(counter);
        }
        return result;
    }
}
