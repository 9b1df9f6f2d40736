package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.serialization.PropertiesFile;
import com.elrorio.util.serialization.TransactedFileSource;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.transaction.file.FileResourceManager;

public class WebConfigurationFile extends PropertiesFile {

    private static final String HTTP_ENABLED_KEY = unscramble(scramble(""));

    private static final String HTTP_ADDRESS_KEY = unscramble(scramble(""));

    private static final String HTTP_PORT_KEY = unscramble(scramble(""));

    private static final String HTTPS_ENABLED_KEY = unscramble(scramble(""));

    private static final String HTTPS_ADDRESS_KEY = unscramble(scramble(""));

    private static final String HTTPS_PORT_KEY = unscramble(scramble(""));

    private static final String KEY_ALIAS_KEY = unscramble(scramble(""));

    private static final String EXCLUDED_CIPHERS_KEY = unscramble(scramble(""));

    private static final String LOST_PASSWORD_ENABLED_KEY = unscramble(scramble(""));

    private static final String REDIRECT_HTTP_KEY = unscramble(scramble(""));

    private static final String DOMAIN_VISIBLE_KEY = unscramble(scramble(""));

    private static final String DEFAULT_DOMAIN_KEY = unscramble(scramble(""));

    private static final int DEFAULT_HTTP_PORT = 80;

    private static final int DEFAULT_HTTPS_PORT = 443;

    private static final String DEFAULT_HOST = unscramble(scramble(""));

    public WebConfigurationFile(String path, FileResourceManager manager) {
        super(new TransactedFileSource(path, manager));
    }

    @Override
    public void write(Object configuration) throws IOException {
        super.write(toProperties((WebConfiguration) configuration));
    }

    @Override
    public Object read() throws IOException {
        return fromProperties((Properties) super.read());
    }

    private DataProperties toProperties(WebConfiguration configuration) {
        DataProperties properties = new DataProperties();
        properties.setProperty(HTTP_ENABLED_KEY, configuration.getHttpEnabled());
        properties.setProperty(HTTP_ADDRESS_KEY, configuration.getHttpAddress());
        properties.setProperty(HTTP_PORT_KEY, configuration.getHttpPort());
        properties.setProperty(HTTPS_ENABLED_KEY, configuration.getHttpsEnabled());
        properties.setProperty(HTTPS_ADDRESS_KEY, configuration.getHttpsAddress());
        properties.setProperty(HTTPS_PORT_KEY, configuration.getHttpsPort());
        properties.setProperty(KEY_ALIAS_KEY, configuration.getKeyAlias());
        properties.setProperty(EXCLUDED_CIPHERS_KEY, StringTools.combine(configuration.getExcludedCiphers(), ""));
        properties.setProperty(LOST_PASSWORD_ENABLED_KEY, configuration.getLostPasswordEnabled());
        properties.setProperty(REDIRECT_HTTP_KEY, configuration.getRedirectHttp());
        properties.setProperty(DOMAIN_VISIBLE_KEY, configuration.getDomainVisible());
        properties.setProperty(DEFAULT_DOMAIN_KEY, configuration.getDefaultDomain());
        return properties;
    }

    private WebConfiguration fromProperties(Properties properties) {
        DataProperties dataProperties = new DataProperties(properties);
        return new WebConfiguration(dataProperties.getProperty(HTTP_ENABLED_KEY, false), dataProperties.getProperty(HTTP_ADDRESS_KEY, DEFAULT_HOST), dataProperties.getProperty(HTTP_PORT_KEY, DEFAULT_HTTP_PORT), dataProperties.getProperty(HTTPS_ENABLED_KEY, false), dataProperties.getProperty(HTTPS_ADDRESS_KEY, DEFAULT_HOST), dataProperties.getProperty(HTTPS_PORT_KEY, DEFAULT_HTTPS_PORT), dataProperties.getProperty(KEY_ALIAS_KEY, ""), StringTools.split(dataProperties.getProperty(EXCLUDED_CIPHERS_KEY, ""), "", false), dataProperties.getProperty(LOST_PASSWORD_ENABLED_KEY, true), dataProperties.getProperty(REDIRECT_HTTP_KEY, false), dataProperties.getProperty(DOMAIN_VISIBLE_KEY, true), dataProperties.getProperty(DEFAULT_DOMAIN_KEY, ""));
    }

    // First step of decoding an encoded string constant
    private static char[] scramble(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    // Second step of decoding: xor with a repeating five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
