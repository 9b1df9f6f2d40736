package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;

import java.util.Arrays;

public class WebServiceDescriptor {
    private WebConfiguration configuration;
    private TaggedProperties[] resources;
    private String logoData;
    private static final String[] strings;
    static {
        String[] stringArray = new String[3];
        strings = stringArray;
        stringArray[0] = WebServiceDescriptor.decode(WebServiceDescriptor.prepare(""));
        WebServiceDescriptor.strings[1] = WebServiceDescriptor.decode(WebServiceDescriptor.prepare(""));
        WebServiceDescriptor.strings[2] = WebServiceDescriptor.decode(WebServiceDescriptor.prepare(""));
    }

    public WebServiceDescriptor(WebConfiguration configuration, TaggedProperties[] resources, byte[] logo) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(resources);
        this.resources = resources;
        this.logoData = Base64Format.formatData(logo);
    }

    public WebServiceDescriptor() {
    }

    public WebConfiguration getConfiguration() {
        return this.configuration;
    }

    public void setConfiguration(WebConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public TaggedProperties[] getResources() {
        return this.resources;
    }

    public void setResources(TaggedProperties[] resources) {
        Assert.notNull(resources);
        this.resources = resources;
    }

    public String getLogoData() {
        return this.logoData;
    }

    public void setLogoData(String logoData) {
        Assert.notNull(logoData);
        this.logoData = logoData;
    }

    public byte[] getLogo() {
        return Base64Format.parseData(this.logoData);
    }

    public String toString() {
        return strings[0] + this.configuration + strings[2] + Arrays.toString(this.resources) + strings[1] + this.logoData + '\'' + '}';
    }

    private static char[] prepare(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char)(ca[0] ^ 0xB);
        }
        return ca;
    }

    // Restores a hidden string by XOR with a five-value repeating key.
    private static String decode(char[] ca) {
        for (int n = 0; n < ca.length; ++n) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 11;
                    break;
            }
            ca[n] = (char)(ca[n] ^ key);
        }
        return new String(ca).intern();
    }
}
