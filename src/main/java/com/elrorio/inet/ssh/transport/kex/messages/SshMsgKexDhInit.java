package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhInit extends Message {

    public static final int TYPE = 30;

    private final BigInteger exchangeValue;

    private static final String TO_STRING_PREFIX = unmask("");

    public static SshMsgKexDhInit readFrom(InputStream source) throws IOException {
        Checks.check(source);

        BigInteger exchangeValue = SshMpint.readBigIntegerFrom(source);

        return new SshMsgKexDhInit(exchangeValue);
    }

    public SshMsgKexDhInit(BigInteger exchangeValue) {
        super(TYPE);
        Checks.check(exchangeValue);
        this.exchangeValue = exchangeValue;
    }

    public BigInteger getE() {
        return exchangeValue;
    }

    @Override
    public void writeTo(OutputStream destination) throws IOException {
        super.writeTo(destination);

        SshMpint.writeBigIntegerTo(exchangeValue, destination);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + exchangeValue;
    }

    // Strings are stored XOR-masked with a repeating five-value key
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
