package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class TftpReverseProxyDescriptor implements RemoteResourceDescriptor<TftpReverseProxyDescriptor.Handler> {

	private String name;
	private String host;
	private int port;
	private long retransmitTimeout;
	private int maxRetransmitAttempts;
	private String logDirectory;
	private String[] tags;
	private long creationDate;
	private int version;

	public TftpReverseProxyDescriptor(String name, String host, int port, long retransmitTimeout, int maxRetransmitAttempts, String logDirectory, String[] tags, long creationDate, int version) {
		Parameters.assertNotNull(name);
		this.name = name;
		Parameters.assertNotNull(host);
		this.host = host;
		this.port = port;
		this.retransmitTimeout = retransmitTimeout;
		this.maxRetransmitAttempts = maxRetransmitAttempts;
		this.logDirectory = logDirectory;
		Parameters.assertNotNull(tags);
		this.tags = tags;
		this.creationDate = creationDate;
		this.version = version;
	}

	/**
	 * Copy Constructor
	 *
	 * @param descriptor The {@link TftpReverseProxyDescriptor} from which to make a copy.
	 */
	public TftpReverseProxyDescriptor(TftpReverseProxyDescriptor descriptor) {
		this(
				descriptor.name,
				descriptor.host,
				descriptor.port,
				descriptor.retransmitTimeout,
				descriptor.maxRetransmitAttempts,
				descriptor.logDirectory,
				descriptor.tags,
				descriptor.creationDate,
				descriptor.version
		);
	}

	public TftpReverseProxyDescriptor() {
		this("", "", 0, 0, 0, null, new String[0], 0, 0);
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
		return stringTable[4];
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

	public long getRetransmitTimeout() {
		return retransmitTimeout;
	}

	public void setRetransmitTimeout(long retransmitTimeout) {
		this.retransmitTimeout = retransmitTimeout;
	}

	public int getMaxRetransmitAttempts() {
		return maxRetransmitAttempts;
	}

	public void setMaxRetransmitAttempts(int maxRetransmitAttempts) {
		this.maxRetransmitAttempts = maxRetransmitAttempts;
	}

	public String getLogDirectory() {
		return logDirectory;
	}

	public void setLogDirectory(String logDirectory) {
		this.logDirectory = logDirectory;
	}

	public boolean isUsingCredentials() {
		return false;
	}

	public String getUsername() {
		return "";
	}

	public void setUsername(String username) {
	}

	public String getPassword() {
		return "";
	}

	public void setPassword(String password) {
	}

	public RemoteDirectory getRemoteDirectory() {
		return RemoteDirectory.NULL;
	}

	public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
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

	@Override
	public RemoteResourceDescriptor copy() {
		return new TftpReverseProxyDescriptor(this);
	}

	public void accept(Handler visitor) throws Exception {
		visitor.handle(this);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(stringTable[6]).append(name).append('\'');
		sb.append(stringTable[8]).append(host).append('\'');
		sb.append(stringTable[3]).append(port);
		sb.append(stringTable[7]).append(retransmitTimeout);
		sb.append(stringTable[2]).append(maxRetransmitAttempts);
		sb.append(stringTable[1]).append(logDirectory).append('\'');
		sb.append(stringTable[0]).append(Arrays.toString(tags));
		sb.append(stringTable[5]).append(version);
		sb.append('}');
		return sb.toString();
	}

	public interface Handler extends RemoteResourceDescriptor.HandlerBase {
		public void handle(TftpReverseProxyDescriptor config) throws Exception;
	}

	private static final String[] stringTable;

	static {
		String[] strings = new String[9];
		int count = decode(strings, 0, "", 7, 92);
		decode(strings, count, "", 20, 34);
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
						mask = 68;
						break;
					case 1:
						mask = 26;
						break;
					case 2:
						mask = 82;
						break;
					case 3:
						mask = 27;
						break;
					case 4:
						mask = 70;
						break;
					case 5:
						mask = 71;
						break;
					default:
						mask = 91;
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
