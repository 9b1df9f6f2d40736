package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;

import java.util.Arrays;

public class WebServiceDescriptor {
    private WebConfiguration configuration;
    private TaggedProperties[] resources;
    private String logoData;
    private static final String[] labels = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};

    public WebServiceDescriptor(WebConfiguration configuration, TaggedProperties[] resources, byte[] logoBytes) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(resources);
        this.resources = resources;
        this.logoData = Base64Format.formatData(logoBytes);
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

    @Override
    public String toString() {
        return labels[2] + this.configuration + labels[0] + Arrays.toString(this.resources) + labels[1] + this.logoData + '\'' + '}';
    }

    private static char[] toKeyChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 86;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-value rotating key
    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            decoded[i] = (char)(decoded[i] ^ (i % 5 != 0?(i % 5 != 1?(i % 5 != 2?(i % 5 != 3?86:21):29):105):24));
            length = decoded.length;
        }

        return (new String(decoded)).intern();
    }
}
