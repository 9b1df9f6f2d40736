/*
 * Maps an SSLParameters to and from a Properties-based DataFile over a DataSource, with property
 * keys decoded at class load. write always stores the provider and the algorithm, and stores the
 * keystore provider only when it is set. read fills any missing key from the SSLParameters
 * defaults current at that time. readAllowed and writeAllowed are delegated, and
 * SSLContextTools.initDefaultParameters checks readAllowed before calling read.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.serialization.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class SSLParametersFile implements DataFile<SSLParameters> {

    private static final String PROVIDER;
    private static final String ALGORITHM;
    private static final String KEYSTORE_PROVIDER;

    static {
        // The keys are decoded in this static block, which runs before any instance exists, so
        // read and write never see them unset.
        ALGORITHM = decode(prepareChars(""));
        KEYSTORE_PROVIDER = decode(prepareChars(""));
        PROVIDER = decode(prepareChars(""));
    }

    private final DataFile<Properties> base;

    public SSLParametersFile(DataSource source) {
        base = new PropertiesFile(source);
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(SSLParameters parameters) throws IOException {
        Properties props = new Properties();
        props.setProperty(PROVIDER, parameters.getProvider());
        props.setProperty(ALGORITHM, parameters.getAlgorithm());
        // Properties cannot hold null values; a missing key reads back as the default
        if (parameters.getKeystoreProvider() != null) {
            props.setProperty(KEYSTORE_PROVIDER, parameters.getKeystoreProvider());
        }
        // The write goes through PropertiesFile, so storage and any I/O failure are handled by
        // base.
        base.write(props);
    }

    public SSLParameters read() throws IOException {
        Properties props = base.read();
        // Algorithm and provider are trimmed to drop surrounding whitespace, and then
        // SSLParameters rejects them if they are invalid. The keystore provider is not trimmed and
        // stays null when the key is missing.
        return new SSLParameters(
                props.getProperty(ALGORITHM, SSLParameters.DEFAULT_ALGORITHM).trim(),
                props.getProperty(PROVIDER, SSLParameters.DEFAULT_PROVIDER).trim(),
                props.getProperty(KEYSTORE_PROVIDER, SSLParameters.DEFAULT_KEYSTORE_PROVIDER));
    }

    @Override
    public String toString() {
        // prefix is declared last, but it is set during class loading, before any instance can
        // call toString.
        return prefix + base + "}";
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A single-char array gets its first char XORed with 8, the value decode uses at
            // position 4.
            chars[0] = (char) (((int) chars[0]) ^ 8);
        }
        return chars;
    }

    // Decodes a string masked by XOR with a repeating five-value key.
    private static String decode(final char[] chars) {
        char[] results = chars;
        for (int i = 0, len = results.length; i < len; ++i) {
            int offset;
            switch (i % 5) {
                case 0:
                    offset = 55;
                    break;
                case 1:
                    offset = 45;
                    break;
                case 2:
                    offset = 99;
                    break;
                case 3:
                    offset = 109;
                    break;
                default:
                    offset = 8;
                    break;
            }
            // Position modulo 5 picks the key value, so position 8 uses 109; the array is
            // overwritten in place and the interned result is returned.
            results[i] = (char) (((int) results[i]) ^ offset);
        }
        return new String(results).intern();
    }

    private static final String prefix = decode(prepareChars(""));
}
