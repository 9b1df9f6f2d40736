package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.LocalVfsFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

/**
 * File delete event.
 *
 */
public class FileDeleteEvent extends DomainEvent<FileDeleteEvent.Handler> {
    private TransportAddress localAddress;

    private TransportAddress remoteAddress;

    private String sessionid;

    private transient Account account;

    private String username;

    private String usernameName;

    private String usernameEmail;

    private transient FileSystem2 file;

    private String filename;

    private String currentDirectory;

    private String localPath;

    private String localDirectory;

    private boolean success;
    private static final String[] messages;

    static {
        String[] strings = new String[15];
        int count = decodeStrings(strings, 0, "", '\u0015', 44);
        decodeStrings(strings, count, "", '\u000f', 84);
        messages = strings;
    }

    // Splits the packed text into length-prefixed segments and unmasks each one with the key.
    private static int decodeStrings(String[] target, int index, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
        }
    }

    public static Resources getHelp() {
        return new Resources(messages[4]);
    }

    /**
     * Creates a new FileDeleteEvent object.
     */
    public FileDeleteEvent(
        String id, TransportAddress address, TransportAddress remoteAddress, String sessionid,
        Account account, FileSystem2 file, boolean success
    ) {
        super(id);

        this.localAddress = address;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        this.username = (account != null) ? account.getLogin() : "";
        this.usernameName = (account != null) ? account.getUsername() : "";
        this.usernameEmail = (account != null) ? account.getEmailAddress() : "";
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.normalize(file.getPath()) + VfsPaths.separator();
        this.localPath = ((file instanceof LocalVfsFile)) ? ((LocalVfsFile)file).getLocalPath().replace(
                '\\', '/') : "";
        this.localDirectory = (this.localPath.length() > 0) ? new File(this.localPath).getParent()
                                                            : "";
        this.success = success;
        return;
    }

    /**
     * Returns the server IP.
     *
     * @return the server IP.
     */
    public String getServerIP() {
        return this.localAddress.getHost();
    }

    /**
     * Returns the server port number.
     *
     * @return the server port number.
     */
    public int getServerPort() {
        return this.localAddress.getPort();
    }

    /**
     * Returns the client IP.
     *
     * @return the client IP.
     */
    public String getClientIP() {
        return this.remoteAddress.getHost();
    }

    /**
     * Returns the client port number.
     *
     * @return the client port number.
     */
    public int getClientPort() {
        return this.remoteAddress.getPort();
    }

    /**
     * Returns the sessionid string identifier.
     *
     * @return a session id string.
     */
    public String getSessionid() {
        return this.sessionid;
    }

    /**
     * Returns the username login.
     *
     * @return the username login.
     */
    public String getUsername() {
        return this.username;
    }

    /**
     * Returns the username name.
     *
     * @return the username name.
     */
    public String getUsernameName() {
        return this.usernameName;
    }

    /**
     * Returns the username email.
     *
     * @return the username email.
     */
    public String getUsernameEmail() {
        return this.usernameEmail;
    }

    /**
     * Returns the file name.
     *
     * @return the file name.
     */
    public String getName() {
        return this.filename;
    }

    /**
     * Returns the current remote directory.
     *
     * @return the current remote directory.
     */
    public String getCurrentDir() {
        return this.currentDirectory;
    }

    /**
     * Returns whether the file has a local path.
     *
     * @return true if the file is local.
     */
    public boolean isLocal() {
        return this.localPath.length() > 0;
    }

    /**
     * Returns the local path.
     *
     * @return the local path.
     */
    public String getLocalPath() {
        return this.localPath;
    }

    /**
     * Returns the file local path.
     *
     * @return the file local path.
     */
    public String getFile() {
        return this.localPath;
    }

    /**
     * Returns the local directory.
     *
     * @return the local directory.
     */
    public String getLocalDir() {
        return this.localDirectory;
    }

    /**
     * Returns the success flag.
     *
     * @return the success flag.
     */
    public boolean isSuccess() {
        return this.success;
    }

    /**
     * Returns the deleted file.
     *
     * @return event source
     */
    public FileSystem2 file() {
        return this.file;
    }

    /**
     * Returns the account of the user who deleted the file.
     *
     * @return event source user
     */
    public Account account() {
        return this.account;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
        return;
    }

    /**
     * Returns the string representation for this object.
     *
     * @return the string representation for this object.
     */
    @Override
    public String toString() {
        return new StringBuilder().append(messages[0]).append(this.id)
                                  .append('\'').append(messages[12]).append(this.applicationInstanceId)
                                  .append('\'').append(messages[5]).append(this.domainName)
                                  .append('\'').append(messages[13]).append(this.localAddress)
                                  .append(messages[9]).append(this.remoteAddress).append(messages[1])
                                  .append(this.sessionid).append('\'').append(messages[6])
                                  .append(this.username).append('\'').append(messages[2])
                                  .append(this.usernameName).append('\'').append(messages[14])
                                  .append(this.usernameEmail).append('\'').append(messages[8])
                                  .append(this.filename).append('\'').append(messages[7])
                                  .append(this.currentDirectory).append('\'').append(messages[3])
                                  .append(this.localPath).append('\'').append(messages[11])
                                  .append(this.localDirectory).append('\'').append(messages[10])
                                  .append(this.success).append('}').toString();
    }

    public static interface Handler extends EventHandler {
        void handle(FileDeleteEvent event, EventContext context);
    }
}
