package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRead extends SftpPacket implements Dispatchable {

	private final byte[] handle;
	private final long offset;
	private final int len;
	
	public static final int TYPE = 5;
	
	public static SftpPacket readFrom(InputStream in, String codePage) throws IOException 
	{
		long _id = SshUint32.readLongFrom(in);
		SshFxpRead packet = new SshFxpRead(
			_id,
			SshString.readValue(in),
			SshUint64.readLongFrom(in),
			SshUint32.readIntFrom(in));
		return packet;
	}
	
	public SshFxpRead(long id, byte[] handle, long offset, int len) {
		this(handle, offset, len);
		setId(id);
	}
	
	public SshFxpRead(byte[] handle, long offset, int len) {
		super(TYPE);
		
		Assert.notNull(handle);
		
		this.handle = handle;
		this.offset = offset;
		this.len = len;
	}
	
	public byte[] getHandle() {
		return handle;
	}
	
	public long getOffset() {
		return offset;
	}
	
	public int getLen() {
		return len;
	}

	public void writeTo(OutputStream out, String codePage) throws IOException {
		super.writeTo(out, codePage);
		
		SshString.writeValue(handle, out);
		SshUint64.writeLongTo(offset, out);
		SshUint32.writeIntTo(len, out);
	}

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);

        return dispatcher.onSshFxpRead(this);
    }

	public String toString() 
	{
	boolean breakLoops = SftpFileAttributes.breakLoops;
		StringBuffer res = new StringBuffer();
		res.append(strings[0]);
		
		res.append(strings[3]);
		int i = 0;
		while (i < handle.length) {
			res.append(handle[i]);
			if (i < (handle.length - 1)) {
			    res.append(' ');
            }
			i++;
			if (breakLoops) break;
		}

		res.append(strings[2]).append(offset);
		res.append(strings[1]).append(len);
		
		return res.toString();
	}

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] encrypted) {
        int encryptedLength = encrypted.length;
        for (int i = 0, enclen = encryptedLength; enclen > i; i++) {
            switch (i % 5) {

                case 0:
                    encrypted[i] = (char) (encrypted[i] ^ 117);
                    break;

                case 1:
                    encrypted[i] = (char) (encrypted[i] ^ 110);
                    break;

                case 2:
                    encrypted[i] = (char) (encrypted[i] ^ 71);
                    break;

                case 3:
                    encrypted[i] = (char) (encrypted[i] ^ 46);
                    break;

                default:
                    encrypted[i] = (char) (encrypted[i] ^ 121);
            }
        }
        return new String(encrypted).intern();
    }

    private static char[] toXorChars(final String s) {
        final char[] toCharArray = s.toCharArray();
        if (toCharArray.length < 2) {
            final int n = 0;
            toCharArray[n] ^= 'y';
        }
        return toCharArray;
    }

    private static final String[] strings = {
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars(""))
    };
}
