package com.elrorio.inet.mft;

import com.elrorio.util.Assert;

import java.util.Date;

public final class TransferInfo {
	
	private long timestamp;
	private Date date;
	private String label;
	private int flags;
	
	private String path;
	private int mode;
	private String owner;
	private String host;
	private String folder;
	private String alias;

	private String description;
	private long sizeLimit;
	private long timeout;
	public static final int NO_FLAG = 0;
	public static final long UNSET = -1;
	public static int count;
	private static final String[] strings;
	static {
		strings = new String[13];
		strings[0] = decode(prepare(""));
		strings[1] = decode(prepare(""));
		strings[2] = decode(prepare(""));
		strings[3] = decode(prepare(""));
		strings[4] = decode(prepare(""));
		strings[5] = decode(prepare(""));
		strings[6] = decode(prepare(""));
		strings[7] = decode(prepare(""));
		strings[8] = decode(prepare(""));
		strings[9] = decode(prepare(""));
		strings[10] = decode(prepare(""));
		strings[11] = decode(prepare(""));
		strings[12] = decode(prepare(""));
	}
	
	public TransferInfo() {
		this.date = new Date();
		this.flags = NO_FLAG;
		
		this.mode = NO_FLAG;
		this.sizeLimit = UNSET;
		this.timeout = UNSET;
	}
	
	public TransferInfo(TransferInfo other) {
		this.date = other.date;
		this.label = other.label;
		this.flags = other.flags;
		
		this.path = other.path;
		this.mode = other.mode;
		this.owner = other.owner;
		this.host = other.host;
		this.folder = other.folder;
		this.alias = other.alias;
		this.description = other.description;
		this.sizeLimit = other.sizeLimit;
		this.timeout = other.timeout;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long id) {
		this.timestamp = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date ts) {
		Assert.notNull(ts);
		this.date = ts;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String str) {
		this.label = str;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	public boolean isFlagged() {
		return flags != NO_FLAG;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public boolean hasMode() {
		return mode != NO_FLAG;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String path) {
		this.folder = path;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String login) {
		this.owner = login;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getSizeLimit() {
		return sizeLimit;
	}

	public void setSizeLimit(long sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	
	public boolean matchesAlias(String alias) {
		return alias.equalsIgnoreCase(this.alias);
	}
	
	public boolean hasDescription() {
		return description != null;
	}
	
	public boolean hasSizeLimit() {
		return sizeLimit != UNSET;
	}
	
	public boolean hasTimeout() {
		return timeout != UNSET;
	}

	@Override
	public String toString() {
		return (strings[9] + timestamp + strings[10] + date + strings[8] + label + '\'' + strings[3] + flags + 
				strings[5] + path + '\'' + strings[7] + mode + strings[6] + owner + '\'' + strings[0] + host + 
				'\'' + strings[11] + folder + '\'' + strings[1] + alias + '\'' + strings[2] + description + 
				'\'' + strings[12] + sizeLimit + strings[4] + timeout + '}');
	}
	
	private static char[] prepare(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 21;
		}
		return chars;
	}
	
	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
			case 0  :
				chars[i] ^= 69;
				break;
			case 1  :
				chars[i] ^= 87;
				break;
			case 2  :
				chars[i] ^= 120;
				break;
			case 3  :
				chars[i] ^= 100;
				break;
			default :
				chars[i] ^= 21;
				break;
			}
		}
		return new String(chars).intern();
	}
}
