package com.elrorio.inet;

import com.amazonaws.services.s3.model.DeleteBucketRequest;

public class BucketDeleter {

    private String bucketName = null;
    private boolean forceDelete = false;

    public BucketDeleter(String bucketName, boolean forceDelete) {
        this.bucketName = bucketName;
        this.forceDelete = forceDelete;
    }

    /**
     * Sets the name of the bucket to be deleted
     */
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Returns the name of the bucket to be deleted
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * Sets whether the bucket is emptied before it is deleted
     */
    public void setForceDelete(boolean forceDelete) {
        this.forceDelete = forceDelete;
    }

    public boolean getForceDelete() {
        return forceDelete;
    }

    /**
     * Deletes the bucket where 'bucketName' is the name of the bucket.
     */
    public void deleteBucket2(final S3Client s3Client) throws InetException {
        try {
            try {
                if (getForceDelete()) {
                    s3Client.emptyBucket(getBucketName());
                }
            }
            catch (Exception e) {
                throw passThrough(e);
            }

            try {
                DeleteBucketRequest t = new DeleteBucketRequest(getBucketName());
                s3Client.getClient().deleteBucket(t);
            }
            catch (Exception e) {
                throw passThrough(e);
            }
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
            sb.append(strings[2]);
            sb.append(getBucketName());
            sb.append(strings[0]);
            sb.append(strings[1]);
            sb.append(getForceDelete());
        }
        sb.append("");
        return sb.toString();
    }
    private static final String[] strings = decodeStrings(
        new String[] { "", "" },
        new char[] { '\u0004', '\u0007' },
        new int[] { 54, 13 });

    /**
     * Decode strings. Each packed string holds parts that are preceded by
     * their length, except the first part, whose length is given separately.
     */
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

    /**
     * Convert a String into a char array
     */
    private static char[] toXorChars(String encodedString) {
        char[] stringChars = encodedString.toCharArray();
        // Single-character strings get their only character masked once more
        if (stringChars.length < 2) {
            stringChars[0] ^= '\u007f';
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
                    key = 51;
                    break;
                }
                case 1: {
                    key = 5;
                    break;
                }
                case 2: {
                    key = 95;
                    break;
                }
                case 3: {
                    key = 10;
                    break;
                }
                case 4: {
                    key = 91;
                    break;
                }
                case 5: {
                    key = 37;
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

    private static Exception passThrough(Exception e) {
        return e;
    }
}
