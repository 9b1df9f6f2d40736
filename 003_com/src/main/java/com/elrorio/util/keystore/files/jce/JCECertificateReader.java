package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/** 
 * {@link DataReader} used to read a Certificate from an {@link InputStream}, 
 * using the given <code>type</code> and <code>provider</code> with the
 * {@link java.security.cert.CertificateFactory CertificateFactory} API.
 * @see com.elrorio.util.keystore.files.PEMCertificateFile
 * @see com.elrorio.util.keystore.files.RawCertificateFile
 */
public class JCECertificateReader implements DataReader<Certificate> {
    private final String type;
    private final String provider;

    /**
     * Constructor
     * @param type type of {@link Certificate Certificates} to be generated,
     * such as "X.509"
     * @param provider the provider that will generate the Certificates,
     * null or empty string will use the default provider
     */
    public JCECertificateReader( String type, String provider ) {
        Assert.notNull( type );
        this.type = type;
        this.provider = provider;
    }

    /**
     * Attempts to read a Certificate from the given {@link InputStream}
     * using this JCECertificateReader's type
     * e.g. X509.
     * @return a new {@link Certificate} read from the given {@link InputStream}
     * @param in the InputStream to read from
     * @throws IOException if there is an error reading the Certificate from 
     * the given stream
     */
    public Certificate read( InputStream in ) throws IOException {
        try {
            CertificateFactory fact = StringTools.isValidString( provider ) ? CertificateFactory.getInstance( type ,
                                                                                                               provider )
                                                                           : CertificateFactory.getInstance( type );                                                                                    
            return fact.generateCertificate( in );
        } catch( Exception e ) {
            throw IOTools.ioException( e );
        }
    }
    
    /**
     * Returns this {@link JCECertificateReader}'s type and provider.
     */
    @Override public String toString() {
       return strings[0] + type + '\'' + strings[1] + provider + '\'' + '}';
    }


    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars(""))};
    private static char[] toXorChars(String string) {
        char[] theChars = string.toCharArray();
        if( theChars.length < 2 ) {
            theChars[0] = (char) (theChars[0] ^ 69);
        }
        return theChars;
    }

    private static String decodeString(char[] chars) {
        char[] theXorChars = chars;
        int key;
        for( int i = 0, max = theXorChars.length; i < max; i++ ) {
            switch(i%5){
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 69;
            }
            theXorChars[i] = (char) (theXorChars[i] ^ key);
        }
        return new String(theXorChars).intern();
    }


}
