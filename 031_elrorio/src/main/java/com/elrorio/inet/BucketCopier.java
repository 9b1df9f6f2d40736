package com.elrorio.inet;

import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.Iterator;

public class BucketCopier {
    private String sourceBucket = null;
    private String destinationBucket = null;

    public BucketCopier(String sourceBucket, String destinationBucket) {
        this.sourceBucket = sourceBucket;
        this.destinationBucket = destinationBucket;
    }

    public void setSourceBucket(String value) {
        this.sourceBucket = value;
    }

    public String getSourceBucket() {
        return sourceBucket;
    }

    public void setDestinationBucket(String value) {
        this.destinationBucket = value;
    }

    public String getDestinationBucket() {
        return destinationBucket;
    }

    public void copyObjects(S3Connection connection) throws ListException {
        boolean flag = S3Connection.verbose;
        try {
            Iterator iterator = new S3ObjectLister(getSourceBucket(), "").listObjects(connection).iterator();
            for (; iterator.hasNext(); ) {
                S3ObjectSummary obj = (S3ObjectSummary) iterator.next();
                CopyObjectRequest request = new CopyObjectRequest(getSourceBucket(), obj.getKey(), getDestinationBucket(), obj.getKey());
                connection.getS3Client().copyObject(request);
                if (flag) {
                    break;
                }
            }
        } catch (Exception exception) {
            throw new ListException(exception.getMessage(), exception);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[1]);
        builder.append(strings[2]);
        builder.append(getSourceBucket());
        builder.append(strings[3]);
        builder.append(strings[0]);
        builder.append(getDestinationBucket());
        builder.append("");
        return builder.toString();
    }

    private static final String strings[] = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")) };

    private static char[] decodeChars(String s){ char c[] = s.toCharArray();if (c.length <2) c[0] = (char)(c[0] ^ 107);return c; }
    private static String decodeString(char[] passedValue) {
       char[] decodeValue = passedValue;
       char key[]={(char)45,(char)34,(char)73,(char)83,(char)107};
       for (int i=0; i<decodeValue.length; i++) {
         decodeValue[i] = (char)(decodeValue[i]^key[i%key.length]);
       }
     return new String(decodeValue).intern();
    }
}
