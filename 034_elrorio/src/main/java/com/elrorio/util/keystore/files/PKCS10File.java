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

public class PKCS10File implements DataSourceFile<PKCS10CertificationRequest> {

    private final DataSource source;

    public PKCS10File(DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    public boolean isAvailable() {
        return source.isAvailable();
    }

    public void write(PKCS10CertificationRequest data) throws IOException {
        StringBuilder builder = new StringBuilder(strings[2]);
        builder
            .append(Base64Format.formatData(data.getEncoded()))
            .append(strings[1]);
        builder.append(strings[0]);
        OutputStream os = source.getOutputStream();
        try {
            os.write(StringTools.encode(builder.toString(), strings[3]));
        } finally {
            IOTools.close(os);
        }
    }

    public PKCS10CertificationRequest read() throws IOException {
        throw new UnsupportedOperationException();
    }

    public DataSourceFile<PKCS10CertificationRequest> copy(DataSource source) {
        return new PKCS10File(source);
    }

    private static final String[] strings = {
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars(""))
    };

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2)   {
            chars[0] ^= 'b';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        char[] decryptChars = chars;
        int toku = decryptChars.length;
        for(int karas = 0; toku > karas; karas++) {
            switch(karas % 5) {
                case 0: decryptChars[karas] ^= '9'; break;
                case 1: decryptChars[karas] ^= '?'; break;
                case 2: decryptChars[karas] ^= '+'; break;
                case 3: decryptChars[karas] ^= 'P'; break;
                default: decryptChars[karas] ^= 'b'; break;
            }
        }
        String output = new String(decryptChars).intern();
        return output;
    }
}
