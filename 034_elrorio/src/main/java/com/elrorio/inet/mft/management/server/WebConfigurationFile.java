package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.PropertiesFile;
import com.elrorio.util.serialization.TransactedFileSource;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.transaction.file.FileResourceManager;

public class WebConfigurationFile implements DataFile {

    private static final String httpEnabledKey;
    private static final String httpAddressKey;
    private static final String httpPortKey;
    private static final String httpsEnabledKey = decode(toChars(""));
    private static final String httpsAddressKey;
    private static final String httpsPortKey;
    private static final String keyAliasKey = decode(toChars(""));
    private static final String excludedCiphersKey;
    private static final String lostPasswordEnabledKey;
    private static final String redirectHttpKey;
    private static final String domainVisibleKey;
    private static final String defaultDomainKey;
    private static final int DEFAULT_HTTP_PORT = 80;
    private static final int DEFAULT_HTTPS_PORT = 443;

    private final PropertiesFile propertiesFile;
    private static final String defaultAddress;

    public WebConfigurationFile(String fileName, FileResourceManager fileResourceManager) {
        propertiesFile = new PropertiesFile(new TransactedFileSource(fileName, fileResourceManager));
    }

    @Override
    public void write(Object data) throws IOException {
        propertiesFile.write(toProperties((WebConfiguration) data));
    }

    @Override
    public boolean isAvailable() {
        return propertiesFile.isAvailable();
    }

    @Override
    public WebConfiguration read() throws IOException {
        return fromProperties(propertiesFile.read());
    }

    private DataProperties toProperties(WebConfiguration webConfiguration) {
        DataProperties props = new DataProperties();
        props.setProperty(httpEnabledKey, webConfiguration.getHttpEnabled());
        props.setProperty(httpAddressKey, webConfiguration.getHttpAddress());
        props.setProperty(httpPortKey, webConfiguration.getHttpPort());
        props.setProperty(httpsEnabledKey, webConfiguration.getHttpsEnabled());
        props.setProperty(httpsAddressKey, webConfiguration.getHttpsAddress());
        props.setProperty(httpsPortKey, webConfiguration.getHttpsPort());
        props.setProperty(keyAliasKey, webConfiguration.getKeyAlias());
        props.setProperty(excludedCiphersKey, StringTools.combine("", webConfiguration.getExcludedCiphers()));
        props.setProperty(lostPasswordEnabledKey, webConfiguration.getLostPasswordEnabled());
        props.setProperty(redirectHttpKey, webConfiguration.getRedirectHttp());
        props.setProperty(domainVisibleKey, webConfiguration.getDomainVisible());
        props.setProperty(defaultDomainKey, webConfiguration.getDefaultDomain());
        return props;
    }

    private WebConfiguration fromProperties(Properties properties) {
        DataProperties props = new DataProperties(properties);
        return new WebConfiguration(
                props.getProperty(httpEnabledKey, false),
                props.getProperty(httpAddressKey, defaultAddress),
                props.getProperty(httpPortKey, DEFAULT_HTTP_PORT),
                props.getProperty(httpsEnabledKey, false),
                props.getProperty(httpsAddressKey, defaultAddress),
                props.getProperty(httpsPortKey, DEFAULT_HTTPS_PORT),
                props.getProperty(keyAliasKey, ""),
                StringTools.split(props.getProperty(excludedCiphersKey, ""), "", false),
                props.getProperty(lostPasswordEnabledKey, true),
                props.getProperty(redirectHttpKey, false),
                props.getProperty(domainVisibleKey, true),
                props.getProperty(defaultDomainKey, "")
        );
    }

    static {
        httpEnabledKey = decode(toChars(""));
        defaultDomainKey = decode(toChars(""));
        defaultAddress = decode(toChars(""));
        httpsPortKey = decode(toChars(""));
        httpAddressKey = decode(toChars(""));
        redirectHttpKey = decode(toChars(""));
        lostPasswordEnabledKey = decode(toChars(""));
        httpPortKey = decode(toChars(""));
        httpsAddressKey = decode(toChars(""));
        domainVisibleKey = decode(toChars(""));
        excludedCiphersKey = decode(toChars(""));
    }

    // decodes the masked string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
