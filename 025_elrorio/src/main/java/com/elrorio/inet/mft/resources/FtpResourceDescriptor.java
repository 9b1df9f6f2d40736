package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.FileAgedEvent;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * An {@link RemoteResourceDescriptor} object used to represent FTP resources.
 */
@ApplicationMarker
public class FtpResourceDescriptor implements RemoteResourceDescriptor<FtpResourceDescriptor.Handler> {

    public static final String REGULAR;
    public static final String EXPLICIT_SSL;
    public static final String IMPLICIT_SSL;
    public static final String[] ALL_TYPES;
    private static final List ALL_TYPES_LIST;

    /**
     * Maps {@link #REGULAR}, {@link #EXPLICIT_SSL} and {@link #IMPLICIT_SSL} to their default ports (21, 21 and 990).
     */
    public static final Map<String, Integer> DEFAULT_PORTS;

    /**
     * Maps {@link #REGULAR}, {@link #EXPLICIT_SSL} and {@link #IMPLICIT_SSL} to whether or not a key is used:
     * <ul>
     * <li>{@link #REGULAR} - {@code false}</li>
     * <li>{@link #EXPLICIT_SSL} - {@code true}</li>
     * <li>{@link #IMPLICIT_SSL} - {@code true}</li>
     * </ul>
     */
    public static final Map<String, Boolean> KEY_USAGE;
    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\f';
        int position = -1;
        int key = 66;
        boolean lastPart = false;
        // The strings are stored in two packed parts; the character after each chunk gives the length of the next one.
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u001d';
            position = -1;
            key = 6;
            lastPart = true;
        }
        lookupStrings = decoded;
        IMPLICIT_SSL = lookupStrings[0xa];
        REGULAR = lookupStrings[9];
        EXPLICIT_SSL = lookupStrings[0x11];

        String[] strings = {lookupStrings[7], lookupStrings[0x13], lookupStrings[0xd]};
        ALL_TYPES = strings;
        ALL_TYPES_LIST = Arrays.asList(ALL_TYPES);

        DEFAULT_PORTS = CollectionUtils.toMap(new FileAgedEvent[]{FileAgedEvent.passphraseChars(REGULAR, 21),
                FileAgedEvent.passphraseChars(EXPLICIT_SSL, 21), FileAgedEvent.passphraseChars(IMPLICIT_SSL, 990)});

        KEY_USAGE = CollectionUtils.toMap(new FileAgedEvent[]{FileAgedEvent.passphraseChars(REGULAR, false),
                FileAgedEvent.passphraseChars(EXPLICIT_SSL, true), FileAgedEvent.passphraseChars(IMPLICIT_SSL, true)});
    }

    // Instance members.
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

    public FtpResourceDescriptor(String name, String host, int port, long timeout, boolean tcpNoDelayEnabled, String connectionType,
                                 KeyProvider keyProvider, KeyProvider hostKeyProvider, String username, String password, boolean usingCredentials,
                                 boolean passive, RemoteDirectory remoteDirectory, String logDirectory, Long timeToLive, String[] tags,
                                 long creationDate, int version) {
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

    /**
     * Copy constructor.
     *
     * @param descriptor an {@code FtpResourceDescriptor} to copy
     */
    public FtpResourceDescriptor(FtpResourceDescriptor descriptor) {
        this(descriptor.name, descriptor.host, descriptor.port, descriptor.timeout, descriptor.tcpNoDelayEnabled, descriptor.connectionType,
                descriptor.keyProvider, descriptor.hostKeyProvider, descriptor.username, descriptor.password,
                descriptor.usingCredentials, descriptor.passive, descriptor.remoteDirectory.copy(), descriptor.logDirectory,
                descriptor.timeToLive, descriptor.tags, descriptor.creationDate, descriptor.version);
    }

    /**
     * Default constructor.
     */
    public FtpResourceDescriptor() {
        this("", "", 0, 0, true, REGULAR, null, null, null, null, false, false, RemoteDirectory.NULL, null, null, new String[0], 0, 0);
    }

    /**
     * Returns the name of this resource.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this resource.
     *
     * @param name the name to use
     */
    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    /**
     * Returns the host for this resource.
     */
    @Override
    public String getHost() {
        return host;
    }

    /**
     * Returns the protocol of this resource.
     */
    @Override
    public String getProtocol() {
        return lookupStrings[14];
    }

    /**
     * Sets the host for this resource.
     *
     * @param host the host to use
     */
    public void setHost(String host) {
        Parameters.assertNotNull(host);
        this.host = host;
    }

    /**
     * Returns the port for this resource.
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the port for this resource.
     *
     * @param port the port to use
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns the timeout for this resource.
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Sets the timeout for this resource.
     *
     * @param timeout the timeout to use
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns {@code true} if TCP {@code NODELAY} is enabled, {@code false} otherwise.
     */
    public boolean isTcpNoDelayEnabled() {
        return tcpNoDelayEnabled;
    }

    /**
     * Enables/disables TCP {@code NODELAY} for this resource.
     *
     * @param tcpNoDelayEnabled {@code true} to enable TCP {@code NODELAY}, {@code false} to disable
     */
    public void setTcpNoDelayEnabled(boolean tcpNoDelayEnabled) {
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
    }

    /**
     * Returns the connection type for this resource.
     */
    public String getConnectionType() {
        return connectionType;
    }

    /**
     * Sets the connection type for this resource.
     *
     * @param connectionType the connection type to use
     */
    public void setConnectionType(String connectionType) {
        Parameters.assertNotNull(connectionType);
        this.connectionType = connectionType;
    }

    /**
     * Returns the user for this resource.
     */
    @Override
    public String getUsername() {
        return username;
    }

    /**
     * Sets the username for this resource.
     *
     * @param username the username to use
     */
    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the password for this resource.
     */
    @Override
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password for this resource.
     *
     * @param password the password to use
     */
    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the key provider for this resource.
     */
    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    /**
     * Sets the key provider for this resource.
     *
     * @param keyProvider the key provider to use
     */
    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    /**
     * Sets the key provider for this resource to a {@link ServerKeyProvider} built from the given key.
     *
     * @param key the key used to configure the underlying {@link ServerKeyProvider}
     */
    public void setKey(String key) {
        keyProvider = new ServerKeyProvider(key);
    }

    public KeyProvider getHostKeyProvider() {
        return hostKeyProvider;
    }

    public void setHostKeyProvider(KeyProvider hostKeyProvider) {
        this.hostKeyProvider = hostKeyProvider;
    }

    /**
     * Returns {@code true} if credentials are used for this resource, {@code false} otherwise.
     */
    @Override
    public boolean isUsingCredentials() {
        return usingCredentials;
    }

    /**
     * If {@code true}, credentials are used for this resource.
     *
     * @param usingCredentials {@code true} to use credentials, {@code false} to disable
     */
    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
    }

    /**
     * Returns {@code true} if this resource is in passive mode, {@code false} otherwise.
     */
    public boolean isPassive() {
        return passive;
    }

    /**
     * Sets whether or not this resource is in passive mode.
     *
     * @param passive {@code true} to enable passive mode, {@code false} to disable
     */
    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    /**
     * Returns the remote directory for this resource.
     */
    @Override
    public RemoteDirectory getRemoteDirectory() {
        return remoteDirectory;
    }

    /**
     * Sets the remote directory for this resource.
     *
     * @param remoteDirectory the remote directory to use
     */
    @Override
    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Returns the log directory for this resource.
     */
    public String getLogDirectory() {
        return logDirectory;
    }

    /**
     * Sets the log directory for this resource.
     *
     * @param logDirectory the log directory to use
     */
    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    /**
     * Returns the time to live for this resource.
     */
    @Override
    public Long getTimeToLive() {
        return timeToLive;
    }

    /**
     * Sets the time to live for this resource.
     *
     * @param timeToLive the time to live to use
     */
    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }

    /**
     * Returns the tags for this resource.
     *
     * @see RemoteResourceDescriptor#getTags()
     */
    @Override
    public String[] getTags() {
        return tags;
    }

    /**
     * Sets the tags for this resource.
     *
     * @param tags the tags to use
     * @see RemoteResourceDescriptor#setTags(String[])
     */
    @Override
    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    /**
     * Returns the creation date for this resource.
     */
    @Override
    public long getCreationDate() {
        return creationDate;
    }

    /**
     * Sets the creation date for this resource.
     *
     * @param creationDate the creation date to use
     */
    @Override
    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Returns the version used for this resource.
     */
    @Override
    public int getVersion() {
        return version;
    }

    /**
     * Sets the version for this resource.
     *
     * @param version the version to use
     */
    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns a copy of this resource.
     */
    @Override
    public FtpResourceDescriptor copy() {
        return new FtpResourceDescriptor(this);
    }

    /**
     * Passes itself to the given {@code Handler} in a call to {@link Handler#handle(FtpResourceDescriptor)}.
     *
     * @param handler a {@code Handler} to use to handle this resource
     */
    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    /**
     * Returns {@code true} if the given {@code FTPResourceDescriptor} is equal to this resource, {@code false} otherwise.
     * <p>Resources are considered equal if they share the same
     * {@link #name name}, {@link #username username}, {@link #password password}, and {@link #remoteDirectory remoteDirectory}.</p>
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FtpResourceDescriptor that = (FtpResourceDescriptor) o;

        if (!name.equals(that.name)) return false;
        if (username != null ? !username.equals(that.username) : that.username != null) return false;
        if (password != null ? !password.equals(that.password) : that.password != null) return false;
        return remoteDirectory.equals(that.remoteDirectory);

    }

    /**
     * Returns the &quot;hash&quot; for this resource.
     */
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + remoteDirectory.hashCode();
        return result;
    }

    /**
     * Returns a {@code "String"} representation of this resource.
     */
    @Override
    public String toString() {
        int counter = VirtualRemoteFileDescriptor.getCounter();
        final StringBuilder sb = new StringBuilder();
        sb.append(lookupStrings[21]).append(name).append('\'');
        sb.append(lookupStrings[4]).append(host).append('\'');
        sb.append(lookupStrings[18]).append(port);
        sb.append(lookupStrings[11]).append(timeout);
        sb.append(lookupStrings[22]).append(tcpNoDelayEnabled);
        sb.append(lookupStrings[20]).append(connectionType).append('\'');
        sb.append(lookupStrings[6]).append(keyProvider);
        sb.append(lookupStrings[5]).append(hostKeyProvider);
        sb.append(lookupStrings[0]).append(username).append('\'');
        sb.append(lookupStrings[16]).append(usingCredentials);
        sb.append(lookupStrings[15]).append(passive);
        sb.append(lookupStrings[12]).append(remoteDirectory);
        sb.append(lookupStrings[8]).append(logDirectory).append('\'');
        sb.append(lookupStrings[2]).append(timeToLive);
        sb.append(lookupStrings[3]).append(Arrays.toString(tags));
        sb.append(lookupStrings[1]).append(version);
        sb.append('}');
        String result = sb.toString();
        if (Parameters.getMarker() != null) {
            counter++;
            VirtualRemoteFileDescriptor.setCounter(counter);
        }
        return result;
    }

    /**
     * Handler interface to be used in a {@link #accept(Handler)} call.
     */
    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        /**
         * Called by an {@link #accept(Handler)} call on this resource.
         *
         * @param descriptor an {@code FTPResourceDescriptor} being handled
         * @throws Exception any exception accepted
         */
        void handle(FtpResourceDescriptor descriptor) throws Exception;
    }
}
