package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;

import java.util.Properties;

public class EmailServiceDescriptor {
    //
    // Fields
    //
    private EmailServiceConfiguration configuration;
    private Properties properties;

    //
    // Constructors
    //
    public EmailServiceDescriptor(EmailServiceConfiguration configuration, Properties properties) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
    }

    //
    // Constructors
    //
    public EmailServiceDescriptor() {
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(EmailServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        Assert.notNull(properties);
        this.properties = properties;
    }

    //
    // Base methods
    //
    @Override
    public String toString() {
        return STRINGS[0] + configuration + STRINGS[1] + properties + '}';
    }

    private static final String[] STRINGS = new String[]{decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 99);
        }
        return chars;
    }

    // Reverses the position-dependent XOR mask of the embedded strings.
    private static String decode(char[] chars) {
        int len = chars.length;
        char[] array = chars;
        for (int index = 0; index < (len = len); index++) {
            array[index] = ((char) ((int) (array)[index] ^ ((((index % 5) == 0)) ? 47 : (((((index % 5) == 1)) ? 17 : (((((index % 5) == 2)) ? 121 : (((((index % 5) == 3)) ? 25 : 99)))))))));
        }
        return (new String(array)).intern();
    }
}
