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
    private static final String[] STRINGS;

    // Decodes the string table: each part is a run of segments, each segment followed by the next one's length
    static {
        String[] strings = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 8;
        int key = 36;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 10;
            key = 31;
            lastPart = true;
            pos = -1;
        }
        STRINGS = strings;
    }

    public WebDavResourceDescriptor(String name, String host, int port, String path, boolean useSsl, String domain, String username, String password, boolean usingCredentials, RemoteDirectory remoteDirectory, String logDirectory, String[] tags, long creationDate, int version) {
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
                descriptor.logDirectory, descriptor.tags, descriptor.creationDate, descriptor.version
        );
    }

    public WebDavResourceDescriptor() {
        this("", "", 0, null, false, null, null, null, false, RemoteDirectory.NULL, null, new String[0], 0, 0);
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
        return STRINGS[3];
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
    public boolean isUsingCredentials() {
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
    public WebDavResourceDescriptor copy() {
        return new WebDavResourceDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebDavResourceDescriptor descriptor = (WebDavResourceDescriptor) o;

        if (!name.equals(descriptor.name)) return false;
        if (path != null ? !path.equals(descriptor.path) : descriptor.path != null) return false;
        if (domain != null ? !domain.equals(descriptor.domain) : descriptor.domain != null) return false;
        if (username != null ? !username.equals(descriptor.username) : descriptor.username != null) return false;
        if (password != null ? !password.equals(descriptor.password) : descriptor.password != null) return false;
        return remoteDirectory.equals(descriptor.remoteDirectory);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (domain != null ? domain.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + remoteDirectory.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return STRINGS[5] + name + '\'' +
                STRINGS[0] + host + '\'' +
                STRINGS[4] + port +
                STRINGS[9] + path + '\'' +
                STRINGS[7] + useSsl +
                STRINGS[11] + domain + '\'' +
                STRINGS[10] + username + '\'' +
                STRINGS[8] + usingCredentials +
                STRINGS[1] + remoteDirectory +
                STRINGS[2] + logDirectory + '\'' +
                STRINGS[12] + Arrays.toString(tags) +
                STRINGS[6] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(WebDavResourceDescriptor descriptor) throws Exception;

    }

}
