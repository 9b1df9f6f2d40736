package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DlpAwareItem;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

/**
 *  Represents an event when an e-mail file is retrieved.
 *
 */
public class EmailFileRetrievedEvent extends DomainEvent<EmailFileRetrievedEvent.Handler> {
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

    public static Resources getHelp() { return new Resources(labels[8]); }

    /**
     *  Constructs an instance of event.
     *
     * @param   source  The object on which the Event initially occurred.
     */
    public EmailFileRetrievedEvent(String source, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, long bytes, String recipient) {
        super(source);

        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = (account != null ? account.getLogin() : "");
        this.usernameName = (account != null ? account.getUsername() : "");
        this.usernameEmail = (account != null ? account.getEmailAddress() : "");
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalizePath(file.getPath()) + PathUtils.getSeparator();
        this.localPath = ((file instanceof DlpAwareItem) ? ((DlpAwareItem)file).getLocalPath().replace('\\', '/') : "");
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.bytes = bytes;
        this.bytes = bytes;
        this.recipient = recipient;
        this.success = true;
    }

    @Override public void accept(Handler handler, EventContext context) { handler.handle(this, context); }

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
    public String getFile() { return localPath; }
    public String getLocalPath() { return localPath; }
    public String getLocalDir() { return localDirectory; }
    public boolean isSuccess() { return success; }
    public long getBytes() { return bytes; }
    public String getRecipient() { return recipient; }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[13]).append(id).append('\'');
        sb.append(labels[2]).append(applicationInstanceId).append('\'');
        sb.append(labels[14]).append(domainName).append('\'');
        sb.append(labels[10]).append(calendar);
        sb.append(labels[11]).append(localAddress);
        sb.append(labels[6]).append(remoteAddress);
        sb.append(labels[16]).append(sessionid).append('\'');
        sb.append(labels[9]).append(username).append('\'');
        sb.append(labels[1]).append(usernameName).append('\'');
        sb.append(labels[3]).append(usernameEmail).append('\'');
        sb.append(labels[17]).append(filename).append('\'');
        sb.append(labels[5]).append(currentDirectory).append('\'');
        sb.append(labels[12]).append(localPath).append('\'');
        sb.append(labels[4]).append(localDirectory).append('\'');
        sb.append(labels[0]).append(bytes);
        sb.append(labels[7]).append(recipient).append('\'');
        sb.append(labels[15]).append(success);
        sb.append('}');
        return sb.toString();
    }

    public interface Handler extends EventHandler {
        void handle(EmailFileRetrievedEvent event, EventContext ctx);
    }

    private static final String[] labels;

    // Decodes the string table: two encoded parts, each made of length-prefixed chunks.
    static {
        String[] result = new String[18];
        int resultIndex = 0;
        String encoded = "";
        int size = encoded.length();
        char chunkLength = '\b';
        int index = -1;
        int key = 116;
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
                        mask = 23;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 28;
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
            chunkLength = '\r';
            index = -1;
            key = 115;
            lastPart = true;
        }
        labels = result;
    }

}
