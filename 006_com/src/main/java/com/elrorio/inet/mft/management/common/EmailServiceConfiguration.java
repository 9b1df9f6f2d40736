package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Email Service Configuration
 */
@ApplicationMarker()
public class EmailServiceConfiguration extends Configuration {

    public static final int RANDOM_PASSWORD = 1;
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
    private ExpirationRange linkExpirationRange;
    private ExpirationRange deleteAfterRange;
    private int maxDownloadsDefault;
    private List<String> allowedSenders;
    private boolean publicContactRecipientsAllowed;
    private boolean topLevelDomainRecipientsAllowed;
    private List<String> allowedTopLevelDomains;
    private AdHocDbConfiguration adHocDbConfiguration;
    private Properties properties;
    private boolean enabled;
    private static final String[] STRINGS;

    // Decodes the string table: each source is a sequence of length-prefixed chunks XOR-masked with a per-source key.
    static {
        String[] decoded = new String[31];
        int count = 0;
        String[] sources = {"", ""};
        int[] firstLengths = {13, 5};
        int[] keys = {77, 19};
        int[] masks = {19, 34, 58, 85, 6, 81, 12};
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int key = keys[part];
            int chunkLength = firstLengths[part];
            int offset = 0;
            while (true) {
                char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
                int pos = 0;
                do {
                    chars[pos] = (char) (chars[pos] ^ (key ^ masks[pos % 7]));
                    pos++;
                } while (pos < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(offset);
                offset++;
            }
        }
        STRINGS = decoded;
    }

    public EmailServiceConfiguration(String host, int port, String connectionType, String username, String password, String authenticationType, String oauthTokenEndpointUrl, String oauthClientId, String oauthClientSecret, String oauthRedirectUrl, String encryptionKeyAlias, String encryptionAlgorithm, String signingKeyAlias, String signingAlgorithm, String sender, String replyTo,
            String debugFile, boolean enableAdHocTransfer, boolean enablePasswordProtection, int passwordProtectionType, ExpirationRange linkExpirationRange,
            ExpirationRange deleteAfterRange, int maxDownloadsDefault, List<String> allowedSenders, boolean publicContactRecipientsAllowed, boolean topLevelDomainRecipientsAllowed, List<String> allowedTopLevelDomains, AdHocDbConfiguration adHocDbConfiguration, Properties properties, boolean enabled) {
        Assert.notNull(host);
        this.host = host;
        Assert.inRangeInclusive(port, 1L, 65535L, STRINGS[12]);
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
        Assert.notNull(linkExpirationRange);
        this.linkExpirationRange = linkExpirationRange;
        Assert.notNull(deleteAfterRange);
        this.deleteAfterRange = deleteAfterRange;
        this.maxDownloadsDefault = maxDownloadsDefault;
        Assert.notNull(allowedSenders);
        this.allowedSenders = allowedSenders;
        this.publicContactRecipientsAllowed = publicContactRecipientsAllowed;
        this.topLevelDomainRecipientsAllowed = topLevelDomainRecipientsAllowed;
        Assert.notNull(allowedTopLevelDomains);
        this.allowedTopLevelDomains = allowedTopLevelDomains;
        this.adHocDbConfiguration = adHocDbConfiguration;
        Parameters.assertNotNull(properties);
        this.properties = properties;
        this.enabled = enabled;
    }

    public EmailServiceConfiguration(EmailServiceConfiguration c) {
        this(c.host, c.port, c.connectionType, c.username, c.password, c.authenticationType, c.oauthTokenEndpointUrl, c.oauthClientId, c.oauthClientSecret, c.oauthRedirectUrl,
                c.encryptionKeyAlias, c.encryptionAlgorithm, c.signingKeyAlias, c.signingAlgorithm, c.sender, c.replyTo, c.debugFile, c.enableAdHocTransfer, c.enablePasswordProtection, c.passwordProtectionType,
                new ExpirationRange(c.linkExpirationRange), new ExpirationRange(c.deleteAfterRange), c.maxDownloadsDefault, new ArrayList<String>(c.allowedSenders), c.publicContactRecipientsAllowed, c.topLevelDomainRecipientsAllowed, new ArrayList<String>(c.allowedTopLevelDomains), c.adHocDbConfiguration != null ? new AdHocDbConfiguration(c.adHocDbConfiguration) : null, (Properties) c.properties.clone(), c.enabled);
    }

