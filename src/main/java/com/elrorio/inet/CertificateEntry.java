package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.security.cert.X509Certificate;

public class CertificateEntry {

    private static final String[] strings;

    static {
        // Decodes the obfuscated string table
        String[] local = new String[3];
        int stringIndex = 0;
        String string = "";
        int l = string.length();
        int k = 35;
        int i = -1;

        while (true) {
            i++;
            char[] chars = string.substring(i, i + k).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (93 ^ mask));
                position++;
            } while (position < chars.length);
            String value = new String(chars).intern();

            local[stringIndex++] = value;
            if ((i += k) >= l) {
                break;
            }
            k = string.charAt(i);
        }

        strings = local;
    }

    public final String category;
    public final String name;
    public final X509Certificate certificate;

    public CertificateEntry(String category, String name, X509Certificate certificate) {
        Parameters.assertNotNull(category);
        this.category = category;
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(certificate);
        this.certificate = certificate;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(strings[0]).append(category).append('\'').append(strings[1]).append(name).append('\'').append(strings[2]).append(certificate).append('}').toString();
    }
}
