package com.elrorio.inet;

import com.amazonaws.services.s3.model.S3Object;

import java.io.File;

public class S3FileEntry
{
  private File file = null;
  private S3Object s3Object = null;
  private static final String[] strings = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))
  };

  public S3FileEntry(File file, S3Object s3Object) {
    this.file = file;
    this.s3Object = s3Object;
  }

  public void setFile(File file) {
    this.file = file;
  }

  public File getFile() {
    return this.file;
  }

  public void setS3Object(S3Object s3Object) {
    this.s3Object = s3Object;
  }

  public S3Object getS3Object() {
    return this.s3Object;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();

    sb.append(strings[2]);
    sb.append(strings[3]);
    sb.append(getS3Object().getKey());
    sb.append(strings[1]);
    sb.append(strings[0]);
    sb.append(getFile());
    sb.append("");

    return sb.toString();
  }

  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if ((chars.length < 2))
    {
      chars[0] ^= '\017';
    }
    return chars;
  }

  // Reverses the XOR mask applied to the string table entries.
  private static String decode(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 111 : i % 5 == 1 ? 19 : i % 5 == 2 ? 62 : i % 5 == 3 ? 125 : 15));
    }
    return new String(chars).intern();
  }
}
