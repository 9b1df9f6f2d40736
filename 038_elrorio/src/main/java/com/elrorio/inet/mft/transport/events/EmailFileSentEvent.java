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
 * Email file sent event.
 *
 */
public class EmailFileSentEvent extends DomainEvent<EmailFileSentEvent.Handler> {
    private TransportAddress localAddress;

    private TransportAddress remoteAddress;

    private String sessionid;

    private String username;

    private String usernameName;

    private String usernameEmail;

    private String filename;

    private String currentDirectory;

    private String localPath;

    private String localDirectory;

    private long bytes;

    private String recipient;

    private boolean success;
    private static final String[] messages;

    static {
        String[] strings = new String[17];
        int count = decodeStrings(strings, 0, "", '\r', 79);
        decodeStrings(strings, count, "", '\f', 40);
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
                        mask = 118;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 11;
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
        return new Resources(messages[10]);
    }

    /**
     * Creates a new EmailFileSentEvent object.
     */
    public EmailFileSentEvent(
        String id, TransportAddress address, TransportAddress remoteAddress, String sessionid,
        Account account, final FileSystem2 file, long bytes, String recipient
    ) {
        super(id);

        this.localAddress = address;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = (account != null) ? account.getLogin() : "";

        this.usernameName = (account != null) ? account.getUsername() : "";
        this.usernameEmail = (account != null) ? account.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.normalize(file.getPath()) + VfsPaths.separator();
        this.localPath = ((file instanceof LocalVfsFile)) ? ((LocalVfsFile)file).getLocalPath().replace(
                '\\', '/') : "";
        this.localDirectory = (this.localPath.length() > 0) ? new File(this.localPath).getParent()
                                                            : "";
        this.bytes = bytes;
        this.bytes = bytes;
        this.recipient = recipient;
        this.success = true;

        return;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);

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
     * Returns the file local path.
     *
     * @return the file local path.
     */
    public String getFile() {
        return this.localPath;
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
     * Returns the file bytes.
     *
     * @return the file bytes.
     */
    public long getBytes() {
        return this.bytes;
    }

    /**
     * Returns the recipient.
     *
     * @return the recipient.
     */
    public String getRecipient() {
        return this.recipient;
    }

    /**
     * Returns the string representation for this object.
     *
     * @return the string representation for this object.
     */
    @Override
    public String toString() {
        return new StringBuilder().append(messages[1])
                                  .append(this.id).append('\'').append(messages[7])
                                  .append(this.applicationInstanceId).append('\'').append(messages[8])
                                  .append(this.domainName).append('\'').append(messages[2])
                                  .append(this.localAddress).append(messages[11])
                                  .append(this.remoteAddress).append(messages[0])
                                  .append(this.sessionid).append('\'').append(messages[13])
                                  .append(this.username).append('\'').append(messages[4])
                                  .append(this.usernameName).append('\'').append(messages[16])
                                  .append(this.usernameEmail).append('\'').append(messages[15])
                                  .append(this.filename).append('\'').append(messages[3])
                                  .append(this.currentDirectory).append('\'').append(messages[9])
                                  .append(this.localPath).append('\'').append(messages[5])
                                  .append(this.localDirectory).append('\'').append(messages[12])
                                  .append(this.bytes).append(messages[6])
                                  .append(this.recipient).append('\'').append(messages[14])
                                  .append(this.success).append('}').toString();
    }

    public static interface Handler extends EventHandler {
        void handle(EmailFileSentEvent event, EventContext context);
    }
}
