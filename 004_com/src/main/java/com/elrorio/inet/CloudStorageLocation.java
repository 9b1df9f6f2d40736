package com.elrorio.inet;

import com.elrorio.util.StorageException;
import com.amazonaws.services.s3.model.Region;

public class CloudStorageLocation {
  private String bucketName = null;
  private String keyName = null;
  private Region region = null;

    public CloudStorageLocation(String bucketName, String keyName, Region region){
        this.bucketName=bucketName;this.keyName=keyName;this.region=region;
    }

    public void setRegion(Region region){this.region=region;}
    public Region getRegion(){return this.region;}
    public void setBucketName(String bucketName){this.bucketName=bucketName;}
    public String getBucketName(){return this.bucketName;}
    public void setKeyName(String keyName){this.keyName=keyName;}
    public String getKeyName(){return this.keyName;}

    public void apply(S3Service service) throws StorageException {
        try {
            new BucketConfig(getKeyName(), getRegion()).createBucketIfAbsent(service);
            new S3BucketCopier(getBucketName(), getKeyName()).copyObjects(service);
            new BucketDeleter(getBucketName(), true).delete(service);
        } catch (Exception e) {
            throw new StorageException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(labels[3]);
        builder.append(labels[2]);
        builder.append(getBucketName());
        builder.append(labels[1]);
        builder.append(labels[0]);
        builder.append(getKeyName());
        builder.append("");
        return builder.toString();
    }
  private static final String[] labels = new String[]{ xorDecode(toXorArray("")), xorDecode(toXorArray("")), xorDecode(toXorArray("")), xorDecode(toXorArray(""))};

  private static char[] toXorArray(String str) {
    char[] arr = str.toCharArray();
    if (arr.length < 2) {
      arr[0] ^= 0x53;
    }
    return arr;
  }

  private static String xorDecode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 90;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 24;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 83;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
