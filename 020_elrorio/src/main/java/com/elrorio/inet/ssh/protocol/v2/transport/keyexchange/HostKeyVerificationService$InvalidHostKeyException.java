package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.Checks;
import com.elrorio.util.PublicApi;

import java.net.InetAddress;
import java.security.PublicKey;

@PublicApi
public class HostKeyVerificationService$InvalidHostKeyException extends HostKeyVerificationService$OperationException {

    private static final long serialVersionUID = 1361814658990574111L;
    public final InetAddress host;
    public final PublicKey   key;
    private static final String defaultMessage;

    public HostKeyVerificationService$InvalidHostKeyException(InetAddress host, PublicKey key) {
        super(defaultMessage);
        Checks.notNull(host);
        this.host = host;
        Checks.notNull(key);
        this.key  = key;
    }

    // decodes the obfuscated default message
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (42 ^ mask));
        }
        defaultMessage = new String(chars).intern();
    }
}
