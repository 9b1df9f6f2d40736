package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Parameters;

public class ServiceBinding
{

    public final Class serviceClass;
    public final AuditLogServiceFactory factory;
    private static final String[] strings;

    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 10;
        int offset = -1;
        // decodes the packed string table chunk by chunk
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key = index % 7 == 0 ? 65 : (index % 7 == 1 ? 28 : (index % 7 == 2 ? 26 : (index % 7 == 3 ? 39 : (index % 7 == 4 ? 87 : (index % 7 == 5 ? 110 : 36)))));
                chars[index] = (char) (chars[index] ^ (124 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public ServiceBinding(Class serviceClass, AuditLogServiceFactory factory)
    {
        Parameters.assertNotNull(serviceClass);
        this.serviceClass = serviceClass;

        Parameters.assertNotNull(factory);
        this.factory = factory;
    }

    @Override
    public String toString()
    {
        return strings[1] +
                serviceClass +
                strings[0] +
                factory +
                '}';
    }
}
