package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;

public class WebServiceDescriptor {
    private WebConfiguration configuration;
    private TaggedProperties[] resources;
    private String logoData;
    private AS2ServiceConfiguration as2ServiceConfiguration;
    
    public WebServiceDescriptor(WebConfiguration configuration, TaggedProperties[] resources, byte[] logo, AS2ServiceConfiguration as2ServiceConfiguration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(resources);
        this.resources = resources;
        logoData = Base64Format.formatData(logo);
        
        Parameters.assertNotNull(as2ServiceConfiguration);
        this.as2ServiceConfiguration = as2ServiceConfiguration;
    }
    
    public WebServiceDescriptor() {
        as2ServiceConfiguration = new AS2ServiceConfiguration();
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
        Parameters.assertNotNull(resources);
        this.resources = resources;
    }
    
    public String getLogoData() {
        return logoData;
    }
    
    public void setLogoData(String logoData) {
        Parameters.assertNotNull(logoData);
        this.logoData = logoData;
    }
    
    public byte[] logo() {
        return Base64Format.parseData(logoData);
    }
    
    public AS2ServiceConfiguration getAs2ServiceConfiguration() {
        return as2ServiceConfiguration;
    }
    
    public void setAs2ServiceConfiguration(AS2ServiceConfiguration as2ServiceConfiguration) {
        Parameters.assertNotNull(as2ServiceConfiguration);
        this.as2ServiceConfiguration = as2ServiceConfiguration;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] parts = TO_STRING_PARTS;
        return builder.append(parts[1]).append(configuration).append(parts[2]).append(resources.length).append(parts[3]).append(logoData.length()).append(parts[0]).append(as2ServiceConfiguration).append('}').toString();
    }
    
    private static final String[] TO_STRING_PARTS;
    static {
        String[] parts = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u001a';
        int key = 84;
        boolean lastBlock = false;
        int index = -1;
        // the packed text holds length-prefixed segments, each XORed with the block key and a seven-step cycle
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            parts[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0013';
            key = 124;
            index = -1;
            lastBlock = true;
        }
        TO_STRING_PARTS = parts;
    }
}
