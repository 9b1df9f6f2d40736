package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.jce.PKCS10CertificationRequest;

/**
 * A PKCS#10 Certification Request file container. It supports writing only.
 */
public class PKCS10File implements DataSourceFile<PKCS10CertificationRequest> {
    private static final String[] strings = {
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars(""))
    };
    private final DataSource source;

    /**
     * Creates a new {@link PKCS10File} using the given {@link DataSource}.
     * <p>
     * @param source the {@link DataSource}.
     */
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
        StringBuilder out = new StringBuilder(strings[3]);
        out.append(Base64Format.formatData(request.getEncoded()))
           .append(strings[0]);
        out.append(strings[2]);

        OutputStream outputStream = source.getOutputStream();
        try {
            outputStream.write(
                StringTools.encode(out.toString(), strings[1])
            );
        } finally {
            IOTools.close(outputStream);
        }
    }

    public PKCS10CertificationRequest read() throws IOException {
        throw new UnsupportedOperationException();
    }

    public DataSourceFile<PKCS10CertificationRequest> copy(DataSource source) {
        return new PKCS10File(source);
    }

    private static char[] prepareChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x24;
        }

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        char[] array = chars;
        int length = array.length;
        for (int i = 0; i< length; i++){
            char aCha = array[i];
            switch (i % 5){
                case 0:
                    array[i] = (char) (aCha ^ 0x14);
                    break;
                case 1:
                    array[i] = (char) (aCha ^ 0x77);
                    break;
                case 2:
                    array[i] = (char) (aCha ^ 0x60);
                    break;
                case 3:
                    array[i] = (char) (aCha ^ 0x7b);
                    break;
                default:
                    array[i] = (char) (aCha ^ 0x24);
                    break;
            }
        }

        return new String(array).intern();
    }
}
