package com.elrorio.inet;

import com.amazonaws.services.s3.model.CreateBucketRequest;
import com.amazonaws.services.s3.model.Region;

public class BucketCreator {

    private String bucketName = null;
    private Region region = null;

    public BucketCreator(String bucketName, Region region) {
        this.bucketName = bucketName;
        this.region = region;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public Region getRegion() {
        return region;
    }

    /**
     * Creates in AWS S3 the specified bucket in the specified region.
     */
    public OperationResult createBucket2(final S3Client s3Client)
        throws InetException {

        OperationResult createResult = new OperationResult();

        try {
            createResult.setMessage(getBucketName());

            // Check if the bucket already exists
            if (!s3Client.getClient().doesBucketExist(getBucketName())) {
                try {
                    // Create the bucket since the bucket does not exist
                    CreateBucketRequest t = new CreateBucketRequest(getBucketName(), getRegion());
                    s3Client.getClient().createBucket(t);
                    createResult.setSuccess(true);
                }
                catch (Exception e) {
                    throw passThrough(e);
                }
            }
            else {
                try {
                    // The bucket already exists
                    createResult.setSuccess(false);
                }
                catch (Exception e) {
                    throw passThrough(e);
                }
            }
        }
        catch (Exception e) {
            throw new InetException(e.getMessage(), e);
        }

        return createResult;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        {
            sb.append(strings[2]);
            sb.append(strings[1]);
            sb.append(getBucketName());
            sb.append(strings[0]);
            sb.append(strings[3]);
            sb.append(getRegion());
        }
        sb.append("");
        return sb.toString();
    }
    private static final String[] strings = decodeStrings(
        new String[] { "", "" },
        new char[] { '\u0004', '\u0015' },
        new int[] { 30, 117 });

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
            stringChars[0] ^= 'I';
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
                    key = 20;
                    break;
                }
                case 1: {
                    key = 22;
                    break;
                }
                case 2: {
                    key = 16;
                    break;
                }
                case 3: {
                    key = 112;
                    break;
                }
                case 4: {
                    key = 93;
                    break;
                }
                case 5: {
                    key = 111;
                    break;
                }
                default: {
                    key = 73;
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
