package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.datastore.StoreAccountEvent;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;

public class ManageAccountHandler extends AccountMessageHandler implements ManageAccountMsg.Handler, EditAccountMsg.Handler {
   private static final String PARAM_SAVE;
   private static final String PARAM_CANCEL;
   private static final String[] encodedStrings;

   public void handle(ItemEvent2 event) {
      Session connection = event.getItem();
      connection.setAttribute(encodedStrings[3], ManageAccountMsg.class);
      connection.bind(ManageAccountMsg.class, this);
      connection.setAttribute(encodedStrings[2], EditAccountMsg.class);
      connection.bind(EditAccountMsg.class, this);
   }

   public void handle(ManageAccountMsg message) {
      Account account = this.getAccount(message.getConnection());
      this.createView(encodedStrings[4], account, message).render(message.getRequest(), message.getResponse());
      message.setHandled();
   }

   public void handle(EditAccountMsg message) {
      Account account = this.getAccount(message.getConnection());
      if (this.isSave(message)) {
         this.saveAccount(account, message);
      }

      View view = !this.isCancel(message) && !this.isSave(message) ? this.createView(encodedStrings[5], account, message) : new RedirectView(encodedStrings[6]);
      view.render(message.getRequest(), message.getResponse());
      message.setHandled();
   }

   private void saveAccount(Account account, EditAccountMsg message) {
      account.setUsername(message.getUsername());
      account.setEmailAddress(message.getEmail());
      account.setPhone(this.getPhone(message));
      (new StoreAccountEvent(message.getDomain(), account)).save();
      message.getResult().setSuccessKey(encodedStrings[7]);
   }

   private View createView(String page, Account account, AccountMsg message) {
      View view = new JstlView(page);
      view.addModel(this.createLoginInfoModel(message));
      view.addObject(message.getResult());
      view.addObject(account);
      view.addObject(encodedStrings[1], this.getAccountQuota(account, message.getDomain()));
      view.addObject(encodedStrings[0], this.getDirectoryMonitors(account, message.getDomain()));
      return view;
   }

   private boolean isCancel(AccountMsg message) {
      return this.isFormSubmission(PARAM_CANCEL, message);
   }

   private boolean isSave(AccountMsg message) {
      return this.isFormSubmission(PARAM_SAVE, message);
   }

   private boolean isFormSubmission(String paramName, AccountMsg message) {
      RequestContext ctx = message.getRequestContext();
      return ctx.isPostMethod() && ctx.getParameter(paramName) != null;
   }

   static {
      PARAM_SAVE = decodeString(toCharArrayXor(""));
      PARAM_CANCEL = decodeString(toCharArrayXor(""));
      String[] strings = new String[]{decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor(""))};
      encodedStrings = strings;
   }

   private static char[] toCharArrayXor(String str) {
      char[] x = str.toCharArray();
      if (x.length < 2) {
         x[0] ^= 39;
      }

      return x;
   }

   private static String decodeString(char[] c) {
      int i = 0;

      for(int l = c.length; l > i; ++i) {
         int n;
         switch (i % 5) {
            case 0:
               n = 54;
               break;
            case 1:
               n = 124;
               break;
            case 2:
               n = 4;
               break;
            case 3:
               n = 15;
               break;
            default:
               n = 39;
         }

         c[i] = (char)(c[i] ^ n);
      }

      return (new String(c)).intern();
   }
}
