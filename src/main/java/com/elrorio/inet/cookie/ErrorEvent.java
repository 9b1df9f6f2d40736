package com.elrorio.inet.cookie;

import java.util.EventObject;

public class ErrorEvent extends EventObject {
   private Exception cause;
   private Object source;
   private Object data;
   private String message;

   public ErrorEvent(Object source, Object data, String message, Exception cause) {
	   super(source);
	  this.source = source;
	  this.data = data;
	  this.message = message;
	  this.cause = cause;
   }

   public Exception getCause() {
      return this.cause;
   }

   @Override
   public Object getSource() {
      return this.source;
   }

   public Object getData() {
      return this.data;
   }

   public String getMessage() {
      return message;
   }
}
