package com.elrorio.inet;



import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.connection.Constants;
import com.elrorio.inet.connection.FieldReader;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ServiceNameMessage extends Message {

    public static final int TYPE_ID = 5;
    private final String serviceName;

    public static ServiceNameMessage readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        String serviceName = new String(BytesIo.readBytes(in), strings[0]);
        return new ServiceNameMessage(serviceName);
    }

    public static Message readFrom(FieldReader reader) throws IOException {
        Assert.notNull(reader);

        String serviceName = reader.readString();
        return new ServiceNameMessage(serviceName);
    }

    public ServiceNameMessage(String serviceName) {
        super(TYPE_ID);

        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        BytesIo.writeBytes(serviceName.getBytes(strings[0]), out);
    }

    @Override
    public void writeTo(Constants constants) throws IOException {
        super.writeTo(constants);
        constants.writeString(serviceName);
    }


    @Override
    public String toString() {
        return strings[1] + serviceName;
    }

    private static final String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private static char[] decodeChars(String chars) {
        char[] a = chars.toCharArray();
        a[0] = (char) (a.length < 2 ? a[0] ^ 108 : a[0]);
        return a;
    }

    private static String decodeString(char[] a) {
        int i = 0;
        for (int j = a.length; i < j; ++i) {
            int k;
            switch (i % 5) {
                default:
                    k = 108;
                    break;
                case 0:
                    k = 33;
                    break;
                case 1:
                    k = 63;
                    break;
                case 2:
                    k = 79;
                    break;
                case 3:
                    k = 71;
            }
            a[i] = (char) (a[i] ^ k);
        }
        return new String(a).intern();
    }
}
