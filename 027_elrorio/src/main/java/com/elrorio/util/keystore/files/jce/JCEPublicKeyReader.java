package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class JCEPublicKeyReader implements DataReader<PublicKey> {
	//
	// private data members
	//
	private final String type;
	private final String provider;
	
	//
	// constructor(s)
	//

	public JCEPublicKeyReader(final String type, final String provider) {
		Assert.notNull(type);
		this.type = type;
		this.provider = provider;
    }
	
	//
	// DataReader implementation
	//
    public static boolean readFlag;
	public PublicKey read(InputStream in) throws IOException {
		try {
			byte[] buffer = IOTools.read(new byte[in.available()], in);
			X509EncodedKeySpec ks = new X509EncodedKeySpec(buffer);
			KeyFactory kf;
			if (StringTools.isValidString(provider)) {
				kf = KeyFactory.getInstance(type, provider);
			} else {
				kf = KeyFactory.getInstance(type);
			}
			return kf.generatePublic(ks);
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}
	}
	
    @Override
    public String toString() {
        return strings[1] + type + '\'' + strings[0] + provider + '\'' + '}';
    }

    private static final String[] strings = {
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    // XOR decoding of the string constants
    private static char[] toXorChars( String str ) {
        char[] chars = str.toCharArray();
        if ( chars.length < 2 )
            chars[0] ^= 0x5d;
        return chars;
    }
    private static String xorToString( char[] xoredChars ) {
        int length = xoredChars.length;
        for ( int index = 0; index < length; ++index ) {
            int value;
            switch ( index % 5 ) {
                case 0:
                    value = 0x5d;
                    break;
                case 1:
                    value = 0x76;
                    break;
                case 2:
                    value = 0x36;
                    break;
                case 3:
                    value = 0x42;
                    break;
                default:
                    value = 0x5d;
            }
            xoredChars[index] = (char) ( xoredChars[index] ^ value );
        }
        return new String( xoredChars ).intern();
    }
}
