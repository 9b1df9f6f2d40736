/*
 * Builds a host key fingerprint as the MD5 digest of the key bytes, hex-formatted with ':' as
 * separator.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.crypto.MD5;
import com.elrorio.util.HexFormat;

public class OpenSSHFingerprintFormatter implements KeyFingerprintFormatter {
    
    public String format(byte[] key) {
        byte[] fingerprint = new MD5().compute(key);
        return HexFormat.formatData(fingerprint, ":");
    }

}
