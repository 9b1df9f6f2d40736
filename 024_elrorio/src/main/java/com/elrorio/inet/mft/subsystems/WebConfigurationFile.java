package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class WebConfigurationFile implements DataFile<WebConfiguration> {

    private static final String httpEnabledKey;
    private static final String httpAddressKey;
    private static final String httpPortKey;
    private static final String httpsEnabledKey;
    private static final String httpsAddressKey;
    private static final String httpsPortKey;
    private static final String keyAliasKey;
    private static final String excludedCiphersKey;
    private static final String lostPasswordEnabledKey;
    private static final String redirectHttpKey;
    private static final String domainVisibleKey;
    private static final String defaultDomainKey;
    private static final String clientCertificateRequiredKey;
    private static final String serverNameKey;
    private static final String userInterfaceKey;
    private static final String sslRenegotiationAllowedKey;
    private static final String httpSessionTtlMillisKey;
    private static final String defaultHost;
    private static final int defaultHttpPort = 80;
    private static final int defaultHttpsPort = 443;
    private static final int defaultUserInterface = 3;
    private static final long defaultHttpSessionTtlMillis = 1800000L;
    private final DataFile<Properties> file;
    private static final String toStringPrefix;

    public WebConfigurationFile(DataFile<Properties> file) {
        Assert.notNull(file);

        this.file = file;
    }

    public WebConfigurationFile(DataSource source) {
        this(new PropertiesFile(source));
    }

    public boolean writeAllowed() {
        return file.writeAllowed();
    }

    public boolean readAllowed() {
        return file.readAllowed();
    }

    public void write(WebConfiguration src) throws IOException {
        file.write(toProperties(src));
    }

    public WebConfiguration read() throws IOException {
        return fromProperties(file.read());
    }

    public String toString() {
        return toStringPrefix + file + '}';
    }

    private DataProperties toProperties(WebConfiguration configuration) {
        DataProperties properties = new DataProperties();
        properties.setProperty(httpEnabledKey, configuration.getHttpEnabled());
        properties.setProperty(httpAddressKey, configuration.getHttpAddress());
        properties.setProperty(httpPortKey, configuration.getHttpPort());
        properties.setProperty(httpsEnabledKey, configuration.getHttpsEnabled());
        properties.setProperty(httpsAddressKey, configuration.getHttpsAddress());
        properties.setProperty(httpsPortKey, configuration.getHttpsPort());
        properties.setProperty(keyAliasKey, configuration.getKeyAlias());
        properties.setProperty(excludedCiphersKey, StringTools.combine("", configuration.getExcludedCiphers()));
        properties.setBoolean(lostPasswordEnabledKey, configuration.getLostPasswordEnabled());
        properties.setProperty(redirectHttpKey, configuration.getRedirectHttp());
        properties.setBoolean(domainVisibleKey, configuration.getDomainVisible());
        properties.setProperty(defaultDomainKey, configuration.getDefaultDomain());
        properties.setBoolean(clientCertificateRequiredKey, configuration.isClientCertificateRequired());
        properties.setProperty(serverNameKey, configuration.getServerName());
        properties.setProperty(userInterfaceKey, configuration.getUserInterface());
        properties.setProperty(sslRenegotiationAllowedKey, configuration.isSslRenegotiationAllowed());
        properties.setProperty(httpSessionTtlMillisKey, configuration.getHttpSessionTtlMillis());
        return properties;
    }

    private WebConfiguration fromProperties(Properties properties) {
        DataProperties dataProperties = new DataProperties(properties);
        return new WebConfiguration(dataProperties.getProperty(httpEnabledKey, false),
                dataProperties.getProperty(httpAddressKey, defaultHost),
                dataProperties.getProperty(httpPortKey, defaultHttpPort),
                dataProperties.getProperty(httpsEnabledKey, false),
                dataProperties.getProperty(httpsAddressKey, defaultHost),
                dataProperties.getProperty(httpsPortKey, defaultHttpsPort),
                dataProperties.getProperty(keyAliasKey, ""),
                StringTools.split(dataProperties.getProperty(excludedCiphersKey, ""), "", false),
                dataProperties.getProperty(lostPasswordEnabledKey, true),
                dataProperties.getProperty(redirectHttpKey, false),
                dataProperties.getProperty(domainVisibleKey, true),
                dataProperties.getProperty(defaultDomainKey, ""),
                dataProperties.getBoolean(clientCertificateRequiredKey, false),
                dataProperties.getProperty(serverNameKey, ""),
                dataProperties.getInteger(userInterfaceKey, defaultUserInterface),
                dataProperties.getBoolean(sslRenegotiationAllowedKey, true),
                dataProperties.getLong(httpSessionTtlMillisKey, defaultHttpSessionTtlMillis));
    }

    static {
        httpEnabledKey = decodeChars(toObfuscatedChars(""));
        httpAddressKey = decodeChars(toObfuscatedChars(""));
        httpPortKey = decodeChars(toObfuscatedChars(""));
        httpsEnabledKey = decodeChars(toObfuscatedChars(""));
        httpsAddressKey = decodeChars(toObfuscatedChars(""));
        httpsPortKey = decodeChars(toObfuscatedChars(""));
        keyAliasKey = decodeChars(toObfuscatedChars(""));
        excludedCiphersKey = decodeChars(toObfuscatedChars(""));
        lostPasswordEnabledKey = decodeChars(toObfuscatedChars(""));
        redirectHttpKey = decodeChars(toObfuscatedChars(""));
        domainVisibleKey = decodeChars(toObfuscatedChars(""));
        defaultDomainKey = decodeChars(toObfuscatedChars(""));
        clientCertificateRequiredKey = decodeChars(toObfuscatedChars(""));
        serverNameKey = decodeChars(toObfuscatedChars(""));
        userInterfaceKey = decodeChars(toObfuscatedChars(""));
        sslRenegotiationAllowedKey = decodeChars(toObfuscatedChars(""));
        httpSessionTtlMillisKey = decodeChars(toObfuscatedChars(""));
        toStringPrefix = decodeChars(toObfuscatedChars(""));
        defaultHost = decodeChars(toObfuscatedChars(""));
    }

    private static char[] toObfuscatedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 56;
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            chars[i] ^= (new int[]{39, 66, 5, 108, 56}[i % 5]);
        }
        return new String(chars).intern();
    }
}
