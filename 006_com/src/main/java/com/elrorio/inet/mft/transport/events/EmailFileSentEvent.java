package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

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
    private static final String[] STRINGS;

    static {
        // Unpacks two blocks of length-prefixed, XOR-masked strings
        String[] strings = new String[17];
        int count = 0;
        int[] mask = {114, 20, 67, 107, 11, 4, 78};
        String packed = "";
        int chunkLength = '\u0019';
        int key = 70;
        int pos = 0;
        boolean secondBlock = false;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packed.length()) {
                chunkLength = packed.charAt(pos);
                pos++;
            } else if (!secondBlock) {
                secondBlock = true;
                packed = "";
                chunkLength = ';';
                key = 96;
                pos = 0;
            } else {
                break;
            }
        }
        STRINGS = strings;
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[15]);
    }

    public EmailFileSentEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, long bytes, String recipient) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null?account.getLogin():"";
        this.usernameName = account != null?account.getUsername():"";
        this.usernameEmail = account != null?account.getEmailAddress():"";
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = file instanceof LocalFile?((LocalFile)file).getRealPath().replace('\\', '/'):"";
        this.localDirectory = this.localPath.length() > 0?(new File(this.localPath)).getParent():"";
        this.bytes = bytes;
        this.recipient = recipient;
        this.success = true;
    }

    @Override
    public void accept(EmailFileSentEvent.Handler handler, EventContext ctx) {
        handler.handle(this, ctx);
    }

    public String getServerIP() {
        return this.localAddress.getHost();
    }

    public int getServerPort() {
        return this.localAddress.getPort();
    }

    public String getClientIP() {
        return this.remoteAddress.getHost();
    }

    public int getClientPort() {
        return this.remoteAddress.getPort();
    }

    public String getSessionid() {
        return this.sessionid;
    }

    public String getUsername() {
        return this.username;
    }

    public String getUsernameName() {
        return this.usernameName;
    }

    public String getUsernameEmail() {
        return this.usernameEmail;
    }

    public String getName() {
        return this.filename;
    }

    public String getCurrentDir() {
        return this.currentDirectory;
    }

    public boolean isLocal() {
        return this.localPath.length() > 0;
    }

    public String getFile() {
        return this.localPath;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getLocalDir() {
        return this.localDirectory;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public long getBytes() {
        return this.bytes;
    }

    public String getRecipient() {
        return this.recipient;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(STRINGS[14]);
        b.append(this.id);
        b.append('\'');
        b.append(STRINGS[0]);
        b.append(this.applicationInstanceId);
        b.append('\'');
        b.append(STRINGS[1]);
        b.append(this.domainName);
        b.append('\'');
        b.append(STRINGS[2]);
        b.append(this.localAddress);
        b.append(STRINGS[4]);
        b.append(this.remoteAddress);
        b.append(STRINGS[9]);
        b.append(this.sessionid);
        b.append('\'');
        b.append(STRINGS[13]);
        b.append(this.username);
        b.append('\'');
        b.append(STRINGS[8]);
        b.append(this.usernameName);
        b.append('\'');
        b.append(STRINGS[16]);
        b.append(this.usernameEmail);
        b.append('\'');
        b.append(STRINGS[7]);
        b.append(this.filename);
        b.append('\'');
        b.append(STRINGS[6]);
        b.append(this.currentDirectory);
        b.append('\'');
        b.append(STRINGS[5]);
        b.append(this.localPath);
        b.append('\'');
        b.append(STRINGS[11]);
        b.append(this.localDirectory);
        b.append('\'');
        b.append(STRINGS[3]);
        b.append(this.bytes);
        b.append(STRINGS[12]);
        b.append(this.recipient);
        b.append('\'');
        b.append(STRINGS[10]);
        b.append(this.success);
        b.append('}');
        return b.toString();
    }

    public interface Handler extends EventHandler {

        void handle(EmailFileSentEvent event, EventContext context);
    }
}
