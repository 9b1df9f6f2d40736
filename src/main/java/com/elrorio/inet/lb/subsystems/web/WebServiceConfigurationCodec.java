package com.elrorio.inet.lb.subsystems.web;

import com.elrorio.inet.loadbalancer.WebServiceConfiguration;
import com.elrorio.util.DataProperties;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.PropertiesCodec;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * This class represents a codec for {@link WebServiceConfiguration} instances, which delegates internally to a
 * {@link PropertiesCodec} to perform the actual read/write operations.
 */
public class WebServiceConfigurationCodec implements DataCodec<WebServiceConfiguration> {

    private static final String httpHostKey = unscramble(scrambleChars(""));
    private static final String httpPortKey = unscramble(scrambleChars(""));
    private static final String httpEnabledKey = unscramble(scrambleChars(""));
    private static final String httpsHostKey = unscramble(scrambleChars(""));
    private static final String httpsPortKey = unscramble(scrambleChars(""));
    private static final String httpsEnabledKey = unscramble(scrambleChars(""));
    private static final String httpsKeyAliasKey = unscramble(scrambleChars(""));
    private static final String defaultHost=unscramble(scrambleChars(""));
    private static final int defaultHttpPort = 80;
    private static final int defaultHttpsPort = 443;

    private final PropertiesCodec codec = new PropertiesCodec();

    /**
     * {@inheritDoc}
     */
    @Override
    public WebServiceConfiguration read(final InputStream inputStream) throws IOException {
        return fromProperties(codec.read(inputStream));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(final WebServiceConfiguration value, final OutputStream outputStream) throws IOException {
        codec.write(toProperties(value), outputStream);
    }

    private DataProperties toProperties(final WebServiceConfiguration value) {
        final DataProperties result = new DataProperties();
        result.setProperty(httpEnabledKey, value.isHttpEnabled());
        result.setProperty(httpHostKey, value.getHttpAddress().getHost());
        result.setProperty(httpPortKey, value.getHttpAddress().getPort());
        result.setProperty(httpsEnabledKey, value.isHttpsEnabled());
        result.setProperty(httpsHostKey, value.getHttpsAddress().getHost());
        result.setProperty(httpsPortKey, value.getHttpsAddress().getPort());
        result.setProperty(httpsKeyAliasKey, value.getHttpsKeyAlias());
        return result;
    }

    private WebServiceConfiguration fromProperties(final Properties properties) {
        final DataProperties temp = new DataProperties(properties);
        return new WebServiceConfiguration(
                new TransportAddress(temp.getProperty(httpHostKey, defaultHost), temp.getProperty(httpPortKey, defaultHttpPort)),
                temp.getProperty(httpEnabledKey, false),
                new TransportAddress(temp.getProperty(httpsHostKey, defaultHost), temp.getProperty(httpsPortKey, defaultHttpsPort)),
                temp.getProperty(httpsEnabledKey, false),
                temp.getProperty(httpsKeyAliasKey, ""));
    }

    // First step of decoding the string constants.
    private static char[] scrambleChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 25;
        }
        return chars;
    }

    // Second step of decoding the string constants.
    private static String unscramble(final char[] source) {
        final char[] result = source;
        int length = source.length;
        for (int i = 0; length > i; i++) {
            char ch = result[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = (char) 124;
                    break;
                case 1:
                    key = (char) 38;
                    break;
                case 2:
                    key = (char) 8;
                    break;
                case 3:
                    key = (char) 77;
                    break;
                default:
                    key = (char) 25;
                    break;
            }
            ch ^= key;
            result[i] = ch;
        }

        return new String(result).intern();
    }
    public static int loadCounter = 0;
}
