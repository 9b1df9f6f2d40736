package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalVfsEntry;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class DirectoryChangeEvent extends DomainEvent<DirectoryChangeEvent.Handler> {

    public static Resources getHelp() {
        return new Resources(strings[4]);
    }

	private TransportAddress localAddress;
	private TransportAddress remoteAddress;
	private String sessionid;
	private String username;
	private String usernameName;
	private String usernameEmail;
	private String name;
	private String currentDirectory;
	private String localPath;
    private String localDirectory;
	private String path;
	private String newName;
	private String newPath;
	private String newLocalPath;
	private boolean success;

    public DirectoryChangeEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress,
								String sessionid, Account account, VirtualFile current, VirtualFile futureDirectory, boolean success) {

		super(id);
		this.localAddress = localAddress;
		this.remoteAddress = remoteAddress;
		this.sessionid = sessionid;
		username = account != null ? account.getLogin() : "";
		usernameName = account != null ? account.getUsername() : "";
		usernameEmail = account != null ? account.getEmailAddress() : "";

		name = current.getName();
		currentDirectory = PathUtils.normalize(current.getPath()) + PathUtils.getSeparatorString();
		localPath = current instanceof LocalVfsEntry ? ((LocalVfsEntry) current).getLocalPath().replace('\\', '/') : "";
        localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";

		path = current.getPath() + PathUtils.getSeparatorString();

		newName = futureDirectory.getName();
		newPath = futureDirectory.getPath() + PathUtils.getSeparatorString();
		newLocalPath = futureDirectory instanceof LocalVfsEntry ? ((LocalVfsEntry) futureDirectory).getLocalPath().replace('\\', '/') : "";

		this.success = success;
	}

	@Override
	public void accept(Handler handler, EventContext context) {
		handler.handle(this, context);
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
		return name;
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

	public String getPath() {
		return path;
	}

	public String getNewName() {
		return newName;
	}

	public String getNewPath() {
		return newPath;
	}

	public String getNewLocalPath() {
		return newLocalPath;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	public String toString() {
        int stateCode = FileUploadEvent.getStateCode();
        StringBuilder value = new StringBuilder(300);
        value.append(strings[5]).append(id).append('\'');
        value.append(strings[0]).append(applicationInstanceId).append('\'');
        value.append(strings[8]).append(domainName).append('\'');
        value.append(strings[15]).append(calendar);
        value.append(strings[17]).append(localAddress);
        value.append(strings[3]).append(remoteAddress);
        value.append(strings[16]).append(sessionid).append('\'');
        value.append(strings[18]).append(username).append('\'');
        value.append(strings[14]).append(usernameName).append('\'');
        value.append(strings[19]).append(usernameEmail).append('\'');
        value.append(strings[10]).append(name).append('\'');
        value.append(strings[11]).append(currentDirectory).append('\'');
        value.append(strings[12]).append(localPath).append('\'');
        value.append(strings[9]).append(localDirectory).append('\'');
        value.append(strings[13]).append(path).append('\'');
        value.append(strings[6]).append(newName).append('\'');
        value.append(strings[1]).append(newPath).append('\'');
        value.append(strings[2]).append(newLocalPath).append('\'');
        value.append(strings[7]).append(success).append('}');

        String v = value.toString();
        if (Parameters.getDefault() != null) {
            stateCode++;
            FileUploadEvent.setStateCode(stateCode);
        }
        return v;
	}

    public interface Handler extends EventHandler {

        void handle(DirectoryChangeEvent event, EventContext context);
    }
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0019';
        int offset = -1;
        outer: while (true) {
            int key = 54;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int remaining = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limit = remaining;
                        char[] bufferCopy = buffer;
                        int keyCopy = chunkKey;
                        remaining = limit;
                        if (limit <= index) {
                            String text = new String(buffer).intern();
                            int limitCopy = remaining;
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\f';
                                    offset = -1;
                                    break;
                            }
                            key = 49;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] source = buffer;
                    int position = index;
                    while (true) {
                        char[] target = source;
                        int targetPosition = position;
                        int currentKey = xorKey;
                        char original = source[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 3;
                                break;
                            case 1:
                                mask = 39;
                                break;
                            case 2:
                                mask = 20;
                                break;
                            case 3:
                                mask = 10;
                                break;
                            case 4:
                                mask = 13;
                                break;
                            case 5:
                                mask = 80;
                                break;
                            default:
                                mask = 99;
                                break;
                        }
                        target[targetPosition] = (char) (original ^ (currentKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            decoding = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        source = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }
}
