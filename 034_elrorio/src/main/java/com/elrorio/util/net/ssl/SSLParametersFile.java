/*
 * Persists SSLParameters as Java Properties through a PropertiesFile wrapped around the given
 * DataSource. write stores each field under its own property key. read rebuilds an SSLParameters
 * and fills any missing key from the SSLParameters.DEFAULT_* values current at the time of
 * reading. The property keys are static strings computed once at class load.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class SSLParametersFile implements DataFile<SSLParameters> {


    private static final String PROVIDER = decodeText(toChars(""));
    private static final String ALGORITHM = decodeText(toChars(""));
    private static final String KEYSTORE_PROVIDER = decodeText(toChars(""));
    private final PropertiesFile base;

    public SSLParametersFile(DataSource source) {
        base = new PropertiesFile(source);
    }

    public boolean isAvailable() {
        return base.isAvailable();
    }

    public void write(SSLParameters parameters) throws IOException {
        Properties properties = new Properties();
        // Properties.setProperty rejects null values, so provider and algorithm must be non-null
        // here; the keystore provider is guarded separately below.
        properties.setProperty(PROVIDER, parameters.getProvider());

        properties.setProperty(ALGORITHM, parameters.getAlgorithm());
        
        // the keystore provider is optional; a missing entry reads back as the default
        if (parameters.getKeystoreProvider() != null) {
            properties.setProperty(KEYSTORE_PROVIDER, parameters.getKeystoreProvider());
        }
        base.write(properties);
    }

    public SSLParameters read() throws IOException {
        Properties properties = base.read();
        // A file with no matching keys gives the same result as new SSLParameters() with the
        // current defaults; values from the file still pass through the constructor's Assert
        // checks, so an invalid one fails there.
        return new SSLParameters(properties.getProperty(ALGORITHM, SSLParameters.DEFAULT_ALGORITHM),
                                 properties.getProperty(PROVIDER, SSLParameters.DEFAULT_PROVIDER),
                                 properties.getProperty(KEYSTORE_PROVIDER, SSLParameters.DEFAULT_KEYSTORE_PROVIDER)
                                 );
    }

     private static char[] toChars(final String s) {
        final char[] temp = s.toCharArray();
        if (((temp.length) < (0x2)))
            temp[0x0] ^= 'K';
        return temp;
    }

    private static String decodeText(final char[] source) {

        for (int i=0, c=source.length; i<c; i++)
            source[i] ^= (char) (i % 5 == 0 ? 0xb : (i % 5 == 1 ? '\\' : (i % 5 == 2 ? 'P' : (i % 5 == 3 ? '-' : 'K'))));

        return new String(source).intern();
    }
}
