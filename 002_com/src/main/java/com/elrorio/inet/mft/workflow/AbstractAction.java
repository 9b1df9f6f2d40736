/*
 * Base for actions that record how their last run ended and report it as an ActionExecutedEvent.
 * onStart clears the error and message, onError keeps the throwable it is given, and onDone turns
 * a recorded error into a result message and fires the event unless logging was switched off.
 * onDone therefore relies on error having been set only by onError since the last onStart.
 */
package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.common.ActionExecutedEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.task.AbstractTask;

/**
 * The abstract super class for all actions. Concrete action
 * implementation should also have javadoc that describes its
 * properties as follows:
   * &lcolon;property&rcolon;
     * &lcolon;name&rcolon;Property name&lcolon;/name&rcolon;
     * &lcolon;description&rcolon;
       *Property description.
   * &lcolon;/description&rcolon;
   * &lcolon;warning&rcolon;
       *Additional warning for UI.
   * &lcolon;/warning&rcolon;
   * &lcolon;required&rcolon;
       * false
   * &lcolon;/required&rcolon;
   * &lcolon;secure&rcolon;
        *false
   * &lcolon;/secure&rcolon;
   * &lcolon;type default='...'&rcolon;
       *{string,integer,long,boolean(true|false),date,time,currency,file,directory,password,text}
   * &lcolon;/type&rcolon;
    *&lcolon;range&rcolon;
        *'1,10' or '&gt;0' or '&lt;100' or ...
    *&lcolon;/range&rcolon;
  *&lcolon;/property&rcolon;
 */
public abstract class AbstractAction extends AbstractTask {
   /**
    * Describes the "LogAction" property as a boolean field whose default is true, the same default
    * the logAction field starts with.
    */
   protected static final PropertyDescriptor LOG_ACTION_DESCRIPTOR = new PropertyDescriptor("LogAction", false, new BooleanField(true));

   protected Domain domain;
   /**
    * Starts as an empty string, not null, so a successful run reports "" as its message.
    */
   protected String resultMessage = "";
   protected Throwable error;
   protected boolean logAction = true;

   protected AbstractAction() {
   }

   public void setDomain(final Domain domain) {
      Assert.notNull(domain);
      this.domain = domain;
   }

   public String getResultMessage() {
      return resultMessage;
   }

   public Throwable getError() {
      return error;
   }

   public boolean getLogAction() {
      return logAction;
   }

   public void setLogAction(boolean logAction) {
      this.logAction = logAction;
   }

   public boolean isCanceled() {
      return canceled.isTrue();
   }

   public abstract String getDescription();

   public abstract PropertyDescriptor[] getPropertyDescriptors();

   protected void onStart() {
      error = null;
      resultMessage = "";
   }

   protected void onError(final Throwable error) {
      this.error = error;
   }

   protected void onDone() {
      super.onDone();
      // Success means only that no error was recorded: a canceled run with no error counts as a
      // success and keeps the empty message.
      boolean actionResult = (error == null);
      if (!actionResult) {
         resultMessage = createResultMessage();
      }
      if (logAction) {
         // The event is fired for successes and failures alike; only logAction decides whether it
         // is sent.
         new ActionExecutedEvent(domain, getClass(), resultMessage, actionResult).fire();
      }
   }

   /**
    * Called only when error is set; cancellation wins over the error text, and an error without a
    * message falls back to its toString().
    */
   private String createResultMessage() {
      if (isCanceled()) {
         return "action canceled";
      } else {
         if (error.getMessage() != null) {
            return error.getMessage();
         } else {
            return error.toString();
         }
      }
   }
}
