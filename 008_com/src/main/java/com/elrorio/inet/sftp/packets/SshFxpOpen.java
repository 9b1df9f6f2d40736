package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpOpen extends SftpPacket implements Dispatchable {

    public static final int TYPE = 3;

    protected final String fileName;
    protected final JFileOpenFlags flags;
    protected final JAcl.Mask accessType;
    protected final SftpFileAttributes attrs;

    public static SftpPacket readFrom(InputStream in, String clientEncoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        String fileName = SshString.readValue(in, clientEncoding);
        SftpFileOpenFlags openFlags = SftpFileOpenFlags.readFrom(in, clientEncoding);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, clientEncoding);
        SftpPacket packet = new SshFxpOpen(fileName, openFlags.asOpenFlags(), openFlags.asAccessType(), attrs);
        packet.setId(id);
        return packet;
    }


    public SshFxpOpen(String fileName, JFileOpenFlags flags, JAcl.Mask accessType, SftpFileAttributes attrs) {
        super(TYPE);
        Assert.notNull(fileName);
        Assert.notNull(flags);
        Assert.notNull(accessType);
        Assert.notNull(attrs);

        this.fileName = fileName;
        this.flags = flags;
        this.accessType = accessType;
        this.attrs = attrs;
    }


    public String getFileName() {
        return fileName;
    }

    public JFileOpenFlags getFlags() {
        return flags;
    }

    public JAcl.Mask getAccessType() {
        return accessType;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }


    @Override
    public void writeTo(OutputStream out, String clientEncoding) throws IOException {
        super.writeTo(out, clientEncoding);
        SshString.writeValue(fileName, clientEncoding, out);
        SftpFileOpenFlags.writeFlagsTo(flags, accessType, out);
        attrs.writeTo(out, clientEncoding);
    }


    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpOpen(this);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[4]);
        sb.append(strings[1]).append(fileName);
        sb.append(strings[0]).append(flags);
        sb.append(strings[3]).append(accessType);
        sb.append(strings[2]).append(attrs);
        return sb.toString();
    }

    
    private static final String[] strings = new String[]{     
        decodeStrings(scrambleChars("")),
        decodeStrings(scrambleChars("")),
        decodeStrings(scrambleChars("")),
        decodeStrings(scrambleChars("")),
        decodeStrings(scrambleChars(""))
    };

    private static char[] scrambleChars(String s)
    {
        char[] chars=s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 15;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars)
    {
        char[] carr = chars;
        int clen=carr.length;
        for(int i=0; i < clen; i++){
            char c = carr[i];
        	switch(i % 5){
                case 0:
                    c ^= 63;
                    break;
                case 1:
                    c ^= 81;
                    break;
                case 2:
                    c ^= 50;
                    break;
                case 3:
                    c ^= 120;
                    break;
                case 4:
                    c ^= 15;
                    break;
        	}
        	carr[i] = c;
        }
        return new String(carr).intern();
    }
}
