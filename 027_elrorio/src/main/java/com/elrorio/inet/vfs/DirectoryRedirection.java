package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

/**
 * Redirects the user to a specific directory right after login.
 */
@SuppressObfuscation
public class DirectoryRedirection implements LoginRedirection<DirectoryRedirection$Handler> {

    private String directory;

    public DirectoryRedirection(String directory) {
        Assert.notNull(directory);
        this.directory = directory;
    }

	public DirectoryRedirection() {
        this("");
    }

    public String accept(DirectoryRedirection$Handler handler) {
        return handler.handle(this);
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.notNull(directory);
        this.directory = directory;
    }

    public String toString() {
        return decodedLabel + directory + '\'' +
            '}';
    }

    private static final String decodedLabel = decodeChars(toCharArrayForDecoding(""));

	private static char[] toCharArrayForDecoding(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x1b;
		return chars;
	}

	// XORs each character with a key repeating every five positions
	private static String decodeChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 27;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
