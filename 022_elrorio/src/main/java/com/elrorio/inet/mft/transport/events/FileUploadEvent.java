package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler2;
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
    private static final String[] strings = filter();

    public static Resources getHelp() {
        return new Resources(strings[5]);
    }

    public FileUploadEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, long bytes, long elapsed, Map<String, Object> attributes, boolean success) {
        super(id, attributes);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        this.username = account!=null?account.getLogin():"";
        this.usernameName = account!=null?account.getUsername():"";
        this.usernameEmail = account!=null?account.getEmailAddress():"";
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) +VfsPaths.separator();
        this.localPath = file instanceof LocalVirtualFile ? ((LocalVirtualFile)file).getAbsolutePath().replace('\\','/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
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
        return bytes>0 ? elapsed : 0;
    }

    public long getThroughput() {
        return elapsed>0 ? (bytes*1000/elapsed) : 0;
    }

    public boolean isFormDataFound() {
        return isCustomAttributePresent();
    }

    public VirtualFile file()
    {
        return file;
    }

    public Account account()
    {
        return account;
    }

    @Override
    public void accept(Handler handler, EventBus context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(strings[12]).append(id).append('\'')
            .append(strings[15]).append(applicationInstanceId).append('\'')
            .append(strings[6]).append(domainName).append('\'')
            .append(strings[13]).append(calendar)
            .append(strings[2]).append(localAddress)
            .append(strings[3]).append(remoteAddress)
            .append(strings[0]).append(sessionid).append('\'')
            .append(strings[1]).append(username).append('\'')
            .append(strings[16]).append(usernameName).append('\'')
            .append(strings[4]).append(usernameEmail).append('\'')
            .append(strings[9]).append(filename).append('\'')
            .append(strings[10]).append(currentDirectory).append('\'')
            .append(strings[8]).append(localPath).append('\'')
            .append(strings[17]).append(localDirectory).append('\'')
            .append(strings[14]).append(bytes)
            .append(strings[7]).append(elapsed)
            .append(strings[18]).append(attributes)
            .append(strings[11]).append(success).append('}').toString();
    }

    public interface Handler extends EventHandler2 {
        void handle(FileUploadEvent event, EventBus context);
    }

    private static String[] filter()
    {
        String[] strings = new String[19];
        setInitialized(false);
        int stringLength = decode("", '\r', 29, strings, 0);
        decode("", '\u0012', 92, strings, stringLength);
        return strings;
    }

    // Each encoded segment after the first is preceded by a char holding its length
    private static int decode(String encoded, char transposition, int key, String[] strings, int stringLength)
    {
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + transposition).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ caesar(index)));
            } while (++index < chars.length);
            strings[stringLength++] = new String(chars).intern();
            position += transposition;
            if (position >= encoded.length()) {
                return stringLength;
            }
            transposition = encoded.charAt(position);
        }
    }

    private static int caesar(int index)
    {
        switch (index % 7)
        {
            case 0: return 118;
            case 1: return 60;
            case 2: return 30;
            case 3: return 19;
            case 4: return 3;
            case 5: return 7;
            default: return 106;
        }
    }

    public static void setInitialized(boolean initialized) {
        FileUploadEvent.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isNotInitialized() {
        return !isInitialized();
    }
    private static boolean initialized;
}
