package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.jce.PKCS10CertificationRequest;

public class PKCS10File implements DataSourceFile<PKCS10CertificationRequest> {

    private final DataSource source;

    private static final String[] requestStrings =
            {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
            };

    public PKCS10File(DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(PKCS10CertificationRequest request) throws IOException {
        StringBuilder buffer = new StringBuilder(requestStrings[0]);
        buffer.append(Base64Format.formatData(request.getEncoded())).append(requestStrings[1]);
        buffer.append(requestStrings[3]);

        OutputStream os = source.getOutputStream();
        try {
            os.write(StringTools.encode(buffer.toString(), requestStrings[2]));
        } finally {
            IOTools.close(os);
        }
    }

    public PKCS10CertificationRequest read() throws IOException {
        throw new UnsupportedOperationException();
    }

    public DataSourceFile<PKCS10CertificationRequest> copy(DataSource newSource) {
        return new PKCS10File(newSource);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
