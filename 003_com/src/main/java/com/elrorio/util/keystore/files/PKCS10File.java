package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.jce.PKCS10CertificationRequest;

/**
 * Implementation of {@link DataSourceFile} for PKCS#10 certificate requests (CSR) written in
 * Base64 text form. Reading is not supported.
 */
public class PKCS10File implements DataSourceFile<PKCS10CertificationRequest> {

    private final DataSource source;

    public PKCS10File(final DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(final PKCS10CertificationRequest data) throws IOException {
        int guard = KeyStoreFile.killswitch;
        StringBuilder csr = new StringBuilder(strings[3]);
        String enc = Base64Format.formatData(data.getEncoded());
        csr.append(enc).append(strings[0]);
        csr.append(strings[2]);
        OutputStream out = source.getOutputStream();
        try {
            out.write(StringTools.encode(csr.toString(), strings[1]));
        } finally {
            IOTools.close(out);
        }
        if (AbstractEvent.flowFlag) {
            guard++;
            KeyStoreFile.killswitch = guard;
        }
    }

    public PKCS10CertificationRequest read() throws IOException {
        throw new UnsupportedOperationException();
    }

    public DataSourceFile<PKCS10CertificationRequest> copy(final DataSource newSource) {
        return new PKCS10File(newSource);
    }
    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\023';
        }
        return chars;
    }

    private static String decodeString(char[] encodedChars) {
        char[] decodedChars = encodedChars;
        for (int i = 0, l = decodedChars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = '\025';
                    break;
                case 1:
                    key = 'X';
                    break;
                case 2:
                    key = '<';
                    break;
                case 3:
                    key = 's';
                    break;
                default:
                    key = '\023';
            }
            decodedChars[i] ^= key;
        }
        return new String(decodedChars).intern();
    }
}
