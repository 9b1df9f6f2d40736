package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

@SourceMarker
public class EmailServiceConfiguration extends Configuration {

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
    private Properties properties;
    private boolean enabled;

    public EmailServiceConfiguration(String host, int port, String connectionType, String username, String password,
                                     String encryptionKeyAlias, String signingKeyAlias, String sender, String replyTo,
                                     String debugFile, boolean enableAdHocTransfer, boolean enablePasswordProtection,
                                     int passwordProtectionType, LinkExpiresRange linkExpiresRange,
                                     int maxDownloadsDefault, boolean publicContactRecipientsAllowed,
                                     boolean topLevelDomainRecipientsAllowed, List<String> allowedTopLevelDomains,
                                     AdHocDbConfiguration adHocDbConfiguration, Properties properties, boolean enabled) {
        Assert.notNull(host);
        this.host = host;
        Assert.inRangeInclusive(port, 1L, 65535L, emailLabels[18]);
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
                configuration.password, configuration.encryptionKeyAlias, configuration.signingKeyAlias,
                configuration.sender, configuration.replyTo, configuration.debugFile, configuration.enableAdHocTransfer,
                configuration.enablePasswordProtection, configuration.passwordProtectionType,
                new LinkExpiresRange(configuration.linkExpiresRange), configuration.maxDownloadsDefault,
                configuration.publicContactRecipientsAllowed, configuration.topLevelDomainRecipientsAllowed,
                new ArrayList<>(configuration.allowedTopLevelDomains),
                configuration.adHocDbConfiguration != null ? new AdHocDbConfiguration(configuration.adHocDbConfiguration) : null,
                (Properties) configuration.properties.clone(), configuration.enabled);
    }

    public EmailServiceConfiguration() {
        this("", 25, emailLabels[3], "", "", "", "", "", null, null, false, false,
                RANDOM_PASSWORD, new LinkExpiresRange(5, 90, 5), 5, false, false,
                Collections.emptyList(), null, new Properties(), false);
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
        Assert.inRangeInclusive(port, 1L, 65535L, emailLabels[2]);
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
        return emailLabels[19] + host + '\'' +
                emailLabels[16] + port +
                emailLabels[1] + connectionType + '\'' +
                emailLabels[0] + username + '\'' +
                emailLabels[21] + encryptionKeyAlias + '\'' +
                emailLabels[15] + signingKeyAlias + '\'' +
                emailLabels[8] + sender + '\'' +
                emailLabels[13] + replyTo + '\'' +
                emailLabels[17] + debugFile + '\'' +
                emailLabels[6] + enableAdHocTransfer +
                emailLabels[9] + enablePasswordProtection +
                emailLabels[7] + passwordProtectionType +
                emailLabels[10] + linkExpiresRange +
                emailLabels[11] + maxDownloadsDefault +
                emailLabels[12] + publicContactRecipientsAllowed +
                emailLabels[20] + topLevelDomainRecipientsAllowed +
                emailLabels[4] + allowedTopLevelDomains +
                emailLabels[14] + adHocDbConfiguration +
                emailLabels[5] + enabled +
                '}';
    }

    private static final String[] emailLabels = new String[22];

    // Decodes the label table from two length-prefixed, XOR-masked texts
    static {
        int index = 0;
        String text = "";
        int len = text.length();
        char refLength = 12;
        int offset = -1;
        int mode = -1;
        label:
        while (true) {
            char key = 92;
            offset++;
            String refString = text.substring(offset, offset + refLength);
            while (true) {
                char[] chars = refString.toCharArray();
                int n = chars.length;
                for (int i = 0; i < n; i++) {
                    char c = chars[i];
                    char delta;
                    switch (i % 7) {
                        case 0:
                            delta = 44;
                            break;
                        case 1:
                            delta = 65;
                            break;
                        case 2:
                            delta = 93;
                            break;
                        case 3:
                            delta = 105;
                            break;
                        case 4:
                            delta = 78;
                            break;
                        case 5:
                            delta = 65;
                            break;
                        default:
                            delta = 21;
                    }
                    chars[i] = (char) (c ^ (key ^ delta));
                }
                String intern = new String(chars).intern();
                if (mode == 0) {
                    emailLabels[index++] = intern;
                    offset += refLength;
                    if (offset < len) {
                        refLength = text.charAt(offset);
                    } else {
                        break label;
                    }
                } else {
                    emailLabels[index++] = intern;
                    offset += refLength;
                    if (offset < len) {
                        refLength = text.charAt(offset);
                        continue label;
                    }
                    text = "";
                    len = text.length();
                    refLength = 32;
                    offset = -1;
                }
                key = 49;
                offset++;
                refString = text.substring(offset, offset + refLength);
                mode = 0;
            }
        }
    }
}
