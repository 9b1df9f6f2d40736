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
import java.util.Map;

public class FileUploadEvent extends DomainEvent<FileUploadEvent.Handler> {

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
    private String dropZone;
    private long bytes;
    private long elapsed;
    private boolean success;
    private static final String[] STRINGS;

    static {
        // Strings are stored xor-encoded in two packed blobs; each entry is preceded by its length.
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0015';
        int position = -1;
        setLabel("");
        int key = 105;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000b';
            position = -1;
            key = 92;
        }
        STRINGS = decoded;
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[11]);
    }

    public FileUploadEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, 
            Account account, VirtualFile file, String dropZone, long bytes, long elapsed, 
            Map<String, Object> attributes, boolean success) {
        super(id, attributes);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        this.username = account != null? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getDirectory()) + PathUtils.separator();
        this.localPath = file instanceof DlpAwareItem? ((DlpAwareItem)file).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0? new File(localPath).getParent() : "";
        this.dropZone = dropZone;
        this.bytes = bytes;
        this.elapsed = elapsed;
        this.success = success;
    }

    public String getServerIP() {
        return localAddress.getHost();
    }

    public int getServerPort() {
        return localAddress.getPort();
    }

    public String getClientIP() {
        return remoteAddress.getHost();
    }

    public int getClientPort() {
        return remoteAddress.getPort();
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return username;
    }

    public String getUsernameName() {
        return usernameName;
    }

    public String getUsernameEmail() {
        return usernameEmail;
    }

    public String getName() {
        return filename;
    }

    public String getCurrentDir() {
        return currentDirectory;
    }

    public boolean isLocal() {
    	return localPath.length() > 0;
    }

    public String getLocalPath() {
    	return localPath;
    }

    public String getFile() {
        return localPath;
    }

    public String getLocalDir() {
    	return localDirectory;
    }

    public String getDropZone() {
    	return dropZone;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getBytes() {
        return bytes;
    }

    public long getElapsed() {
        return bytes > 0L ? elapsed : 0L;
    }

    public long getThroughput() {
        return elapsed > 0L ? (bytes * 1000L / elapsed) : 0L;
    }

    public boolean isFormDataFound() {
        return isCustomAttributePresent();
    }


    public VirtualFile file() {
        return file;
    }

    public Account account() {
        return account;
    }

    @Override
    public void accept(Handler handler, EventContext ctx) {
        handler.handle(this, ctx);
    }

	@Override
	public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[0]).append(id).append('\'');
        sb.append(STRINGS[10]).append(applicationInstanceId).append('\'');
        sb.append(STRINGS[12]).append(domainName).append('\'');
        sb.append(STRINGS[18]).append(calendar);
        sb.append(STRINGS[15]).append(localAddress);
        sb.append(STRINGS[8]).append(remoteAddress);
        sb.append(STRINGS[5]).append(sessionid).append('\'');
        sb.append(STRINGS[1]).append(username).append('\'');
        sb.append(STRINGS[9]).append(usernameName).append('\'');
        sb.append(STRINGS[14]).append(usernameEmail).append('\'');
        sb.append(STRINGS[4]).append(filename).append('\'');
        sb.append(STRINGS[19]).append(currentDirectory).append('\'');
        sb.append(STRINGS[2]).append(localPath).append('\'');
        sb.append(STRINGS[3]).append(localDirectory).append('\'');
        sb.append(STRINGS[16]).append(dropZone).append('\'');
        sb.append(STRINGS[6]).append(bytes);
        sb.append(STRINGS[7]).append(elapsed);
        sb.append(STRINGS[13]).append(attributes);
        sb.append(STRINGS[17]).append(success);
        sb.append('}');
        return sb.toString();
	}

	public interface Handler extends EventHandler {
        void handle(FileUploadEvent event, EventContext ctx);
    }
    private static String label;
    public static void setLabel(String label) {
	    FileUploadEvent.label = label;
    }

    public static String getLabel() {
	    return label;
    }

}
