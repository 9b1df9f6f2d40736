package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;

public class ActionRequest {
    private static final String[] labels = decodeLabels();
    public final AdministrativeIpAccessApplication.Action action;
    public final String label;

    public ActionRequest(AdministrativeIpAccessApplication.Action action, String label) {
        Parameters.assertNotNull(action);
        this.action = action;
        this.label = label;
    }

    // Labels are stored XOR-encoded as length-prefixed chunks.
    private static String[] decodeLabels() {
        String[] result = new String[2];
        String data = "";
        int chunkLength = '\n';
        int position = 0;
        int index = 0;
        while (true) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (32 ^ mask(i)));
            }
            result[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return result;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 73;
            case 1:
                return 111;
            case 2:
                return 54;
            case 3:
                return 18;
            case 4:
                return 86;
            case 5:
                return 110;
            default:
                return 116;
        }
    }

    @Override
    public String toString() {
        return labels[1] + action +
                labels[0] + label + '\'' +
                '}';
    }
}
