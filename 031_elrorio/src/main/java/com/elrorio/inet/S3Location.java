package com.elrorio.inet;

import com.amazonaws.services.s3.model.ObjectMetadata;

/**
 * <p>
 * An S3Location instance represents the location of an object in the AWS S3 cloud.
 * It consists of an S3 bucket and an S3 key, which is a path to the object relative to the bucket.
 * </p>
 */
public class S3Location {
    /**
     * The bucket name.
     */
    private String bucket = null;

    /**
     * The key within the bucket.
     */
    private String key = null;
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public S3Location(String bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return this.bucket;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public ObjectMetadata fetchMetadata(S3Service service) throws S3Exception {
        try {
            return service.getS3Client().getObjectMetadata(this.getBucket(), this.getKey());
        } catch (Exception e) {
            throw new S3Exception(e.getMessage(), e);
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[1]);
        builder.append(strings[3]);
        builder.append(this.getBucket());
        builder.append(strings[0]);
        builder.append(strings[2]);
        builder.append(this.getKey());
        builder.append("");
        return builder.toString();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 89);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int i = 0;

        for(int length = chars.length; i < length; ++i) {
            char current = chars[i];
            byte mask;
            switch(i%5) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 89;
            }

            chars[i] = (char)(current ^ mask);
        }

        return (new String(chars)).intern();
    }
}
