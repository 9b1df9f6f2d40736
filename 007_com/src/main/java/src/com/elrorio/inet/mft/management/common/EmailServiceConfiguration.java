package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

@ClassMarker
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
    private boolean publicContactRecipientsAllowed;
    private boolean topLevelDomainRecipientsAllowed;
    private List<String> allowedTopLevelDomains;
    private AdHocDbConfiguration adHocDbConfiguration;

    private Properties properties;
    private boolean enabled;

    public EmailServiceConfiguration(String host, int port, String connectionType, String username, String password,
                                     String authenticationType, String oauthTokenEndpointUrl, String oauthClientId,
                                     String oauthClientSecret, String oauthRedirectUrl,
                                     String encryptionKeyAlias, String encryptionAlgorithm,
                                     String signingKeyAlias, String signingAlgorithm, String sender, String replyTo,
                                     String debugFile, boolean enableAdHocTransfer,
                                     boolean enablePasswordProtection, int passwordProtectionType,
                                     LinkExpiresRange linkExpiresRange, int maxDownloadsDefault,
                                     boolean publicContactRecipientsAllowed, boolean topLevelDomainRecipientsAllowed,
                                     List<String> allowedTopLevelDomains, AdHocDbConfiguration adHocDbConfiguration,
                                     Properties properties, boolean enabled) {
        Assert.notNull(host);
        this.host = host;
        Assert.inRangeInclusive(port, 1L, 65535L, strings[22]);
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
        this(configuration.host, configuration.port, configuration.connectionType, configuration.username,
                configuration.password, configuration.authenticationType, configuration.oauthTokenEndpointUrl,
                configuration.oauthClientId, configuration.oauthClientSecret, configuration.oauthRedirectUrl,
                configuration.encryptionKeyAlias, configuration.encryptionAlgorithm,
                configuration.signingKeyAlias, configuration.signingAlgorithm, configuration.sender,
                configuration.replyTo, configuration.debugFile, configuration.enableAdHocTransfer,
                configuration.enablePasswordProtection, configuration.passwordProtectionType,
                new LinkExpiresRange(configuration.linkExpiresRange),
                configuration.maxDownloadsDefault, configuration.publicContactRecipientsAllowed,
                configuration.topLevelDomainRecipientsAllowed, new ArrayList<String>(configuration.allowedTopLevelDomains),
                configuration.adHocDbConfiguration != null ? new AdHocDbConfiguration(configuration.adHocDbConfiguration) : null,
                (Properties) configuration.properties.clone(), configuration.enabled);
    }

    public EmailServiceConfiguration() {
        this("", 25, strings[6], "", "", strings[24], "", "", "", "", "", strings[15], "",
                strings[8], "", null, null, false, false, RANDOM_PASSWORD,
                new LinkExpiresRange(5, 90, 5), 5, false, false, Collections.<String> emptyList(),
                null, new Properties(), false);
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
        Assert.inRangeInclusive(port, 1L, 65535L, strings[16]);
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
        Parameters[] parameters = WebConfiguration.getParameters();
        String str = new StringBuilder().append(strings[27]).append(host).append('\'').append(strings[20]).append(port).append(strings[1])
                .append(connectionType).append('\'').append(strings[0]).append(username).append('\'').append(strings[7])
                .append(authenticationType).append('\'').append(strings[17]).append(oauthTokenEndpointUrl).append('\'')
                .append(strings[11]).append(oauthClientId).append('\'').append(strings[23]).append(oauthRedirectUrl)
                .append('\'').append(strings[12]).append(encryptionKeyAlias).append('\'').append(strings[10]).append(signingKeyAlias)
                .append('\'').append(strings[2]).append(sender).append('\'').append(strings[18]).append(replyTo).append('\'')
                .append(strings[4]).append(debugFile).append('\'').append(strings[26]).append(enableAdHocTransfer)
                .append(strings[21]).append(enablePasswordProtection).append(strings[13]).append(passwordProtectionType)
                .append(strings[5]).append(linkExpiresRange).append(strings[28]).append(maxDownloadsDefault)
                .append(strings[14]).append(publicContactRecipientsAllowed).append(strings[9]).append(topLevelDomainRecipientsAllowed)
                .append(strings[3]).append(allowedTopLevelDomains).append(strings[19]).append(adHocDbConfiguration)
                .append(strings[25]).append(enabled).append('}').toString();
        if (parameters == null)
            Parameters.setFlag(!Parameters.isFlag());
        return str;
    }

    private static final String[] strings;

    // Decodes the XOR-encoded string table.
    static {
        String[] decoded = new String[29];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        outer:
        while (true) {
            int key = 105;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                char[] buffer = chars;
                int chunkKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= charIndex) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '!';
                                    offset = -1;
                                    break;
                            }
                            key = 63;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int position = charIndex;
                    while (true) {
                        char original = target[position];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 39;
                                break;
                            case 1:
                                mask = 92;
                                break;
                            case 2:
                                mask = 56;
                                break;
                            case 3:
                                mask = 58;
                                break;
                            case 4:
                                mask = 120;
                                break;
                            case 5:
                                mask = 119;
                                break;
                            default:
                                mask = 38;
                                break;
                        }
                        target[position] = (char) (original ^ (xorKey ^ mask));
                        charIndex++;
                        if (chunkKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }
}
