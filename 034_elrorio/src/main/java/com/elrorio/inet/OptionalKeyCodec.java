package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class OptionalKeyCodec implements MessageCodec2 {
    private static final String typeName = decodeString(decodeChars(""));

    public String getName() {
        return typeName;
    }

    public Class[] getHandledClasses() {
        return new Class[]{AuthenticationRequest.class};
    }

    public void write(Message message, OutputStream out) throws IOException {
        AuthenticationRequest request = (AuthenticationRequest) message;

        if (request.getCertificate() == null) {
            SshBoolean.writePacked(false, out);
            BytesIo.writeBytes(request.getSignature(), out);
        } else {
            SshBoolean.writePacked(true, out);
            BytesIo.writeBytes(request.getSignature(), out);
            BytesIo.writeBytes(request.getCertificate(), out);
        }
    }

    public Message read(Session connection, byte[] algorithm, byte[] data, InputStream in) throws IOException {
        boolean hasCertificate = SshBoolean.readPacked(in);
        byte[] signature = BytesIo.readBytes(in);
        byte[] certificate = hasCertificate ? BytesIo.readBytes(in) : null;

        return new AuthenticationRequest(connection, algorithm, data, signature, certificate);
    }
    private static char[] decodeChars(final String k) {
        final char[] c = k.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x17;
        }
        return c;
    }

    private static String decodeString(final char[] c) {
        for (int k = 0, l = c.length; k < l; k++) {
            c[k] ^= (char) switch (k % 5) {
                case 0 -> 40;
                case 1 -> 86;
                case 2 -> 105;
                case 3 -> 43;
                default -> 23;
            };
        }
        return new String(c).intern();
    }
}
