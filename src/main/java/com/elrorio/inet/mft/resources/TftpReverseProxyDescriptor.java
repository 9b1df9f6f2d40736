package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;

@SourceMarker
public class TftpReverseProxyDescriptor implements RemoteResourceDescriptor<TftpReverseProxyDescriptor.Handler> {

    private String name;
    private String host;
    private int port;
    private long retransmitTimeout;
    private int maxRetransmitAttempts;
    private String logDirectory;
    private String[] tags;
    private int version;



    public TftpReverseProxyDescriptor(String name, String host, int port, long retransmitTimeout, int maxRetransmitAttempts, String logDirectory, String... tags) {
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
    }



    public TftpReverseProxyDescriptor(TftpReverseProxyDescriptor object) {
        this(object.name, object.host, object.port, object.retransmitTimeout, object.maxRetransmitAttempts, object.logDirectory, object.tags);
    }



    public TftpReverseProxyDescriptor() {
        this("", "", 0, 0L, 0, null);
    }



    @Override
    public String getName() {
        return name;
    }



    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }



    @Override
    public String getHost() {
        return host;
    }



    @Override
    public String getProtocol() {
        return descriptorStrings[0];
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



    @Override
    public boolean getUsingCredentials() {
        return false;
    }



    @Override
    public String getUsername() {
        return "";
    }



    @Override
    public void setUsername(String username) {

    }



    @Override
    public String getPassword() {
        return "";
    }



    @Override
    public void setPassword(String password) {

    }



    @Override
    public RemoteDirectory getRemoteDirectory() {
        return RemoteDirectory.NULL;
    }



    @Override
    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {

    }



    @Override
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



    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }



    @Override
    public String toString() {
    	StringBuilder builder = new StringBuilder();
        String[] strings = descriptorStrings;
        builder.append(strings[1])
        .append(name).append('\'')
        .append(strings[4])
        .append(host).append('\'')
        .append(strings[8])
        .append(port)
        .append(strings[7])
        .append(retransmitTimeout)
        .append(strings[3])
        .append(maxRetransmitAttempts)
        .append(strings[2])
        .append(logDirectory).append('\'')
        .append(strings[6])
        .append(Arrays.toString(tags))
        .append(strings[5])
        .append(version)
        .append('}');
        return builder.toString();
    }

	private static final String[] descriptorStrings;
	// Decodes the class's string table from two length-prefixed encoded blocks.
	static {
		String[] strings = new String[9];

		char[] chars;
		int num_strings = 0;
		String s = "";
		int length = s.length();
		char c = 4;
		int key = 74;
		boolean secondBlock = false;
		int i = -1;
		while (true) {
			i++;
			chars = s.substring(i, i + c).toCharArray();

			int j = 0;
			do {
				switch (j % 7) {
				case 0:
					chars[j] ^= key ^ 56;
					break;
				case 1:
					chars[j] ^= key ^ 67;
					break;
				case 2:
					chars[j] ^= key ^ 116;
					break;
				case 3:
					chars[j] ^= key ^ 64;
					break;
				case 4:
					chars[j] ^= key ^ 54;
					break;
				case 5:
					chars[j] ^= key ^ 111;
					break;
				default:
					chars[j] ^= key ^ 94;
					break;
				}
				j++;
			} while (j < chars.length);

			String s2;
			s2 = new String(chars).intern();

			strings[num_strings++] = s2;
			i += c;

			if (i < length) {
				c = s.charAt(i);
				continue;
			}

			if (secondBlock) {
				break;
			}

			s = "";
			length = s.length();
			c = 20;
			key = 108;
			secondBlock = true;
			i = -1;
		}
		descriptorStrings = strings;
	}
   public interface Handler extends HandlerBase {

        void handle(TftpReverseProxyDescriptor descriptor) throws Exception;
    }
}
