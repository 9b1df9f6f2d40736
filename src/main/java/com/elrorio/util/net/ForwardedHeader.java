package com.elrorio.util.net;

import com.elrorio.util.Parameters;
import com.elrorio.util.StringHelper;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

public class ForwardedHeader extends BaseHeader {

    private final Element[] elements;

    private static final String label;

    // decodes the packed toString prefix
    static {
        char[] chars = "".toCharArray();
        int[] mask = {120, 10, 87, 56, 109, 2, 69};

        for (int k = 0; k < chars.length; k++) {
            chars[k] ^= 8 ^ mask[k % 7];
        }

        label = new String(chars).intern();
    }

    public static ForwardedHeader headerFor(String headerValue) {
        if(!StringHelper.isNotBlank(headerValue)) {
            return new ForwardedHeader();
        }

        ForwardedHeader.Element[] elements = Arrays.stream(headerValue.split(""))
                .map(Element::elementFor)
                .filter(Objects::nonNull)
                .toArray(Element[]::new);

        return new ForwardedHeader(elements);
    }

    public ForwardedHeader(Element...elements) {
        Parameters.assertNotNull(elements);
        this.elements = elements;
    }

    public Optional<TransportAddress> clientAddress() {
        if(elements.length == 0 || !StringHelper.isNotBlank(elements[0].forParameter)) {
            return Optional.empty();
        }

        return Optional.ofNullable(addressFor(elements[0].forParameter));
    }

    @Override
    public String toString() {
        return label + Arrays.toString(elements) +
                '}';
    }

    public static class Element {

        public final String byParameter;
        public final String forParameter;
        public final String hostParameter;
        public final String protoParameter;

        public Element(String byParameter, String forParameter, String hostParameter, String protoParameter) {
            this.byParameter = byParameter;
            this.forParameter = forParameter;
            this.hostParameter = hostParameter;
            this.protoParameter = protoParameter;
        }

        public static Element elementFor(String elementValue) {
            elementValue = elementValue.trim();

            if(elementValue.isEmpty()) {
                return null;
            }

            try {
                String byParameter = null, forParameter = null, hostParameter = null, protoParameter = null;

                for(String parameter : elementValue.split("")) {
                    if(parameter.startsWith(labels[6])) byParameter = StringHelper.stripAffixes(parameter.substring(3), "", "");
                    else if(parameter.startsWith(labels[0])) forParameter = StringHelper.stripAffixes(parameter.substring(4), "", "");
                    else if(parameter.startsWith(labels[5])) hostParameter = StringHelper.stripAffixes(parameter.substring(5), "", "");
                    else if(parameter.startsWith(labels[4])) protoParameter = StringHelper.stripAffixes(parameter.substring(6), "", "");
                }

                return new Element(byParameter, forParameter, hostParameter, protoParameter);
            } catch(Exception caught) {
                return null;
            }
        }

        @Override
        public String toString() {
            return labels[2] + byParameter + '\'' +
                    labels[3] + forParameter + '\'' +
                    labels[1] + hostParameter + '\'' +
                    labels[7] + protoParameter + '\'' +
                    '}';
        }

        private static final String
            labels[] = new String[8]
            ;

        // decodes two packed blocks of length-prefixed labels
        static {
            int[] mask = {116, 73, 23, 66, 34, 43, 54};
            String packed = "";
            int segmentLength = 4;
            int key = 94;
            int count = 0;

            for (int pass = 0; pass < 2; pass++) {
                int length = packed.length();
                int position = -1;

                while (true) {
                    position++;
                    char[] chars = packed.substring(position, position + segmentLength).toCharArray();

                    for (int k = 0; k < chars.length; k++) {
                        chars[k] ^= key ^ mask[k % 7];
                    }

                    labels[count++] = new String(chars).intern();

                    position += segmentLength;
                    if (position >= length) {
                        break;
                    }
                    segmentLength = packed.charAt(position);
                }

                packed = "";
                segmentLength = 3;
                key = 124;
            }
        }

    }

}
