package com.elrorio.ftpapplet;

public class NamedFlag2
 {
   private boolean enabled = false;
   private String name = null;

   public NamedFlag2(boolean pEnabled, String pName)
   {
     enabled = pEnabled;
     name = pName;
   }

   public void setEnabled(boolean pEnabled)
   {
     enabled = pEnabled;
   }

   public boolean getEnabled()
   {
     return enabled;
   }

   public void setName(String pName)
   {
     name = pName;
   }

   public String getName()
   {
     return name;
   }
 }
