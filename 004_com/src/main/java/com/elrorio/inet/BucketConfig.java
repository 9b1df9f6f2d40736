package com.elrorio.inet;

import com.elrorio.util.StorageException;
import com.amazonaws.services.s3.model.CreateBucketRequest;
import com.amazonaws.services.s3.model.Region;

public class BucketConfig
{

  private String bucketName = null;

  private Region region = null;

  public BucketConfig(String displayName, Region region)
  {
    this.bucketName = displayName;
    this.region = region;
  }

  public void setBucketName(String bucketName)
  {
    this.bucketName = bucketName;
  }

  public String getBucketName()
  {
    return bucketName;
  }

  public void setRegion(Region region)
  {
    this.region = region;
  }

  public Region getRegion()
  {
    return region;
  }

  public StatusInfo createBucketIfAbsent(S3Service service) throws StorageException
  {

    StatusInfo info = new StatusInfo();

    try
    {
      info.setMessage(getBucketName());

      if (!service.getS3Client().doesBucketExist(getBucketName()))
      {
        CreateBucketRequest request = new CreateBucketRequest(getBucketName(), getRegion());
        service.getS3Client().createBucket(request);
        info.setEnabled(true);
        if (!S3Service.verbose)
        {
          return info;
        }
      }

      info.setEnabled(false);
    }
    catch (Exception ex)
    {
      throw new StorageException(ex.getMessage(), ex);
    }

    return info;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(encodedStrings[1]);
    sb.append(encodedStrings[3]);
    sb.append(getBucketName());
    sb.append(encodedStrings[0]);
    sb.append(encodedStrings[2]);
    sb.append(getRegion());
    sb.append("");

    return sb.toString();
  }

  private static final String[] encodedStrings = {decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))};

  // XOR-decodes the obfuscated string literals
  private static String decodeString(char cArray[])
  {
    int i = cArray.length;
    int j = i;

    for (int c = 0; j > c; c++)
    {
      int key;
      switch (c % 5)
      {
        case 0:
          key = 3;
          break;
        case 1:
          key = 95;
          break;
        case 2:
          key = 59;
          break;
        case 3:
          key = 91;
          break;
        default:
          key = 81;
          break;
      }
      cArray[c] ^= key;
    }
    return new String(cArray).intern();
  }

  private static char[] decodeChars(String str)
  {
    char ac[] = str.toCharArray();

    if (ac.length < 2)
    {
      ac[0] ^= 0x51;
    }
    return ac;
  }
}
