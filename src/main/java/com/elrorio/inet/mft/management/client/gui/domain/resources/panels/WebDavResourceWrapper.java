package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceInfo;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class WebDavResourceWrapper implements ResourceInfo {

    private final WebDavResourceDescriptor descriptor;

    private static final String secret = decode(toXorChars(""));

    public WebDavResourceWrapper(WebDavResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String getName() {
        return descriptor.getName();
    }

    @Override
    public String getHost() {
        return descriptor.getHost();
    }

    @Override
    public String getPort() {
        return Integer.toString(descriptor.getPort());
    }

    @Override
    public String getType() {
        return secret;
    }

    @Override
    public String getUsername() {
        return descriptor.getUsername();
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    private static char[] toXorChars(String value) {
        char[] secretChars = value.toCharArray();
        if (secretChars.length < 2) {
            secretChars[0] = (char) (secretChars[0] ^ 0x65);
        }
        return secretChars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ getXorPair(i));
        }
        return new String(chars).intern();
    }

    private static char getXorPair(int i) {
        String xpa = "";
        switch (i % 5) {
            case 0:
                xpa = "\u0005";
                break;
            case 1:
                xpa = "q";
                break;
            case 2:
                xpa = "|";
                break;
            case 3:
                xpa = "9";
                break;
            case 4:
                xpa = "e";
                break;
        }
        return xpa.toCharArray()[0];
    }
}
