package com.elrorio.inet;

import com.amazonaws.services.s3.model.DeleteObjectRequest;

public class ObjectDeleter {

    private String bucketName = null;
    private String objectKey = null;

    public ObjectDeleter(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * Removes specified object from specified bucket.
     */
    public void deleteObject2(final S3Client s3Client) throws InetException {
        try {
            // Deletes specified object using the specified bucket name
            DeleteObjectRequest deleteObjRequest =
                    new DeleteObjectRequest(getBucketName(), getObjectKey());
            s3Client.getClient().deleteObject(deleteObjRequest);
        }
        catch (Exception e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        {
            sb.append(strings[3]);
            sb.append(strings[1]);
            sb.append(getBucketName());
            sb.append(strings[0]);
            sb.append(strings[2]);
            sb.append(getObjectKey());
        }
        sb.append("");
        return sb.toString();
    }
    private static final String[] strings = decodeStrings(
        new String[] { "", "" },
        new char[] { '\u0004', '\u0004' },
        new int[] { 61, 118 });

    // Each packed string holds parts that are preceded by their length,
    // except the first part, whose length is given separately.
    private static String[] decodeStrings(String[] packedStrings, char[] firstPartLengths, int[] keys) {
        String[] decodedStrings = new String[4];
        int decodedStringsCounter = 0;

        for(int i = 0; i < packedStrings.length; ++i) {
            String packedString = packedStrings[i];
            int packedStringSize = packedString.length();
            int partLength = firstPartLengths[i];
            int position = 0;
            while (true) {
                String encodedString = packedString.substring(position, position + partLength);
                decodedStrings[decodedStringsCounter++] = decodeString(keys[i], toXorChars(encodedString));
                position += partLength;
                if (position >= packedStringSize) {
                    break;
                }
                partLength = packedString.charAt(position);
                position++;
            }
        }

        return decodedStrings;
    }

    private static char[] toXorChars(String encodedString) {
        char[] stringChars = encodedString.toCharArray();
        if (stringChars.length < 2) {
            stringChars[0] ^= 127;
        }

        return stringChars;
    }

    private static String decodeString(int characterXORKey, char[] encodedString) {
        int encodedStringSize = encodedString.length;
        int keyGenerationValue = characterXORKey;

        for(int i = 0; encodedStringSize > i; ++i) {
            char c = encodedString[i];
            int keyVal = i % 7;
            int key = 0;
            switch (keyVal) {
                case 0: {
                    key = 105;
                    break;
                }
                case 1: {
                    key = 74;
                    break;
                }
                case 2: {
                    key = 28;
                    break;
                }
                case 3: {
                    key = 71;
                    break;
                }
                case 4: {
                    key = 10;
                    break;
                }
                case 5: {
                    key = 52;
                    break;
                }
                default: {
                    key = 127;
                    break;
                }
            }

            int keyValue = keyGenerationValue;
            key ^= keyValue;
            char next = (char) (c ^ key);
            encodedString[i] = next;
        }

        String actualString = new String(encodedString);
        return actualString.intern();
    }
}
