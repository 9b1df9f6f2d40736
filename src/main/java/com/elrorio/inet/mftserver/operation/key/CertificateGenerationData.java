package com.elrorio.inet.mftserver.operation.key;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;

import java.util.Arrays;

@SourceMarker
public class CertificateGenerationData {
    public long validityPeriodMillis;
    public String commonName;
    public String organizationUnit;
    public String organization;
    public String locality;
    public String state;
    public String country;
    public KeyUsage[] keyUsage;
    public ExtendedKeyUsage[] extendedKeyUsage;
    public String crlUrl;
    public String signingKeyAlias;

    private static final String[] strings;

    static {
        // Decodes the encrypted string table, stored as two packed sequences of length-prefixed chunks.
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 20;
        int position = -1;
        int key = 57;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 11;
            position = -1;
            key = 64;
            secondPart = true;
        }
        strings = decoded;
    }

    public CertificateGenerationData(long validityPeriodMillis, String commonName, String organizationUnit, String organization, String locality, String state, String country, KeyUsage[] keyUsage, ExtendedKeyUsage[] extendedKeyUsage, String crlUrl, String signingKeyAlias) {
        this.validityPeriodMillis = validityPeriodMillis;
        Parameters.assertNotNull(commonName);
        this.commonName = commonName;
        Parameters.assertNotNull(organizationUnit);
        this.organizationUnit = organizationUnit;
        Parameters.assertNotNull(organization);
        this.organization = organization;
        Parameters.assertNotNull(locality);
        this.locality = locality;
        Parameters.assertNotNull(state);
        this.state = state;
        Parameters.assertNotNull(country);
        this.country = country;
        Parameters.assertNotNull(keyUsage);
        this.keyUsage = keyUsage;
        Parameters.assertNotNull(extendedKeyUsage);
        this.extendedKeyUsage = extendedKeyUsage;
        Parameters.assertNotNull(crlUrl);
        this.crlUrl = crlUrl;
        this.signingKeyAlias = signingKeyAlias;
    }

    public CertificateGenerationData() {}

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(strings[8]).append(this.validityPeriodMillis).append(strings[6]).append(this.commonName).append('\'').append(strings[0]).append(this.organizationUnit).append('\'').append(strings[4]).append(this.organization).append('\'').append(strings[3]).append(this.locality).append('\'').append(strings[5]).append(this.state).append('\'').append(strings[7]).append(this.country).append('\'').append(strings[9]).append(Arrays.toString(this.keyUsage)).append(strings[2]).append(Arrays.toString(this.extendedKeyUsage)).append(strings[1]).append(this.crlUrl).append('\'').append(strings[10]).append(this.signingKeyAlias).append('\'').append('}').toString();
    }
}
