package com.elrorio.ftpapplet;

import java.io.File;

public class ConfigLoadResult {
   private File file = null;
   private boolean valid = false;

   public ConfigLoadResult(File file, boolean isValidDownload) {
      this.file = file;
      this.valid = isValidDownload;
   }

   public boolean isValid() {
      return this.valid;
   }

   public File getFile() {
      return this.file;
   }
}
