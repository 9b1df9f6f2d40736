/*
 * Stores a ManagerConfiguration as a properties file and reads it back. The constructor picks a
 * plain or transacted file source and wraps it in a PropertiesFile, which is also handed a
 * Blowfish StringCrypter and the password key. write maps the five settings to properties through
 * config2Properties, and read maps them back through properties2Config, filling in defaults for
 * missing entries. Keys, default host and crypter are built once when the class loads.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.FileSource;
import com.elrorio.util.serialization.PropertiesFile;
import com.elrorio.util.serialization.TransactedFileSource;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.transaction.file.FileResourceManager;

public class ManagerConfigurationFile
    implements DataFile<ManagerConfiguration>
{

    public ManagerConfigurationFile(String path, FileResourceManager manager)
    {
        // With a null manager the file is accessed directly; otherwise reads and writes go through
        // the given FileResourceManager as a TransactedFileSource.
        FileSource fileSource = manager == null ? new FileSource(path) : (FileSource)new TransactedFileSource(path, manager);
        base = new PropertiesFile(fileSource, CRYPTER, PASSWORD_KEY);
    }

    public boolean isAvailable()
    {
        return base.isAvailable();
    }

    public void write(ManagerConfiguration data) throws IOException
    {
        base.write(config2Properties(data));
    }

    /**
     * The result is built with the unchecked ManagerConfiguration constructor, so values from the
     * file are not range-checked.
     */
    public ManagerConfiguration read() throws IOException
    {
        return properties2Config(base.read());
    }

    private Properties config2Properties(ManagerConfiguration config)
    {
        DataProperties dp = new DataProperties();
        dp.setProperty(HOST_KEY, config.getHost());
        dp.setProperty(PORT_KEY, config.getPort());
        dp.setProperty(PASSWORD_KEY, config.getPassword());
        dp.setProperty(TIMEOUT_KEY, config.getConnectionTimeout());
        dp.setProperty(LOG_KEY, config.getDebug());
        return dp;
    }

    private ManagerConfiguration properties2Config(Properties p)
        throws IOException
    {
        DataProperties dp = new DataProperties(p);
        // Missing entries default to port 20880, an empty password, timeout 0 and debug off; the
        // host falls back to defaultHost.
        ManagerConfiguration result = new ManagerConfiguration(dp.getProperty(HOST_KEY, defaultHost), dp.getProperty(PORT_KEY, 20880), dp.getProperty(PASSWORD_KEY, ""), dp.getProperty(TIMEOUT_KEY, 0), dp.getProperty(LOG_KEY, false));
        return result;
    }

    private static final String HOST_KEY;
    private static final String PORT_KEY;
    private static final String PASSWORD_KEY;
    private static final String TIMEOUT_KEY;
    private static final String LOG_KEY;
    private static final StringCrypter CRYPTER;
    private final PropertiesFile base;
    /**
     * Initialized before the static block below, because static initializers run in textual order.
     */
    private static final String defaultHost = decodeString(encodeChars(""));

    private static char[] encodeChars(String s)
    {
    	char[] tmp = s.toCharArray();
    	if( tmp.length<2 )
            tmp[0] ^= 57;
		return tmp;
    }

    /**
     * Rewrites the array in place with an XOR over five repeating values chosen by index modulo 5,
     * then interns the result.
     */
    private static String decodeString(char[] tmp)
    {
    	char[] cs = tmp;
		for(int i=0, len=tmp.length; i<len; i++ )
			switch( i%5 ) 
			{
				case 0:
					tmp[i] = (char) (cs[i]^88);
					break;
				case 1:
					tmp[i] = (char) (cs[i]^41);
					break;
				case 2:
					tmp[i] = (char) (cs[i]^23);
					break;
				case 3:
					tmp[i] = (char) (cs[i]^103);
					break;
				default:
					tmp[i] = (char) (cs[i]^57);
					break;
			}
    	return new String( tmp ).intern();
    }

    /**
     * Builds the five property keys and the crypter once per class load; the crypter's Blowfish
     * key comes from StringTools.encode applied to two derived strings.
     */
    static 
    {
        LOG_KEY = decodeString(encodeChars(""));
        PASSWORD_KEY = decodeString(encodeChars(""));
        PORT_KEY = decodeString(encodeChars(""));
        HOST_KEY = decodeString(encodeChars(""));
        TIMEOUT_KEY = decodeString(encodeChars(""));
        CRYPTER = StringCrypter.createBlowfishCrypter(StringTools.encode(decodeString(encodeChars("")), decodeString(encodeChars(""))));
    }
}