    public EmailServiceConfiguration() {
        this("", 25, STRINGS[29], "", "", STRINGS[3], "", "", "", "", "", STRINGS[21], "", STRINGS[20], "", null, null, false, false, RANDOM_PASSWORD, new ExpirationRange(5, 90, 5), new ExpirationRange(5, 90, 5), 5, Collections.<String>emptyList(), false, false, Collections.<String>emptyList(), null, new Properties(), false);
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
        Assert.inRangeInclusive(port, 1L, 65535L, STRINGS[1]);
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

    public ExpirationRange getLinkExpirationRange() {
        return linkExpirationRange;
    }

    public void setLinkExpirationRange(ExpirationRange linkExpirationRange) {
        Assert.notNull(linkExpirationRange);
        this.linkExpirationRange = linkExpirationRange;
    }

    public ExpirationRange getDeleteAfterRange() {
        return deleteAfterRange;
    }

    public void setDeleteAfterRange(ExpirationRange deleteAfterRange) {
        Assert.notNull(deleteAfterRange);
        this.deleteAfterRange = deleteAfterRange;
    }

    public int getMaxDownloadsDefault() {
        return maxDownloadsDefault;
    }

    public void setMaxDownloadsDefault(int maxDownloadsDefault) {
        this.maxDownloadsDefault = maxDownloadsDefault;
    }

    public List<String> getAllowedSenders() {
        return allowedSenders;
    }

    public void setAllowedSenders(List<String> allowedSenders) {
        Assert.notNull(allowedSenders);
        this.allowedSenders = allowedSenders;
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
        boolean initialized = WebConfiguration.getInitialized();
        StringBuilder builder = (new StringBuilder()).append(STRINGS[13]).append(this.host).append('\'').append(STRINGS[10]).append(this.port).append(STRINGS[26]).append(this.connectionType).append('\'').append(STRINGS[4]).append(this.username).append('\'').append(STRINGS[6]).append(this.authenticationType).append('\'').append(STRINGS[15]).append(this.oauthTokenEndpointUrl).append('\'').append(STRINGS[9]).append(this.oauthClientId).append('\'').append(STRINGS[22]).append(this.oauthRedirectUrl).append('\'').append(STRINGS[17]).append(this.encryptionKeyAlias).append('\'').append(STRINGS[11]).append(this.signingKeyAlias).append('\'').append(STRINGS[30]).append(this.sender).append('\'').append(STRINGS[2]).append(this.replyTo).append('\'').append(STRINGS[0]).append(this.debugFile).append('\'').append(STRINGS[16]).append(this.enableAdHocTransfer).append(STRINGS[14]).append(this.enablePasswordProtection).append(STRINGS[23]).append(this.passwordProtectionType).append(STRINGS[27]).append(this.linkExpirationRange).append(STRINGS[19]).append(this.deleteAfterRange).append(STRINGS[24]).append(this.maxDownloadsDefault).append(STRINGS[5]).append(this.allowedSenders).append(STRINGS[28]).append(this.publicContactRecipientsAllowed).append(STRINGS[7]).append(this.topLevelDomainRecipientsAllowed).append(STRINGS[18]).append(this.allowedTopLevelDomains).append(STRINGS[8]).append(this.adHocDbConfiguration).append(STRINGS[25]).append(this.enabled).append('}');
        String result = builder.toString();
        if (initialized) {
            Parameters.updateState(new int[2]);
        }
        return result;
    }
}
