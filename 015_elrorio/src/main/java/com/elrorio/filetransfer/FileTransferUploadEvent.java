package com.elrorio.filetransfer;

public class FileTransferUploadEvent extends FileTransferEvent {
	private final String filename;
	private final String path;
	private final String localPath;
	private final long size;
	private final long time;
	private final String as2MessageId;

	public FileTransferUploadEvent(FileTransfer source, String filename, String path, String localPath, long size, long time, String as2MessageId) {
		super(source);
		this.filename = filename;
		this.path = path;
		this.localPath = localPath;
		this.size = size;
		this.time = time;
		this.as2MessageId = as2MessageId;
	}

	public FileTransferUploadEvent(FileTransfer source, String filename, String path, String localPath, long size, long time) {
		this(source, filename, path, localPath, size, time, null);
	}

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

	public String getAs2MessageId() {
		return as2MessageId;
	}

	@Override
	public void accept(FileTransferListener listener) {
		listener.upload(this);
	}

	@Override
	public String toString() {
		return strings[3] + filename + '\'' +
				strings[0] + path + '\'' +
				strings[5] + localPath + '\'' +
				strings[4] + size +
				strings[2] + time +
				strings[1] + as2MessageId +
				'}';
	}

	private static final String[] strings;
	// decodes the string constants
	static {
		String[] intermediate = new String[6];
		String[] target = intermediate;
		String current = "";
		int next = -1;
		decode:
		while(true){
			int callIndex = next;
			char[] value = current.toCharArray();
			int len = value.length;
			char xorKey;
			for(int i = 0;len > i;i++){
				char c = value[i];
				switch(i % 5){
					case 0:
						xorKey = 59;
						break;
					case 1:
						xorKey = 62;
						break;
					case 2:
						xorKey = 68;
						break;
					case 3:
						xorKey = 13;
						break;
					default:
						xorKey = 115;
						break;
				}
				value[i] = (char)(c ^xorKey);
			}
			String result = (new String(value)).intern();
			switch(callIndex){
				case 0:
					target[1] = result;
					target = intermediate;
					current = "";
					next = 1;
					break;
				case 1:
					target[2] = result;
					target = intermediate;
					current = "";
					next = 2;
					break;
				case 2:
					target[3] = result;
					target = intermediate;
					current = "";
					next = 3;
					break;
				case 3:
					target[4] = result;
					target = intermediate;
					current = "";
					next = 4;
					break;
				case 4:
					target[5] = result;
					strings = intermediate;
					break decode;
				default:
					target[0] = result;
					target = intermediate;
					current = "";
					next = 0;
					break;
			}
		}
	}
}
