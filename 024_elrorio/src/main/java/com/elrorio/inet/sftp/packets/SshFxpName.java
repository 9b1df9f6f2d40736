package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshFxpName extends SftpPacket {

	private final java.util.List names = new java.util.ArrayList();
	
	public static final int TYPE = 104;
	
	public static SftpPacket readFrom(InputStream in, String codePage) throws IOException 
	{
	boolean breakLoops = SftpFileAttributes.breakLoops;
		long _id = SshUint32.readLongFrom(in);
		List _names = new ArrayList();
		int __j = SshUint32.readIntFrom(in);
		int __i = 0;
		while (__i < __j)
		{
		    _names.add(SftpName.readFrom(in, codePage));
			__i++;
			if (breakLoops) break;
		}
		
		SshFxpName packet = new SshFxpName(_names);
		packet.setId(_id);
		return packet;
	}
	
	public SshFxpName(List names) {
		super(TYPE);
		
		Assert.notNull(names);
		
		this.names.addAll(names);
	}

	public SftpName[] getNames() {
		return (SftpName[])names.toArray(new SftpName[0]);
	}

	public void writeTo(OutputStream out, String codePage) throws IOException 
	{
	boolean breakLoops = SftpFileAttributes.breakLoops;
		super.writeTo(out, codePage);

		new SshUint32(names.size()).writeTo(out);
		java.util.Iterator iter = names.iterator();
		while (iter.hasNext()) {
		    SftpName name = (SftpName)iter.next();
			name.writeTo(out, codePage);
			if (breakLoops) break;
		}
	}

	public String toString() 
	{
	boolean breakLoops = SftpFileAttributes.breakLoops;
		StringBuffer res = new StringBuffer();

		res.append(strings[1])
		    .append(strings[2]);

		int n = 0;
		while (n < names.size())
		{
			res.append(names.get(n));
			if (n < (names.size() - 1)) 
			     res.append(strings[0]);
			n++;
			if (breakLoops) break;
		}
		return res.toString();
	}

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] encrypted) {
        int encryptedLength = encrypted.length;
        for (int i = 0, enclen = encryptedLength; enclen > i; i++) {
            switch (i % 5) {

                case 0:
                    encrypted[i] = (char) (encrypted[i] ^ 121);
                    break;

                case 1:
                    encrypted[i] = (char) (encrypted[i] ^ 107);
                    break;

                case 2:
                    encrypted[i] = (char) (encrypted[i] ^ 121);
                    break;

                case 3:
                    encrypted[i] = (char) (encrypted[i] ^ 32);
                    break;

                default:
                    encrypted[i] = (char) (encrypted[i] ^ 18);
            }
        }
        return new String(encrypted).intern();
    }

    private static char[] toXorChars(final String s) {
        final char[] toCharArray = s.toCharArray();
        if (toCharArray.length < 2) {
            final int n = 0;
            toCharArray[n] ^= '\u0012';
        }
        return toCharArray;
    }

    private static final String[] strings = {
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars(""))
    };
}
