package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;

@ApplicationMarker
public class TftpReverseProxyDescriptor implements RemoteResourceDescriptor<TftpReverseProxyDescriptor.Handler> {

    private String  name;
    private String  host;
    private int     port;
    private long    retransmitTimeout;
    private int     maxRetransmitAttempts;
    private String  logDirectory;
    private String[] tags;
    private int     version;
    private static final String[] strings;

    // Decodes the class's encoded string table.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0014';
        int offset = -1;
        outer: while (true) {
            int key = 73;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int done;
                if (charCount <= 1) {
                    done = 0;
                } else {
                    done = 1;
                }
                while (true) {
                    if (done != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\n';
                                    offset = -1;
                                    break;
                            }
                            key = 36;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        done = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 35;
                                break;
                            case 1:
                                salt = 61;
                                break;
                            case 2:
                                salt = 57;
                                break;
                            case 3:
                                salt = 118;
                                break;
                            case 4:
                                salt = 114;
                                break;
                            case 5:
                                salt = 81;
                                break;
                            default:
                                salt = 19;
                                break;
                        }
                        target[position] = (char) (current ^ (mixKey ^ salt));
                        index++;
                        if (chunkKey != 0) {
                            done = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        target = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }

    public TftpReverseProxyDescriptor(String name, String host, int port, long retransmitTimeout, int maxRetransmitAttempts, String logDirectory, String... tags) {
        super();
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

    public TftpReverseProxyDescriptor(TftpReverseProxyDescriptor descriptor) {
        this(descriptor.name,
                descriptor.host,
                descriptor.port,
                descriptor.retransmitTimeout,
                descriptor.maxRetransmitAttempts,
                descriptor.logDirectory,
                descriptor.tags);
    }

    public TftpReverseProxyDescriptor() {
        this("", "", 0, 0, 0, null);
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
        return strings[1];
    }

    @Override
    public boolean getUsingCredentials() {
        return false;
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
    public void accept(TftpReverseProxyDescriptor.Handler handler) throws Exception {
        handler.handle(this);
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[3]).append(name).append('\'');
        sb.append(strings[4]).append(host).append('\'');
        sb.append(strings[6]).append(port);
        sb.append(strings[0]).append(retransmitTimeout);
        sb.append(strings[8]).append(maxRetransmitAttempts);
        sb.append(strings[2]).append(logDirectory).append('\'');
        sb.append(strings[5]).append(Arrays.toString(tags));
        sb.append(strings[7]).append(version);
        sb.append('}');
        return sb.toString();
    }


    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        public void handle(TftpReverseProxyDescriptor tftpReverseProxyDescriptor) throws Exception;

    }
}
