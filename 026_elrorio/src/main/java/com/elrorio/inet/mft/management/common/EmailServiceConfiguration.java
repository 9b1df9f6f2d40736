package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.filetransfer.AdHocDbConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

@ComponentAnnotation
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
    private LinkExpiresRange linkExpiresRange;
    private int maxDownloadsDefault;
    private List<String> allowedSenders;
    private boolean publicContactRecipientsAllowed;
    private boolean topLevelDomainRecipientsAllowed;
    private List<String> allowedTopLevelDomains;
    private AdHocDbConfiguration adHocDbConfiguration;
    private Properties properties;
    private boolean enabled;

    /**
     * Constructs an instance of {@link EmailServiceConfiguration}.
     *
     * @param host the email service host address.
     * @param port the email service port.
     * @param connectionType the connection type to the server.
     * @param username the username used to authorize at the server.
     * @param password the password used to authorize at the server.
     * @param authenticationType the authentication type used to authorize at the server.
     * @param encryptionKeyAlias encryption key alias.
     * @param encryptionAlgorithm encryption algorithm.
     * @param signingKeyAlias signing key alias.
     * @param signingAlgorithm signing algorithm.
     * @param sender sender name.
     * @param replyTo optional reply-to email.
     * @param debugFile debug file name.
     * @param enableAdHocTransfer is ad hoc transferring enabled.
     * @param enablePasswordProtection is password protection enabled.
     * @param passwordProtectionType password protection type.
     * @param linkExpiresRange range of link life-time.
     * @param maxDownloadsDefault default maximum downloads value.
     * @param allowedSenders allowed senders.
     * @param publicContactRecipientsAllowed whether public contacts are allowed.
     * @param topLevelDomainRecipientsAllowed whether top level domains are allowed.
     * @param allowedTopLevelDomains allowed top level domains.
     * @param adHocDbConfiguration ad hoc DB configuration.
     * @param properties properties.
     * @param enabled is enable.
     */
    public EmailServiceConfiguration(String host,
                                     int port,
                                     String connectionType,
                                     String username,
                                     String password,
                                     String authenticationType,
                                     String oauthTokenEndpointUrl,
                                     String oauthClientId,
                                     String oauthClientSecret,
                                     String oauthRedirectUrl,
                                     String encryptionKeyAlias,
                                     String encryptionAlgorithm,
                                     String signingKeyAlias,
                                     String signingAlgorithm,
                                     String sender,
                                     String replyTo,
                                     String debugFile,
                                     boolean enableAdHocTransfer,
                                     boolean enablePasswordProtection,
                                     int passwordProtectionType,
                                     LinkExpiresRange linkExpiresRange,
                                     int maxDownloadsDefault,
                                     List<String> allowedSenders,
                                     boolean publicContactRecipientsAllowed,
                                     boolean topLevelDomainRecipientsAllowed,
                                     List<String> allowedTopLevelDomains,
                                     AdHocDbConfiguration adHocDbConfiguration,
                                     Properties properties,
                                     boolean enabled) {
        Assert.notNull(host);
        this.host = host;
        Assert.inRangeInclusive(port, 1L, 65535L, lookupStrings[0]);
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

    /**
     * Constructs an instance of {@link EmailServiceConfiguration}.
     * <p/>
     * Copying constructor.
     *
     * @param c the email service configuration.
     */
    public EmailServiceConfiguration(EmailServiceConfiguration c) {
        this(
            c.host,
            c.port,
            c.connectionType,
            c.username,
            c.password,
            c.authenticationType,
            c.oauthTokenEndpointUrl,
            c.oauthClientId,
            c.oauthClientSecret,
            c.oauthRedirectUrl,
            c.encryptionKeyAlias,
            c.encryptionAlgorithm,
            c.signingKeyAlias,
            c.signingAlgorithm,
            c.sender,
            c.replyTo,
            c.debugFile,
            c.enableAdHocTransfer,
            c.enablePasswordProtection,
            c.passwordProtectionType,
            new LinkExpiresRange(c.linkExpiresRange),
            c.maxDownloadsDefault,
            new ArrayList<String>(c.allowedSenders),
            c.publicContactRecipientsAllowed,
            c.topLevelDomainRecipientsAllowed,
            new ArrayList<String>(c.allowedTopLevelDomains),
            c.adHocDbConfiguration != null ? new AdHocDbConfiguration(c.adHocDbConfiguration) : null,
            (Properties) c.properties.clone(),
            c.enabled
        );
    }

    /**
     * Constructs an instance of {@link EmailServiceConfiguration}.
     */
    public EmailServiceConfiguration() {
        this(
            "",
            25,
            lookupStrings[24],
            "",
            "",
            lookupStrings[5],
            "",
            "",
            "",
            "",
            "",
            lookupStrings[16],
            "",
            lookupStrings[25],
            "",
            null,
            null,
            false,
            false,
            1,
            new LinkExpiresRange(5, 90, 5),
            5,
            Collections.<String>emptyList(),
            false,
            false,
            Collections.<String>emptyList(),
            null,
            new Properties(),
            false
        );
    }

    public String getHost() {
        return host;
    }

    /**
     * Set email service host address.
     *
     * @param host the email service host address.
     */
    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Sets email service port.
     *
     * @param port the email service port.
     */
    public void setPort(int port) {
        Assert.inRangeInclusive(port, 1L, 65535L, lookupStrings[13]);
        this.port = port;
    }

    public String getConnectionType() {
        return connectionType;
    }

    /**
     * Sets the connection type to the server.
     *
     * @param connectionType the connection type to the server.
     */
    public void setConnectionType(String connectionType) {
        Assert.notNull(connectionType);
        this.connectionType = connectionType;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Sets logging username to email service.
     *
     * @param username the username used to authorize at the server.
     */
    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Set logging password to email service.
     *
     * @param password the password used to authorize at the server.
     */
    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    /**
     * Sets the authentication type used to authorize at the server.
     *
     * @param authenticationType
     *         the authentication type used to authorize at the server.
     */
    public void setAuthenticationType(String authenticationType) {
        Assert.notNull(authenticationType);
        this.authenticationType = authenticationType;
    }

    public String getOauthTokenEndpointUrl() {
        return oauthTokenEndpointUrl;
    }

    /**
     * Sets the OAuth token endpoint URL used to authorize at the server.
     *
     * @param oauthTokenEndpointUrl
     *         the OAuth token endpoint URL used to authorize at the server.
     */
    public void setOauthTokenEndpointUrl(String oauthTokenEndpointUrl) {
        this.oauthTokenEndpointUrl = oauthTokenEndpointUrl;
    }

    public String getOauthClientId() {
        return oauthClientId;
    }

    /**
     * Sets the OAuth client Id used to authorize at the server.
     *
     * @param oauthClientId the OAuth client Id used to authorize at the server.
     */
    public void setOauthClientId(String oauthClientId) {
        this.oauthClientId = oauthClientId;
    }

    public String getOauthClientSecret() {
        return oauthClientSecret;
    }

    /**
     * Sets the OAuth client secret used to authorize at the server.
     *
     * @param oauthClientSecret the OAuth client secret used to authorize at the server.
     */
    public void setOauthClientSecret(String oauthClientSecret) {
        this.oauthClientSecret = oauthClientSecret;
    }

    public String getOauthRedirectUrl() {
        return oauthRedirectUrl;
    }

    /**
     * Sets the OAuth redirect URL used to authorize at the server.
     *
     * @param oauthRedirectUrl the OAuth redirect URL used to authorize at the server.
     */
    public void setOauthRedirectUrl(String oauthRedirectUrl) {
        this.oauthRedirectUrl = oauthRedirectUrl;
    }

    public String getEncryptionKeyAlias() {
        return encryptionKeyAlias;
    }

    /**
     * Sets the encryption key alias.
     *
     * @param encryptionKeyAlias the encryption key alias.
     */
    public void setEncryptionKeyAlias(String encryptionKeyAlias) {
        Assert.notNull(encryptionKeyAlias);
        this.encryptionKeyAlias = encryptionKeyAlias;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    /**
     * Sets the encryption algorithm.
     *
     * @param encryptionAlgorithm the encryption algorithm.
     */
    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        Parameters.assertNotNull(encryptionAlgorithm);
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public String getSigningKeyAlias() {
        return signingKeyAlias;
    }

    /**
     * Sets the signing key alias.
     *
     * @param signingAlias the signing key alias.
     */
    public void setSigningKeyAlias(String signingAlias) {
        Assert.notNull(signingAlias);
        this.signingKeyAlias = signingAlias;
    }

    public String getSigningAlgorithm() {
        return signingAlgorithm;
    }

    /**
     * Set the signing algorithm.
     *
     * @param signingAlgorithm the signing algorithm.
     */
    public void setSigningAlgorithm(String signingAlgorithm) {
        Parameters.assertNotNull(signingAlgorithm);
        this.signingAlgorithm = signingAlgorithm;
    }

    public String getSender() {
        return sender;
    }

    /**
     * Sets the email service sender.
     *
     * @param sender the email service sender.
     */
    public void setSender(String sender) {
        Assert.notNull(sender);
        this.sender = sender;
    }

    public String getReplyTo() {
        return replyTo;
    }

    /**
     * Sets the email service reply-to.
     *
     * @param replyTo the email service reply-to.
     */
    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getDebugFile() {
        return debugFile;
    }

    /**
     * Sets the debug file name.
     *
     * @param debugFile the debug file name.
     */
    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    public boolean isEnableAdHocTransfer() {
        return enableAdHocTransfer;
    }

    /**
     * Sets is ad hoc transferring enabled.
     *
     * @param enableAdHocTransfer is ad hoc transferring enabled.
     */
    public void setEnableAdHocTransfer(boolean enableAdHocTransfer) {
        this.enableAdHocTransfer = enableAdHocTransfer;
    }

    public boolean isEnablePasswordProtection() {
        return enablePasswordProtection;
    }

    /**
     * Sets is password protection enabled.
     *
     * @param enablePasswordProtection is password protection enabled.
     */
    public void setEnablePasswordProtection(boolean enablePasswordProtection) {
        this.enablePasswordProtection = enablePasswordProtection;
    }

    public int getPasswordProtectionType() {
        return passwordProtectionType;
    }

    /**
     * Sets password protection type.
     *
     * @param passwordProtectionType password protection type.
     */
    public void setPasswordProtectionType(int passwordProtectionType) {
        this.passwordProtectionType = passwordProtectionType;
    }

    public LinkExpiresRange getLinkExpiresRange() {
        return linkExpiresRange;
    }

    /**
     * Sets range of link life-time.
     *
     * @param linkExpiresRange range of link life-time.
     */
    public void setLinkExpiresRange(LinkExpiresRange linkExpiresRange) {
        Assert.notNull(linkExpiresRange);
        this.linkExpiresRange = linkExpiresRange;
    }

    public int getMaxDownloadsDefault() {
        return maxDownloadsDefault;
    }

    /**
     * Sets default maximum downloads value.
     *
     * @param maxDownloadsDefault default maximum downloads value.
     */
    public void setMaxDownloadsDefault(int maxDownloadsDefault) {
        this.maxDownloadsDefault = maxDownloadsDefault;
    }

    public List<String> getAllowedSenders() {
        return allowedSenders;
    }

    /**
     * Sets allowed senders.
     *
     * @param allowedSenders allowed senders.
     */
    public void setAllowedSenders(List<String> allowedSenders) {
        Assert.notNull(allowedSenders);
        this.allowedSenders = allowedSenders;
    }

    public boolean isPublicContactRecipientsAllowed() {
        return publicContactRecipientsAllowed;
    }

    /**
     * Sets whether public contacts allowed.
     *
     * @param publicContactRecipientsAllowed whether public contacts allowed.
     */
    public void setPublicContactRecipientsAllowed(boolean publicContactRecipientsAllowed) {
        this.publicContactRecipientsAllowed = publicContactRecipientsAllowed;
    }

    public boolean isTopLevelDomainRecipientsAllowed() {
        return topLevelDomainRecipientsAllowed;
    }

    /**
     * Sets whether top level domains allowed.
     *
     * @param topLevelDomainRecipientsAllowed whether top level domains allowed.
     */
    public void setTopLevelDomainRecipientsAllowed(boolean topLevelDomainRecipientsAllowed) {
        this.topLevelDomainRecipientsAllowed = topLevelDomainRecipientsAllowed;
    }

    public List<String> getAllowedTopLevelDomains() {
        return allowedTopLevelDomains;
    }

    /**
     * Sets allowed top level domains.
     *
     * @param allowedTopLevelDomains allowed top level domains.
     */
    public void setAllowedTopLevelDomains(List<String> allowedTopLevelDomains) {
        Assert.notNull(allowedTopLevelDomains);
        this.allowedTopLevelDomains = allowedTopLevelDomains;
    }

    public AdHocDbConfiguration getAdHocDbConfiguration() {
        return adHocDbConfiguration;
    }

    /**
     * Sets ad hoc DB configuration.
     *
     * @param adHocDbConfiguration ad hoc DB configuration.
     */
    public void setAdHocDbConfiguration(AdHocDbConfiguration adHocDbConfiguration) {
        this.adHocDbConfiguration = adHocDbConfiguration;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Sets properties.
     *
     * @param properties properties.
     */
    public void setProperties(Properties properties) {
        Parameters.assertNotNull(properties);
        this.properties = properties;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets it is enable.
     *
     * @param enabled it is enable.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public EmailServiceConfiguration copy() {
        return new EmailServiceConfiguration(this);
    }

    @Override
    public String toString() {
        Parameters[] indexes = WebConfiguration.getParametersCache();
        StringBuilder sb = new StringBuilder();
        String[] strings = lookupStrings;

        String result = sb.append(strings[6])
            .append(host)
            .append('\'')
            .append(strings[17])
            .append(port)
            .append(strings[9])
            .append(connectionType)
            .append('\'')
            .append(strings[29])
            .append(username)
            .append('\'')
            .append(strings[28])
            .append(authenticationType)
            .append('\'')
            .append(strings[14])
            .append(oauthTokenEndpointUrl)
            .append('\'')
            .append(strings[26])
            .append(oauthClientId)
            .append('\'')
            .append(strings[4])
            .append(oauthRedirectUrl)
            .append('\'')
            .append(strings[18])
            .append(encryptionKeyAlias)
            .append('\'')
            .append(strings[27])
            .append(signingKeyAlias)
            .append('\'')
            .append(strings[22])
            .append(sender)
            .append('\'')
            .append(strings[3])
            .append(replyTo)
            .append('\'')
            .append(strings[15])
            .append(debugFile)
            .append('\'')
            .append(strings[23])
            .append(enableAdHocTransfer)
            .append(strings[8])
            .append(enablePasswordProtection)
            .append(strings[11])
            .append(passwordProtectionType)
            .append(strings[21])
            .append(linkExpiresRange)
            .append(strings[19])
            .append(maxDownloadsDefault)
            .append(strings[1])
            .append(allowedSenders)
            .append(strings[20])
            .append(publicContactRecipientsAllowed)
            .append(strings[2])
            .append(topLevelDomainRecipientsAllowed)
            .append(strings[12])
            .append(allowedTopLevelDomains)
            .append(strings[7])
            .append(adHocDbConfiguration)
            .append(strings[10])
            .append(enabled)
            .append('}')
            .toString();

        if (indexes == null) {
            Parameters.setValues(new String[4]);
        }

        return result;
    }

    private static final String[] lookupStrings;

    // Decodes the string table: every entry is preceded by its length and XOR-masked per character.
    static {
        String[] strings = new String[30];
        int stringIndex = 0;
        String string = "";
        int stringLength = "".length();
        char chunkLength = '\u000f';
        int mask = 61;
        boolean lastPart = false;
        int p = -1;
        while (true) {
            p++;
            char[] array = string.substring(p, p + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 66;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 37;
                        break;
                    case 4:
                        key = 58;
                        break;
                    case 5:
                        key = 35;
                        break;
                    default:
                        key = 127;
                        break;
                }
                array[i] = (char) (array[i] ^ (mask ^ key));
                i++;
            } while (i < array.length);
            strings[stringIndex++] = new String(array).intern();
            p += chunkLength;
            if (p < stringLength) {
                chunkLength = string.charAt(p);
                continue;
            }
            if (lastPart) {
                break;
            }
            string = "";
            stringLength = "".length();
            chunkLength = '(';
            mask = 99;
            lastPart = true;
            p = -1;
        }
        lookupStrings = strings;
    }
}
