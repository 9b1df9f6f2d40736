package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ComponentAnnotation
public class FtpResourceDescriptor
implements RemoteResourceDescriptor<FtpResourceDescriptor.Handler>
{
    private static final String[] strings;

    static
    {
        // Strings are kept XOR-encoded in two blocks of length-prefixed chunks
        String[] decoded = new String[23];
        int count = 0;
        String[] blocks = {"", ""};
        int[] firstLengths = {7, 12};
        int[] keys = {73, 79};
        int[] masks = {21, 70, 126, 111, 87, 52, 49};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            int chunkLength = firstLengths[block];
            int key = keys[block];
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= length) {
                    break;
                }
                chunkLength = data.charAt(position);
            }
        }
        strings = decoded;
    }

    public static final String REGULAR = strings[22];
    public static final String EXPLICIT_SSL = strings[9];
    public static final String IMPLICIT_SSL = strings[8];
    public static final String[] ALL_TYPES = new String[]{strings[0], strings[1], strings[21]};
    private static final List ALL_TYPES_LIST = Arrays.asList(ALL_TYPES);
    public static final Map<String, Integer> DEFAULT_PORTS = (CollectionUtils2.toMap(new Pair[]{
        Pair.of(REGULAR, 21),
        Pair.of(EXPLICIT_SSL, 21),
        Pair.of(IMPLICIT_SSL, 990)}));
    public static final Map<String, Boolean> KEY_USAGE = (CollectionUtils2.toMap(new Pair[]{
        Pair.of(REGULAR, false),
        Pair.of(EXPLICIT_SSL, true),
        Pair.of(IMPLICIT_SSL, true)}));
    private String name;
    private String host;
    private int port;
    private long timeout;
    private boolean tcpNoDelayEnabled;
    private String connectionType;
    private KeyProvider keyProvider;
    private KeyProvider hostKeyProvider;
    private String username;
    private String password;
    private boolean usingCredentials;
    private boolean passive;
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private Long timeToLive;
    private String[] tags;
    private long creationDate;
    private int version;

    public FtpResourceDescriptor(String name, String host, int port, long timeout,
                                 boolean tcpNoDelayEnabled, String connectionType, KeyProvider keyProvider,
                                 KeyProvider hostKeyProvider, String username, String password, boolean usingCredentials,
                                 boolean passive, RemoteDirectory remoteDirectory, String logDirectory,
                                 Long timeToLive, String[] tags, long creationDate, int version)
    {
        super();
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
        Parameters.assertNotNull(connectionType);
        this.connectionType = connectionType;
        this.keyProvider = keyProvider;
        this.hostKeyProvider = hostKeyProvider;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.passive = passive;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public FtpResourceDescriptor(FtpResourceDescriptor descriptor)
    {
        this(descriptor.name, descriptor.host, descriptor.port, descriptor.timeout, descriptor.tcpNoDelayEnabled,
            descriptor.connectionType, descriptor.keyProvider, descriptor.hostKeyProvider, descriptor.username,
            descriptor.password, descriptor.usingCredentials, descriptor.passive, descriptor.remoteDirectory.copy(),
            descriptor.logDirectory, descriptor.timeToLive, descriptor.tags, descriptor.creationDate,
            descriptor.version);
    }

    public FtpResourceDescriptor()
    {
        this("", "", 0, 0, true, REGULAR, null, null, null, null, false,
            false, RemoteDirectory.NULL, null, null, new String[0], 0,
            0);
    }

    @Override
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    @Override
    public String getHost()
    {
        return host;
    }

    @Override
    public String getProtocol()
    {
        return strings[2];
    }

    public void setHost(String host)
    {
        Parameters.assertNotNull(host);
        this.host = host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    public boolean isTcpNoDelayEnabled()
    {
        return tcpNoDelayEnabled;
    }

    public void setTcpNoDelayEnabled(boolean tcpNoDelayEnabled)
    {
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
    }

    public String getConnectionType()
    {
        return connectionType;
    }

    public void setConnectionType(String connectionType)
    {
        Parameters.assertNotNull(connectionType);
        this.connectionType = connectionType;
    }

    @Override
    public String getUsername()
    {
        return username;
    }

    @Override
    public void setUsername(String username)
    {
        this.username = username;
    }

    @Override
    public String getPassword()
    {
        return password;
    }

    @Override
    public void setPassword(String password)
    {
        this.password = password;
    }

    public KeyProvider getKeyProvider()
    {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider)
    {
        this.keyProvider = keyProvider;
    }

    /**
     * Convenience method for setting the key (accepts and converts string to ServerKeyProvider)
     */
    public void setKey(String keyName)
    {
        this.keyProvider = new ServerKeyProvider(keyName);
    }

    public KeyProvider getHostKeyProvider()
    {
        return hostKeyProvider;
    }

    public void setHostKeyProvider(KeyProvider hostKeyProvider)
    {
        this.hostKeyProvider = hostKeyProvider;
    }

    @Override
    public boolean isUsingCredentials()
    {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials)
    {
        this.usingCredentials = usingCredentials;
    }

    public boolean isPassive()
    {
        return passive;
    }

    public void setPassive(boolean passive)
    {
        this.passive = passive;
    }

    @Override
    public RemoteDirectory getRemoteDirectory()
    {
        return remoteDirectory;
    }

    @Override
    public void setRemoteDirectory(RemoteDirectory remoteDirectory)
    {
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public String getLogDirectory()
    {
        return logDirectory;
    }

    public void setLogDirectory(String logDirectory)
    {
        this.logDirectory = logDirectory;
    }

    @Override
    public Long getTimeToLive()
    {
        return timeToLive;
    }

    public void setTimeToLive(Long timeToLive)
    {
        this.timeToLive = timeToLive;
    }

    @Override
    public String[] getTags()
    {
        return tags;
    }

    @Override
    public void setTags(String[] tags)
    {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    @Override
    public long getCreationDate()
    {
        return creationDate;
    }

    @Override
    public void setCreationDate(long creationDate)
    {
        this.creationDate = creationDate;
    }

    @Override
    public int getVersion()
    {
        return version;
    }

    @Override
    public void setVersion(int version)
    {
        this.version = version;
    }

    @Override
    public FtpResourceDescriptor copy()
    {
        return new FtpResourceDescriptor(this);
    }

    @Override
    public void accept(Handler handler)
        throws Exception
    {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object thatObject)
    {
        if (this == thatObject) return true;
        if (thatObject == null || getClass() != thatObject.getClass()) return false;

        FtpResourceDescriptor that = (FtpResourceDescriptor)thatObject;

        if (!name.equals(that.name)) return false;
        if (username != null ? !username.equals(that.username) : that.username != null) return false;
        if (password != null ? !password.equals(that.password) : that.password != null) return false;
        if (!remoteDirectory.equals(that.remoteDirectory)) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = name.hashCode();
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + remoteDirectory.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[10]).append(name).append('\'');
        sb.append(strings[4]).append(host).append('\'');
        sb.append(strings[18]).append(port);
        sb.append(strings[11]).append(timeout);
        sb.append(strings[6]).append(tcpNoDelayEnabled);
        sb.append(strings[19]).append(connectionType).append('\'');
        sb.append(strings[7]).append(keyProvider);
        sb.append(strings[3]).append(hostKeyProvider);
        sb.append(strings[12]).append(username).append('\'');
        sb.append(strings[20]).append(usingCredentials);
        sb.append(strings[15]).append(passive);
        sb.append(strings[14]).append(remoteDirectory);
        sb.append(strings[16]).append(logDirectory).append('\'');
        sb.append(strings[13]).append(timeToLive);
        sb.append(strings[17]).append(Arrays.toString(tags));
        sb.append(strings[5]).append(version);
        sb.append('}');
        return sb.toString();        
    }

    public interface Handler extends HandlerBase
    {
        void handle(FtpResourceDescriptor descriptor)
            throws Exception;
    }
}
