package com.elrorio.inet;

import com.elrorio.inet.client.ClientInput;
import com.elrorio.inet.client.ClientState;
import com.elrorio.util.Assert;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ServiceName extends Message2 {
    public static final int typeCode = 6;

    private final String serviceName;
    private static final String[] strings = {
/*  0 */        decodeString(toXorChars("")),
/*  1 */        decodeString(toXorChars("")),
    };

    public static ServiceName readFrom(final InputStream stream) {
        Assert.notNull(stream);
        try {
            return new ServiceName(new String(BytesIo.readBytes(stream), ServiceName.strings[0]));
        }
        catch (IOException ex) {
            return new ServiceName("");
        }
    }

    public static Message2 readFrom(final ClientInput connection) {
        Assert.notNull(connection);
        try {
            return new ServiceName(connection.readString());
        }
        catch (IOException ex) {
            return new ServiceName("");
        }
    }

    public ServiceName(final String serviceName) {
        super(6);
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    @Override
    public void writeTo(final OutputStream stream) throws IOException {
        super.writeTo(stream);
        BytesIo.writeBytes(this.serviceName.getBytes(ServiceName.strings[0]), stream);
    }

    @Override
    public void writeTo(final ClientState state) throws IOException {
        super.writeTo(state);
        state.writeString(this.serviceName);
    }

    @Override
    public String toString() {
        return ServiceName.strings[1] + this.serviceName;
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 's');
        }
        return charArray;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(final char[] array) {
        int length = array.length;
        final char[] array2 = array;
        for (int n = 0; length > n; ++n) {
            final char[] array3 = array2;
            final int n2 = n;
            final int key;
            switch (n % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 115;
                    break;
            }
            array3[n2] = (char) (array3[n2] ^ key);
        }
        return new String(array2).intern();
    }
}
