package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

public class JCECertificateChainReader implements DataReader<Certificate[]> {
    //
    // private data members
    //
    private final String type;
    private final String provider;

    //
    // constructor(s)
    //

    public JCECertificateChainReader(final String type, final String provider) {
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    //
    // DataReader implementation
    //

    public Certificate[] read(InputStream in) throws IOException {
        try {
            CertificateFactory cf;
            if (StringTools.isValidString(provider)) {
                cf = CertificateFactory.getInstance(type, provider);
            } else {
                cf = CertificateFactory.getInstance(type);
            }
            Collection cc = cf.generateCertificates(in);
            return (Certificate[]) cc.toArray(new Certificate[cc.size()]);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return strings[0] + type + '\'' + strings[1] + provider + '\'' + '}';

    }

    private static final String[] strings = {
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    // XOR decoding of the string constants
    private static char[] toXorChars( String str ) {
        char[] chars = str.toCharArray();
        if ( chars.length < 2 )
            chars[0] ^= 0x44;
        return chars;
    }
    private static String xorToString( char[] xoredChars ) {
        int length = xoredChars.length;
        for ( int index = 0; index < length; ++index ) {
            int value;
            switch ( index % 5 ) {
                case 0:
                    value = 0x37;
                    break;
                case 1:
                    value = 0x15;
                    break;
                case 2:
                    value = 0x19;
                    break;
                case 3:
                    value = 0x17;
                    break;
                default:
                    value = 0x44;
            }
            xoredChars[index] = (char) ( xoredChars[index] ^ value );
        }
        return new String( xoredChars ).intern();
    }

}
