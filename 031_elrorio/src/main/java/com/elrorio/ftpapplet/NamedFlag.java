package com.elrorio.ftpapplet;

public class NamedFlag {

   private String name;
   private boolean flag;

   public NamedFlag(String name, boolean flag) {
      this.name = name;
      this.flag = flag;
   }

   public String getName() {
      return name;
   }

   public boolean isFlag() {
      return flag;
   }
}
