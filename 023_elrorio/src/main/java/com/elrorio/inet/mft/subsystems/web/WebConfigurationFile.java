package com.elrorio.inet.mft.subsystems.web;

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

    private static final String prefix = xorDecode(xorChars(""));
    private static final String HTTP_PORT_KEY = xorDecode(xorChars(""));
    private static final String HTTP_REDIRECTION_KEY = xorDecode(xorChars(""));
    private static final String KEY_ALIAS_KEY = xorDecode(xorChars(""));
    private static final String EXCLUDED_CIPHERS_KEY = xorDecode(xorChars(""));
    private static final String DOMAIN_VISIBLE_KEY = xorDecode(xorChars(""));
    private static final String DOMAIN_KEY = xorDecode(xorChars(""));
    private static final String HTTP_ENABLED_KEY = xorDecode(xorChars(""));
    private static final String HTTPS_PORT_KEY = xorDecode(xorChars(""));
    private static final String DEFAULT_HOST = xorDecode(xorChars(""));
    private static final int DEFAULT_HTTP_PORT = 0x50;
    private static final String LOST_PASSWORD_ENABLED_KEY = xorDecode(xorChars(""));
    private static final String HTTPS_HOST_KEY = xorDecode(xorChars(""));
    private static final String HTTP_HOST_KEY = xorDecode(xorChars(""));
    private static final int DEFAULT_HTTPS_PORT = 0x1bb;
    private static final String HTTPS_ENABLED_KEY = xorDecode(xorChars(""));
    private final DataFile<Properties> base;

    public WebConfigurationFile(DataFile<Properties> base){
        Assert.notNull(base);
        this.base = base;
    }

    public WebConfigurationFile(DataSource source){
        this(new PropertiesFile(source));
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(WebConfiguration input) throws IOException {
        base.write(config2Properties(input));
    }

    public WebConfiguration read() throws IOException {
        return properties2Config(base.read());
    }

    @Override
    public String toString() {
        return prefix + base + '}';
    }

    private DataProperties config2Properties(WebConfiguration input){
        DataProperties props = new DataProperties();
        props.setProperty(HTTP_ENABLED_KEY, input.getHttpEnabled());
        props.setProperty(HTTP_HOST_KEY, input.getHttpAddress());
        props.setProperty(HTTP_PORT_KEY, input.getHttpPort());
        props.setProperty(HTTPS_ENABLED_KEY, input.getHttpsEnabled());
        props.setProperty(HTTPS_HOST_KEY, input.getHttpsAddress());
        props.setProperty(HTTPS_PORT_KEY, input.getHttpsPort());
        props.setProperty(KEY_ALIAS_KEY, input.getKeyAlias());
        props.setProperty(EXCLUDED_CIPHERS_KEY, StringTools.combine("", input.getExcludedCiphers()));
        props.setProperty(LOST_PASSWORD_ENABLED_KEY, input.getLostPasswordEnabled());
        props.setProperty(HTTP_REDIRECTION_KEY, input.getRedirectHttp());
        props.setProperty(DOMAIN_VISIBLE_KEY, input.getDomainVisible());
        props.setProperty(DOMAIN_KEY, (input.getDefaultDomain()));
        return props;
    }

    private WebConfiguration properties2Config(Properties props){
        DataProperties dataProps = new DataProperties(props);
        return new WebConfiguration(
                dataProps.getProperty(HTTP_ENABLED_KEY, false),
                dataProps.getProperty(HTTP_HOST_KEY, DEFAULT_HOST),
                dataProps.getProperty(HTTP_PORT_KEY, DEFAULT_HTTP_PORT),
                dataProps.getProperty(HTTPS_ENABLED_KEY, false),
                dataProps.getProperty(HTTPS_HOST_KEY, DEFAULT_HOST),
                dataProps.getProperty(HTTPS_PORT_KEY, DEFAULT_HTTPS_PORT),
                dataProps.getProperty(KEY_ALIAS_KEY, ""),
                StringTools.split(dataProps.getProperty(EXCLUDED_CIPHERS_KEY, ""), "", false),
                dataProps.getProperty(LOST_PASSWORD_ENABLED_KEY, true),
                dataProps.getProperty(HTTP_REDIRECTION_KEY, false),
                dataProps.getProperty(DOMAIN_VISIBLE_KEY, true),
                dataProps.getProperty(DOMAIN_KEY, ""));
    }

    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) { // short strings get an extra xor on the first char
            chars[0] = (char) (chars[0] ^ 0xF);
        }
        return chars;
    }

    private static String xorDecode(char[] encoded) {
        char[] chars = encoded;
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 't';
                    break;
                case 1:
                    key = '/';
                    break;
                case 2:
                    key = 'O';
                    break;
                case 3:
                    key = '>';
                    break;
                default:
                    key = 0xF;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

}
