package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.filetransfer.AdHocDbConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

@ApplicationMarker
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
    private static final String[] messageLabels;

    static {
        // Decodes the encoded labels: each chunk is prefixed by its length and XOR-masked with a per-part key
        String[] labels = new String[22];
        int count = 0;
        String[] encoded = {"", ""};
        char[] firstChunkLengths = {'\r', '\u001f'};
        int[] keys = {107, 111};
        int[] mask = {76, 90, 99, 18, 4, 23, 62};
        for (int part = 0; part < encoded.length; part++) {
            String data = encoded[part];
            char chunkLength = firstChunkLengths[part];
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
                }
                labels[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(position);
            }
        }
        messageLabels = labels;
    }

    public EmailServiceConfiguration(String host,
                                     int port,
                                     String connectionType,
                                     String username,
                                     String password,
                                     String encryptionKeyAlias,
                                     String signingKeyAlias,
                                     String sender,
                                     String replyTo,
                                     String debugFile,
                                     boolean enableAdHocTransfer,
                                     boolean enablePasswordProtection,
                                     int passwordProtectionType,
                                     LinkExpiresRange linkExpiresRange,
                                     int maxDownloadsDefault,
                                     boolean publicContactRecipientsAllowed,
                                     boolean topLevelDomainRecipientsAllowed,
                                     List<String> allowedTopLevelDomains,
                                     AdHocDbConfiguration adHocDbConfiguration,
                                     Properties properties,
                                     boolean enabled) {

        Assert.notNull(host);
        this.host = host;
        Assert.inRangeInclusive(port, 1L, 65535L, messageLabels[1]);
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

    public EmailServiceConfiguration(EmailServiceConfiguration other) {
        this(other.host,
                other.port,
                other.connectionType,
                other.username,
                other.password,
                other.encryptionKeyAlias,
                other.signingKeyAlias,
                other.sender,
                other.replyTo,
                other.debugFile,
                other.enableAdHocTransfer,
                other.enablePasswordProtection,
                other.passwordProtectionType,
                new LinkExpiresRange(other.linkExpiresRange),
                other.maxDownloadsDefault,
                other.publicContactRecipientsAllowed,
                other.topLevelDomainRecipientsAllowed,
                new ArrayList<>(other.allowedTopLevelDomains),
                other.adHocDbConfiguration != null ? new AdHocDbConfiguration(other.adHocDbConfiguration) : null,
                (Properties)other.properties.clone(),
                other.enabled);
    }

    public EmailServiceConfiguration() {
        this("",
                25,
                messageLabels[9],
                "",
                "",
                "",
                "",
                "",
                null,
                null,
                false,
                false,
                1,
                new LinkExpiresRange(5,90,5),
                5,
                false,
                false,
                Collections.<String>emptyList(),
                null,
                new Properties(),
                false);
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
        Assert.inRangeInclusive(port, 1L, 65535L, messageLabels[4]);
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
        WebConfiguration.getFlags();
        String result = new StringBuilder()
                .append(messageLabels[10]).append(host).append('\'')
                .append(messageLabels[13]).append(port)
                .append(messageLabels[15]).append(connectionType).append('\'')
                .append(messageLabels[7]).append(username).append('\'')
                .append(messageLabels[16]).append(encryptionKeyAlias).append('\'')
                .append(messageLabels[6]).append(signingKeyAlias).append('\'')
                .append(messageLabels[3]).append(sender).append('\'')
                .append(messageLabels[12]).append(replyTo).append('\'')
                .append(messageLabels[0]).append(debugFile).append('\'')
                .append(messageLabels[21]).append(enableAdHocTransfer)
                .append(messageLabels[8]).append(enablePasswordProtection)
                .append(messageLabels[18]).append(passwordProtectionType)
                .append(messageLabels[17]).append(linkExpiresRange)
                .append(messageLabels[11]).append(maxDownloadsDefault)
                .append(messageLabels[20]).append(publicContactRecipientsAllowed)
                .append(messageLabels[14]).append(topLevelDomainRecipientsAllowed)
                .append(messageLabels[19]).append(allowedTopLevelDomains)
                .append(messageLabels[2]).append(adHocDbConfiguration)
                .append(messageLabels[5]).append(enabled)
                .append('}').toString();
        if (Parameters.getFlags() != null) {
            WebConfiguration.setFlags(new int[3]);
        }
        return result;
    }
}
