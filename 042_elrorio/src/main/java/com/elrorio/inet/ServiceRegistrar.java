package com.elrorio.inet;

public class ServiceRegistrar {


    public static ServiceRegistry registerServices(ServiceRegistry registry, Object owner) {
        registry.add(new ServiceEntry[]{new ServiceEntry(serviceNames[3], new KeyObjectHandler(owner))});
        registry.add(new ServiceEntry(serviceNames[2], new ObjectHandlerI(owner)));
        registry.add(new ServiceEntry(serviceNames[1], new ObjectHandlerJ(owner)));
        registry.add(new ServiceEntry(serviceNames[0], new ObjectHandlerJ(owner)));

        return registry;
    }

    private static final String[] serviceNames;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int index = -1;
        int seed = 8;
        boolean lastPart = false;
        // two encoded parts, each chunk preceded by its length and xor-encoded by position
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                serviceNames = decoded;
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0003';
            index = -1;
            seed = 85;
            lastPart = true;
        }
    }

    private ServiceRegistrar() {
    }
}
