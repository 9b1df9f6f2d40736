package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.DescriptorDisplay;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class WebDavResourceAdapter implements DescriptorDisplay {

    private static final String PROTOCOL = decode(prepare(""));

    public WebDavResourceAdapter(WebDavResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // DescriptorDisplay implementation
    //
    ///////////////////////////////////////////////////////////////////////////

    public String getName() {
        return descriptor.getName();
    }

    public String getHost() {
        return descriptor.getHost();
    }

    public String getPort() {
        return Integer.toString(descriptor.getPort());
    }

    public String getProtocol() {
        return PROTOCOL;
    }

    public String getUsername() {
        return descriptor.getUsername();
    }

    public String getPath() {
        return "";
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Data
    //
    ///////////////////////////////////////////////////////////////////////////

    private final WebDavResourceDescriptor descriptor;

    // Decodes the masked string constants.
    private static char[] prepare(String string) {
        char[] ch = string.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0] ^ 0x13);
        }
        return ch;
    }

    private static String decode(char[] ch) {
        for (int i = 0; i < ch.length; i++) {
            ch[i] = (char) (ch[i] ^ (i % 5 == 0 ? 0x76 : i % 5 == 1 ? 0xd : i % 5 == 2 ? 0x26 : i % 5 == 3 ? 0x38 : 0x13));
        }
        return new String(ch).intern();
    }

}
