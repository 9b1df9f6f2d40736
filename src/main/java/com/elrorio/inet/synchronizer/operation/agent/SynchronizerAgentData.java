package com.elrorio.inet.synchronizer.operation.agent;

import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.Preconditions;

@EntryPointMarker
public class SynchronizerAgentData {
    public String username;
    public String password;
    public boolean enabled;
    public int version;

    public SynchronizerAgentData(String username, String password, boolean enabled, int version) {
        Preconditions.requireNonNull(username);
        this.username = username;
        this.password = password;
        this.enabled = enabled;
        this.version = version;
    }

    public SynchronizerAgentData() {
    }

    @Override
    public String toString() {
        return dataLabels[1] + username + '\'' +
                dataLabels[0] + enabled +
                dataLabels[2] + version +
                '}';
    }
    
    private static final String[] dataLabels;

    static {
        String[] labels = new String[3];
        unpackLabels("", '\u001d', 92, labels, 0);
        dataLabels = labels;
    }

    // Splits a packed literal into length-prefixed segments and decodes each into target
    private static int unpackLabels(String packed, int firstLength, int seed, String[] target, int index) {
        int length = packed.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decodeLabel(packed.substring(position, position + segmentLength), seed);
            if ((position += segmentLength) >= length) {
                return index;
            }
            segmentLength = packed.charAt(position);
        }
    }

    // Decodes one segment by XOR-ing each char with the seed and a rotating key
    private static String decodeLabel(String encoded, int seed) {
        int[] keys = {99, 121, 2, 49, 27, 79, 23};
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (seed ^ keys[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
