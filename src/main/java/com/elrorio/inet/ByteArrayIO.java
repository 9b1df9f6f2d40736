package com.elrorio.inet;

import com.elrorio.util.io.PrefixedByteArrayCodec;
import com.elrorio.util.io.PrefixedStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ByteArrayIO {
    private static boolean xReady;

    private ByteArrayIO() {
        // take no action
    }

    static {
        if (!isNotReady()){
            setReady(true);
        }
    }

    public static byte[] readBytes(InputStream in)
            throws IOException {
        return PrefixedByteArrayCodec.readBytes(in);
    }

    public static void writeBytes(byte[] buf, int offset, int size,
                                  OutputStream out) throws IOException {
        PrefixedByteArrayCodec.writeBytes(buf, offset, size, out);
    }

    public static void writeBytes(byte[] buf, OutputStream out)
            throws IOException {
        PrefixedByteArrayCodec.writeBytes(buf, out);
    }

    public static String readAscii(InputStream in) throws IOException {
        return PrefixedStringCodec.readString(StandardCharsets.US_ASCII, in);
    }

    public static void writeAscii(String str, OutputStream out)
            throws IOException {
        PrefixedStringCodec.writeString(str, StandardCharsets.US_ASCII, out);
    }

    public static String readUtf8(InputStream in) throws IOException {
        return PrefixedStringCodec.readString(StandardCharsets.UTF_8, in);
    }

    public static void writeUtf8(String str, OutputStream out)
            throws IOException {
        PrefixedStringCodec.writeString(str, StandardCharsets.UTF_8, out);
    }

    public static void setReady(boolean x){
        ByteArrayIO.xReady = x;
    }

    public static boolean isReady(){
        return ByteArrayIO.xReady;
    }

    public static boolean isNotReady(){
        if (isReady()){
            return false;
        }
        return  true;
    }
}
