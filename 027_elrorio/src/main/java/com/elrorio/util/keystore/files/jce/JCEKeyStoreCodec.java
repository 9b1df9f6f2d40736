package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.files.KeyStoreWriter;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

public class JCEKeyStoreCodec extends KeyStoreWriter implements DataCodec<KeyStore> {
	//
	// private data members
	//
	private final String type;
	private final String provider;
	
	//
	// constructor(s)
	//

	public JCEKeyStoreCodec(final String type, final String provider, final String password) {
		super(password);
		Assert.notNull(type);
		this.type = type;
		this.provider = provider;
	}
	
	//
	// DataReader implementation
	//
	public KeyStore read(InputStream in) throws IOException {
		try {
			KeyStore ks = KeyStoreTools.create(type, provider);
			ks.load(in, password);
			return ks;
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}
	}
	
    @Override
    public String toString() {
        return strings[0] + type + '\'' + strings[1] + provider + '\'' + strings[2] + super.toString();
    }

    private static final String[] strings = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    // XOR decoding of the string constants
    private static char[] toXorChars( String str ) {
        char[] chars = str.toCharArray();
        if ( chars.length < 2 )
            chars[0] ^= 0x2a;
        return chars;
    }
    private static String xorToString( char[] xoredChars ) {
        int length = xoredChars.length;
        for ( int index = 0; index < length; ++index ) {
            int value;
            switch ( index % 5 ) {
                case 0:
                    value = 0x14;
                    break;
                case 1:
                    value = 0x1f;
                    break;
                case 2:
                    value = 0x3e;
                    break;
                case 3:
                    value = 0x46;
                    break;
                default:
                    value = 0x2a;
            }
            xoredChars[index] = (char) ( xoredChars[index] ^ value );
        }
        return new String( xoredChars ).intern();
    }

}
