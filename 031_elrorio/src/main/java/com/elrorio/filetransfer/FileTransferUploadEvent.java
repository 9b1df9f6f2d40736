package com.elrorio.filetransfer;

import java.util.Collections;
import java.util.Map;

public class FileTransferUploadEvent extends FileTransferEvent {

	private final String filename;
	private final String remotePath;
	private final String localPath;
	private final long size;
	private final long time;
	private final Map<String, Object> attributes;

	public FileTransferUploadEvent(
		final FileTransferClient client, final String filename, final String remotePath, final String localPath,
		final long size, final long time, final Map<String, Object> attributes)
	{
		super(client);
		this.filename = filename;
		this.remotePath = remotePath;
		this.localPath = localPath;
		this.size = size;
		this.time = time;
		this.attributes = attributes;
	}

	public FileTransferUploadEvent(
		final FileTransferClient client, final String filename, final String remotePath, final String localPath,
		final long size, final long time)
	{
		this(client, filename, remotePath, localPath, size, time, Collections.<String, Object>emptyMap());
	}

	public String getFilename() {
		return filename;
	}

	public String getPath() {
		return remotePath;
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

	public Object attributeFor(final String name) {
		return attributes.get(name);
	}

	public Object attributeFor(final String name, final Object defaultValue) {
		final Object value = attributeFor(name);
		return value != null ? value : defaultValue;
	}

	@Override
	public void accept(final FileTransferListener listener) {
		listener.upload(this);
	}

	@Override
	public String toString() {
		return strings[1] + filename + '\'' + strings[3] + remotePath + '\'' + strings[5] + localPath + '\''
			+ strings[4] + size + strings[2] + time + strings[0] + attributes + '}';
	}
    private static final String[] strings;

    // XOR-decodes an encoded toString fragment
    private static char[] stringToChars(String ss){
        char[] ca=ss.toCharArray();
        if(ca.length<2) ca[0]^=108;
        for(int i=0;i<ca.length;i++){
            int ni = i%5;
            switch(ni%5){
                case 0: ca[i]^=19;break;
                case 1: ca[i]^=3;break;
                case 2: ca[i]^=8;break;
                case 3: ca[i]^=22;break;
                default: ca[i]^=108;break;
            }
        }
        return ca;
    }
    private static String decode(char[] ca){
        StringBuilder sb = new StringBuilder();
        for(char c: ca){
            sb.append(c);
        }
        return sb.toString().intern();
    }

    static {
        String[] init = {
                decode(stringToChars("")),
                decode(stringToChars("")),
                decode(stringToChars("")),
                decode(stringToChars("")),
                decode(stringToChars("")),
                decode(stringToChars("")),
        };
        strings = init;
    }
}
