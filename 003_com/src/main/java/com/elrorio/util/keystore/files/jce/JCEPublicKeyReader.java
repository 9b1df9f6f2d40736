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

/**
 * {@link DataReader} to generate a {@link PublicKey} with the given
 * key factory type from the {@link KeyFactory#getInstance KeyFactory}
 * API.
 */
public class JCEPublicKeyReader implements DataReader<PublicKey> {
    private final String type;
    private final String provider;

    /**
     * The KeyFactory type used to generate a {@link PublicKey}
     * @param type the {@link KeyFactory}'s key factory type e.g. "DSA"
     * @param provider the provider that will generate the PublicKey,
     * null or empty string will generate a PublicKey using the
     * default {@link KeyFactory}
     */
    public JCEPublicKeyReader( String type, String provider ) {
        Assert.notNull( type );
        this.type = type;
        this.provider = provider;
    }

    /**
     * Reads an {@link java.security.Key#getEncoded encoded}
     * {@link PublicKey} using the {@link KeyFactory}
     * obtained with the {@link KeyFactory#getInstance KeyFactory
     * API} from the {@link InputStream}.
     * @param in an {@link InputStream} containing the {@link 
     * PublicKey} data
     * @return a new public key obtained from a {@link KeyFactory}
     * of the type of this {@link JCEPublicKeyReader}
     * @throws IOException if there is an error reading from the 
     * {@link InputStream} or in reading from the {@link
     * InputStream} and attempting to generate the  {@link 
     * PublicKey}
     */
    public PublicKey read( InputStream in ) throws  IOException {
        try {
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec( IOTools.read( new byte[ in.available() ], 
                                                                                     in ) );
            KeyFactory  f = StringTools.isValidString( provider ) ?
                                                                  KeyFactory.getInstance( type , provider )
                                                                  : KeyFactory.getInstance( type );
            return  f.generatePublic( publicKeySpec );
        } catch( Exception e ) {
            throw IOTools.ioException( e );
        }
    }

    /**
     * Returns this {@link JCEPublicKeyReader}'s {@link
     * KeyFactory} type and provider in quotes.
     * @return the {@link KeyFactory} type of this {@link
     * JCEPublicKeyReader} surrounded in quotes
     */
    @Override public String toString() {
        return strings[1] + type + '\'' + strings[0] + provider  +'\'' + '}';       
    }


    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars(""))};
    private static char[] toXorChars(String string) {
        char[] theChars = string.toCharArray();
        if( theChars.length < 2 ) {
            theChars[0] = (char) (theChars[0] ^ 122);
        }
        return theChars;
    }

    private static String decodeString(char[] chars) {
        char[] theXorChars = chars;
        int key;
        for( int i = 0, max = theXorChars.length; i < max; i++ ) {
            switch(i%5){
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 122;
            }
            theXorChars[i] = (char) (theXorChars[i] ^ key);
        }
        return new String(theXorChars).intern();
    }


}
