package com.elrorio.inet;

import com.amazonaws.services.s3.model.S3Object;

import java.io.File;

public class DownloadResult {

    private static final String[] strings;

    private File file = null;
    private S3Object s3Object = null;

    public DownloadResult(final File file, final S3Object s3Object) {
        this.file = file;
        this.s3Object = s3Object;
    }

    public void setFile(final File file) {
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    public void setS3Object(final S3Object s3Object) {
        this.s3Object = s3Object;
    }

    public S3Object getS3Object() {
        return this.s3Object;
    }

    @Override
    public String toString() {
        return strings[2] + strings[0] + getS3Object().getKey() + strings[1] + strings[3] + getFile() + "";
    }


    // Decodes the class's string table.
    static {
        String[] values = new String[4];
        int n = 0;
        String string = "";
        int n3 = string.length();
        char c = '\t';
        int n4 = -1;
        char[] charArray;
        int n2;
        outer:
        while (true) {
            n2 = 57;
            n4++;
            int endIndex = n4 + c;
            String substring = string.substring(n4, endIndex);
            int n5 = -1;
            while (true) {
                charArray = substring.toCharArray();
                int length;
                if ((length = charArray.length) < 2) {
                    final char[] array = charArray;
                    final int n7 = 0;
                    array[n7] ^= 'p';
                }
                for (int k = n2, l = 0; length > l; ++l) {
                    int n8;
                    switch (l % 7) {
                        case 0:
                            n8 = 22;
                            break;
                        case 1:
                            n8 = 16;
                            break;
                        case 2:
                            n8 = 80;
                            break;
                        case 3:
                            n8 = 86;
                            break;
                        case 4:
                            n8 = 126;
                            break;
                        case 5:
                            n8 = 53;
                            break;
                        default:
                            n8 = 112;
                            break;
                    }
                    int n9 = n8;
                    int n10 = k;
                    final char[] charArray2 = charArray;
                    final int n11 = l;
                    charArray2[n11] = (char)(charArray2[n11] ^ (n10 ^ n9));
                }
                substring = new String(charArray).intern();
                switch (n5) {
                    default:
                        values[n++] = substring;
                        n4 += c;
                        if (n4 < n3) {
                            c = string.charAt(n4);
                            continue outer;
                        }
                        string = "";
                        n3 = string.length();
                        c = '\u0016';
                        n4 = -1;
                        break;
                    case 0:
                        values[n++] = substring;
                        n4 += c;
                        if (n4 < n3) {
                            c = string.charAt(n4);
                            break;
                        }
                        break outer;
                }
                n2 = 56;
                n4++;
                endIndex = n4 + c;
                substring = string.substring(n4, endIndex);
                n5 = 0;
            }
        }
        strings = values;
    }

}
