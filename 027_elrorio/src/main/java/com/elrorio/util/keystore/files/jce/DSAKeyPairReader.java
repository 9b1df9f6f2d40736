package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

public class DSAKeyPairReader implements DataReader<KeyPair> {
	
	private final String provider;

	public DSAKeyPairReader(String provider) {
		this.provider = provider;
	}

	public KeyPair read(InputStream in) throws IOException {
		boolean flag = JCEPublicKeyReader.readFlag;
		byte[] buffer = IOTools.read(new byte[in.available()], in);
		KeyPair pair;

		try {
			PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(buffer);
			KeyFactory kf;
			if (StringTools.isValidString(provider)) {
				kf = 
					KeyFactory.getInstance(strings[1], provider);
			} else {
				kf = KeyFactory.getInstance(strings[1]);
			}

			DSAPrivateKey pk = (DSAPrivateKey) Cast.cast(kf.generatePrivate(ks));
			DSAParams spec = pk.getParams();
			
			BigInteger bigint = spec.getG().modPow(pk.getX(), spec.getP());

			DSAPublicKeySpec ks1 = new DSAPublicKeySpec(bigint, spec.getP(), spec.getQ(), spec.getG());
			pair = new KeyPair(kf.generatePublic(ks1), pk);
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}

		// toggles a shared static flag
		if (flag) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}

		return pair;
	}

    @Override
    public String toString() {
        return strings[0] + provider + '\'' + '}';
    }

    private static final String[] strings = {
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    // XOR decoding of the string constants
    private static char[] toXorChars( String str ) {
        char[] chars = str.toCharArray();
        if ( chars.length < 2 )
            chars[0] ^= 0x7d;
        return chars;
    }
    private static String xorToString( char[] xoredChars ) {
        int length = xoredChars.length;
        for ( int index = 0; index < length; ++index ) {
            int value;
            switch ( index % 5 ) {
                case 0:
                    value = 0x1c;
                    break;
                case 1:
                    value = 0x0e;
                    break;
                case 2:
                    value = 0x7f;
                    break;
                case 3:
                    value = 0x05;
                    break;
                default:
                    value = 0x7d;
            }
            xoredChars[index] = (char) ( xoredChars[index] ^ value );
        }
        return new String( xoredChars ).intern();
    }

}
