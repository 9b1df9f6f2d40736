package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public class ViewHelperException extends RuntimeException {
   final ViewHelper viewHelper;

   public ViewHelperException(ViewHelper helper, String message, Throwable cause) {
      super(message, cause);
      this.viewHelper = helper;
   }

   public ViewHelperException(ViewHelper helper, Throwable cause) {
      super(cause);
      this.viewHelper = helper;
   }
}
