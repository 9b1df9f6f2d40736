package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Properties;

public class ManagementConfigFile implements DataFile {

	private final DataFile<Properties> propertiesFile;

	private static final int[] MASK = {50, 53, 58, 16, 12, 93, 55};

	private static final String defaultValue = unmask("", 113);

	public ManagementConfigFile(DataSource dataSource) {
        propertiesFile = new PropertiesFile(dataSource);
	}

	@Override
	public boolean exists() {
		return propertiesFile.exists();
	}

	@Override
	public boolean delete() {
		return propertiesFile.delete();
	}

	public void writeConfiguration(ManagementWebServerConfiguration configuration) throws IOException {
		propertiesFile.write(toProperties(configuration));
	}

	public ManagementWebServerConfiguration readConfiguration() throws IOException {
		return fromProperties(propertiesFile.read());
	}

	private Properties toProperties(ManagementWebServerConfiguration configuration) {
		Properties properties = new Properties();
		ManagementWebServerProperty.HTTP_BIND_ADDRESS.set(properties, configuration.getHttpAddress());
		ManagementWebServerProperty.HTTP_ENABLED.set(properties, configuration.isHttpEnabled());
		ManagementWebServerProperty.HTTPS_BIND_ADDRESS.set(properties, configuration.getHttpsAddress());
		ManagementWebServerProperty.HTTPS_KEY.set(properties, configuration.getHttpsKeyAlias());
		ManagementWebServerProperty.HTTPS_ENABLED.set(properties, configuration.isHttpsEnabled());
		ManagementWebServerProperty.EXCLUDED_CIPHERS.set(properties, configuration.getExcludedCiphers());
		ManagementWebServerProperty.ENABLED_PROTOCOLS.set(properties, configuration.getEnabledSslProtocols());
		ManagementWebServerProperty.CLIENT_CERTIFICATE_REQUIRED.set(properties, configuration.isClientCertificateRequired());
		ManagementWebServerProperty.SSL_RENEGOTIATION_ALLOWED.set(properties, configuration.isSslRenegotiationAllowed());
		ManagementWebServerProperty.HTTP_SESSION_TTL.set(properties, configuration.getHttpSessionTtlMillis());
		ManagementWebServerProperty.THEME_NAME.set(properties, configuration.getTheme());
		return properties;
	}

	private ManagementWebServerConfiguration fromProperties(Properties properties) throws IOException {
		InetSocketAddress httpAddress = ManagementWebServerProperty.HTTP_BIND_ADDRESS.of(properties);
		Boolean httpEnabled = ManagementWebServerProperty.HTTP_ENABLED.of(properties);
		InetSocketAddress httpsAddress = ManagementWebServerProperty.HTTPS_BIND_ADDRESS.of(properties);
		String httpsKey = ManagementWebServerProperty.HTTPS_KEY.of(properties);
		Boolean httpsEnabled = ManagementWebServerProperty.HTTPS_ENABLED.of(properties);
		String[] excludedCiphers = ManagementWebServerProperty.EXCLUDED_CIPHERS.of(properties);
		String[] enabledProtocols = ManagementWebServerProperty.ENABLED_PROTOCOLS.of(properties);
		Boolean clientCertificateRequired = ManagementWebServerProperty.CLIENT_CERTIFICATE_REQUIRED.of(properties);
		Boolean renegotiationAllowed = ManagementWebServerProperty.SSL_RENEGOTIATION_ALLOWED.of(properties);
		Long sessionTtl = ManagementWebServerProperty.HTTP_SESSION_TTL.of(properties);
		return new ManagementWebServerConfiguration(httpAddress, httpEnabled, httpsAddress, httpsEnabled, httpsKey, excludedCiphers, enabledProtocols, clientCertificateRequired, renegotiationAllowed, sessionTtl, null, defaultValue, 0);
	}

	@Override
	public Object read() throws IOException {
		return readConfiguration();
	}

	@Override
	public void write(Object data) throws IOException {
		writeConfiguration((ManagementWebServerConfiguration) data);
	}

    private static int state;

    public static void setState(int state) {
        ManagementConfigFile.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int getStateCode() {
        if (getState() == 0) {
            return 103;
        } else {
            return 0;
        }
    }

	private static String unmask(String text, int key) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ key ^ MASK[i % 7]);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
