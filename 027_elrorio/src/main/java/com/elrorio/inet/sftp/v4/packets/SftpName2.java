package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class represents the SSH_FXP_NAME packet
 *
 */
public class SftpName2 extends SftpName {
     private static final String[] strings = { xorDecode(toKeyChars("")), xorDecode(toKeyChars("")) };  
    /**
     * Creates SftpName from the specified <code>InputStream</code> and format.
     *
     * @param in     <code>InputStream</code> to read from.
     * @param format Packet format.
     * @return SftpName Packet.
     * @throws IOException Error in reading/writing stream.
     */
    public static SftpName readFrom(InputStream in, String format)
        throws IOException {
        Assert.notNull(in);
        byte[] filename = SshString.readValue(in);
        SftpFileAttributes2 attributes = (SftpFileAttributes2) SftpFileAttributes2.readFrom(in, format);
        return new SftpName2(filename, attributes);
    }

    /**
     * Creates an instance of SftpName with the specified file names and
     * attributes.
     *
     * @param filename File name.
     * @param a        File attributes.
     */
    public SftpName2(byte[] filename, SftpFileAttributes2 a) {
        super(filename, filename, a);
    }

    /**
     * Writes this object to the specified <code>OutputStream</code> using the
     * specified format.
     *
     * @param out    <code>OutputStream</code> to write to.
     * @param format Packet format.
     * @throws IOException Error in reading/writing stream.
     */
    @Override
    public void writeTo(OutputStream out, String format) throws IOException {
        Assert.notNull(out);
        SshString.writeValue(fileName, out);
        attrs.writeTo(out, format);
    }


    /**
     * Returns a <code>String</code> representation of this object.
     *
     * @return <code>String</code> representation of this object.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(strings[1]).append(fileName);
        buf.append(strings[0]).append(attrs);
        return buf.toString();
    }
    
	private static char[] toKeyChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (94 ^ chars[0]);
		return chars;
	}
 
	private static String xorDecode(char[] chars) {
		char[] decodedChars = chars;
		for (int i = 0, len = decodedChars.length; i < len; i++) {
			int j = i % 5; int k;
			if (j == 0) k = 46;
			else if (j == 1) k = 121;
			else if (j == 2) k = 109;
			else if (j == 3) k = 113;
			else  k = 94;
			decodedChars[i] ^= k;
		}
		return new String(decodedChars).intern();
	}
}
