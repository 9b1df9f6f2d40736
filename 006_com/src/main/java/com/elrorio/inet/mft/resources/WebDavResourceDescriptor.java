package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class WebDavResourceDescriptor implements RemoteResourceDescriptor<WebDavResourceDescriptor.Handler> {

	private String name;
	private String host;
	private int port;
	private String path;
	private boolean useSsl;
	private String domain;
	private String username;
	private String password;
	private boolean usingCredentials;
	private RemoteDirectory remoteDirectory;
	private String logDirectory;
	private String[] tags;
	private long creationDate;
	private int version;

	public WebDavResourceDescriptor(String name, String host, int port, String path, boolean useSsl, String domain,
	                                String username, String password, boolean usingCredentials, RemoteDirectory remoteDirectory, String logDirectory, String[] tags, long creationDate, int version) {
		Parameters.assertNotNull(name);
		this.name = name;
		Parameters.assertNotNull(host);
		this.host = host;
		this.port = port;
		this.path = path;
		this.useSsl = useSsl;
		this.domain = domain;
		this.username = username;
		this.password = password;
		this.usingCredentials = usingCredentials;
		Parameters.assertNotNull(remoteDirectory);
		this.remoteDirectory = remoteDirectory;
		this.logDirectory = logDirectory;
		Parameters.assertNotNull(tags);
		this.tags = tags;
		this.creationDate = creationDate;
		this.version = version;
	}

	/**
	 * Copy Constructor
	 *
	 * @param descriptor The {@link WebDavResourceDescriptor} from which to make a copy.
	 */
	public WebDavResourceDescriptor(WebDavResourceDescriptor descriptor) {
		this(
				descriptor.name,
				descriptor.host,
				descriptor.port,
				descriptor.path,
				descriptor.useSsl,
				descriptor.domain,
				descriptor.username,
				descriptor.password,
				descriptor.usingCredentials,
				descriptor.remoteDirectory.copy(),
				descriptor.logDirectory,
				descriptor.tags,
				descriptor.creationDate,
				descriptor.version
		);
	}

	public WebDavResourceDescriptor() {
		this("", "", 0, null, false, null, null, null, false, RemoteDirectory.NULL, null, new String[0], 0, 0);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		Parameters.assertNotNull(name);
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public String getProtocol() {
		return stringTable[0];
	}

	public void setHost(String host) {
		Parameters.assertNotNull(host);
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

	public boolean isUseSsl() {
		return useSsl;
	}

	public void setUseSsl(boolean useSsl) {
		this.useSsl = useSsl;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isUsingCredentials() {
		return usingCredentials;
	}

	public void setUsingCredentials(boolean usingCredentials) {
		this.usingCredentials = usingCredentials;
	}

	public RemoteDirectory getRemoteDirectory() {
		return remoteDirectory;
	}

	public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
		Parameters.assertNotNull(remoteDirectory);
		this.remoteDirectory = remoteDirectory;
	}

	public String getLogDirectory() {
		return logDirectory;
	}

	public void setLogDirectory(String logDirectory) {
		this.logDirectory = logDirectory;
	}

	public Long getTimeToLive() {
		return null;
	}

	@Override
	public String[] getTags() {
		return tags;
	}

	@Override
	public void setTags(String[] tags) {
		Parameters.assertNotNull(tags);
		this.tags = tags;
	}

	@Override
	public long getCreationDate() {
		return creationDate;
	}

	@Override
	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public void setVersion(int version) {
		this.version = version;
	}

	public WebDavResourceDescriptor copy() {
		return new WebDavResourceDescriptor(this);
	}

	public void accept(Handler handler) throws Exception {
		handler.handle(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		WebDavResourceDescriptor that = (WebDavResourceDescriptor) o;

		if (!name.equals(that.name)) return false;
		if (path != null ? !path.equals(that.path) : that.path != null) return false;
		if (domain != null ? !domain.equals(that.domain) : that.domain != null) return false;
		if (!username.equals(that.username)) return false;
		if (password != null ? !password.equals(that.password) : that.password != null) return false;
		if (!remoteDirectory.equals(that.remoteDirectory)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + (path != null ? path.hashCode() : 0);
		result = 31 * result + (domain != null ? domain.hashCode() : 0);
		result = 31 * result + username.hashCode();
		result = 31 * result + (password != null ? password.hashCode() : 0);
		result = 31 * result + remoteDirectory.hashCode();
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(stringTable[5]).append(name).append('\'');
		sb.append(stringTable[9]).append(host).append('\'');
		sb.append(stringTable[10]).append(port);
		sb.append(stringTable[7]).append(path).append('\'');
		sb.append(stringTable[2]).append(useSsl);
		sb.append(stringTable[4]).append(domain).append('\'');
		sb.append(stringTable[6]).append(username).append('\'');
		sb.append(stringTable[8]).append(usingCredentials);
		sb.append(stringTable[1]).append(remoteDirectory);
		sb.append(stringTable[3]).append(logDirectory).append('\'');
		sb.append(stringTable[11]).append(Arrays.toString(tags));
		sb.append(stringTable[12]).append(version);
		sb.append('}');
		return sb.toString();
	}

	public interface Handler extends RemoteResourceDescriptor.HandlerBase {
		public void handle(WebDavResourceDescriptor config) throws Exception;
	}

	private static final String[] stringTable;

	static {
		String[] strings = new String[13];
		int count = decode(strings, 0, "", 6, 53);
		decode(strings, count, "", 7, 77);
		stringTable = strings;
	}

	// Each encoded block holds length-prefixed segments (the first length is given);
	// every character is masked with the key and a position-dependent constant.
	private static int decode(String[] target, int index, String encoded, int firstLength, int key) {
		int length = encoded.length();
		int segmentLength = firstLength;
		int position = 0;
		while (true) {
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 47;
						break;
					case 1:
						mask = 112;
						break;
					case 2:
						mask = 46;
						break;
					case 3:
						mask = 109;
						break;
					case 4:
						mask = 126;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 79;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			target[index++] = new String(chars).intern();
			position += segmentLength;
			if (position >= length) {
				return index;
			}
			segmentLength = encoded.charAt(position);
			position++;
		}
	}

}
