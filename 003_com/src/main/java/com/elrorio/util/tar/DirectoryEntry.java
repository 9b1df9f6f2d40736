package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable.VisitorException;
import com.elrorio.util.event.AbstractEvent;

public class DirectoryEntry implements Entry<DirectoryEntry.Handler> {

	private final String path;
	private final int mode;
	private final int userId;
	private final String userName;
	private final int groupId;
	private final String groupName;
	private final long modificationTime;

	private static final String[] messages = new String[]{
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};


	public DirectoryEntry(String path,
	                      int mode,
	                      int userId,
	                      String userName,
	                      int groupId,
	                      String groupName,
	                      long modificationTime) {
		Assert.isValidString(path);
		this.path = path;
		this.mode = mode;

		this.userId = userId;
		Assert.notNull(userName);
		this.userName = userName;

		this.groupId = groupId;
		Assert.notNull(groupName);
		this.groupName = groupName;

		this.modificationTime = modificationTime;
	}

	public String getPath() {
		return path;
	}

	public int getMode() {
		return mode;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public long getModificationTime() {
		return modificationTime;
	}

	public Object accept(Handler handler) throws VisitorException {
		handler.handle(this);
		return null;
	}

	public String toString() {
		final int bits = FileEntry.counter;
		String string = messages[4] + path + '\'' +
				messages[1] + mode +
				messages[3] + userId +
				messages[2] + userName + '\'' +
				messages[6] + groupId +
				messages[5] + groupName + '\'' +
				messages[0] + modificationTime +
				'}';
		if (AbstractEvent.flag) FileEntry.counter = bits + 1;
		return string;
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x65;
		}
		return chars;
	}

	// Decodes the stored message strings with a repeating five-value XOR key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
