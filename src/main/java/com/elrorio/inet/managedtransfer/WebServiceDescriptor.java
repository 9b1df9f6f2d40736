package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;

public class WebServiceDescriptor {

    private WebConfiguration configuration;
    private TaggedProperties[] resources;
    private String logoData;

    public WebServiceDescriptor(WebConfiguration configuration, TaggedProperties[] resources, byte[] logoData) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(resources);
        this.resources = resources;
        this.logoData = Base64Format.formatData(logoData);
    }

    public WebServiceDescriptor() {
    }

    public WebConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(WebConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public TaggedProperties[] getResources() {
        return resources;
    }

    public void setResources(TaggedProperties[] resources) {
        Assert.notNull(resources);
        this.resources = resources;
    }

    public String getLogoData() {
        return logoData;
    }

    public void setLogoData(String logoData) {
        Assert.notNull(logoData);
        this.logoData = logoData;
    }

    public byte[] getLogo() {
        return Base64Format.parseData(logoData);
    }

    @Override
    public String toString() {
        return strings[2] + configuration + strings[1] + ArrayTools.toString(resources) + strings[0] + logoData + '\'' + '}';
    }

    private static final String[] strings;

    static {
        strings = new String[3];
        WebServiceDescriptor.strings[0] = decrypt(prepareKey(""));
        WebServiceDescriptor.strings[1] = decrypt(prepareKey(""));
        WebServiceDescriptor.strings[2] = decrypt(prepareKey(""));
    }

    private static char[] prepareKey(String key) {
        char[] result = key.toCharArray();
        if (result.length < 2) {
            result[0] ^= '%';
        }
        return result;
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decrypt(char[] cipher) {
        char[] result = cipher;
        int n = result.length;
        for (int i = 0; i < n; ++i) {
            int xorValue = 0;
            switch (i % 5) {
                case 0: {
                    xorValue = '$';
                    break;
                }
                case 1: {
                    xorValue = 71;
                    break;
                }
                case 2: {
                    xorValue = 24;
                    break;
                }
                case 3: {
                    xorValue = 4;
                    break;
                }
                default: {
                    xorValue = '%';
                    break;
                }
            }
            result[i] ^= (char)xorValue;
        }
        return new String(result).intern();
    }

}
