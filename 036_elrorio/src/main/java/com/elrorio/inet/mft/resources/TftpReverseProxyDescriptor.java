package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class TftpReverseProxyDescriptor implements RemoteResourceDescriptor<TftpReverseProxyDescriptor.Handler> {

    private String name;
    private String host;
    private int port;
    private long retransmitTimeout;
    private int maxRetransmitAttempts;
    private String logDirectory;
    private static final String[] strings;

    public TftpReverseProxyDescriptor() {
        super();
    }

    public TftpReverseProxyDescriptor(String name, String host, int port, long retransmitTimeout,
                                  int maxRetransmitAttempts, String logDirectory) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        this.port = port;
        this.retransmitTimeout = retransmitTimeout;
        this.maxRetransmitAttempts = maxRetransmitAttempts;
        this.logDirectory = logDirectory;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Preconditions.checkNotNull((Object) host);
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
    public void setRemoteDirectory(RemoteDirectory directory) {
        
    }

    @Override
    public Long getTimeToLive() {
        return null;
    }

    @Override
    public RemoteResourceDescriptor copy() {
        return new TftpReverseProxyDescriptor(name, host, port, retransmitTimeout, maxRetransmitAttempts, logDirectory);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(strings[4]).append(name).append('\'');
        stringBuilder.append(strings[1]).append(host).append('\'');
        stringBuilder.append(strings[3]).append(port);
        stringBuilder.append(strings[2]).append(retransmitTimeout);
        stringBuilder.append(strings[0]).append(maxRetransmitAttempts);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(TftpReverseProxyDescriptor descriptor) throws Exception;
    }
    static {
        String[] decoded = new String[5];
        String encoded = "";
        int step = -1;
        String[] dest = decoded;
        int index = 0;
        next : while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            // each char is XOR-ed with a key picked by its position modulo 5
            for (int position = 0; position < length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            dest[index] = new String(chars).intern();
            switch (step) {
                default: {
                    dest = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue next;
                }
                case 0: {
                    dest = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue next;
                }
                case 1: {
                    dest = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue next;
                }
                case 2: {
                    dest = decoded;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue next;
                }
                case 3:
            }
            break;
        }
        strings = decoded;
    }
}
