package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A codec able to read/write {@linkplain Payload} objects.
 */
public class IntArrayCodec implements DataCodec<Payload> {

    /**
     * Reads {@linkplain Payload} object from the supplied input stream.
     *
     * @param source the stream containing object data
     * @return decoded object
     * @throws IOException if an I/O error occurs
     */
    public Payload read(InputStream source) throws IOException {
        int val1 = IntCodec.read(source);
        int val2 = IntCodec.read(source);
        int val3 = IntCodec.read(source);

        int[] array = readIntArray(source);

        return new IntArrayPayload(val1, val2, val3, array);
    }

    /**
     * Writes {@linkplain Payload} data to the supplied output stream.
     *
     * @param message     object data to be serialized
     * @param destination the stream to which data should be serialized
     * @throws IOException if an I/O error occurs
     */
    public void write(Payload message, OutputStream destination) throws IOException {
        IntArrayPayload intArray = (IntArrayPayload) message;

        IntCodec.write(intArray.first, destination);
        IntCodec.write(intArray.second, destination);
        IntCodec.write(intArray.third, destination);
        writeIntArray(intArray.values, destination);
    }

    private int[] readIntArray(InputStream source) throws IOException {
        int mode = CodecFlags.mode;
        int[] array = new int[ShortCodec.read(source) & 0xFFFF];
        for (int i = 0; i < array.length; i++) {
            if (mode != 0) {
                return array;
            }
            array[i] = ShortCodec.read(source) & 0XFFFF;
        }
        return array;
    }

    private void writeIntArray(int[] arg, OutputStream destination) throws IOException {
        int mode = CodecFlags.mode;
        ShortCodec.write((short) arg.length, destination);
        for (int anArg : arg) {
            ShortCodec.write((short) anArg, destination);
            if (mode != 0) {
                break;
            }
        }
    }
}
