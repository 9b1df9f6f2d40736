/*
 * Persists SSLParameters as a properties file through a PropertiesFile over the given DataSource,
 * which does the permission checks and raw I/O. write stores the three fields under fixed keys.
 * read maps them back, substituting SSLParameters defaults for missing keys and trimming the two
 * required values.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class SSLParametersFile implements DataFile<SSLParameters> {

    private static final String PROVIDER = xorDecode(prepareKey(""));
    private static final String KEYSTORE_PROVIDER = xorDecode(prepareKey(""));
    private static final String ALGORITHM = xorDecode(prepareKey(""));
    
    private final DataFile<Properties> base;
    private static final String prefix = xorDecode(prepareKey(""));

    public SSLParametersFile(DataSource source) {
        // The wrapped PropertiesFile owns the source, and every read, write and permission query
        // goes through it.
        base = new PropertiesFile(source);
    }
    
    public boolean writeAllowed() {
        return base.writeAllowed();
    }
    
    public boolean readAllowed() {
        return base.readAllowed();
    }
    
    public void write(SSLParameters params) throws IOException {
        Properties p = new Properties();
        
        p.setProperty(PROVIDER, params.provider);
        p.setProperty(ALGORITHM, params.algorithm);
        // the keystore provider is optional and Properties rejects null values
        if (params.keystoreProvider != null) {
            p.setProperty(KEYSTORE_PROVIDER, params.keystoreProvider);
        }
        
        base.write(p);
    }
    
    public SSLParameters read() throws IOException {
        Properties p = base.read();
        // The default applies only when a key is absent. A present but blank value trims to "" and
        // then goes to the constructor's Assert.isValidString check. The keystore provider is not
        // trimmed and stays null when it is absent and the default is null.
        String qAlgo = p.getProperty(ALGORITHM, SSLParameters.DEFAULT_ALGORITHM).trim();
        String qProv = p.getProperty(PROVIDER, SSLParameters.DEFAULT_PROVIDER).trim();
        String qKsProv = p.getProperty(KEYSTORE_PROVIDER, SSLParameters.DEFAULT_KEYSTORE_PROVIDER);
        
        return new SSLParameters(qAlgo, qProv, qKsProv);
    }
    
    @Override
    public String toString() {
        // Wraps the base file's own string form so the output shows which source backs these
        // parameters.
        StringBuilder res = new StringBuilder(prefix);
        
        res.append(base).append('}');
        
        return res.toString();
    }

    private static char[] prepareKey(String key) {
        char[] ca = key.toCharArray();

        if (ca.length < 2) {
            ca[0] = (char) (ca[0] ^ 0x45);
        }
        return ca;
    }

    private static String xorDecode(char[] ca) {
        for (int i = 0, l = ca.length; i < l; i++) {
            ca[i] = (char) (ca[i] ^ switch (i % 5) {
                case 0 -> 0x3a;
                case 1 -> 0x76;
                case 2 -> 0x77;
                case 3 -> 0x16;
                default -> 0x45;
            });
        }
        return new String(ca).intern();
    }
    
}
