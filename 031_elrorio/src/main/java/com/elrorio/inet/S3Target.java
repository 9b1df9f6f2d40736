package com.elrorio.inet;

import com.amazonaws.services.s3.model.Region;

public class S3Target {
   private String bucketName = null;
   private String keyPrefix = null;
   private Region region = null;

   public S3Target(String bucketName, String keyPrefix, Region region) {
      this.bucketName = bucketName;
      this.keyPrefix = keyPrefix;
      this.region = region;
   }

   public void setRegion(Region region) {
      this.region = region;
   }

   public Region getRegion() {
      return this.region;
   }

   public void setBucketName(String bucketName) {
      this.bucketName = bucketName;
   }

   public String getBucketName() {
      return this.bucketName;
   }

   public void setKeyPrefix(String keyPrefix) {
      this.keyPrefix = keyPrefix;
   }

   public String getKeyPrefix() {
      return this.keyPrefix;
   }

   public void deploy(S3Connection connection) throws ListException {
      try {
         new CreateBucketTask(this.getKeyPrefix(), this.getRegion()).execute(connection);
         new BucketCopier(this.getBucketName(), this.getKeyPrefix()).execute(connection);
         new BucketDeletion(this.getBucketName(), true).execute(connection);
      } catch (Exception e) {
         throw new ListException(e.getMessage(), e);
      }
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(encodedStrings[3]);
      builder.append(encodedStrings[1]);
      builder.append(this.getBucketName());
      builder.append(encodedStrings[0]);
      builder.append(encodedStrings[2]);
      builder.append(this.getKeyPrefix());
      builder.append("");
      return builder.toString();
   }
   
      private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 24);
      }

      return chars;
   }

   // XOR-decodes the characters with a rotating five-value key
   private static String decodeString(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char current = chars[index];
         int key;
         switch(index % 5) {
         case 0:
            key = 112;
            break;
         case 1:
            key = 9;
            break;
         case 2:
            key = 10;
            break;
         case 3:
            key = 54;
            break;
         default:
            key = 24;
         }

         chars[index] = (char)(current ^ key);
      }

      return new String(chars).intern();
   }

   private static final String[] encodedStrings;

   static {
      String[] strings = new String[4];
      strings[0] = decodeString(toCharBuffer(""));
      strings[1] = decodeString(toCharBuffer(""));
      strings[2] = decodeString(toCharBuffer(""));
      strings[3] = decodeString(toCharBuffer(""));
      encodedStrings = strings;
   }
}
