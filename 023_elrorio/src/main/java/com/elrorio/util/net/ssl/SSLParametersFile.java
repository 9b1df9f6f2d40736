/*
 * Stores SSLParameters as a Properties set, handing storage and permission checks to a
 * PropertiesFile built over the supplied DataSource. write copies the provider, the algorithm and,
 * when present, the keystore provider into a fresh Properties and passes it to the wrapped file.
 * read loads the properties and rebuilds an SSLParameters, taking each missing entry from the
 * matching SSLParameters default. Both directions use the same static key constants, so a file
 * written here reads back with the same algorithm and provider.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

/**
 * Provides a repository in which to store {@link SSLParameters}.
 *
 * @see com.elrorio.util.net.ssl.SSLParameters
 * @see com.elrorio.util.serialization.FileSource
 * @see com.elrorio.util.serialization.DataFile
 * @see com.elrorio.util.serialization.PropertiesFile
 * @see java.util.Properties
 */
public class SSLParametersFile implements DataFile<SSLParameters> {
    private static final String KEYSTORE_PROVIDER = decodeString(encodeChars(""));
    private static final String ALGORITHM = decodeString(encodeChars(""));
    private static final String PROVIDER = decodeString(encodeChars(""));
    private static final String prefix = decodeString(encodeChars(""));

    /**
     * Wrapped properties store; every read, write and permission check in this class goes through
     * it.
     */
    private final DataFile<Properties> base;

    /**
     * Creates an <code>SSLParametersFile</code>.
     *
     * @param source a <code>DataSource</code> instance
     */
    public SSLParametersFile(DataSource source) {
        base = new PropertiesFile(source);
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(SSLParameters parameters) throws IOException {
        Properties props = new Properties();
        props.setProperty(PROVIDER, parameters.getProvider());
        props.setProperty(ALGORITHM, parameters.getAlgorithm());
        // Properties rejects null values; an absent entry reads back as the default
        if (parameters.getKeystoreProvider() != null)
            props.setProperty(KEYSTORE_PROVIDER, parameters.getKeystoreProvider());

        base.write(props);
    }

    public SSLParameters read() throws IOException {
        Properties props = base.read();

        // Defaults come from SSLParameters' public static fields at call time, so changing those
        // fields before read changes what a file lacking an entry yields.
        String algorithm = props.getProperty(ALGORITHM, SSLParameters.DEFAULT_ALGORITHM);
        String provider = props.getProperty(PROVIDER, SSLParameters.DEFAULT_PROVIDER);
        String keystoreProvider = props.getProperty(KEYSTORE_PROVIDER,
                SSLParameters.DEFAULT_KEYSTORE_PROVIDER);

        // The constructor runs Assert.isValidString on algorithm and provider, so values read from
        // the file are checked here.
        return new SSLParameters(algorithm, provider, keystoreProvider);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // The wrapped file's own toString supplies the text between the prefix and the closing
        // brace.
        sb.append(prefix).append(base).append('}');
        return sb.toString();
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 60);
        return chars;
    }

    // restores a string constant by XOR-ing each char with a position-dependent key
    private static String decodeString(char[] chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            char localChar = chars[i];

            if (i % 5 == 0)
                localChar = (char) (localChar ^ 113);
            else if (i % 5 == 1)
                localChar = (char) (localChar ^ 49);
            else if (i % 5 == 2)
                localChar = (char) (localChar ^ 57);
            else if (i % 5 == 3)
                localChar = (char) (localChar ^ 116);
            else localChar = (char) (localChar ^ 60);
            sb.append(localChar);
        }
        return sb.toString().intern();
    }
}
