package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;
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
	private String authenticationType;
	private String oauthTokenEndpointUrl;
	private String oauthClientId;
	private String oauthClientSecret;
	private String oauthRedirectUrl;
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
									 String authenticationType, String oauthTokenEndpointUrl, String oauthClientId,
									 String oauthClientSecret, String oauthRedirectUrl, String encryptionKeyAlias,
									 String signingKeyAlias, String sender, String replyTo, String debugFile,
									 boolean enableAdHocTransfer, boolean enablePasswordProtection, int passwordProtectionType,
									 LinkExpiresRange linkExpiresRange, int maxDownloadsDefault, boolean publicContactRecipientsAllowed,
									 boolean topLevelDomainRecipientsAllowed, List<String> allowedTopLevelDomains,
									 AdHocDbConfiguration adHocDbConfiguration, Properties properties, boolean enabled) {
		Assert.notNull(host);
		this.host = host;

		Assert.inRangeInclusive(port, 1L, 65535L, decodedStrings[1]);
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
				configuration.signingKeyAlias,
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
		this("", 25, decodedStrings[12], "", "", decodedStrings[22], "", "", "", "", "", "", "", null, null,
				false, false, RANDOM_PASSWORD, new LinkExpiresRange(5, 90, 5),
				5, false, false, Collections.<String>emptyList(), null, new Properties(), false);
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
		Assert.inRangeInclusive(port, 1L, 65535L, decodedStrings[2]);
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
		return new StringBuilder()
				.append(decodedStrings[8]).append(host).append('\'')
				.append(decodedStrings[10]).append(port)
				.append(decodedStrings[15]).append(connectionType).append('\'')
				.append(decodedStrings[24]).append(username).append('\'')
				.append(decodedStrings[16]).append(authenticationType).append('\'')
				.append(decodedStrings[0]).append(oauthTokenEndpointUrl).append('\'')
				.append(decodedStrings[7]).append(oauthClientId).append('\'')
				.append(decodedStrings[11]).append(oauthRedirectUrl).append('\'')
				.append(decodedStrings[6]).append(encryptionKeyAlias).append('\'')
				.append(decodedStrings[4]).append(signingKeyAlias).append('\'')
				.append(decodedStrings[26]).append(sender).append('\'')
				.append(decodedStrings[5]).append(replyTo).append('\'')
				.append(decodedStrings[21]).append(debugFile).append('\'')
				.append(decodedStrings[18]).append(enableAdHocTransfer)
				.append(decodedStrings[9]).append(enablePasswordProtection)
				.append(decodedStrings[23]).append(passwordProtectionType)
				.append(decodedStrings[20]).append(linkExpiresRange)
				.append(decodedStrings[25]).append(maxDownloadsDefault)
				.append(decodedStrings[19]).append(publicContactRecipientsAllowed)
				.append(decodedStrings[3]).append(topLevelDomainRecipientsAllowed)
				.append(decodedStrings[14]).append(allowedTopLevelDomains)
				.append(decodedStrings[17]).append(adHocDbConfiguration)
				.append(decodedStrings[13]).append(enabled)
				.append('}')
				.toString();
	}
	private static final String[] decodedStrings;

	// Decodes two length-prefixed string tables; the first is XORed with seed 89, the second with seed 85.
	static {
		String[] strings = new String[27];
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunk = 25;
		int pos = -1;
		int seed = 89;
		int state = -1;

		while (true) {
			pos++;
			String segment = encoded.substring(pos, pos + chunk);

			char[] chars = segment.toCharArray();
			int charCount = chars.length;
			int j = 0;

			do {
				char c1 = chars[j];
				int key;
				switch (j % 7) {
					case 0: key = 71; break;
					case 1: key = 34; break;
					case 2: key = 116; break;
					case 3: key = 81; break;
					case 4: key = 12; break;
					case 5: key = 58; break;
					default: key = 51; break;
				}
				chars[j] = (char) (c1 ^ (key ^ seed));
				j++;
			} while (j < charCount);

			strings[index++] = new String(chars).intern();
			if ((pos += chunk) < encodedLength) {
				chunk = encoded.charAt(pos);
				continue;
			}
			if (state == 0) {
				decodedStrings = strings;
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunk = 22;
			pos = -1;
			seed = 85;
			state = 0;
		}
	}
}
