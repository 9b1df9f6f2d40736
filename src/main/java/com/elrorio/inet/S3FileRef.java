package com.elrorio.inet;

import com.amazonaws.services.s3.model.S3Object;

import java.io.File;

/**
 * Pairs a local file with an S3 object.
 */
public class S3FileRef {

    private File file         = null;
    private S3Object s3Object = null;

    public S3FileRef(File file, S3Object s3Object) {
        this.file     = file;
        this.s3Object = s3Object;
    }

    //===================
    //  Public Methods
    //===================


    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    public void setS3Object(S3Object s3Object) {
        this.s3Object = s3Object;
    }

    public S3Object getS3Object() {
        return this.s3Object;
    }



    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(strings[2]);
        sb.append(this.getS3Object().getKey());
        sb.append(strings[0]);
        sb.append(strings[3]);
        sb.append(this.getFile());
        sb.append("");
        return sb.toString();
    }

    private static final String[] strings = {
            xorDecode(xorChars(""))

            ,xorDecode(xorChars(""))

            ,xorDecode(xorChars(""))

            ,xorDecode(xorChars(""))

    };

    private static char[] xorChars(String str) {
        char[] key = str.toCharArray();
        int length = key.length;
        if(length < 2) key[0] ^= 0x63;
        return key;
    }

    private static String xorDecode(char[] encodedStr) {
        int howMany = encodedStr.length;
        int step = 0;
        while (howMany > step) {
            char encodedChar = encodedStr[step];
            int decodeMask;
            switch (step % 5) {
                case 0:
                    decodeMask = 124;
                    break;
                case 1:
                    decodeMask = 25;
                    break;
                case 2:
                    decodeMask = 89;
                    break;
                case 3:
                    decodeMask = 95;
                    break;
                default:
                    decodeMask = 99;
                    break;
            }
            encodedChar = (char) (encodedChar ^ decodeMask);
            encodedStr[step] = encodedChar;

            step += 1;
            howMany = encodedStr.length;
        }
        return (new String(encodedStr)).intern();
    }

}
