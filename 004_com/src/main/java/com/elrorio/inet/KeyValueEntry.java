package com.elrorio.inet;

class KeyValueEntry {

   private String key;
   private String value;
   final FtpClient2 owner;

   private KeyValueEntry(FtpClient2 ftpClient, String key, String value) {
      this.owner = ftpClient;
      this.key = null;
      this.value = null;
      this.key = key;
      this.value = value;
   }

   public String getKey() {
      return this.key;
   }

   public String getValue() {
      return this.value;
   }

   public boolean isPiped() {
      return this.getValue().startsWith("|");
   }
}
