package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpHandle extends SftpPacket{

    public static final int TYPE = 102;

    private final byte[] handle;

    public static SftpPacket readFrom(InputStream in, String valueEncoding) throws IOException{
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);
        return new SshFxpHandle(id, handle);
    }

    private SshFxpHandle(long id, byte[] handle){
        this(handle);
        setId(id);
    }

    public SshFxpHandle(byte[] handle){
        super(TYPE);
        Assert.notNull(handle);
        this.handle = handle;
    }

    public byte[] getHandle(){
        return handle;
    }

    public void writeTo(OutputStream out, String valueEncoding) throws IOException{
        super.writeTo(out, valueEncoding);
        SshString.writeValue(handle, out);
    }

    public String toString(){
        StringBuffer retVal = new StringBuffer(labels[0]);
        retVal.append(labels[1]);
        for (int i = 0; i < handle.length; i++){
            retVal.append(handle[i]);
            if (i < handle.length - 1)
                retVal.append(' ');
        }
        return retVal.toString();
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int n = 0;
            chars[n] ^= 74;
        }
        return chars;
    }

    // XOR-decodes a label with a five-character key
    private static String toString(char[] chars) {
        int i, size = chars.length;
        for (i = 0; i < size; i++)
            switch (i % 5) {
                case 0:
                    chars[i] ^= ',';
                    break;
                case 1:
                    chars[i] ^= 'O';
                    break;
                case 2:
                    chars[i] ^= 26;
                    break;
                case 3:
                    chars[i] ^= ';';
                    break;
                case 4:
                    chars[i] ^= 74;
                    break;
            }
        return new String(chars).intern();
    }

    private final static String[] labels = {
        toString(chars("")),
        toString(chars("")),
    };

}
