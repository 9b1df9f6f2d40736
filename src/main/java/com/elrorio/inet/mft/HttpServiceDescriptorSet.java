package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;

@SourceMarker
public class HttpServiceDescriptorSet extends Configuration {

    private static final String[] labels;


    // decodes the obfuscated labels; each segment's length precedes it in the input
    static {

        String[] output = new String[2];

        int count = 0;

        String input = "";

        for (int length = input.length(), segmentLength = 45, offset = -1; ++offset < length; ) {

            char[] chars = input.substring(offset, offset + segmentLength).toCharArray();

            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {

                chars[i] ^= (char) (16 ^ (i % 7 == 0? 28 : i % 7 == 1? 15 : i % 7 == 2? 70 : i % 7 == 3? 16 : i % 7 == 4? 10 : i % 7 == 5? 103 : 125));

            }

            output[count++] = new String(chars).intern();

            if ((offset += segmentLength) < length) { segmentLength = input.charAt(offset); }

        }

        labels = output;

    }


    public HttpServiceDescriptorSet(int version, HttpServiceDescriptor... descriptors) {

        Parameters.assertNotNull(descriptors);

        this.descriptors = descriptors;

        this.version = version;

    }

    public HttpServiceDescriptorSet(HttpServiceDescriptorSet source) {

        this(source.version, source.descriptors.clone());

    }

    public HttpServiceDescriptorSet() {

        this(0, new HttpServiceDescriptor[0]);

    }

    public HttpServiceDescriptor descriptor() {

        return descriptors.length > 0? descriptors[0] : null;

    }

    public HttpServiceDescriptor[] getDescriptors() {

        return descriptors;

    }

    public void setDescriptors(HttpServiceDescriptor[] descriptors) {

        Parameters.assertNotNull(descriptors);

        this.descriptors = descriptors.length <= 1? descriptors : new HttpServiceDescriptor[] { descriptors[0] };

    }

    public Configuration copy() {

        return new HttpServiceDescriptorSet(version, descriptors.clone());

    }

    public void add(HttpServiceDescriptor descriptor) {

        Parameters.assertStateValid(descriptors.length == 0, labels[0]);

        descriptors = new HttpServiceDescriptor[] { descriptor };

    }

    public void remove(HttpServiceDescriptor descriptor) {

        descriptors = new HttpServiceDescriptor[0];

    }

    @Override
    public String toString() {

        return labels[1] + Arrays.toString(descriptors) + '}';

    }

    private HttpServiceDescriptor[] descriptors;

    
}
