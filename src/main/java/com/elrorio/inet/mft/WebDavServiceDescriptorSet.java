package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class WebDavServiceDescriptorSet extends Configuration {
    private WebDavServiceDescriptor[] descriptors;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        decode("", 47, 112, strings);
        STRINGS = strings;
    }

    // decodes the length-prefixed segments of an encoded string table
    private static void decode(String data, int length, int key, String[] target) {
        int[] mask = {40, 75, 84, 119, 41, 99, 85};
        int index = 0;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public WebDavServiceDescriptorSet(int version,
                                      WebDavServiceDescriptor... descriptors) {
        Parameters.assertNotNull(descriptors);

        this.descriptors = descriptors;
        this.version = version;
    }

    public WebDavServiceDescriptorSet(WebDavServiceDescriptorSet other) {
        this(other.version, other.descriptors.clone());
    }

    public WebDavServiceDescriptorSet() {
        this(0, new WebDavServiceDescriptor[0]);
    }

    public WebDavServiceDescriptor descriptor() {
        return descriptors.length > 0 ? descriptors[0] : null;
    }

    public WebDavServiceDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(WebDavServiceDescriptor[] descriptors) {
        Parameters.assertNotNull(descriptors);

        this.descriptors = descriptors.length <= 1 ? descriptors : new WebDavServiceDescriptor[] { descriptors[0] };
    }

    @Override
    public Configuration copy() {
        return new WebDavServiceDescriptorSet(version, descriptors.clone());
    }

    public void add(WebDavServiceDescriptor wsd) {
        Parameters.assertStateValid(descriptors.length == 0, STRINGS[0]);

        descriptors = new WebDavServiceDescriptor[] { wsd };
    }

    public void remove(WebDavServiceDescriptor wsd) {
        descriptors = new WebDavServiceDescriptor[0];
    }

    @Override
    public String toString() {
        return STRINGS[1] + Arrays.toString(descriptors) +
                '}';
    }
}
