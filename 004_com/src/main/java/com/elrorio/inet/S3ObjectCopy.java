package com.elrorio.inet;

import com.elrorio.util.StorageException;
import com.amazonaws.services.s3.model.CopyObjectRequest;

public class S3ObjectCopy {

    private String bucket = null;
    private String key = null;
    private String destinationKey = null;

    public S3ObjectCopy(String bucket, String key, String destinationKey) {
        this.bucket = bucket;
        this.key = key;
        this.destinationKey = destinationKey;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDestinationKey() {
        return destinationKey;
    }

    public void setDestinationKey(String destinationKey) {
        this.destinationKey = destinationKey;
    }

    public void copyTo(S3Service service) throws StorageException {
        try {
            CopyObjectRequest cor = new CopyObjectRequest(getBucket(), getKey(), getBucket(),
                    getDestinationKey());

            service.getS3Client().copyObject(cor);
            service.deleteObject(getBucket(), getKey());
        } catch (Exception e) {
            throw new StorageException(e.getMessage(), e);
        }
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append(strings[2]);
        sb.append(strings[4]);
        sb.append(getBucket());
        sb.append(strings[3]);
        sb.append(strings[1]);
        sb.append(getKey());
        sb.append(strings[3]);
        sb.append(strings[0]);
        sb.append(getDestinationKey());
        
        return sb.toString();
    }

    private static String decodeChars(char[] encoded) {
        char[] decoded = encoded;
        for (int charOffset = 0, length = decoded.length; length > charOffset; charOffset++) {
            @SuppressWarnings ("UnnecessaryBoxing")
            Integer charShift = 0x25;
            switch (charOffset % 5) {
                case 0:
                    charShift = 0x56;
                    break;
                case 1:
                    charShift = 0x59;
                    break;
                case 2:
                    charShift = 0x65;
                    break;
                case 3:
                    charShift = 0x0f;
                    break;
                default:
                    charShift = 0x0025;
                    break;
            }
            decoded[charOffset] = (char) (decoded[charOffset] ^ charShift);
        }
        return new String(decoded).intern();
    }

    private static final String[] strings = {
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 0x0025);
        }
        return chars;
    }

}
