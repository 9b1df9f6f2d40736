package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.util.Parameters;

public class ServiceFactoryBinding {

    public final Class serviceClass;
    public final AdministratorAuthenticationServiceFactory factory;

    public ServiceFactoryBinding(Class serviceClass, AdministratorAuthenticationServiceFactory factory) {
        Parameters.assertNotNull(serviceClass);
        this.serviceClass = serviceClass;
        Parameters.assertNotNull(factory);
        this.factory = factory;
    }

    @Override
    public String toString() {
        return labels[1] + serviceClass + labels[0] + factory + '}';
    }

    private static final String[] labels;

    // decodes the packed toString labels at class load
    static {
        int[] mask = {119, 1, 67, 122, 57, 40, 40};
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int segmentLength = 10;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (108 ^ mask[index % 7]));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
        labels = decoded;
    }
}
