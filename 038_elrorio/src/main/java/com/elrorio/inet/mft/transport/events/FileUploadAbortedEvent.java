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

public class FileUploadAbortedEvent extends DomainEvent<FileUploadAbortedEvent.Handler> {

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
	private boolean success;

    public interface Handler extends EventHandler {
        void handle(FileUploadAbortedEvent event, EventContext context);
    }

	public FileUploadAbortedEvent(String id,
                                  TransportAddress localAddress,
                                  TransportAddress remoteAddress,
                                  String sessionid,
                                  Account account,
								  FileSystem2 file,
                                  boolean success) {
		super(id);
		this.localAddress = localAddress;
		this.remoteAddress = remoteAddress;
		this.sessionid = sessionid;
		this.username = account != null ? account.getLogin() : "";
		this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
		this.filename = file.getName();
		this.currentDirectory = VfsPaths.toPath(file.getDirectory()) + VfsPaths.separator();
		this.localPath = file instanceof LocalVfsFile ? ((LocalVfsFile)file).getLocalPath().replace('\\', '/') : "";
		this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
	}

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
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

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(abortedEventStrings[5]).append(id).append('\'')
                .append(abortedEventStrings[10]).append(applicationInstanceId).append('\'')
                .append(abortedEventStrings[12]).append(domainName).append('\'')
                .append(abortedEventStrings[0]).append(localAddress)
                .append(abortedEventStrings[1]).append(remoteAddress)
                .append(abortedEventStrings[4]).append(sessionid).append('\'')
                .append(abortedEventStrings[13]).append(username).append('\'')
                .append(abortedEventStrings[6]).append(usernameName).append('\'')
                .append(abortedEventStrings[7]).append(usernameEmail).append('\'')
                .append(abortedEventStrings[2]).append(filename).append('\'')
                .append(abortedEventStrings[11]).append(currentDirectory).append('\'')
                .append(abortedEventStrings[8]).append(localPath).append('\'')
                .append(abortedEventStrings[3]).append(localDirectory).append('\'')
                .append(abortedEventStrings[9]).append(success)
                .append('}').toString();
    }

    public static Resources getHelp() {
        return new Resources(abortedEventStrings[14]);
    }

    private static final String[] abortedEventStrings;

    // Decodes the string table: chunks of two blocks, each prefixed by its length.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u000f';
        int position = -1;
        int key = 106;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 109;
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
            chunkLength = '\f';
            position = -1;
            key = 58;
            lastBlock = true;
        }
        abortedEventStrings = decoded;
    }
}
