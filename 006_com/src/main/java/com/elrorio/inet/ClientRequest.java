package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.InputStream;
import java.util.Arrays;

public class ClientRequest extends IcapMessage {
    
    public final String name;
    public final int port;
    public final String host;
    public final HeaderLine[] certificates;
    public final InputStream stream;

    public ClientRequest(String name, int port, String host, HeaderLine[] certs, InputStream stream) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.port = port;
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(certs);
        this.certificates = certs;
        Parameters.assertNotNull(stream);
        this.stream = stream;
    }

    @Override
    public String toString() {
        Parameters[] arr = IcapMessage.getFlags();
        String uri = new StringBuilder()
          .append(strings[0])
          .append(name)
          .append('\'')
          .append(strings[1])
          .append(port)
          .append(strings[4])
          .append(host)
          .append('\'')
          .append(strings[3])
          .append(Arrays.toString(certificates))
          .append(strings[2])
          .append(stream)
          .append('}')
          .toString();

        if (arr != null) {
            Parameters.setFlag("");
        }
        return uri;

    }

    private static final String[] strings;
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001b';
        int offset = -1;
        int base = 55;
        boolean lastPart = false;
        // two encoded parts, each character XOR-ed with the part's base and a key chosen by its position
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 25;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 113;
                        break;
                    case 4:
                        key = 77;
                        break;
                    case 5:
                        key = 54;
                        break;
                    default:
                        key = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                strings = decoded;
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\n';
            offset = -1;
            base = 97;
            lastPart = true;
        }
    }
}
