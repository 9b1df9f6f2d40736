package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Properties;

public class ManagementWebServerConfigurationFile implements DataFile<ManagementWebServerConfiguration> {

    private final DataFile<Properties> propertiesFile;

    private static boolean active;
    static{
        setActive(true);
    }
    public static void setActive(boolean value){
        active = value;
    }
    public static boolean isActive(){return ManagementWebServerConfigurationFile.active;}
    public static boolean isInactive(){return !isActive();}

    public ManagementWebServerConfigurationFile(DataSource dataSource) {
        this.propertiesFile = new PropertiesFile(dataSource);
    }

    @Override
    public boolean writeAllowed() {
        return propertiesFile.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return propertiesFile.readAllowed();
    }

    @Override
    public void write(ManagementWebServerConfiguration configuration) throws IOException {
        propertiesFile.write(toProperties(configuration));
    }

    @Override
    public ManagementWebServerConfiguration read() throws IOException {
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
        InetSocketAddress httpBindAddress = (InetSocketAddress) ManagementWebServerProperty.HTTP_BIND_ADDRESS.of(properties);
        boolean httpEnabled = (Boolean) ManagementWebServerProperty.HTTP_ENABLED.of(properties);
        InetSocketAddress httpsBindAddress = (InetSocketAddress) ManagementWebServerProperty.HTTPS_BIND_ADDRESS.of(properties);
        String httpsKeyAlias = (String) ManagementWebServerProperty.HTTPS_KEY.of(properties);
        boolean httpsEnabled = (Boolean) ManagementWebServerProperty.HTTPS_ENABLED.of(properties);
        String[] excludedCiphers = (String[]) ManagementWebServerProperty.EXCLUDED_CIPHERS.of(properties);
        String[] enabledSslProtocols = (String[]) ManagementWebServerProperty.ENABLED_PROTOCOLS.of(properties);
        boolean clientCertificateRequired = (Boolean) ManagementWebServerProperty.CLIENT_CERTIFICATE_REQUIRED.of(properties);
        boolean sslRenegotiationAllowed = (Boolean) ManagementWebServerProperty.SSL_RENEGOTIATION_ALLOWED.of(properties);
        long sessionTtlMillis = (Long) ManagementWebServerProperty.HTTP_SESSION_TTL.of(properties);
        String serverName = (String) ManagementWebServerProperty.SERVER_NAME.of(properties);
        boolean includeServerPort = (Boolean) ManagementWebServerProperty.INCLUDE_SERVER_PORT.of(properties);
        return new ManagementWebServerConfiguration(
            httpBindAddress, httpEnabled,
            httpsBindAddress, httpsEnabled, httpsKeyAlias, false,
            excludedCiphers, enabledSslProtocols, clientCertificateRequired,
            sslRenegotiationAllowed,
            sessionTtlMillis,
            serverName, includeServerPort,
            null, ManagementWebServerConfigurationFile.defaultServerName, 0
        );
    }

    // Decodes a string constant stored in masked form
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String defaultServerName = decode("", 6);
}
