package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DlpAwareItem;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

/**
 *
 *  Represents an event when a client deletes a directory.
 */
public class DirectoryDeleteEvent extends DomainEvent<DirectoryDeleteEvent.Handler> {
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private transient Account account;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private transient VirtualFile file;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private boolean success;

    public static Resources getHelp() { return new Resources(labels[5]); }

    /**
     *  Constructs an instance of event.
     * @param   source  The object on which the Event initially occurred.
     */
    public DirectoryDeleteEvent(String source, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success) {
        super(source);

        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        Parameters.assertNotNull(account);
        this.account = account;
        this.username = account.getLogin();
        this.usernameName = account.getUsername();
        this.usernameEmail = account.getEmailAddress();
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalizePath(file.getPath()) + PathUtils.getSeparator();
        this.localPath = ((file instanceof DlpAwareItem) ? ((DlpAwareItem)file).getLocalPath().replace('\\', '/') : "");
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
    }

    public String getServerIP() { return localAddress.getHost(); }
    public int getServerPort() { return localAddress.getPort(); }
    public String getClientIP() { return remoteAddress.getHost(); }
    public int getClientPort() { return remoteAddress.getPort(); }
    public String getSessionid() { return sessionid; }
    public String getUsername() { return username; }
    public String getUsernameName() { return usernameName; }
    public String getUsernameEmail() { return usernameEmail; }
    public String getName() { return filename; }
    public String getCurrentDir() { return currentDirectory; }
    public boolean isLocal() { return this.localPath.length() > 0; }
    public String getLocalPath() { return localPath; }
    public String getLocalDir() { return localDirectory; }
    public boolean isSuccess() { return success; }
    public VirtualFile file() { return file; }
    public Account account() { return account; }

    @Override public void accept(Handler handler, EventContext context) { handler.handle(this, context); }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[3]).append(id).append('\'');
        sb.append(labels[14]).append(applicationInstanceId).append('\'');
        sb.append(labels[15]).append(domainName).append('\'');
        sb.append(labels[13]).append(calendar);
        sb.append(labels[12]).append(localAddress);
        sb.append(labels[2]).append(remoteAddress);
        sb.append(labels[7]).append(sessionid).append('\'');
        sb.append(labels[11]).append(username).append('\'');
        sb.append(labels[8]).append(usernameName).append('\'');
        sb.append(labels[6]).append(usernameEmail).append('\'');
        sb.append(labels[10]).append(filename).append('\'');
        sb.append(labels[1]).append(currentDirectory).append('\'');
        sb.append(labels[4]).append(localPath).append('\'');
        sb.append(labels[9]).append(localDirectory).append('\'');
        sb.append(labels[0]).append(success);
        sb.append('}');
        return sb.toString();
    }

    public interface Handler extends EventHandler {
        void handle(DirectoryDeleteEvent event, EventContext ctx);
    }

    private static final String[] labels;

    // Decodes the string table: two encoded parts, each made of length-prefixed chunks.
    static {
        String[] result = new String[16];
        int resultIndex = 0;
        String encoded = "";
        int size = encoded.length();
        char chunkLength = '\n';
        int index = -1;
        int key = 100;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            result[resultIndex++] = new String(chars).intern();
            if ((index += chunkLength) < size) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            size = encoded.length();
            chunkLength = '\u0019';
            index = -1;
            key = 25;
            lastPart = true;
        }
        labels = result;
    }
}
