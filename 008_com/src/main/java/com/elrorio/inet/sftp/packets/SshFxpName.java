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

    public static final int TYPE = 104;

    private final List entries = new ArrayList();

    public static SftpPacket readFrom(InputStream in, String clientEncoding) throws IOException {
        long id = SshUint32.readLongFrom(in);

        List entries = new ArrayList();
        int count = SshUint32.readIntFrom(in);
        for (int i = 0; i < count; i++) {
            SftpName entry = SftpName.readFrom(in, clientEncoding);
            entries.add(entry);
        }

        SftpPacket packet = new SshFxpName(entries);
        packet.setId(id);
        return packet;
    }


    public SshFxpName(List entries) {
        super(TYPE);
        Assert.notNull(entries);
        this.entries.addAll(entries);
    }


    public SftpName[] getNames() {
        return (SftpName[]) entries.toArray(new SftpName[0]);
    }

    @Override
    public void writeTo(OutputStream out, String clientEncoding) throws IOException {
        super.writeTo(out, clientEncoding);
        new SshUint32(entries.size()).writeTo(out);
        for (int i = 0; i < entries.size(); i++) {
            SftpName entry = (SftpName) entries.get(i);
            entry.writeTo(out, clientEncoding);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[1]).append(strings[0]);
        for (int i = 0; i < entries.size(); i++) {
            sb.append(entries.get(i));
            if (i < entries.size() - 1) {
                sb.append(strings[2]);
            }
        }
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
            chars[0] ^= 53;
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
                    c ^= 15;
                    break;
                case 1:
                    c ^= 19;
                    break;
                case 2:
                    c ^= 110;
                    break;
                case 3:
                    c ^= 3;
                    break;
                case 4:
                    c ^= 53;
                    break;
        	}
        	carr[i] = c;
        }
        return new String(carr).intern();
    }
}
