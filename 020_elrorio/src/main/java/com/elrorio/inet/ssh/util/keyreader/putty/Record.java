package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.util.FtpEventListener;

import java.util.Arrays;

public class Record {

    private static final String label;
    public final String algorithm;
    public final String encryptionAlgorithm;
    public final String comment;
    public final byte[] publicKeyData;
    public final byte[] privateKeyData;
    public final byte[] mac;
    public final Record$KeyDerivation keyDerivation;
    private static FtpEventListener[] markers;
    private static final String[] strings;

    public Record(String algorithm, String encryptionAlgorithm, String comment, byte[] publicKeyData, byte[] privateKeyData, byte[] mac, Record$KeyDerivation keyDerivation) {
        FtpEventListener.checkNotNull((Object)algorithm);
        this.algorithm = algorithm;
        FtpEventListener.checkNotNull((Object)encryptionAlgorithm);
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comment = comment;
        FtpEventListener.checkNotNull(publicKeyData);
        this.publicKeyData = publicKeyData;
        FtpEventListener.checkNotNull(privateKeyData);
        this.privateKeyData = privateKeyData;
        FtpEventListener.checkNotNull(mac);
        this.mac = mac;
        FtpEventListener.checkNotNull(keyDerivation);
        this.keyDerivation = keyDerivation;
    }

    public boolean encrypted() {
        FtpEventListener[] currentMarkers = Record.markers();
        boolean result = this.encryptionAlgorithm.equalsIgnoreCase(strings[2]);
        if (currentMarkers != null) {
            result = !result;
        }
        return result;
    }

    @Override
    public String toString() {
        FtpEventListener[] currentMarkers = Record.markers();
        String text = new StringBuilder().append(strings[5]).append(this.algorithm).append('\'').append(strings[7]).append(this.encryptionAlgorithm).append('\'').append(strings[0]).append(this.comment).append('\'').append(strings[4]).append(Arrays.toString(this.publicKeyData)).append(strings[1]).append(Arrays.toString(this.privateKeyData)).append(strings[8]).append(Arrays.toString(this.mac)).append(strings[3]).append(this.keyDerivation).append('}').toString();
        if (currentMarkers == null) {
            FtpEventListener.setTag("");
        }
        return text;
    }

    static {
        // decodes the string table, stored as two packed parts
        String[] decoded = new String[9];
        FtpEventListener[] initialMarkers = new FtpEventListener[5];
        int count = 0;
        Record.setMarkers(initialMarkers);
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 11;
        int position = -1;
        int seed = 120;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 88;
                        break;
                    }
                    case 1: {
                        key = 86;
                        break;
                    }
                    case 2: {
                        key = 112;
                        break;
                    }
                    case 3: {
                        key = 95;
                        break;
                    }
                    case 4: {
                        key = 40;
                        break;
                    }
                    case 5: {
                        key = 120;
                        break;
                    }
                    default: {
                        key = 26;
                    }
                }
                chars[index] = (char)(chars[index] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 23;
            position = -1;
            seed = 93;
            secondPart = true;
        }
        strings = decoded;
        label = strings[6];
    }

    public static void setMarkers(FtpEventListener[] newMarkers) {
        markers = newMarkers;
    }

    public static FtpEventListener[] markers() {
        return markers;
    }

}
