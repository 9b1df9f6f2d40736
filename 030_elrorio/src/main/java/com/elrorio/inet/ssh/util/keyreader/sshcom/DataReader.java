package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Checks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

    private static final String errorMessage = "".intern();
    private static final String charset      = "".intern();
           
    private final DataInputStream input;

    public DataReader(InputStream input) {
        Checks.checkNotNull(input);
        this.input = new DataInputStream(input);
    }

    public int readInt() throws IOException {
        return input.readInt();
    }

    public byte[] readStringAsByteArray() throws IOException {
        byte[] data;
        
        try {
            data = new byte[input.readInt()];
        } catch (NegativeArraySizeException e) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(errorMessage);
        }

        input.readFully(data);

        return data;
    }

    public String readString() throws IOException {
        return new String(readStringAsByteArray(), charset);
    }

    public BigInteger readMpint() throws IOException {
        byte[] data;

        int bits  = readInt();
        int bytes = (bits + 7) / Byte.SIZE;
        
        if (bytes == 0) {
            return new BigInteger(new byte[1]);
        }       
         
        try {
            data = new byte[bytes];
        } catch (NegativeArraySizeException e) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(errorMessage);
        }

        input.readFully(data);

        return new BigInteger(addSignByte(data));
    }

    private byte[] addSignByte(final byte[] data) {
        if (data.length >= 1) {
            if (data[0] < 0) {
                byte[] newData = new byte[data.length + 1];
                System.arraycopy(data, 0, newData, 1, data.length);
                return newData;
            }
        }
        return data;
    }

}
