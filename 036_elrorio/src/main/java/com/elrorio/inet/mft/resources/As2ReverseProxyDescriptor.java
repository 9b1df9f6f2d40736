package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class As2ReverseProxyDescriptor implements RemoteResourceDescriptor<As2ReverseProxyDescriptor.Handler> {

	private String name;
	private String host;
	private int port;
	private String path;
	private boolean sslRequired;
	private String domain;
	private String username;
	private String password;
	private boolean usingCredentials;
	private KeyProvider keyProvider;
	private KeyProvider hostKeyProvider;
	private String sender;
	private String recipient;
	private String receiptType;
	private int receiptAwaitingTimeout;
	private KeyProvider encryptionKeyProvider;
	private String encryptionAlgorithm;
	private KeyProvider signingKeyProvider;
	private String signatureAlgorithm;
	private String logDirectory;

	public As2ReverseProxyDescriptor(String name, String host, int port, String path, boolean sslRequired, String domain, String username, String password, boolean usingCredentials, KeyProvider keyProvider, KeyProvider hostKeyProvider, String sender, String recipient, String receiptType, int receiptAwaitingTimeout, KeyProvider encryptionKeyProvider, String encryptionAlgorithm, KeyProvider signingKeyProvider, String signatureAlgorithm, String logDirectory) {
		Preconditions.checkNotNull((Object) name);
		this.name = name;
		Preconditions.checkNotNull((Object) host);
		this.host = host;
		this.port = port;
		this.path = path;
		this.sslRequired = sslRequired;
		this.domain = domain;
		this.username = username;
		this.password = password;
		this.usingCredentials = usingCredentials;
		this.keyProvider = keyProvider;
		this.hostKeyProvider = hostKeyProvider;
		Preconditions.checkNotNull((Object) sender);
		this.sender = sender;
		Preconditions.checkNotNull((Object) recipient);
		this.recipient = recipient;
		Preconditions.checkNotNull((Object) receiptType);
		this.receiptType = receiptType;
		this.receiptAwaitingTimeout = receiptAwaitingTimeout;
		this.encryptionKeyProvider = encryptionKeyProvider;
		this.encryptionAlgorithm = encryptionAlgorithm;
		this.signingKeyProvider = signingKeyProvider;
		this.signatureAlgorithm = signatureAlgorithm;
		this.logDirectory = logDirectory;
	}

	public As2ReverseProxyDescriptor(As2ReverseProxyDescriptor parent) {
		this(parent.name, parent.host, parent.port, parent.path, parent.sslRequired, parent.domain, parent.username, parent.password, parent.usingCredentials, parent.keyProvider, parent.hostKeyProvider, parent.sender, parent.recipient, parent.receiptType, parent.receiptAwaitingTimeout, parent.encryptionKeyProvider, parent.encryptionAlgorithm, parent.signingKeyProvider, parent.signatureAlgorithm, parent.logDirectory);
	}

	public As2ReverseProxyDescriptor() {
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		Preconditions.checkNotNull((Object) name);
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		Preconditions.checkNotNull((Object) host);
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSslRequired() {
		return sslRequired;
	}

	public void setSslRequired(boolean sslRequired) {
		this.sslRequired = sslRequired;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public boolean getUsingCredentials() {
		return usingCredentials;
	}

	public void setUsingCredentials(boolean usingCredentials) {
		this.usingCredentials = usingCredentials;
	}

	public KeyProvider getKeyProvider() {
		return keyProvider;
	}

	public void setKeyProvider(KeyProvider keyProvider) {
		this.keyProvider = keyProvider;
	}

	public KeyProvider getHostKeyProvider() {
		return hostKeyProvider;
	}

	public void setHostKeyProvider(KeyProvider hostKeyProvider) {
		this.hostKeyProvider = hostKeyProvider;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		Preconditions.checkNotNull((Object) sender);
		this.sender = sender;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		Preconditions.checkNotNull((Object) recipient);
		this.recipient = recipient;
	}

	public String getReceiptType() {
		return receiptType;
	}

	public void setReceiptType(String receiptType) {
		Preconditions.checkNotNull((Object) receiptType);
		this.receiptType = receiptType;
	}

	public int getReceiptAwaitingTimeout() {
		return receiptAwaitingTimeout;
	}

	public void setReceiptAwaitingTimeout(int receiptAwaitingTimeout) {
		this.receiptAwaitingTimeout = receiptAwaitingTimeout;
	}

	public KeyProvider getEncryptionKeyProvider() {
		return encryptionKeyProvider;
	}

	public void setEncryptionKeyProvider(KeyProvider encryptionKeyProvider) {
		this.encryptionKeyProvider = encryptionKeyProvider;
	}

	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	public KeyProvider getSigningKeyProvider() {
		return signingKeyProvider;
	}

	public void setSigningKeyProvider(KeyProvider signingKeyProvider) {
		this.signingKeyProvider = signingKeyProvider;
	}

	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public void setSignatureAlgorithm(String signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}

	@Override
	public RemoteDirectory getRemoteDirectory() {
		return RemoteDirectory.NULL;
	}

	@Override
	public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
	}

	public String getLogDirectory() {
		return logDirectory;
	}

	public void setLogDirectory(String logDirectory) {
		this.logDirectory = logDirectory;
	}

	@Override
	public Long getTimeToLive() {
		return null;
	}

	@Override
	public As2ReverseProxyDescriptor copy() {
		return new As2ReverseProxyDescriptor(this);
	}

	@Override
	public void accept(Handler handler) throws Exception {
		handler.handle(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o == null || getClass() != o.getClass()) {
			return false;
		}
		As2ReverseProxyDescriptor that = (As2ReverseProxyDescriptor) o;
		if (!name.equals(that.name)) {
			return false;
		} else if (!path.equals(that.path)) {
			return false;
		} else if (!domain.equals(that.domain)) {
			return false;
		} else if (!username.equals(that.username)) {
			return false;
		} else if (!(password != null ? password.equals(that.password) : that.password == null)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + path.hashCode();
		result = 31 * result + domain.hashCode();
		result = 31 * result + username.hashCode();
		result = 31 * result + (password != null ? password.hashCode() : 0);
		return result;
	}

	public interface Handler extends RemoteResourceDescriptor.HandlerBase {

		void handle(As2ReverseProxyDescriptor descriptor) throws Exception;

	}

}
