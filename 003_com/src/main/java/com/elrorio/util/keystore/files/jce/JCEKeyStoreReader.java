package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.files.KeyStoreReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

/**
 * {@link KeyStoreReader} used to read {@link KeyStore KeyStores} using the
 * {@link KeyStore KeyStores'} <code>type</code> and <code>provider</code>.
 * @see com.elrorio.util.keystore.files.KeyStoreFile
 * @see #toString
 */
public class JCEKeyStoreReader implements KeyStoreReader {
    private final String type;
    private final String provider;

    /**
     * Constructor
     * @param type the {@link KeyStore}'s
     * type as given in the java.security file
     * @param provider the provider of the {@link KeyStore KeyStores}
     * that will be read
     */
    public JCEKeyStoreReader( String type, String provider ) {
        Assert.notNull( type );
        this.type = type;
        this.provider = provider;
    }
    


    /**
     * Reads a {@link KeyStore} of the given <code>type</code> and <code>provider</code>
     * from the passed InputStream.
     * @param in the {@link InputStream} from which to read a {@link KeyStore}
     * @param password the {@link KeyStore}'s <b>password</b>
     * @return a KeyStore of type <code>type</code> the contents of passed {@link InputStream}
     * @throws IOException if there is a problem reading the {@link KeyStore}
     */
    public KeyStore read( InputStream in, String password ) throws IOException {
        try {
            KeyStore keystore = KeyStoreTools.create(type, provider);
            keystore.load( in , password.toCharArray() );
            return keystore;
        } catch( Exception e ) {
            throw IOTools.ioException( e );
        }
    }

    /**
     * Returns the key store type and provider in quotes.
     * @see KeyStore
     * @see KeyStore#getInstance( String )
     */
    @Override public String toString() {
        return strings[0] + type + '\'' + strings[1] + provider + '\''+ '}';
    }

    
    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars(""))};
    private static char[] toXorChars(String string) {
        char[] theChars = string.toCharArray();
        if( theChars.length < 2 ) {
            theChars[0] = (char) (theChars[0] ^ 114);
        }
        return theChars;
    }

    private static String decodeString(char[] chars) {
        char[] theXorChars = chars;
        int key;
        for( int i = 0, max = theXorChars.length; i < max; i++ ) {
            switch(i%5){
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 114;
            }
            theXorChars[i] = (char) (theXorChars[i] ^ key);
        }
        return new String(theXorChars).intern();
    }

    public static boolean keyStoreFlag;
}
