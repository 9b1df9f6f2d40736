package com.elrorio.inet.mft.subsystems.web;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.serialization.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class WebConfigurationFile implements DataFile<WebConfiguration> {

    private static final String HTTP_ENABLED_KEY = xorToString(xorToChars(""));
    private static final String HTTP_HOST_KEY = xorToString(xorToChars(""));
    private static final String HTTP_PORT_KEY = xorToString(xorToChars(""));
    private static final String HTTPS_ENABLED_KEY = xorToString(xorToChars(""));
    private static final String HTTPS_HOST_KEY = xorToString(xorToChars(""));
    private static final String HTTPS_PORT_KEY = xorToString(xorToChars(""));
    private static final String KEY_ALIAS_KEY = xorToString(xorToChars(""));
    private static final String EXCLUDED_CIPHERS_KEY = xorToString(xorToChars(""));
    private static final String LOST_PASSWORD_ENABLED_KEY = xorToString(xorToChars(""));
    private static final String HTTP_REDIRECTION_KEY = xorToString(xorToChars(""));
    private static final String DOMAIN_VISIBLE_KEY = xorToString(xorToChars(""));
    private static final String DOMAIN_KEY = xorToString(xorToChars(""));
    private static final String CLIENT_CERTIFICATE_REQUIRED_KEY = xorToString(xorToChars(""));
    private static final String SERVER_NAME_KEY = xorToString(xorToChars(""));
    private static final String USER_INTERFACE_KEY = xorToString(xorToChars(""));

    private static final String DEFAULT_HOST = xorToString(xorToChars(""));
    private static final int DEFAULT_HTTP_PORT = 80;
    private static final int DEFAULT_HTTPS_PORT = 443;
    private static final int DEFAULT_UI = 3;

    private static final String prefix = xorToString(xorToChars(""));

    private final DataFile<Properties> base;

    public WebConfigurationFile(DataFile<Properties> base) {
        Assert.notNull(base);
        this.base = base;
    }

    public WebConfigurationFile(DataSource source) {
        this(new PropertiesFile(source));
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(WebConfiguration configuration) throws IOException {
        base.write(config2Properties(configuration));
    }

    public WebConfiguration read() throws IOException {
        return properties2Config(base.read());
    }

    @Override
    public String toString() {
        return prefix + base + '}';
    }

    private DataProperties config2Properties(WebConfiguration configuration) {
        DataProperties properties = new DataProperties();
        properties.setProperty(HTTP_ENABLED_KEY, configuration.getHttpEnabled());
        properties.setProperty(HTTP_HOST_KEY, configuration.getHttpAddress());
        properties.setProperty(HTTP_PORT_KEY, configuration.getHttpPort());
        properties.setProperty(HTTPS_ENABLED_KEY, configuration.getHttpsEnabled());
        properties.setProperty(HTTPS_HOST_KEY, configuration.getHttpsAddress());
        properties.setProperty(HTTPS_PORT_KEY, configuration.getHttpsPort());
        properties.setProperty(KEY_ALIAS_KEY, configuration.getKeyAlias());
        properties.setProperty(EXCLUDED_CIPHERS_KEY,  StringTools.combine("", configuration.getExcludedCiphers()));
        properties.setBoolean(LOST_PASSWORD_ENABLED_KEY, configuration.getLostPasswordEnabled());
        properties.setProperty(HTTP_REDIRECTION_KEY, configuration.getRedirectHttp());
        properties.setBoolean(DOMAIN_VISIBLE_KEY, configuration.getDomainVisible());
        properties.setProperty(DOMAIN_KEY, configuration.getDefaultDomain());
        properties.setBoolean(CLIENT_CERTIFICATE_REQUIRED_KEY, configuration.isClientCertificateRequired());
        properties.setProperty(SERVER_NAME_KEY, configuration.getServerName());
        properties.setProperty(USER_INTERFACE_KEY, configuration.getUserInterface());
        return properties;
    }

    private WebConfiguration properties2Config(Properties properties) {
        DataProperties dataProperties = new DataProperties(properties);
        return new WebConfiguration(
            dataProperties.getProperty(HTTP_ENABLED_KEY, false),
            dataProperties.getProperty(HTTP_HOST_KEY, DEFAULT_HOST),
            dataProperties.getProperty(HTTP_PORT_KEY, DEFAULT_HTTP_PORT),
            dataProperties.getProperty(HTTPS_ENABLED_KEY, false),
            dataProperties.getProperty(HTTPS_HOST_KEY, DEFAULT_HOST),
            dataProperties.getProperty(HTTPS_PORT_KEY, DEFAULT_HTTPS_PORT),
            dataProperties.getProperty(KEY_ALIAS_KEY, ""),
            StringTools.split(dataProperties.getProperty(EXCLUDED_CIPHERS_KEY, ""), "", false),
            dataProperties.getProperty(LOST_PASSWORD_ENABLED_KEY, true),
            dataProperties.getProperty(HTTP_REDIRECTION_KEY, false),
            dataProperties.getProperty(DOMAIN_VISIBLE_KEY, true),
            dataProperties.getProperty(DOMAIN_KEY, ""),
            dataProperties.getBoolean(CLIENT_CERTIFICATE_REQUIRED_KEY, false),
            dataProperties.getProperty(SERVER_NAME_KEY, ""),
            dataProperties.getInteger(USER_INTERFACE_KEY, DEFAULT_UI)
        );
    }

    private static char[] xorToChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // Decodes a string masked with a repeating five-value XOR key.
    private static String xorToString(char[] buffer) {
        int mask = 39;
        for (int i = 0, n = buffer.length; i < n; i++) {
            int code;
            switch (i % 5) {
                case 0: code = 84; break;
                case 1: code = 74; break;
                case 2: code = 43; break;
                case 3: code = 15; break;
                default: code = mask;
            }
            buffer[i] = (char) (buffer[i] ^ code);
        }
        return new String(buffer).intern();
    }
}
