package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAKeyPairReader implements DataReader<KeyPair> {
	private final String provider;

    //
    // constructor(s)
    //
    public RSAKeyPairReader(final String provider) {
        this.provider = provider;
    }

    

    //
    // DataReader implementation
    //
    public KeyPair read(InputStream in) throws IOException {
        boolean flag = JCEPublicKeyReader.readFlag;
        byte[] buffer = IOTools.read(new byte[in.available()], in);
        KeyPair pair;

        try {
            PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(buffer);
            KeyFactory kf;
            if (StringTools.isValidString(provider)) {
                kf = KeyFactory.getInstance(strings[0], provider);
            } else {
                kf = KeyFactory.getInstance(strings[0]);
            }
            RSAPrivateKey pk = (RSAPrivateKey) Cast.cast(kf.generatePrivate(ks));
            RSAPrivateCrtKeySpec ks2 = kf.getKeySpec(pk, RSAPrivateCrtKeySpec.class);
            RSAPublicKeySpec spec = new RSAPublicKeySpec(pk.getModulus(), ks2.getPublicExponent());

            pair = new KeyPair(kf.generatePublic(spec), pk);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
        // toggles a shared static flag
        if (AbstractEvent.flag) {
            JCEPublicKeyReader.readFlag = !flag;
        }
        return pair;

    }
 
    @Override
    public String toString() {
        return strings[1] + provider + '\'' + '}';
    }

    private static final String[] strings = {
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    // XOR decoding of the string constants
    private static char[] toXorChars( String str ) {
        char[] chars = str.toCharArray();
        if ( chars.length < 2 )
            chars[0] ^= 0x25;
        return chars;
    }
    private static String xorToString( char[] xoredChars ) {
        int length = xoredChars.length;
        for ( int index = 0; index < length; ++index ) {
            int value;
            switch ( index % 5 ) {
                case 0:
                    value = 0x74;
                    break;
                case 1:
                    value = 0x2c;
                    break;
                case 2:
                    value = 0x18;
                    break;
                case 3:
                    value = 0x49;
                    break;
                default:
                    value = 0x25;
            }
            xoredChars[index] = (char) ( xoredChars[index] ^ value );
        }
        return new String( xoredChars ).intern();
    }
}
