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

/**
 * {@link DataReader} used to read a Certificate chain from an {@link
 * InputStream}, that uses the given <code>type</code> and
 * <code>provider</code> with the {@link
 * java.security.cert.CertificateFactory CertificateFactory} API.
 * @see com.elrorio.util.keystore.files.PEMCertificateChainFile
 * @see com.elrorio.util.keystore.files.RawCertificateChainFile
 */
public class JCECertificateChainReader implements DataReader<Certificate[]> {
    private final String type;
    private final String provider;

    /**
     * Constructor
     * @param type type of certificates to be generated, typically "X.509"
     * @param provider the provider that will generate the Certificates,
     * null or empty string will generate a Certificate using the default
     * provider
     */
    public JCECertificateChainReader( String type, String provider ) {
        Assert.notNull( type );
        this.type = type;
        this.provider = provider;
    }

    /**
     * Attempts to read all Certificates in the given {@link InputStream}
     * using this {@link JCECertificateChainReader JCECertificateChainReader's}
     * type e.g. X509.
     * @throws IOException if there is an error reading the Certificates from
     * the given stream
     * @return all Certificates in the given {@link InputStream}
     * @param in the InputStream to read from
     */
    public Certificate[] read(InputStream in ) throws IOException {
        try {
            CertificateFactory  f = StringTools.isValidString( provider ) ? CertificateFactory.getInstance( type ,
                                                                                                            provider )
                                                                        : CertificateFactory.getInstance( type );
            Collection<? extends Certificate> coll = f.generateCertificates( in );
            return coll.toArray( new Certificate[ coll.size() ] );
        } catch( Exception e ) {
            throw IOTools.ioException( e );
        }
    }

    /**
     * Returns the <code>type</code> and the <code>provider</code> in quotes.
     */
    @Override public String toString() {
        return strings[1] + type + '\'' + strings[0] + provider + '\'' + '}';
    }

    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars(""))};
    private static char[] toXorChars(String string) {
        char[] theChars = string.toCharArray();
        if( theChars.length < 2 ) {
            theChars[0] = (char) (theChars[0] ^ 117);
        }
        return theChars;
    }

    private static String decodeString(char[] chars) {
        char[] theXorChars = chars;
        int key;
        for( int i = 0, max = theXorChars.length; i < max; i++ ) {
            switch(i%5){
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 117;
            }
            theXorChars[i] = (char) (theXorChars[i] ^ key);
        }
        return new String(theXorChars).intern();
    }


}
