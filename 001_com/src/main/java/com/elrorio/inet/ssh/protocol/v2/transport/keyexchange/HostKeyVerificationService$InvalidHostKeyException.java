package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.Guard;

import java.net.InetAddress;
import java.security.PublicKey;

public class HostKeyVerificationService$InvalidHostKeyException extends HostKeyVerificationService$OperationException {
    private static final String MESSAGE = unmask("");
    private static final long serialVersionUID = 1361814658990574111L;

    public final InetAddress host;
    public final PublicKey key;

    public HostKeyVerificationService$InvalidHostKeyException(InetAddress host, PublicKey key) {
        super(MESSAGE);

        Guard.notNull(host);
        this.host = host;
        Guard.notNull(key);
        this.key = key;
    }

    // Reverses the XOR masking applied to the stored message text.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (108 ^ mask));
        }
        return new String(chars).intern();
    }

}
