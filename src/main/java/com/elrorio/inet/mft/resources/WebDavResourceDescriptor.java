package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;

@SourceMarker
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
    private int version;



    public WebDavResourceDescriptor(String name, String host, int port, String path, boolean useSsl, String domain, String username,
                                    String password, boolean usingCredentials, RemoteDirectory remoteDirectory, String logDirectory, String... tags) {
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
    }



    public WebDavResourceDescriptor(WebDavResourceDescriptor o) {
        this(o.name, o.host, o.port, o.path, o.useSsl, o.domain, o.username, o.password, o.usingCredentials, o.remoteDirectory.copy(), o.logDirectory, o.tags);
    }



    public WebDavResourceDescriptor() {
        this("", "", 0, null, false, null, null, null, false, RemoteDirectory.NULL, null);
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
        return descriptorStrings[11];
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
        Parameters.assertNotNull(remoteDirectory);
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
    public WebDavResourceDescriptor copy() {
        return new WebDavResourceDescriptor(this);
    }



    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }



    @Override
    public boolean equals(Object o) {
        if ( this == o )
            return true;
        if ( o == null || getClass() != o.getClass() )
            return false;

        WebDavResourceDescriptor that = (WebDavResourceDescriptor) o;

        if ( !name.equals(that.name) )
            return false;
        if ( path != null ? !path.equals(that.path) : that.path != null )
            return false;
        if ( domain != null ? !domain.equals(that.domain) : that.domain != null )
            return false;
        if ( !username.equals(that.username) )
            return false;
        if ( password != null ? !password.equals(that.password) : that.password != null )
            return false;
        if ( !remoteDirectory.equals(that.remoteDirectory) )
            return false;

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
    	StringBuilder builder = new StringBuilder();
        String[] strings = descriptorStrings;
        builder.append(strings[5])
        .append(name).append('\'')
        .append(strings[1])
        .append(host).append('\'')
        .append(strings[10])
        .append(port)
        .append(strings[8])
        .append(path).append('\'')
        .append(strings[7])
        .append(useSsl)
        .append(strings[9])
        .append(domain).append('\'')
        .append(strings[2])
        .append(username).append('\'')
        .append(strings[3])
        .append(usingCredentials)
        .append(strings[4])
        .append(remoteDirectory)
        .append(strings[12])
        .append(logDirectory).append('\'')
        .append(strings[0])
        .append(Arrays.toString(tags))
        .append(strings[6])
        .append(version)
        .append('}');
        return builder.toString();
    }

	private static final String[] descriptorStrings;
	// Decodes the class's string table from two length-prefixed encoded blocks.
	static {
		String[] strings = new String[13];

		char[] chars;
		int num_strings = 0;
		String s = "";
		int length = s.length();
		char c = 7;
		int key = 64;
		boolean secondBlock = false;
		int i = -1;
		while (true) {
			i++;
			chars = s.substring(i, i + c).toCharArray();

			int j = 0;
			do {
				switch (j % 7) {
				case 0:
					chars[j] ^= key ^ 22;
					break;
				case 1:
					chars[j] ^= key ^ 6;
					break;
				case 2:
					chars[j] ^= key ^ 86;
					break;
				case 3:
					chars[j] ^= key ^ 100;
					break;
				case 4:
					chars[j] ^= key ^ 82;
					break;
				case 5:
					chars[j] ^= key ^ 116;
					break;
				default:
					chars[j] ^= key ^ 80;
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
			c = 6;
			key = 90;
			secondBlock = true;
			i = -1;
		}
		descriptorStrings = strings;
	}
   public interface Handler extends HandlerBase {

        void handle(WebDavResourceDescriptor descriptor) throws Exception;
    }
}
