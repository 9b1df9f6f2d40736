package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Visitable.VisitorException;
import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;

public class FileEntry implements Entry<FileEntry.Handler> {

	private final String path;
	private final int mode;
	private final int userId;
	private final String userName;
	private final int groupId;
	private final String groupName;
	private final long size;
	private final long modificationTime;

	private final InputStream inputStream;

	public static int counter = 0;

	private static final String[] messages = new String[]{
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};


	public FileEntry(String path,
	                 int mode,
	                 int userId,
	                 String userName,
	                 int groupId,
	                 String groupName,
	                 long modificationTime,
	                 long size,
	                 InputStream inputStream) {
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

		Assert.greaterOrEqual(size, 0L, messages[9]);
		this.size = size;

		Assert.notNull(inputStream);
		this.inputStream = inputStream;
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

	public long getSize() {
		return size;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void closeInputStream() {
		IOTools.close(inputStream);
	}


	public Object accept(Handler handler) throws VisitorException {
		handler.handle(this);
		return null;
	}

	public String toString() {
		final int bits = counter;
		String string = messages[8] + path + '\'' +
				messages[6] + mode +
				messages[5] + userId +
				messages[2] + userName + '\'' +
				messages[7] + groupId +
				messages[0] + groupName + '\'' +
				messages[3] + size +
				messages[4] + modificationTime +
				messages[1] + inputStream +
				'}';
		if (bits != 0) AbstractEvent.flag = !AbstractEvent.flag;
		return string;
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6a;
		}
		return chars;
	}

	// Decodes the stored message strings with a repeating five-value XOR key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
