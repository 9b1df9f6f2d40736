package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.key.CertificateGenerationData;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class ServerKeyGenerationData {
    public String name;
    public String keyAlgorithm;
    public int keySize;
    public String keyCurveName;
    public CertificateGenerationData certificateGenerationData;
    public String domain;
    private static final String[] STRINGS;

    static {
        // decodes the texts used by toString, stored as two runs of length-prefixed parts
        String[] strings = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 28;
        int position = -1;
        int key = 124;
        boolean lastRun = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastRun) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = 10;
            position = -1;
            key = 90;
            lastRun = true;
        }
        STRINGS = strings;
    }

    public ServerKeyGenerationData(String name, String keyAlgorithm, int keySize, CertificateGenerationData certificateGenerationData) {
        this(name, keyAlgorithm, keySize, null, certificateGenerationData, null);
    }

    public ServerKeyGenerationData(String name, String keyAlgorithm, int keySize, String keyCurveName, CertificateGenerationData certificateGenerationData, String domain) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        this.keySize = keySize;
        this.keyCurveName = keyCurveName;
        Parameters.assertNotNull(certificateGenerationData);
        this.certificateGenerationData = certificateGenerationData;
        this.domain = domain;
    }

    public ServerKeyGenerationData() {}

    @Override
    public String toString() {
        return STRINGS[3] + name + '\'' +
                STRINGS[1] + keyAlgorithm + '\'' +
                STRINGS[4] + keySize +
                STRINGS[5] + keyCurveName + '\'' +
                STRINGS[0] + certificateGenerationData +
                STRINGS[2] + domain + '\'' +
                '}';
    }
}
