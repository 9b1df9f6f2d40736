package com.elrorio.ftpapplet;

public class ToggleItem {

   private boolean enabled = false;
   private String label = null;

   public ToggleItem(boolean enabled, String label) {
      this.enabled = enabled;
      this.label = label;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public String getLabel() {
      return label;
   }
}
