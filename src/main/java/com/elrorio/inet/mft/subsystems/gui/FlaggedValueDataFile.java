package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesCodec;

import java.io.IOException;
import java.util.Properties;

public class FlaggedValueDataFile implements DataFile<FlaggedValue> {

    private static final String valueKey                     = decode(prepare(""));
    private static final String flagOneKey                   = decode(prepare(""));
    private static final String flagTwoKey                   = decode(prepare(""));
    private static final String legacyFlagOneKey             = decode(prepare(""));
    private static final String legacyFlagTwoKey             = decode(prepare(""));

    private final DataFile<Properties> delegate;

    public FlaggedValueDataFile(DataSource dataSource) {
        delegate = new ComponentFile<Properties>(dataSource, new PropertiesCodec());
    }

    public boolean writeAllowed() {
        return delegate.writeAllowed();
    }

    public boolean readAllowed() {
        return delegate.readAllowed();
    }

    public void write(FlaggedValue value) throws IOException {
        Properties properties = new Properties();
        properties.setProperty(valueKey, value.value);
        properties.setProperty(flagOneKey, Boolean.toString(value.flagOne));
        properties.setProperty(flagTwoKey, Boolean.toString(value.flagTwo));
        delegate.write(properties);
    }

    public FlaggedValue read() throws IOException {
        Properties properties = delegate.read();

        try {
            String value = properties.getProperty(valueKey);
            String flagOne = getPropertyWithFallback(properties, flagOneKey, legacyFlagOneKey);
            String flagTwo = getPropertyWithFallback(properties, flagTwoKey, legacyFlagTwoKey);

            return new FlaggedValue(value, Boolean.parseBoolean(flagOne), Boolean.parseBoolean(flagTwo));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    /**
     * Gets a property value by its new key, or by the old key if the new
     * one is absent.
     *
     * @param properties Properties
     * @param newKey New format configuration key
     * @param oldKey old configuration key
     *
     * @return String
     */
    private String getPropertyWithFallback(Properties properties, String newKey, String oldKey) {
        String res = properties.getProperty(newKey);
        if (res == null) res = properties.getProperty(oldKey);
        return res;
    }

    // Single-character strings get an extra XOR with a fixed value.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // Strings are XOR-encoded with a five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
