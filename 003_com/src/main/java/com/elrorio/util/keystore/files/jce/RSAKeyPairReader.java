package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * {@link DataReader} to read a pkcs8 Private Key and produce a {@link KeyPair}
 * using the JCE API. {@link #read} will reuse the public parameters from the
 * Private Key to form the Public Key.
 */
public class RSAKeyPairReader implements DataReader<KeyPair> {
    private final String provider;

    /**
     * The {@link KeyPair} will be generated using a {@link KeyFactory}
     * from the given provider, or the default one if null or empty.
     */
    public RSAKeyPairReader(String provider) {
        this.provider = provider;
    }

    /**
     * Reads a {@link KeyPair} from the given InputStream, presumed to be of type
     * pkcs8.
     * @param in the InputStream to read from
     * @return a KeyPair read from the given InputStream
     * @throws IOException if there is a problem reading a KeyPair from the given
     * InputStream
     */
    public KeyPair read(InputStream in) throws IOException {
        byte[] bytes = IOTools.read( new byte[ in.available() ], in );
        try {
            PKCS8EncodedKeySpec bobPriKeySpec = new PKCS8EncodedKeySpec( bytes );
            KeyFactory keyFactory  = StringTools.isValidString( provider ) ? KeyFactory.getInstance( strings[0] ,provider ) : KeyFactory.getInstance( strings[0] );
            RSAPrivateKey privateKey = Cast.cast( keyFactory.generatePrivate( bobPriKeySpec ) );

            RSAPrivateCrtKeySpec privateKeySpec = keyFactory.getKeySpec( privateKey,
                                                                         RSAPrivateCrtKeySpec.class );
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec( privateKey.getModulus(),
                                                                   privateKeySpec.getPublicExponent() );
            return new KeyPair( keyFactory.generatePublic( publicKeySpec ), privateKey );
        } catch( Exception e ) {
            throw IOTools.ioException( e );
        }
    }

    @Override public String toString() {
        return strings[1] + provider + '\'' + '}';
    }


    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars(""))};
    private static char[] toXorChars(String string) {
        char[] theChars = string.toCharArray();
        if( theChars.length < 2 ) {
            theChars[0] = (char) (theChars[0] ^ 51);
        }
        return theChars;
    }

    private static String decodeString(char[] chars) {
        char[] theXorChars = chars;
        int key;
        for( int i = 0, max = theXorChars.length; i < max; i++ ) {
            switch(i%5){
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 51;
            }
            theXorChars[i] = (char) (theXorChars[i] ^ key);
        }
        return new String(theXorChars).intern();
    }

}
