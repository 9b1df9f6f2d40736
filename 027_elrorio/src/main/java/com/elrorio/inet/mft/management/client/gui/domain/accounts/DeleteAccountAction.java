package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;

final class DeleteAccountAction extends ContextAction
{

   private static final String deleteTitle = decodeString(decodeChars(""));
   private static final String deleteLabel = decodeString(decodeChars(""));
   private static final String confirmText = decodeString(decodeChars(""));
   private static final String confirmTitle = decodeString(decodeChars(""));
   private static final String checkboxLabel = decodeString(decodeChars(""));
   private final   JTable         accountTable;
   private final   AccountModel    accountModel;
   private final   String          domain;

   public DeleteAccountAction(EventContext context, String domain, JTable accountTable, AccountModel accountModel) {
      super(context, deleteTitle, deleteLabel);
      Assert.notNull(accountTable);
      this.accountTable = accountTable;
      Assert.notNull(accountModel);
      this.accountModel = accountModel;
      Assert.notNull(domain);
      this.domain = domain;
   }

   public void actionPerformed(ActionEvent event) {
      int tableIndex = accountTable.getSelectedRow();
      if (tableIndex == -1) {
         return;
      }
      int modelIndex = ((TableSorter)accountTable.getModel())
         .modelIndex(tableIndex);
      Account account = accountModel.getAccount(modelIndex);
      JCheckBox deleteChildren = new JCheckBox(new StringResource(context, checkboxLabel).toString());
      if (!confirmDelete(account, deleteChildren)) {
         return;
      }
      try {
         deleteAccount(account, deleteChildren.isSelected());
      } catch (Throwable error) {
         new ErrorEvent(context, error, true).fire();
      }
   }
   /**
    * Deletes the account and removes it from the model, optionally
    * together with the accounts it owns.
    */
   private void deleteAccount(Account account, boolean deleteChildren) throws Throwable {
     
      boolean stopEarly = (AccountsDetailDialog.breakLoop != 0);
      
      new AccountFolderDeleteRequest(context, domain, account.getLogin()).execute();
      removeFromModel(account);
      if (deleteChildren) {
         Iterator iterator = findChildAccounts(account);
         while (iterator.hasNext()) {
            Account child = (Account)iterator.next();
            deleteAccount(child, deleteChildren);
            if (stopEarly) break;
         }
      }
   }
   /**
    * Removes the account from the model if it is there.
    */
   private void removeFromModel(Account account) {
      synchronized (accountModel) {
         int accountIndex = accountModel.indexOf(account);
         if (accountIndex != -1)
            accountModel.removeAccount(accountIndex);
      }
   }
   /**
    * Returns the accounts owned by the given account.
    */
   private Iterator findChildAccounts(Account ancestor) {
      boolean stopEarly = (AccountsDetailDialog.breakLoop != 0);
      List children = new ArrayList(Arrays.asList(accountModel.getAccounts()));
      for (Iterator i = children.iterator(); i.hasNext();) {
         Account child = (Account)i.next();
         if (!ancestor.getLogin().equals(child.getOwner())) {
            i.remove();
         }
         if (stopEarly) break;
      }
      return children.iterator();
   }
   /**
    * Asks the user to confirm the deletion.
    */
   private boolean confirmDelete(Account account,
                                 JComponent deleteChildren) {
      Confirmation confirmation = new Confirmation(context, confirmText, confirmTitle);
      confirmation.addInput(deleteChildren);
      return confirmation.show(account.getLogin());
   }

   private static char[] decodeChars(String text) {
      char[] ints = text.toCharArray();
      if (ints.length < 2) ints[0] = (char)(ints[0] ^ 0x6a);
      return ints;
   }

   private static String decodeString(char[] chars) {
      int key;
      int i;
      for (i = 0; chars.length > i; i++) {
         switch(i % 5) {
         case 0: 
            key = 103;
            break;
         case 1: 
            key = 126;
            break;
         case 2: 
            key = 100;
            break;
         case 3: 
            key = 47;
            break;
         default: 
            key = 106;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return (new String(chars)).intern();
   }
   
}
