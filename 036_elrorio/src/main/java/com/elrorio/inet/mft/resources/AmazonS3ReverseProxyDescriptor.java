package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class AmazonS3ReverseProxyDescriptor implements RemoteResourceDescriptor<AmazonS3ReverseProxyDescriptor.Handler> {

	private String name;
	private boolean encryptionRequired;
	private String username;
	private String password;
	private boolean usingCredentials;
	private RemoteDirectory remoteDirectory;
	private String logDirectory;
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	public AmazonS3ReverseProxyDescriptor(String name, boolean encryptionRequired, String username, String password, boolean usingCredentials, RemoteDirectory remoteDirectory, String logDirectory) {
		Preconditions.checkNotNull((Object) name);
		this.name = name;
		this.encryptionRequired = encryptionRequired;
		this.username = username;
		this.password = password;
		this.usingCredentials = usingCredentials;
		Preconditions.checkNotNull(remoteDirectory);
		this.remoteDirectory = remoteDirectory;
		this.logDirectory = logDirectory;
	}

	public AmazonS3ReverseProxyDescriptor(AmazonS3ReverseProxyDescriptor parent) {
		this(parent.name, parent.encryptionRequired, parent.username, parent.password, parent.usingCredentials, parent.remoteDirectory.copy(), parent.logDirectory);
	}

	public AmazonS3ReverseProxyDescriptor() {
		remoteDirectory = RemoteDirectory.NULL;
	}

	// Text is kept XOR-encoded and decoded once when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 6;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 113;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		Preconditions.checkNotNull((Object) name);
		this.name = name;
	}

	public boolean isEncryptionRequired() {
		return encryptionRequired;
	}

	public void setEncryptionRequired(boolean encryptionRequired) {
		this.encryptionRequired = encryptionRequired;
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

	@Override
	public RemoteDirectory getRemoteDirectory() {
		return remoteDirectory;
	}

	@Override
	public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
		Preconditions.checkNotNull(remoteDirectory);
		this.remoteDirectory = remoteDirectory;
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
	public AmazonS3ReverseProxyDescriptor copy() {
		return new AmazonS3ReverseProxyDescriptor(this);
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
		AmazonS3ReverseProxyDescriptor that = (AmazonS3ReverseProxyDescriptor) o;
		if (!name.equals(that.name)) {
			return false;
		} else if (!username.equals(that.username)) {
			return false;
		} else if (!(password != null ? password.equals(that.password) : that.password == null)) {
			return false;
		} else if (!remoteDirectory.equals(that.remoteDirectory)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + username.hashCode();
		result = 31 * result + (password != null ? password.hashCode() : 0);
		result = 31 * result + remoteDirectory.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return STRINGS[3] + name + '\'' + STRINGS[2] + encryptionRequired + STRINGS[4] + username + '\'' + STRINGS[6] + STRINGS[5] + usingCredentials + STRINGS[1] + remoteDirectory + STRINGS[0] + logDirectory + '\'' + '}';
	}

	public interface Handler extends RemoteResourceDescriptor.HandlerBase {

		void handle(AmazonS3ReverseProxyDescriptor descriptor) throws Exception;

	}

}
