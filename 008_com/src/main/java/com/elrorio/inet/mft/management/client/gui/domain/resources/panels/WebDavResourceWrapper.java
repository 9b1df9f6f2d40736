package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorView;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class WebDavResourceWrapper implements ResourceDescriptorView {

    // must be initialized before the encoded string below is decoded
    private static final int[] clearKeys = {13, 98, 88, 94, 118};

    private static final String resourceType = decodeString(xorCharArray("")); //$NON-NLS-1$

    private final WebDavResourceDescriptor descriptor;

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

    public String getType() {
        return resourceType;
    }

    @Override
    public String getUsername() {
        return descriptor.getUsername();
    }

    public String getDirectory() {
        return "";
    }

    @Override
    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    private static char[] xorCharArray(String s) {
        char[] array = s.toCharArray();

        if (array.length < 2) {
            array[0] ^= 0x76;
        }

        return array;
    }

    private static String decodeString(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            array[i] ^= clearKeys[i % 5];
        }

        return new String(array).intern();
    }
}
