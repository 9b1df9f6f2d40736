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
    private static final String[] STRINGS;

    static {
        String[] strings = new String[9];
        int count = decodeStrings("", '\b', 87, strings, 0);
        decodeStrings("", '\u0007', 37, strings, count);
        STRINGS = strings;
    }

    // Unpacks length-prefixed, XOR-masked segments of data into target, starting at index.
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        int length = data.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = data.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 73;
            case 1:
                return 85;
            case 2:
                return 74;
            case 3:
                return 102;
            case 4:
                return 65;
            case 5:
                return 13;
            default:
                return 24;
        }
    }

    public TftpReverseProxyDescriptor(String name, String host, int port, long retransmitTimeout,
                                      int maxRetransmitAttempts, String logDirectory, String[] tags,
                                      long creationDate, int version) {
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

    public TftpReverseProxyDescriptor(TftpReverseProxyDescriptor descriptor) {
        this(descriptor.name, descriptor.host, descriptor.port, descriptor.retransmitTimeout,
                descriptor.maxRetransmitAttempts, descriptor.logDirectory, descriptor.tags,
                descriptor.creationDate, descriptor.version);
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
    public void setUsername(String ignored) {}

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public void setPassword(String ignored) {}

    @Override
    public RemoteDirectory getRemoteDirectory() {
        return RemoteDirectory.NULL;
    }

    @Override
    public void setRemoteDirectory(RemoteDirectory ignored) {}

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
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public String toString() {
        return STRINGS[1] + name + '\'' + STRINGS[0] + host + '\'' + STRINGS[7] + port +
                STRINGS[5] + retransmitTimeout + STRINGS[6] + maxRetransmitAttempts +
                STRINGS[4] + logDirectory + '\'' + STRINGS[2] + Arrays.toString(tags) + STRINGS[8] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(TftpReverseProxyDescriptor descriptor) throws Exception;

    }

}
