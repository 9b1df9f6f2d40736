package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ClassMarker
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
            String username, String password, boolean usingCredentials, RemoteDirectory remoteDirectory,
            String logDirectory, String[] tags, long creationDate, int version) {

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

    public WebDavResourceDescriptor(WebDavResourceDescriptor other) {

        this(other.name, other.host, other.port, other.path, other.useSsl, other.domain, other.username, other.password,
            other.usingCredentials, other.remoteDirectory.copy(), other.logDirectory, other.tags, other.creationDate, 
            other.version);
    }

    public WebDavResourceDescriptor() {

        this("", "", 0, null, false, null, null, null, false, RemoteDirectory.NULL, null, new String[0], 
            0, 0);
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

        return labels[11];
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

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WebDavResourceDescriptor that = (WebDavResourceDescriptor)o;

        if (!name.equals(that.name)) {
            return false;
        }

        if (!Objects.equals(path, that.path)) {
            return false;
        }

        if (!Objects.equals(domain, that.domain)) {
            return false;
        }

        if (!Objects.equals(username, that.username)) {
            return false;
        }

        if (password != null ? !password.equals(that.password) : that.password != null) {
            return false;
        }

        return remoteDirectory.equals(that.remoteDirectory);
    }

    @Override
    public int hashCode() {

        int result = name.hashCode();
        result = 31 * result + Objects.hashCode(path);
        result = 31 * result + Objects.hashCode(domain);
        result = 31 * result + Objects.hashCode(username);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + remoteDirectory.hashCode();

        return result;
    }

    @Override
    public String toString() {

        return labels[8] + name + '\''
                + labels[12] + host + '\''
                + labels[6] + port
                + labels[10] + path + '\''
                + labels[2] + useSsl
                + labels[1] + domain + '\''
                + labels[4] + username + '\''
                + labels[7] + usingCredentials
                + labels[5] + remoteDirectory
                + labels[0] + logDirectory + '\''
                + labels[9] + Arrays.toString(tags)
                + labels[3] + version
                + '}';
    }

    public interface Handler extends HandlerBase {

        void handle(WebDavResourceDescriptor resourceDescriptor) throws Exception;
    }

    private static final String[] labels;

    // decodes the label table from two packed data blocks, each chunk prefixed by its length
    static {
        String[] list = new String[13];
        int count = 0;
        String dataString = "";
        int dataLength = dataString.length();
        int chunkLength = 16;
        int key = 53;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = dataString.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mix;
                switch (index % 7) {
                    case 0:
                        mix = 14;
                        break;
                    case 1:
                        mix = 70;
                        break;
                    case 2:
                        mix = 25;
                        break;
                    case 3:
                        mix = 12;
                        break;
                    case 4:
                        mix = 124;
                        break;
                    case 5:
                        mix = 110;
                        break;
                    default:
                        mix = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mix));
                index++;
            } while (index < chars.length);
            list[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = dataString.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            dataString = "";
            dataLength = dataString.length();
            chunkLength = 6;
            key = 75;
            lastBlock = true;
            position = -1;
        }
        labels = list;
    }
}
