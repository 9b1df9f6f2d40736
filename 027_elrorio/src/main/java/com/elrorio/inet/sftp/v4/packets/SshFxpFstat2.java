package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpFstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstat2 extends SshFxpFstat {
	private static final String label = decode(toChars(""));
    private final AttributePresenceFlags2 flags;

    /**
     * Creates a SshFxpFstat Packet from the specified <code>InputStream</code>
     * and format.
     *
     * @param in      <code>InputStream</code> to read from.
     * @param charset <code>String</code> character encoder to be used.
     * @return SshFxpFstat Packet.
     * @throws IOException Error in reading/writing stream.
     */
    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException {
        long id   = (long) SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);
        AttributePresenceFlags2 flags = (AttributePresenceFlags2) AttributePresenceFlags2
                .readFrom(in, charset);
        SftpPacket packet = new SshFxpFstat2(handle, flags);
        packet.setId(id);
        return packet;
    }

    /**
     * Creates an instance of SshFxpFstat object with the specified parameters.
     *
     * @param handle Handle of an open file.
     * @param flags  Attribute presence flags.
     */
    public SshFxpFstat2(byte[] handle, AttributePresenceFlags2 flags) {
        super(handle);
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
     * @param out     <code>OutputStream</code> to write to.
     * @param charset <code>String</code> character encoder to be used.
     * @throws IOException Error in reading/writing stream.
     */
    @Override
    public void writeTo(OutputStream out, String charset) throws IOException {
        super.writeTo(out, charset);
        flags.writeTo(out);
    }

    /**
     * Returns a <code>String</code> representation of this object.
     *
     * @return String representation of this object.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(super.toString());
        buf.append(label).append(flags);
        return buf.toString();
    }
    
    
	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (112 ^ chars[0]);
		return chars;
	}
 
	private static String decode(char[] chars) {
		char[] decodedChars = chars;
		for (int i = 0, len = decodedChars.length; i < len; i++) {
			int j = i % 5; int k;
			if (j == 0) k = 104;
			else if (j == 1) k = 9;
			else if (j == 2) k = 69;
			else if (j == 3) k = 37;
			else  k = 112;
			decodedChars[i] ^= k;
		}
		return new String(decodedChars).intern();
	}
}
