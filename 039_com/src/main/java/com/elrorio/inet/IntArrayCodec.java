package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntArrayCodec extends AbstractPacketCodec {

    @Override
    public Message3 read(InputStream inputStream) throws IOException {
        int numParts = 0xFF & ByteCodec.readValue(inputStream);
        int[] nArray = AbstractPacketCodec.getSharedBuffer();
        this.checkVersion(numParts);
        int[] nArray2 = nArray;
        int[] arrayOfInt = new int[0xFF & ByteCodec.readValue(inputStream)];
        numParts = 0;
        while (numParts < arrayOfInt.length) {
            arrayOfInt[numParts] = 0xFF & ByteCodec.readValue(inputStream);
            ++numParts;
            if (nArray2 != null) break;
        }
        ArrayMessage arrayMessage = new ArrayMessage(arrayOfInt);
        if (!Parameters.isFlagSet()) {
            nArray = new int[2];
            IntArrayCodec.setSharedBuffer(nArray);
        }
        return arrayMessage;
    }

    @Override
    public void write(Message3 message3, OutputStream outputStream) throws IOException {
        ArrayMessage arrayMessage = (ArrayMessage)((Object)message3);
        ByteCodec.writeValue((byte)5, outputStream);
        int[] nArray = AbstractPacketCodec.getSharedBuffer();
        ByteCodec.writeValue((byte)arrayMessage.values.length, outputStream);
        int[] nArray2 = nArray;
        int n = 0;
        while (n < arrayMessage.values.length) {
            ByteCodec.writeValue((byte)arrayMessage.values[n], outputStream);
            ++n;
            if (nArray2 != null) break;
        }
    }

    private static IOException passThrough2(IOException iOException) {
        return iOException;
    }
}
