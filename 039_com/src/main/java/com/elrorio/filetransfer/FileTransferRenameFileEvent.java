package com.elrorio.filetransfer;

public class FileTransferRenameFileEvent extends FileTransferEvent 
{
	private final String oldFile;
	private final String newFile;
	private final String path;
	private static final String[] STRINGS;

	static {
		String[] strings = new String[3];
		unpack("", '\u000b', 31, strings, 0);
		STRINGS = strings;
	}

	// Decodes length-prefixed, XOR-masked chunks of the packed text into out, starting at index.
	private static int unpack(String packed, int length, int key, String[] out, int index) {
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ salt(j)));
				j++;
			} while (j < chars.length);
			out[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return index;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int salt(int index) {
		switch (index % 7) {
			case 0:
				return 60;
			case 1:
				return 122;
			case 2:
				return 42;
			case 3:
				return 29;
			case 4:
				return 69;
			case 5:
				return 83;
			default:
				return 43;
		}
	}

	public FileTransferRenameFileEvent(FileTransfer ft, String oldFile, String newFile, String path)
	{
		super(ft);
		this.oldFile = oldFile;
		this.newFile = newFile;
		this.path = path;
	}
	
	public String getOldFile() 
	{
		return oldFile;
	}

	public String getNewFile() 
	{
		return newFile;
	}

	public String getPath()
	{
		return path;
	}

	public void accept(FileTransferListener lsnr) 
	{
		lsnr.renameFile(this);
	}
	
    public String toString() 
    {
        StringBuilder sb = new StringBuilder();
        String[] strings = STRINGS;
        sb.append(strings[1]).append(oldFile).append('\'');
        sb.append(strings[0]).append(newFile).append('\'');
        sb.append(strings[2]).append(path).append('\'');        
        sb.append('}');
        return sb.toString();
    }    
}
