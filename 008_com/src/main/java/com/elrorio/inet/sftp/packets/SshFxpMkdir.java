package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpMkdir extends SftpPacket implements Dispatchable {

    public static final int TYPE = 14;

    private final String path;
    private final SftpFileAttributes attrs;

    public static SftpPacket readFrom(InputStream in, String clientEncoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        String path = SshString.readValue(in, clientEncoding);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, clientEncoding);
        SftpPacket packet = new SshFxpMkdir(path, attrs);
        packet.setId(id);
        return packet;
    }


    public SshFxpMkdir(String path, SftpFileAttributes attrs) {
        super(TYPE);
        Assert.notNull(path);
        Assert.notNull(attrs);

        this.path = path;
        this.attrs = attrs;
    }


    public String getPath() {
        return path;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream out, String clientEncoding) throws IOException {
        super.writeTo(out, clientEncoding);
        SshString.writeValue(path, clientEncoding, out);
        attrs.writeTo(out, clientEncoding);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpMkdir(this);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[0]);
        sb.append(strings[2]).append(path);
        sb.append(strings[1]).append(attrs);
        return sb.toString();
    }

    private static final String[] strings = new String[]{
        decodeStrings(scrambleChars("")),
        decodeStrings(scrambleChars("")),
        decodeStrings(scrambleChars(""))
    };

    private static char[] scrambleChars(String s) {
        char[] chars=s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 60;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars){
        char[] carr = chars;
        int clen=carr.length;
        for(int i=0; i < clen; i++){
            char c = carr[i];
        	switch(i % 5){
                case 0:
                    c ^= 115;
                    break;
                case 1:
                    c ^= 57;
                    break;
                case 2:
                    c ^= 96;
                    break;
                case 3:
                    c ^= 33;
                    break;
                case 4:
                    c ^= 60;
                    break;
        	}
        	carr[i] = c;
        }
        return new String(carr).intern();
    }
}
