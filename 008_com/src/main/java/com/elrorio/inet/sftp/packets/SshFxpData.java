package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpData extends SftpPacket {

    public static final int TYPE = 103;

    private final byte[] data;

    public static SftpPacket readFrom(InputStream in, String valueEncoding) throws IOException{
        long id = SshUint32.readLongFrom(in);
        byte[] data = SshString.readValue(in);
        return new SshFxpData(id, data);
    }

    private SshFxpData(long id, byte[] data){
        this(data);
        setId(id);
    }

    public SshFxpData(byte[] data){
        this(data, 0, data.length);
    }

    public SshFxpData(byte[] data, int offs, int len){
        super(TYPE);
        this.data = new byte[len];
        System.arraycopy(data, offs, this.data, 0, this.data.length);
    }

    public byte[] getData(){
        return data;
    }

    public void writeTo(OutputStream out, String valueEncoding) throws IOException{
        super.writeTo(out, valueEncoding);
        SshString.writeValue(data, out);
    }

    public String toString(){
        return label;
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int n = 0;
            chars[n] ^= 70;
        }
        return chars;
    }

    // XOR-decodes a label with a five-character key
    private static String toString(char[] chars) {
        int i, size = chars.length;
        for (i = 0; i < size; i++)
            switch (i % 5) {
                case 0:
                    chars[i] ^= '%';
                    break;
                case 1:
                    chars[i] ^= 'L';
                    break;
                case 2:
                    chars[i] ^= '\\';
                    break;
                case 3:
                    chars[i] ^= 'S';
                    break;
                case 4:
                    chars[i] ^= 70;
                    break;
            }
        return new String(chars).intern();
    }

    private final static String label = toString(chars(""));
}
