package com.elrorio.inet;

import com.elrorio.ByteCodec;
import com.elrorio.ReadableCodec;
import com.elrorio.ShortSerializer;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;

public class ConnectCodec2 implements ReadableCodec<InetMessage> {

    private static final int typeId = 0;
    private static final String errorPrefix = decryptString(40, decodeChars(""));

    @Override
    public InetMessage read(InputStream in) throws IOException {
        int type = ByteCodec.readByte(in) & 0xFF;
        boolean enabled = MessageType2.isEnabled();
        checkType(type);
        int prefix = ByteCodec.readByte(in) & 0xFF;
        int metric = ShortSerializer.readBigEndianShort(in) & 0xFFFF;
        Inet4Address gateway = AddressIo.readAddress(in);
        Ipv4Route route = new Ipv4Route(prefix, metric, gateway);
        if(!enabled){
            Message.setInitialized(Message.getInitialized());
        }
        return route;
    }

    @Override
    public void write(InetMessage obj, OutputStream out) throws IOException {
        Ipv4Route route = (Ipv4Route) obj;
        ByteCodec.writeByte((byte) typeId, out);
        ByteCodec.writeByte((byte) route.prefix, out);
        ShortSerializer.writeBigEndianShort((short) route.metric, out);
        AddressIo.writeAddress(route.gateway, out);
    }

    private void checkType(int type) throws IOException {
        if(type != typeId) {
            throw new IOException(errorPrefix + type);
        }
    }

    private static char[] decodeChars(String encoding) {
        char[] chars = encoding.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 76;
        }
        return chars;
    }
    private static String decryptString(int key, char[] chars) {
        for(int index=0; index<chars.length; ++index) {
            char newChar=chars[index];
            int  offsetMod = index % 7;
            switch(offsetMod){
                case 0:
                    newChar = (char) (newChar ^ 19 ^ key);
                    break;
                case 1:
                    newChar = (char) (newChar ^ 88 ^ key);
                    break;
                case 2:
                    newChar = (char) (newChar ^ 31 ^ key);
                    break;
                case 3:
                    newChar = (char) (newChar ^ 107 ^ key);
                    break;
                case 4:
                    newChar = (char) (newChar ^ 125 ^ key);
                    break;
                case 5:
                    newChar = (char) (newChar ^ 13 ^ key);
                    break;
                default:
                    newChar = (char) (newChar ^ 76 ^ key);
            }
            chars[index] = newChar;
        }
        return new String(chars).intern();
    }

}
