package com.elrorio.inet.sftp.v2.packets;

import com.elrorio.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.PacketDispatcher;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRename extends SftpPacket implements Dispatchable {

    public static int packetCount;
    public static final int TYPE = 18;
    private final String oldPath;
    private final String newPath;
    private static final String[] labels = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public static SftpPacket readFrom(InputStream inputstream, String charset) throws IOException{
        int i = packetCount;
        long id = SshUint32.readLongFrom(inputstream);
        SftpPacket packet = new SshFxpRename(SshString.readValue(inputstream, charset), SshString.readValue(inputstream, charset));
        packet.setId(id);
        if(Checks.counter != 0) packetCount = ++i;
        return packet;
    }

    public SshFxpRename(String oldPath, String newPath) {
        super(TYPE);
        Checks.notNull(oldPath);
        Checks.notNull(newPath);
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    public String getOldPath() {
        return oldPath;
    }

    public String getNewPath() {
        return newPath;
    }

    @Override
    public void writeTo(OutputStream outputstream, String charset) throws IOException{
        super.writeTo(outputstream, charset);
        SshString.writeValue(oldPath, charset, outputstream);
        SshString.writeValue(newPath, charset, outputstream);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Checks.notNull(dispatcher);
        return ((PacketDispatcher2)dispatcher).onSshFxpRename(this);
    }

    @Override
    public String toString(){
        int i = packetCount;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(labels[0]);
        stringBuffer.append(labels[1]).append(oldPath);
        stringBuffer.append(labels[2]).append(newPath);
        String return_ = stringBuffer.toString();
        if(i != 0) Checks.counter++;
        return return_;
    }

    private static char[] decodeChars(String enc) {
        char[] chars = enc.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 88;
        }
        return chars;
    }

    private static String decodeString(char[] data) {
        int length = data.length;
        for(int i = 0; i < length; i++) {
            char even;
            switch(i%5) {
                case 0:
                    even = 'S';
                    break;
                case 1:
                    even = '?';
                    break;
                case 2:
                    even = 0x04;
                    break;
                case 3:
                    even = 'y';
                    break;
                default:
                    even = 'X';
            }
            data[i] ^= even;
        }
        return new String(data).intern();
    }
}
