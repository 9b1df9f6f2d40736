package com.elrorio.inet;

import com.amazonaws.services.s3.model.CreateBucketRequest;
import com.amazonaws.services.s3.model.Region;

public class BucketSpec {

    private String bucketName = null ;
    private Region region = null ;

    public BucketSpec(String name, Region region){
        this.bucketName = name ;
        this.region = region ;
    }

    public void setBucketName(String name) {
        this.bucketName = name ;
    }

    public String getBucketName() { return bucketName ; }

    public void setRegion(Region region) {
        this.region = region ;
    }

    public Region getRegion() { return region ; }

    public NamedFlag ensureBucket(S3Service cli) throws S3Exception {

        NamedFlag ret = new NamedFlag();

        try {
            ret.setName(this.getBucketName());

            if (!cli.getS3Client().doesBucketExist(this.getBucketName())) {
                CreateBucketRequest req = new CreateBucketRequest(this.getBucketName(), this.getRegion());

                cli.getS3Client().createBucket(req);
                ret.setEnabled(true);

                if (!S3Service.verbose) {
                    return ret;
                }
            }

            ret.setEnabled(false);
            return ret;
        } catch (Exception ex) {
            throw new S3Exception(ex.getMessage(), ex);
        }
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(strings_4[3]);
        sb.append(strings_4[2]);
        sb.append(this.getBucketName());
        sb.append(strings_4[0]);
        sb.append(strings_4[1]);
        sb.append(this.getRegion());
        sb.append("");
        return sb.toString() ;
    }

    // Must be initialised before strings_4, which is decoded with it.
    private final static char[] mask_1 = {
            62,
            49,
            43,
            81,
            92
    };

    private final static String[] strings_4 = {
            decodeString_1(xorChars_1("")),
            decodeString_1(xorChars_1("")),
            decodeString_1(xorChars_1("")),
            decodeString_1(xorChars_1(""))
    };

    private static char[] xorChars_1(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    private static String decodeString_1(char[] encodedChars) {
        int __length = encodedChars.length;
        char[] __chars = encodedChars;

        for (int i = 0; __length > i; i++) {
            __chars[i] = (char) (__chars[i] ^ mask_1[i % 5]);
        }

        return new String(__chars).intern();
    }

}
