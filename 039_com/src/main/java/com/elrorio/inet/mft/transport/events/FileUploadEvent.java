package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalVfsEntry;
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
    private long bytes;
    private long elapsed;
    private boolean success;

    public FileUploadEvent(final String eventId,
                           final TransportAddress localAddress,
                           final TransportAddress remoteAddress,
                           final String sessionid,
                           final Account account,
                           final VirtualFile file,
                           final long bytes,
                           final long elapsed,
                           final Map<String, Object> attributes,
                           final boolean success) {
        super(eventId, attributes);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;

        this.account =account;
        this.username = (account != null) ? account.getLogin() : "";
        this.usernameName = (account != null) ? account.getUsername() : "";
        this.usernameEmail = (account != null) ? account.getEmailAddress() : "";
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getPath()) + PathUtils.getSeparatorString();
        this.localPath = (file instanceof LocalVfsEntry) ? ((LocalVfsEntry)file).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = (localPath.length() > 0) ? new File(localPath).getParent() : "";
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

    public boolean isSuccess() {
        return success;
    }

    public long getBytes() {
        return bytes;
    }

    public long getElapsed() {
        return (bytes > 0) ? elapsed : 0;
    }
    
    public long getThroughput() {
    	return (elapsed > 0) ? (bytes * 1000)/elapsed : 0;
    }

	public boolean isFormDataFound(){
		
		return isCustomAttributePresent();
	}
    
	public VirtualFile file() {
		return file;
	}
	
    public Account account() {
    	return account;
    }
	
	@Override
    public void accept(final Handler handler, final EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[15]).append(id).append('\'').append(strings[9]).append(applicationInstanceId).append('\'').append(strings[3]).append(domainName).append('\'').append(strings[10]).append(calendar).append(strings[17]).append(localAddress).append(strings[14]).append(remoteAddress).append(strings[4]).append(sessionid).append('\'').append(strings[11]).append(username).append('\'').append(strings[2]).append(usernameName).append('\'').append(strings[8]).append(usernameEmail).append('\'').append(strings[18]).append(filename).append('\'').append(strings[12]).append(currentDirectory).append('\'').append(strings[0]).append(localPath).append('\'').append(strings[16]).append(localDirectory).append('\'').append(strings[1]).append(bytes).append(strings[5]).append(elapsed).append(strings[6]).append(attributes).append(strings[13]).append(success).append('}').toString();
    }

    public static Resources getHelp() {
        return new Resources(strings[7]);
    }

    public interface Handler extends EventHandler {

        void handle(FileUploadEvent event, EventContext ctx);
    }

    private static int state;
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[19];
        int decodedIndex = 0;
        String s = "";
        int length = "".length();
        char chunkLength = '\r';
        int position = -1;
        setState(79);
        outer:
        while (true) {
            int key = 39;
            position++;
            String chunk = s.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charsLength = chars.length;
                int charsIndex = 0;
                int currentKey = key;
                boolean checkEnd;
                if (charsLength <= 1) {
                    checkEnd = false;
                } else {
                    checkEnd = true;
                }
                while (true) {
                    if (checkEnd) {
                        if (charsLength <= charsIndex) {
                            String string = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[decodedIndex++] = string;
                                    if ((position += chunkLength) < length) {
                                        chunkLength = s.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[decodedIndex++] = string;
                                    if ((position += chunkLength) < length) {
                                        chunkLength = s.charAt(position);
                                        continue outer;
                                    }
                                    s = "";
                                    length = "".length();
                                    chunkLength = '\u000f';
                                    position = -1;
                                    break;
                            }
                            key = 45;
                            position++;
                            chunk = s.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = chars;
                    int targetIndex = charsIndex;
                    while (true) {
                        char current = target[targetIndex];
                        int mask;
                        switch (charsIndex % 7) {
                            case 0:
                                mask = 20;
                                break;
                            case 1:
                                mask = 3;
                                break;
                            case 2:
                                mask = 124;
                                break;
                            case 3:
                                mask = 86;
                                break;
                            case 4:
                                mask = 29;
                                break;
                            case 5:
                                mask = 117;
                                break;
                            default:
                                mask = 78;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (xorKey ^ mask));
                        charsIndex++;
                        if (currentKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        xorKey = currentKey;
                        target = chars;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    public static void setState(int state) {
        FileUploadEvent.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int getStateCode() {
    	if(getState()==0){
    		return 53;	
    	}
    	return 0;
    }
}
