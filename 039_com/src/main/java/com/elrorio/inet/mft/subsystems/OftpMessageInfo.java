package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;

@SourceMarker
public class OftpMessageInfo {

	private String id;
	private long date;
	private MessageType type;
	private MessageDirection direction;
	private String originator;
	private String destination;
	private String filename;
	private long fileDate;
	private String username;
	private String tradingPartner;
	private MessageStatus status;
	private String[] tags;

	public static OftpMessageInfo infoFor(OftpMessageRecord message) {
		return new OftpMessageInfo(
				message.id,
				message.date,
				MessageType.typeOf(message),
				message.getDirection(),
				message.originator,
				message.destination,
				message.filename,
				message.fileDate,
				message.username,
				message.tradingPartner,
				message.status
		);
	}

	public OftpMessageInfo(String id, long date, MessageType type, MessageDirection direction, String originator, String destination, String filename, long fileDate, String username, String tradingPartner, MessageStatus status, String... tags) {
		Parameters.assertNotNull(id);
		this.id = id;
		this.date = date;
		Parameters.assertNotNull(type);
		this.type = type;
		Parameters.assertNotNull(direction);
		this.direction = direction;
		this.originator = originator;
		this.destination = destination;
		this.filename = filename;
		this.fileDate = fileDate;
		this.username = username;
		this.tradingPartner = tradingPartner;
		Parameters.assertNotNull(status);
		this.status = status;
		Parameters.assertNotNull(tags);
		this.tags = tags;
	}

	public OftpMessageInfo() {
		this("", 0L, MessageType.REQUEST, MessageDirection.INCOMING, null, null, null, 0L, null, null, MessageStatus.FAILURE);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		Parameters.assertNotNull(id);
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		Parameters.assertNotNull(type);
		this.type = type;
	}

	public MessageDirection getDirection() {
		return direction;
	}

	public void setDirection(MessageDirection direction) {
		Parameters.assertNotNull(direction);
		this.direction = direction;
	}

	public String getOriginator() {
		return originator;
	}

	public void setOriginator(String originator) {
		this.originator = originator;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getFileDate() {
		return fileDate;
	}

	public void setFileDate(long fileDate) {
		this.fileDate = fileDate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTradingPartner() {
		return tradingPartner;
	}

	public void setTradingPartner(String tradingPartner) {
		this.tradingPartner = tradingPartner;
	}

	public MessageStatus getStatus() {
		return status;
	}

	public void setStatus(MessageStatus status) {
		Parameters.assertNotNull(status);
		this.status = status;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		Parameters.assertNotNull(tags);
		this.tags = tags;
	}

	@Override
	public String toString() {
		return STRINGS[8] + id + '\'' +
				STRINGS[4] + date +
				STRINGS[0] + type +
				STRINGS[9] + direction +
				STRINGS[2] + originator + '\'' +
				STRINGS[10] + destination + '\'' +
				STRINGS[6] + filename + '\'' +
				STRINGS[11] + fileDate +
				STRINGS[1] + username + '\'' +
				STRINGS[5] + tradingPartner + '\'' +
				STRINGS[3] + status +
				STRINGS[7] + Arrays.toString(tags) +
				'}';
	}

	private static final String[] STRINGS;

	// decodes the packed string table
	static {
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 7;
		int position = -1;
		int key = 23;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 94;
						break;
					case 2:
						mask = 88;
						break;
					case 3:
						mask = 65;
						break;
					case 4:
						mask = 123;
						break;
					case 5:
						mask = 94;
						break;
					default:
						mask = 40;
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
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 15;
			position = -1;
			key = 44;
			lastPart = true;
		}
		STRINGS = decoded;
	}
}
