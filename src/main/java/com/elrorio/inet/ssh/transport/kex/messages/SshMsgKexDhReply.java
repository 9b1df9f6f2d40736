package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhReply extends Message {

    public static final int TYPE = 31;

    private final byte[] serverHostKey;
    private final BigInteger dhValue;
    private final byte[] signature;

    private static final String[] STRINGS = { unmask(""), unmask("") };

    public static SshMsgKexDhReply readFrom(InputStream source) throws IOException {

        Checks.check(source);

        byte[] serverHostKey = SshString.readValue(source);
        BigInteger dhValue = SshMpint.readBigIntegerFrom(source);
        byte[] signature = SshString.readValue(source);

        return new SshMsgKexDhReply(serverHostKey, dhValue, signature);
    }

    public SshMsgKexDhReply(byte[] serverHostKey, BigInteger dhValue, byte[] signature) {
        super(TYPE);
        Checks.check(serverHostKey);
        Checks.check(dhValue);
        Checks.check(signature);
        this.serverHostKey = serverHostKey;
        this.dhValue = dhValue;
        this.signature = signature;
    }

    public byte[] getServerHostKey() {
        return serverHostKey;
    }

    public BigInteger getF() {
        return dhValue;
    }

    public byte[] getSignature() {
        return signature;
    }

    @Override
    public void writeTo(OutputStream destination) throws IOException {
        super.writeTo(destination);

        SshString.writeValue(serverHostKey, destination);
        SshMpint.writeBigIntegerTo(dhValue, destination);
        SshString.writeValue(signature, destination);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(STRINGS[1]);
        buffer.append(STRINGS[0]).append(dhValue);
        return buffer.toString();
    }

    // Strings are stored XOR-masked with a repeating five-value key
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
