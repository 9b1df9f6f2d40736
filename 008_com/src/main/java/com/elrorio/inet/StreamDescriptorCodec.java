package com.elrorio.inet;

import com.elrorio.util.BitRate;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamDescriptorCodec extends MessageCodec2 {

    private static final String maskedString = xorToString(toXorChars(""));

    public Value read(InputStream in) throws IOException {
        String fileName = ShortStringCodec.readBigEndianValue(maskedString, in);
        long size = LongCodec.readBigEndianValue(in);
        BitRate rate = BitRate.fromBitsPerSecond(LongCodec.readBigEndianValue(in));
        boolean resumable = BooleanCodec.readValue(in);
        return new TransferRequest(fileName, size, rate, resumable);
    }

    public void write(Value message, OutputStream out) throws IOException {
        TransferRequest request = (TransferRequest) message;
        ShortStringCodec.writeBigEndianValue(request.fileName, maskedString, out);
        LongCodec.writeBigEndianValue(request.size, out);
        LongCodec.writeBigEndianValue(request.rate.getBits(), out);
        BooleanCodec.writeValue(request.resumable, out);
    }

    private static char[] toXorChars(String s) {
        char[] array = s.toCharArray();
        if(array.length < 2) {
            array[0] ^= '\u0013';
        }
        return array;
    }

    // XOR-decodes an obfuscated string with a five-byte key
    private static String xorToString(char[] array) {
        for (int i = 0; i < array.length; i++) {
            int val = 0;
            switch(i % 5) {
                case 0:
                    val = 119;
                    break;
                case 1:
                    val = 94;
                    break;
                case 2:
                    val = 51;
                    break;
                case 3:
                    val = 83;
                    break;
                default:
                    val = 19;
                    break;
            }
            array[i] ^= val;
        }
        return new String(array).intern();
    }
}
