package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApiMarker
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
	private static final String[] strings;

	static {
		// decodes the text pieces that toString joins
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\f';
		int pos = -1;
		int key = 55;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 82;
						break;
					case 1:
						mask = 24;
						break;
					case 2:
						mask = 61;
						break;
					case 3:
						mask = 83;
						break;
					case 4:
						mask = 113;
						break;
					case 5:
						mask = 40;
						break;
					default:
						mask = 79;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u000e';
			pos = -1;
			key = 75;
			lastPart = true;
		}
		strings = decoded;
	}

	public static OftpMessageInfo infoFor(OftpMessageRecord message) {
		return new OftpMessageInfo(
				message.id, message.date, MessageType.typeOf(message), message.getDirection(),
				message.originator, message.destination, message.filename, message.fileDate,
				message.username, message.tradingPartner, message.status);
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
		this(
			"", 0, MessageType.REQUEST, MessageDirection.INCOMING,
			null, null, null, 0,
			null, null, MessageStatus.FAILURE);
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		Parameters.assertNotNull(id);
		this.id = id;
	}

	public long getDate() {
		return this.date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public MessageType getType() {
		return this.type;
	}

	public void setType(MessageType type) {
		Parameters.assertNotNull(type);
		this.type = type;
	}

	public MessageDirection getDirection() {
		return this.direction;
	}

	public void setDirection(MessageDirection direction) {
		Parameters.assertNotNull(direction);
		this.direction = direction;
	}

	public String getOriginator() {
		return this.originator;
	}

	public void setOriginator(String originator) {
		this.originator = originator;
	}

	public String getDestination() {
		return this.destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getFilename() {
		return this.filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getFileDate() {
		return this.fileDate;
	}

	public void setFileDate(long fileDate) {
		this.fileDate = fileDate;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTradingPartner() {
		return this.tradingPartner;
	}

	public void setTradingPartner(String tradingPartner) {
		this.tradingPartner = tradingPartner;
	}

	public MessageStatus getStatus() {
		return this.status;
	}

	public void setStatus(MessageStatus status) {
		Parameters.assertNotNull(status);
		this.status = status;
	}

	public String[] getTags() {
		return this.tags;
	}

	public void setTags(String[] tags) {
		Parameters.assertNotNull(tags);
		this.tags = tags;
	}

	@Override
	public String toString() {
		return (new StringBuilder()).append(strings[3]).append(this.id).append('\'').append(strings[1]).append(this.date).append(strings[5]).append(this.type).append(strings[9]).append(this.direction).append(strings[10]).append(this.originator).append('\'').append(strings[7]).append(this.destination).append('\'').append(strings[0]).append(this.filename).append('\'').append(strings[8]).append(this.fileDate).append(strings[6]).append(this.username).append('\'').append(strings[11]).append(this.tradingPartner).append('\'').append(strings[2]).append(this.status).append(strings[4]).append(Arrays.toString(this.tags)).append('}').toString();
	}
}
