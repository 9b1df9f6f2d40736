package com.elrorio.filetransfer;

import java.util.HashMap;
import java.util.Map;

public class FileTransferUploadEvent extends FileTransferEvent {
	
	public FileTransferUploadEvent(FileTransfer source, String filename, String path, String localPath, long size, long time) {
		this(source, filename, path, localPath, size, time, new HashMap<String, Object>());
	}

	public FileTransferUploadEvent(FileTransfer source, String filename, String path, String localPath, long size, long time, Map<String, Object> attributes) {
		super(source);
		this.filename = filename;
		this.path = path;
		this.localPath = localPath;
		this.size = size;
		this.time = time;
		this.attributes = attributes;
	}
	
	private final String filename;
	private final String path;
	private final String localPath;
	private final long size;
	private final long time;
	private final Map<String, Object> attributes;

	public String getFilename() {
		return filename;
	}	

	public String getPath() {
		return path;
	}
	
	public String getLocalPath() {
		return localPath;
	}

	public long getSize() {
		return size;
	}

	public long getTime() {
		return time;
	}
	
	public Object attributeFor(String key) {
		return attributes.get(key);
	}
	
	public Object attributeFor(String key, Object defaultValue) {
		Object value = attributeFor(key);
		
		return value != null ? value : defaultValue;
	}
	
	@Override
	public void accept(FileTransferListener target) {
		target.upload(this);
	}

	@Override
	public String toString() {
		return 	new StringBuilder().
				append(STRINGS[2]).append(filename).append('\'').
				append(STRINGS[3]).append(path).append('\'').
				append(STRINGS[1]).append(localPath).append('\'').
				append(STRINGS[5]).append(size).
				append(STRINGS[0]).append(time).
				append(STRINGS[4]).append(attributes).
			append('}').toString();
	}
	
	private static final String[] STRINGS;
	static {
		String[] decoded = new String[6];
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '\u0007';
		int position = -1;
		outer: while (true) {
			int key = 112;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int section = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (section) {
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < length) {
							chunkLength = encoded.charAt(position);
							break;
						}
						STRINGS = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < length) {
							chunkLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						length = "".length();
						chunkLength = '\r';
						position = -1;
						break;
				}
				// the second section is decoded with another key
				key = 121;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				section = 0;
			}
		}
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 1;
		return chars;
	}

	private static String decode(int key, char[] str) {
		for (int i = 0, len = str.length; i < len; i++) {
			char k = str[i];
				switch (i % 7) {
					case 0 : k ^= key ^ 69;
					break;
					case 1 : k ^= key ^ 105;
					break;
					case 2 : k ^= key ^ 59;
					break;
					case 3 : k ^= key ^ 41;
					break;
					case 4 : k ^= key ^ 89;
					break;
					case 5 : k ^= key ^ 54;
					break;
					default : k ^= key ^ 1;
				}
			str[i] = k;
		}
		return new String(str).intern();
	}
}
