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
import java.util.Map;

public class FileUploadEvent extends DomainEvent<FileUploadEvent.Handler> {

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
    private String dropZone;
	private long bytes;
	private long elapsed;
    private boolean success;

    public interface Handler extends EventHandler {
        void handle(FileUploadEvent event, EventContext context);
    }

	public FileUploadEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress,
			String sessionid, Account account, FileSystem2 file, String dropZone, long bytes, long elapsed, Map<String, Object> customAttributes, boolean success) {
		super(id, customAttributes);
		this.localAddress = localAddress;
		this.remoteAddress = remoteAddress;
		this.sessionid = sessionid;
		this.account = account;
		this.username = account != null ? account.getLogin() : "";
		this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
		this.file = file;
		this.filename = file.getName();
		this.currentDirectory = VfsPaths.toPath(file.getDirectory()) + VfsPaths.separator();
		this.localPath = file instanceof LocalVfsFile ? ((LocalVfsFile)file).getLocalPath().replace('\\', '/') : "";
		this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.dropZone = dropZone;
		this.bytes = bytes;
		this.elapsed = elapsed;
        this.success = success;
	}

	/** Returns the IP address of the local computer. */
	public String getServerIP() {
		return localAddress.getHost();
	}

	/** Returns the port of the local computer. */
	public int getServerPort() {
		return localAddress.getPort();
	}

	/** Returns the IP address of the remote computer. */
	public String getClientIP() {
		return remoteAddress.getHost();
	}

	/** Returns the port of the remote computer. */
	public int getClientPort() {
		return remoteAddress.getPort();
	}

	/** Returns the session ID. */
	public String getSessionid() {
		return sessionid;
	}

	/** Returns username. */
	public String getUsername() {
		return username;
	}

	public String getUsernameName() {
		return usernameName;
	}

    public String getUsernameEmail() {
        return usernameEmail;
    }

	/** Returns the file name. */
	public String getName() {
		return filename;
	}

	/** Returns the current virtual directory. */
	public String getCurrentDir() {
		return currentDirectory; 
	}

	/** Indicates if the file is local. */
	public boolean isLocal() {
		return localPath.length() > 0;
	}

	/** Returns the local file path. */
	public String getLocalPath() {
		return localPath;
	}

    /** Returns the local file path. */
    public String getFile() {
        return localPath;
    }

	/** Returns the local directory. */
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
		return bytes > 0 ? elapsed : 0;
	}

	public long getThroughput() {
		return elapsed > 0 ? bytes * 1000 / elapsed : 0;
	}
	
	public boolean isFormDataFound() {
		return isCustomAttributePresent();
	}
	
	public FileSystem2 file() {
		return file;
	}
	
	public Account account() {
		return account;
	}

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(uploadEventStrings[18]).append(id).append('\'')
                .append(uploadEventStrings[7]).append(applicationInstanceId).append('\'')
                .append(uploadEventStrings[17]).append(domainName).append('\'')
                .append(uploadEventStrings[2]).append(localAddress)
                .append(uploadEventStrings[14]).append(remoteAddress)
				.append(uploadEventStrings[1]).append(sessionid).append('\'')
                .append(uploadEventStrings[4]).append(username).append('\'')
				.append(uploadEventStrings[11]).append(usernameName).append('\'')
                .append(uploadEventStrings[16]).append(usernameEmail).append('\'')
				.append(uploadEventStrings[10]).append(filename).append('\'')
                .append(uploadEventStrings[12]).append(currentDirectory).append('\'')
                .append(uploadEventStrings[5]).append(localPath).append('\'')
                .append(uploadEventStrings[8]).append(localDirectory).append('\'')
                .append(uploadEventStrings[13]).append(dropZone).append('\'')
				.append(uploadEventStrings[3]).append(bytes)
				.append(uploadEventStrings[9]).append(elapsed)
				.append(uploadEventStrings[0]).append(attributes)
                .append(uploadEventStrings[15]).append(success)
                .append('}').toString();
    }

    public static Resources getHelp() {
        return new Resources(uploadEventStrings[6]);
    }

    private static int decodeKey;

	/**
	 * Stores the decode key.
	 * @param arg the new key
	 */
	public static void setDecodeKey(int arg) {
		FileUploadEvent.decodeKey = arg;
	}

	/**
	 * Returns the decode key.
	 * @return the current key
	 */
	public static int getDecodeKey() {
		return FileUploadEvent.decodeKey;
	}

	/**
	 * Returns the decode code.
	 * @return 106 while the key is 0, else 0
	 */
	public static int getDecodeKeyCode(){
		if (FileUploadEvent.getDecodeKey() == 0) {
			return 106;
		}
		return 0;
	}

    private static final String[] uploadEventStrings;

    // Decodes the string table: chunks of two blocks, each prefixed by its length.
    static {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setDecodeKey(0);
        int chunkLength = '\r';
        int position = -1;
        int key = 48;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            key = 53;
            lastBlock = true;
        }
        uploadEventStrings = decoded;
    }
}
