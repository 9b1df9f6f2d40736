package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.KeyedVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class EmailFileSentEvent extends DomainEvent<EmailFileSentEvent.Handler> {
	private String username;
	private String usernameName;
	private String usernameEmail;
	private TransportAddress localAddress;
	private TransportAddress remoteAddress;
	private String sessionid;
	private String filename;
	private String currentDirectory;
	private String localPath;
	private String localDirectory;
	private boolean success;
	private long bytes;
	private String recipient;
	private static final String[] strings;

	// Decodes the packed, XOR-masked string table in two parts.
	static {
		String[] str = new String[17];
		int strIdx = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = ';';
		int offset = -1;
		int key = 15;
		boolean secondPart = false;

		while (true) {
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			char[] chars = chunk.toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 86;
						break;
					case 2:
						mask = 29;
						break;
					case 3:
						mask = 61;
						break;
					case 4:
						mask = 80;
						break;
					case 5:
						mask = 81;
						break;
					default:
						mask = 11;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);

			str[strIdx++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				strings = str;
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\b';
			offset = -1;
			key = 12;
			secondPart = true;
		}
	}

	public static Resources getHelp() {
		return new Resources(strings[0]);
	}

	public EmailFileSentEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, long bytes, String recipient) {
		super(id);
		this.localAddress = localAddress;
		this.remoteAddress = remoteAddress;
		this.sessionid = sessionid;

		this.username = account != null ? account.getLogin() : "";
		this.usernameName = account != null ? account.getUsername() : "";
		this.usernameEmail = account != null ? account.getEmailAddress() : "";

		this.filename = file.getName();
		this.currentDirectory = VfsPaths.format(file.getParentPath()) + VfsPaths.separator();
		this.localPath = file instanceof KeyedVirtualFile ? ((KeyedVirtualFile) file).getLocalPath().replace('\\', '/') : "";
		this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
		this.bytes = bytes;
		this.bytes = bytes;
		this.recipient = recipient;

		this.success = true;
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
		return filename;
	}

	public String getCurrentDir() {
		return currentDirectory;
	}

	public boolean isLocal() {
		return localPath.length() > 0;
	}

	public String getFile() {
		return localPath;
	}

	public String getLocalPath() {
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

	public String getRecipient() {
		return recipient;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		String[] text = strings;
		return builder
				.append(text[8])
				.append(id)
				.append('\'')
				.append(text[4])
				.append(applicationInstanceId)
				.append('\'')
				.append(text[2])
				.append(domainName)
				.append('\'')
				.append(text[7])
				.append(localAddress)
				.append(text[13])
				.append(remoteAddress)
				.append(text[11])
				.append(sessionid)
				.append('\'')
				.append(text[10])
				.append(username)
				.append('\'')
				.append(text[14])
				.append(usernameName)
				.append('\'')
				.append(text[3])
				.append(usernameEmail)
				.append('\'')
				.append(text[5])
				.append(filename)
				.append('\'')
				.append(text[12])
				.append(currentDirectory)
				.append('\'')
				.append(text[16])
				.append(localPath)
				.append('\'')
				.append(text[1])
				.append(localDirectory)
				.append('\'')
				.append(text[15])
				.append(bytes)
				.append(text[6])
				.append(recipient)
				.append('\'')
				.append(text[9])
				.append(success)
				.append('}')
				.toString();
	}

	public interface Handler extends EventHandler {
		void handle(EmailFileSentEvent e, EventContext context);
	}
}
