package com.elrorio.inet;

import com.amazonaws.services.s3.model.Region;

public class BucketConfig {

    private String name = null;
    private String path = null;
    private Region region = null;

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public BucketConfig(String name, String path, Region region) {
        this.name = name;
        this.path = path;
        this.region = region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public Region getRegion() {
        return this.region;
    }

    public void setName(String s) {
        this.name = s;
    }

    public String getName() {
        return this.name;
    }

    public void setPath(String s) {
        this.path = s;
    }

    public String getPath() {
        return this.path;
    }

    public void configure(S3Service s3Service) throws S3Exception {
        try {
            BucketSpec e = new BucketSpec(this.getPath(), this.getRegion());
            e.ensureBucket(s3Service);
            S3BucketCopier copier = new S3BucketCopier(this.getName(), this.getPath());
            copier.copyObjects(s3Service);
            BucketDeleter deleter = new BucketDeleter(this.getName(), true);
            deleter.execute(s3Service);
        } catch (Exception e) {
            throw new S3Exception(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(strings[0]);
        buf.append(strings[1]);
        buf.append(this.getName());
        buf.append(strings[3]);
        buf.append(strings[2]);
        buf.append(this.getPath());
        buf.append("");
        return buf.toString();
    }

    private static char[] decodeChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 54);
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++)
            chars[i] = (char) (chars[i] ^ (
                    i % 5 == 0 ? 25 :
                            i % 5 == 1 ? 85 :
                                    i % 5 == 2 ? 68 :
                                            i % 5 == 3 ? 113 :
                                                    54
            ));
        return (new String(chars)).intern();
    }
}
