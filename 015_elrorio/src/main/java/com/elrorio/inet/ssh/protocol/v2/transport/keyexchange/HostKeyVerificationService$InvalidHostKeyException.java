package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.Preconditions;

import java.net.InetAddress;
import java.security.PublicKey;

/**
 * {@code HostKeyVerificationService$InvalidHostKeyException} defines an exception for a host key that failed verification.
 */
public class HostKeyVerificationService$InvalidHostKeyException extends HostKeyVerificationService$OperationException {

    private static final long serialVersionUID = 1361814658990574111L;

    private static final String message = decode("");

    public final InetAddress host;
    public final PublicKey key;

    /**
     * Constructs a new {@code HostKeyVerificationService$InvalidHostKeyException} with {@code host} and {@code key}.
     *
     * @param host address of the host
     * @param key  public key of the host
     */
    public HostKeyVerificationService$InvalidHostKeyException(InetAddress host, PublicKey key) {
        super(message);
        Preconditions.checkNotNull(host);
        this.host = host;

        Preconditions.checkNotNull(key);
        this.key = key;
    }

    /**
     * Restores a string kept in masked form.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 109;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
