package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.EmailMessage;

class CheckEmailAction$EmailEntry {
   public final String id;
   public final EmailMessage message;

   public CheckEmailAction$EmailEntry(String id, EmailMessage message) {
      this.id = id;
      this.message = message;
   }
}
