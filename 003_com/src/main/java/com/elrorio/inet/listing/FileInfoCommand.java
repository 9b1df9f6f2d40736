package com.elrorio.inet.listing;

import com.elrorio.inet.ftp.FtpException;

import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.StringReader;

public final class FileInfoCommand extends AbstractReply {
	private String			         path;
	private FileEntry2	             entry;
	private static final String      prefix;
    private static final MlsxListingParser entryParser;
    private static final String commandPrefix;

	static{
        prefix = xorDecode(xorChars(""));
		entryParser = new MlsxListingParser();
        commandPrefix = xorDecode(xorChars(""));
	}

	public String getPath(){
		return path;
	}

	public void setPath(String path){
		Assert.notNull(path);
		this.path = path;
	}

	public FileEntry2 getEntry(){
		return entry;
	}

	@Override
	public boolean isValid(){
		return (path != null);
	}

	@Override
	public void read(Command command) throws FtpException{
		Assert.notNull(command);
		checkState();
		command.send(((path.length() > 0) ? commandPrefix + path : prefix));
		String reply = command.readReply();
		checkError(reply);
		BufferedReader reader = new BufferedReader(new StringReader(reply));
		try
		{
			reader.readLine();
			String line = reader.readLine();
			entry = entryParser.parseLine(line);
		}
		catch (Exception ex)
		{
			throw new FtpException(ex.getMessage(), ex);
		}
	}

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7f);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ getKey(i % 5));
        }
        return new String(chars).intern();
    }

    private static int getKey(int i) {
        switch (i) {
            case 0:
                return 0x25;
            case 1:
                return 0x67;
            case 2:
                return 0x70;
            case 3:
                return 0x70;
            default:
                return 0x7f;
        }
    }
}
