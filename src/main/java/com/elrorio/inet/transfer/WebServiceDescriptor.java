package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;

import java.util.Arrays;

public class WebServiceDescriptor {

    private WebConfiguration configuration;
    private TaggedProperties[] resources;
    private String logoData;
    private static final String[] encodedStrings = new String[]{xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars(""))};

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
        return encodedStrings[1] + this.configuration + encodedStrings[2] + Arrays.toString(this.resources) + encodedStrings[0] + this.logoData + '\'' + '}';
    }

    private static char[] toXoredChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 87);
        }

        return chars;
    }

    // XOR with a key that repeats every five characters
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 83 : (i % 5 == 1 ? 20 : (i % 5 == 2 ? 117 : (i % 5 == 3 ? 125 : 87)))));
        }

        return (new String(chars)).intern();
    }
}
