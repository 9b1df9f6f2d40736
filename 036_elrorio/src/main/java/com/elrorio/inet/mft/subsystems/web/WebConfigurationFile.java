package com.elrorio.inet.mft.subsystems.web;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.ExtendedProperties;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class WebConfigurationFile implements DataFile<WebConfiguration> {
    // Strings are stored XOR-encoded and decoded once at class initialization.
    private static final String DESCRIPTION_PREFIX = decode("");
    private static final String KEY_ALIAS_KEY = decode("");
    private static final String INCLUDE_SERVER_PORT_KEY = decode("");
    private static final String DEFAULT_USER_INTERFACE_KEY = decode("");
    private static final String DEFAULT_HOST = decode("");
    private static final String EXCLUDED_CIPHERS_KEY = decode("");
    private static final String HTTPS_PORT_KEY = decode("");
    private static final String CAPTCHA_REQUIRED_KEY = decode("");
    private static final String HTTPS_ENABLED_KEY = decode("");
    private static final String HTTPS_HOST_KEY = decode("");
    private static final String HTTP_ENABLED_KEY = decode("");
    private static final String ENABLED_PROTOCOLS_KEY = decode("");
    private static final String HTTP_SESSION_TTL_MS_KEY = decode("");
    private static final String DOMAIN_KEY = decode("");
    private static final String HTTP_HOST_KEY = decode("");
    private static final String SERVER_NAME_KEY = decode("");
    private static final String HTTP_REDIRECTION_KEY = decode("");
    private static final String DOMAIN_DROP_DOWN_KEY = decode("");
    private static final String LOST_PASSWORD_ENABLED_KEY = decode("");
    private static final String USER_INTERFACE_KEY = decode("");
    private static final String HTTP_PORT_KEY = decode("");
    private static final String SSL_RENEGOTIATION_KEY = decode("");
    private static final String CLIENT_CERTIFICATE_REQUIRED_KEY = decode("");
    private static final String DOMAIN_VISIBLE_KEY = decode("");
    private static final int DEFAULT_HTTP_PORT = 80;
    private static final int DEFAULT_HTTPS_PORT = 443;
    private static final int DEFAULT_UI = 3;
    private static final long DEFAULT_HTTP_SESSION_TTL = 30L * 60L * 1000L;
    private static final boolean DEFAULT_INCLUDE_SERVER_PORT = true;

    private final DataFile<Properties> base;

    public WebConfigurationFile(DataFile<Properties> base) {
        Assert.notNull(base);
        this.base = base;
    }

    public WebConfigurationFile(DataSource source) {
        this(new PropertiesFile(source));
    }

    @Override
    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return base.readAllowed();
    }

    @Override
    public void write(WebConfiguration webConfiguration) throws IOException {
        base.write(config2Properties(webConfiguration));
    }

    @Override
    public WebConfiguration read() throws IOException {
        return properties2Config(base.read());
    }

    @Override
    public String toString() {
        return DESCRIPTION_PREFIX + base + '}';
    }

    private ExtendedProperties config2Properties(WebConfiguration webConfiguration) {
        ExtendedProperties properties = new ExtendedProperties();

        properties.setValue(HTTP_ENABLED_KEY, webConfiguration.getHttpEnabled());
        properties.setProperty(HTTP_HOST_KEY, webConfiguration.getHttpAddress());
        properties.setValue(HTTP_PORT_KEY, webConfiguration.getHttpPort());

        properties.setValue(HTTPS_ENABLED_KEY, webConfiguration.getHttpsEnabled());
        properties.setProperty(HTTPS_HOST_KEY, webConfiguration.getHttpsAddress());
        properties.setValue(HTTPS_PORT_KEY, webConfiguration.getHttpsPort());

        properties.setProperty(KEY_ALIAS_KEY, webConfiguration.getKeyAlias());
        properties.setProperty(EXCLUDED_CIPHERS_KEY, StringUtils.join("", webConfiguration.getExcludedCiphers()));
        properties.setProperty(ENABLED_PROTOCOLS_KEY, StringUtils.join("", webConfiguration.getEnabledSslProtocols()));

        properties.setValue(LOST_PASSWORD_ENABLED_KEY, webConfiguration.getLostPasswordEnabled());
        properties.setValue(HTTP_REDIRECTION_KEY, webConfiguration.getRedirectHttp());
        properties.setValue(DOMAIN_VISIBLE_KEY, webConfiguration.getDomainVisible());
        properties.setValue(DOMAIN_DROP_DOWN_KEY, webConfiguration.getDomainDropdown());
        properties.setProperty(DOMAIN_KEY, webConfiguration.getDefaultDomain());

        properties.setValue(CLIENT_CERTIFICATE_REQUIRED_KEY, webConfiguration.isClientCertificateRequired());
        properties.setProperty(SERVER_NAME_KEY, webConfiguration.getServerName());
        properties.setValue(INCLUDE_SERVER_PORT_KEY, webConfiguration.isIncludeServerPort());

        properties.setValue(USER_INTERFACE_KEY, webConfiguration.getUserInterface());

        properties.setProperty(DEFAULT_USER_INTERFACE_KEY,
                webConfiguration.getDefaultUserInterface() != null ?
                        Integer.toString(webConfiguration.getDefaultUserInterface()) :
                        "");

        properties.setValue(SSL_RENEGOTIATION_KEY, webConfiguration.isSslRenegotiationAllowed());

        properties.setValue(HTTP_SESSION_TTL_MS_KEY, webConfiguration.getHttpSessionTtlMillis());

        properties.setValue(CAPTCHA_REQUIRED_KEY, webConfiguration.getCaptchaRequired());

        return properties;
    }

    private WebConfiguration properties2Config(Properties properties) {
        ExtendedProperties p = new ExtendedProperties(properties);
        return new WebConfiguration(
                p.getValue(HTTP_ENABLED_KEY, false),
                p.getProperty(HTTP_HOST_KEY, DEFAULT_HOST),
                p.getValue(HTTP_PORT_KEY, DEFAULT_HTTP_PORT),
                p.getValue(HTTPS_ENABLED_KEY, false),
                p.getProperty(HTTPS_HOST_KEY, DEFAULT_HOST),
                p.getValue(HTTPS_PORT_KEY, DEFAULT_HTTPS_PORT),
                p.getProperty(KEY_ALIAS_KEY, ""),
                StringUtils.split(p.getProperty(EXCLUDED_CIPHERS_KEY, ""), "", false),
                StringUtils.split(p.getProperty(ENABLED_PROTOCOLS_KEY, ""), "", false),
                p.getValue(LOST_PASSWORD_ENABLED_KEY, true),
                p.getValue(HTTP_REDIRECTION_KEY, false),
                p.getValue(DOMAIN_VISIBLE_KEY, true),
                p.getValue(DOMAIN_DROP_DOWN_KEY, false),
                p.getProperty(DOMAIN_KEY, ""),
                p.getValue(CLIENT_CERTIFICATE_REQUIRED_KEY, false),
                p.getProperty(SERVER_NAME_KEY, ""),
                p.getValue(INCLUDE_SERVER_PORT_KEY, DEFAULT_INCLUDE_SERVER_PORT),
                p.getValue(USER_INTERFACE_KEY, DEFAULT_UI),
                p.getValue(DEFAULT_USER_INTERFACE_KEY, (Integer) null),
                p.getValue(SSL_RENEGOTIATION_KEY, true),
                p.getValue(HTTP_SESSION_TTL_MS_KEY, DEFAULT_HTTP_SESSION_TTL),
                p.getValue(CAPTCHA_REQUIRED_KEY, false));
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
