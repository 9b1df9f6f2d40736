package com.elrorio.inet;

import com.amazonaws.services.s3.model.DeleteObjectRequest;

public class S3ObjectReference {
    private String bucketName = null;
    private String objectKey = null;

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public S3ObjectReference(String bucketName, String objectKey) {
        super();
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

    public void delete(S3Service s3ClientService) throws S3Exception {
        try {
            DeleteObjectRequest deleteObjectRequest =
                new DeleteObjectRequest(getBucketName(), getObjectKey());
            s3ClientService.getS3Client().deleteObject(deleteObjectRequest);
        } catch (Exception ex) {
            throw new S3Exception(ex.getMessage(), ex);
        }
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append(strings[0]);
        str.append(strings[2]);
        str.append(getBucketName());
        str.append(strings[1]);
        str.append(strings[3]);
        str.append(getObjectKey());
        str.append("");
        return str.toString();
    }

    private static char[] decodeChars(String string) {
        char[] source = string.toCharArray();
        if (source.length < 2) {
            source[0] = (char) (source[0] ^ 0x22);
        }
        return source;
    }

    private static String decodeString(char[] source) {
        for (int i = 0, n = source.length; i < n; ++i) {
            int keyLen = i % 5;
            final int keyChar;
            switch (keyLen) {
                case 0:
                    keyChar = 104;
                    break;
                case 1:
                    keyChar = 37;
                    break;
                case 2:
                    keyChar = 52;
                    break;
                case 3:
                    keyChar = 118;
                    break;
                default:
                    keyChar = 34;
            }
            source[i] = (char) (source[i] ^ keyChar);
        }
        return new String(source).intern();
    }
}
