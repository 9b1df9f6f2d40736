package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ClassMarker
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
    private static final String[] strings;

    // Decodes the string table used by getProtocol() and toString().
    static {
        String[] decoded = new String[9];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '"';
        int offset = -1;
        int key = 39;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < sourceLength) {
                chunkLength = source.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            source = "";
            sourceLength = "".length();
            chunkLength = '\u0018';
            offset = -1;
            key = 112;
        }
        strings = decoded;
    }

    public TftpReverseProxyDescriptor(String name,
                                      String host,
                                      int port,
                                      long retransmitTimeout,
                                      int maxRetransmitAttempts,
                                      String logDirectory,
                                      String[] tags,
                                      long creationDate,
                                      int version) {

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

    public TftpReverseProxyDescriptor(TftpReverseProxyDescriptor other) {
        this(
           other.name,
           other.host,
           other.port,
           other.retransmitTimeout,
           other.maxRetransmitAttempts,
           other.logDirectory,
           other.tags,
           other.creationDate,
           other.version
        );
    }

    public TftpReverseProxyDescriptor() {
        this("", "", 0, 0, 0, null, new String[0], 0, 0);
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
        return strings[6];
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
    public boolean isUsingCredentials() {
        return false;
    }

    @Override
    public String getUsername() {
        return "";
    }

    @Override
    public void setUsername(String username) {}

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public void setPassword(String password) {}

    @Override
    public RemoteDirectory getRemoteDirectory() {
        return RemoteDirectory.NULL;
    }

    @Override
    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {}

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
    public RemoteResourceDescriptor copy() {
        return new TftpReverseProxyDescriptor(this);
    }

    @Override
    public void accept(TftpReverseProxyDescriptor.Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public String toString() {
        return strings[0] +
                name + '\'' +
                strings[2] + host + '\'' +
                strings[4] + port +
                strings[3] + retransmitTimeout +
                strings[7] + maxRetransmitAttempts +
                strings[8] + logDirectory + '\'' +
                strings[1] + Arrays.toString(tags) +
                strings[5] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(TftpReverseProxyDescriptor descriptor) throws Exception;
    }
}
