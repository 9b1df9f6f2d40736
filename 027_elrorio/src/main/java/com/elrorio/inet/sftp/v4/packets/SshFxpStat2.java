package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpStat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStat2 extends SshFxpStat {
	 private static final String label = decode(toKeyChars(""));  
    private final AttributePresenceFlags2 flags;

    /**
     * Creates a SshFxpStat Packet from the specified <code>InputStream</code> and
     * format.
     *
     * @param in     <code>InputStream</code> to read from.
     * @param format Packet format.
     * @return SshFxpStat Packet.
     * @throws IOException Error in reading/writing stream.
     */
    public static SftpPacket readFrom(InputStream in, String format)
        throws IOException {
        long id = (long) SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpStat2(SshString.readValue(in, format),
                                           (AttributePresenceFlags2) AttributePresenceFlags2.readFrom(in));
        packet.setId(id);
        return packet;
    }

    /**
     * Creates an instance of SshFxpStat object with the specified parameters.
     *
     * @param pathname File pathname.
     * @param flags    Attribute presence flags.
     */
    public SshFxpStat2(String pathname, AttributePresenceFlags2 flags) {
        super(pathname);
        Assert.notNull(flags);
        this.flags = flags;
    }

    /**
     * Returns the attribute presence flags set in this object.
     *
     * @return Attribute presence flags.
     */
    public AttributePresenceFlags2 getFlags() {
        return flags;
    }

    /**
     * Writes this object to the specified <code>OutputStream</code> and using
     * the specified format.
     *
     * @param out    <code>OutputStream</code> to write to.
     * @param format Packet format.
     * @throws IOException Error in reading/writing stream.
     */
    @Override
    public void writeTo(OutputStream out, String format) throws IOException {
        super.writeTo(out, format);
        flags.writeTo(out);
    }

    /**
     * Returns a <code>String</code> representation of this object.
     *
     * @return String representation of this object.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append(label).append(flags);
        return sb.toString();
    }
    
	private static char[] toKeyChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (19 ^ chars[0]);
		return chars;
	}
 
	private static String decode(char[] chars) {
		char[] decodedChars = chars;
		for (int i = 0, len = decodedChars.length; i < len; i++) {
			int j = i % 5; char k;
			if (j == 0) k = 79;
			else if (j == 1) k = 7;
			else if (j == 2) k = 2;
			else if (j == 3) k = 57;
			else  k = 19;
			decodedChars[i] ^= k;
		}
		return new String(decodedChars).intern();
	}
}
