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

public class ManagerConfigurationFile implements DataFile {
	
	public ManagerConfigurationFile(String path, FileResourceManager manager) {
		FileSource source = manager != null ? new TransactedFileSource(path, manager) : new FileSource(path);
		dataFile = new PropertiesFile(source, new String[] {PASSWORD_KEY}, CRYPTER);
	}

	public boolean isAvailable() {
		return dataFile.isAvailable();
	}

	public void write(Object data) throws IOException {
		dataFile.write(config2Properties((ManagerConfiguration) data));
	}

	public Object read() throws IOException {
		Properties properties = (Properties) dataFile.read();
		return properties2Config(properties);
	}
	
	private Properties config2Properties(ManagerConfiguration config) {
		DataProperties properties = new DataProperties();
		properties.setProperty(HOST_KEY, config.getHost());
		properties.setProperty(PORT_KEY, config.getPort());
		properties.setProperty(PASSWORD_KEY, config.getPassword());
		properties.setProperty(TIMEOUT_KEY, config.getConnectionTimeout());
		properties.setProperty(LOG_KEY, config.getDebug());
		return properties;
	}
	
	private ManagerConfiguration properties2Config(Properties properties) throws IOException {
		DataProperties castedProperties = new DataProperties(properties);
		return new ManagerConfiguration(
			castedProperties.getProperty(HOST_KEY, key),
			castedProperties.getProperty(PORT_KEY, 20880),
			castedProperties.getProperty(PASSWORD_KEY, ""),
			castedProperties.getProperty(TIMEOUT_KEY, 0),
			castedProperties.getProperty(LOG_KEY, false)
		);
	}
	
	private static final String key = xorDecode(toXorChars(""));
	
	private static final String HOST_KEY = xorDecode(toXorChars(""));
	private static final String PORT_KEY = xorDecode(toXorChars(""));
	private static final String PASSWORD_KEY = xorDecode(toXorChars(""));
	private static final String TIMEOUT_KEY = xorDecode(toXorChars(""));
	private static final String LOG_KEY = xorDecode(toXorChars(""));
	private static final StringCrypter CRYPTER = StringCrypter.createBlowfishCrypter(StringTools.encode(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));
	private final DataFile dataFile;
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length>1) return chars;
		chars[0] =(char)(chars[0]^(char)77);
		return chars;
	}
	
	
	private static String xorDecode(char[] chars) {
		for (int i=0,ch_len=chars.length; i<ch_len; i++) {
			switch(i%5) {
			    case 0:
			        chars[i] = (char)(((char)25)^chars[i]);
			        break;
			    case 1:
			        chars[i] = (char)(((char)51)^chars[i]);
			        break;
			    case 2:
			        chars[i] = (char)(((char)25)^chars[i]);
			        break;
			    case 3:
			        chars[i] = (char)(((char)120)^chars[i]);
			        break;
			    default:
			        chars[i] = (char)(((char)77)^chars[i]);
			}
		}
		return new String(chars).intern();
	}
}
