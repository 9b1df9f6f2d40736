package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class SftpResourceDescriptor implements RemoteResourceDescriptor<SftpResourceDescriptor.Handler> {

    private String name;
    private String host;
    private int port;
    private long timeout;
    private KeyProvider keyProvider;
    private String username;
    private String password;
    private boolean usingCredentials;
    private boolean useAdaptiveConnection;
    private boolean startSubsystemReplyRequired;
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private Long timeToLive;
    private static final String[] strings;

    public SftpResourceDescriptor() {
        super();
        remoteDirectory = RemoteDirectory.NULL;
    }

    public SftpResourceDescriptor(String name, String host, int port, long timeout, KeyProvider keyProvider, String username, String password, boolean usingCredentials, boolean useAdaptiveConnection, boolean startSubsystemReplyRequired, RemoteDirectory remoteDirectory,
                                  String logDirectory, Long timeToLive) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.keyProvider = keyProvider;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.useAdaptiveConnection = useAdaptiveConnection;
        this.startSubsystemReplyRequired = startSubsystemReplyRequired;
        Preconditions.checkNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
    }

    public SftpResourceDescriptor(SftpResourceDescriptor descriptor) {
        this(
                descriptor.name, descriptor.host, descriptor.port, descriptor.timeout, descriptor.keyProvider,
                descriptor.username, descriptor.password, descriptor.usingCredentials,
                descriptor.useAdaptiveConnection, descriptor.startSubsystemReplyRequired, descriptor.remoteDirectory.copy(),
                descriptor.logDirectory, descriptor.timeToLive
        );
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

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public void setKey(String key) {
        this.keyProvider = new ServerKeyProvider(key);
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

    public boolean isUseAdaptiveConnection() {
        return useAdaptiveConnection;
    }

    public void setUseAdaptiveConnection(boolean useAdaptiveConnection) {
        this.useAdaptiveConnection = useAdaptiveConnection;
    }

    public boolean isStartSubsystemReplyRequired() {
        return startSubsystemReplyRequired;
    }

    public void setStartSubsystemReplyRequired(boolean startSubsystemReplyRequired) {
        this.startSubsystemReplyRequired = startSubsystemReplyRequired;
    }

    @Override
    public RemoteDirectory getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        Preconditions.checkNotNull(remoteDirectory);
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
        return timeToLive;
    }

    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }

    @Override
    public SftpResourceDescriptor copy() {
        return new SftpResourceDescriptor(this);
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

        SftpResourceDescriptor that = (SftpResourceDescriptor) o;

        if (!name.equals(that.name)) {
            return false;
        }
        if (!username.equals(that.username)) {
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
        result = 31 * result + username.hashCode();
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + remoteDirectory.hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(strings[10]).append(name).append('\'');
        stringBuilder.append(strings[12]).append(host).append('\'');
        stringBuilder.append(strings[5]).append(port);
        stringBuilder.append(strings[6]).append(timeout);
        stringBuilder.append(strings[8]).append(keyProvider);
        stringBuilder.append(strings[2]).append(username).append('\'');
        stringBuilder.append(strings[4]);
        stringBuilder.append(strings[11]).append(usingCredentials);
        stringBuilder.append(strings[7]).append(useAdaptiveConnection);
        stringBuilder.append(strings[9]).append(startSubsystemReplyRequired);
        stringBuilder.append(strings[3]).append(remoteDirectory);
        stringBuilder.append(strings[1]).append(logDirectory).append('\'');
        stringBuilder.append(strings[0]).append(timeToLive);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }


    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(SftpResourceDescriptor descriptor) throws Exception;
    }
    static {
        String[] decoded = new String[13];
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
                        key = 12;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 80;
                        break;
                    default:
                        key = 4;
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
                case 3: {
                    dest = decoded;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue next;
                }
                case 4: {
                    dest = decoded;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue next;
                }
                case 5: {
                    dest = decoded;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue next;
                }
                case 6: {
                    dest = decoded;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue next;
                }
                case 7: {
                    dest = decoded;
                    index = 9;
                    encoded = "";
                    step = 8;
                    continue next;
                }
                case 8: {
                    dest = decoded;
                    index = 10;
                    encoded = "";
                    step = 9;
                    continue next;
                }
                case 9: {
                    dest = decoded;
                    index = 11;
                    encoded = "";
                    step = 10;
                    continue next;
                }
                case 10: {
                    dest = decoded;
                    index = 12;
                    encoded = "";
                    step = 11;
                    continue next;
                }
                case 11:
            }
            break;
        }
        strings = decoded;
    }
}
