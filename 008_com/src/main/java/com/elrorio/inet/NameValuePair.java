package com.elrorio.inet;

import java.io.Serializable;

public class NameValuePair implements Serializable {
   private String name;
   private String value;
   private boolean persistent = false;

   public NameValuePair(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public NameValuePair(String name, String value, boolean persistent) {
      this(name, value);
      this.persistent = persistent;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public String getName() {
      return this.name;
   }

   public String getValue() {
      return this.value;
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof NameValuePair)) {
         return false;
      } else {
         NameValuePair pair = (NameValuePair)other;
         return pair.getName().equals(this.name) && pair.getValue().equals(this.value);
      }
   }

   public boolean isPersistent() {
      return this.persistent;
   }

   public void setPersistent(boolean persistent) {
      this.persistent = persistent;
   }
}
