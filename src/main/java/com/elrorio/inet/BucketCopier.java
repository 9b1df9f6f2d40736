package com.elrorio.inet;

import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.Iterator;
import java.util.List;

public class BucketCopier {

    private String sourceBucket = null;
    private String destinationBucket = null;

    public BucketCopier(String sourceBucket, String destinationBucket) {
        this.sourceBucket = sourceBucket;
        this.destinationBucket = destinationBucket;
    }

    public void setSourceBucket(String sourceBucket) {
        this.sourceBucket = sourceBucket;
    }

    public String getSourceBucket() {
        return sourceBucket;
    }

    public void setDestinationBucket(String destinationBucket) {
        this.destinationBucket = destinationBucket;
    }

    public String getDestinationBucket() {
        return destinationBucket;
    }

    /**
     * Copies objects from the source bucket to the destination bucket.
     */
    public void copyObjects(final S3Client s3Client) throws InetException {
        try {
            // Retrieve list of objects in source bucket
            List<S3ObjectSummary> sourceObjects = new S3ListRequest(
                getSourceBucket(), "").listObjects(s3Client);

            // Copy each object from source bucket to destination bucket
            Iterator<S3ObjectSummary> objectsIter = sourceObjects.iterator();
            while (objectsIter.hasNext()) {
                // Define source bucket and object details
                S3ObjectSummary object = objectsIter.next();
                CopyObjectRequest copyObjectRequest = new CopyObjectRequest(
                    getSourceBucket(), object.getKey(),
                    getDestinationBucket(), object.getKey());

                // Perform copy operation via the internal Amazon client
                s3Client.getClient().copyObject(copyObjectRequest);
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
            sb.append(strings[1]);
            sb.append(strings[3]);
            sb.append(getSourceBucket());
            sb.append(strings[2]);
            sb.append(strings[0]);
            sb.append(getDestinationBucket());
        }
        sb.append("");
        return sb.toString();
    }
    private static final String[] strings = decodeStrings(
        new String[] { "", "" },
        new char[] { '\u0015', '\u0004' },
        new int[] { 112, 31 });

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
            stringChars[0] ^= '2';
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
                    key = 50;
                    break;
                }
                case 2: {
                    key = 64;
                    break;
                }
                case 3: {
                    key = 95;
                    break;
                }
                case 4: {
                    key = 93;
                    break;
                }
                case 5: {
                    key = 66;
                    break;
                }
                default: {
                    key = 50;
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
