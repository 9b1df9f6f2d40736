package com.elrorio.inet;

import com.amazonaws.services.s3.model.Region;

public class BucketMigration {

    private String sourceBucket = null;
    private String targetBucket = null;
    private Region region = null;

    public BucketMigration(String sourceBucket, String targetBucket, Region region) {
        this.sourceBucket = sourceBucket;
        this.targetBucket = targetBucket;
        this.region = region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public Region getRegion() {
        return region;
    }

    public void setSourceBucket(String sourceBucket) {
        this.sourceBucket = sourceBucket;
    }

    public String getSourceBucket() {
        return sourceBucket;
    }

    public void setTargetBucket(String targetBucket) {
        this.targetBucket = targetBucket;
    }

    public String getTargetBucket() {
        return targetBucket;
    }

    /**
     * Migrates the contents of one S3 bucket to another region and bucket.
     */
    public void migrate(final S3Client s3Client) throws InetException {
        try {
            // Create new bucket in target region based on specified bucket information
            BucketCreator bktCreator = new BucketCreator(getTargetBucket(), getRegion());
            bktCreator.createBucket2(s3Client);

            // Copy objects from source bucket to input destination bucket
            BucketCopier bktCopier = new BucketCopier(getSourceBucket(), getTargetBucket());
            bktCopier.copyObjects(s3Client);

            // Delete the source bucket
            BucketDeleter bktDeleter = new BucketDeleter(getSourceBucket(), true);
            bktDeleter.deleteBucket2(s3Client);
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
            sb.append(getSourceBucket());
            sb.append(strings[1]);
            sb.append(strings[0]);
            sb.append(getTargetBucket());
        }
        sb.append("");
        return sb.toString();
    }
    private static final String[] strings = decodeStrings(
        new String[] { "", "" },
        new char[] { '\u0016', '\u0011' },
        new int[] { 39, 59 });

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
            stringChars[0] ^= '+';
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
                    key = 50;
                    break;
                }
                case 1: {
                    key = 20;
                    break;
                }
                case 2: {
                    key = 60;
                    break;
                }
                case 3: {
                    key = 82;
                    break;
                }
                case 4: {
                    key = 119;
                    break;
                }
                case 5: {
                    key = 74;
                    break;
                }
                default: {
                    key = 43;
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
