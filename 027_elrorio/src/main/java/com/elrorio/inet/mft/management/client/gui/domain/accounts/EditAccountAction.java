package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;

final class EditAccountAction extends ContextAction
{

   private static final String editTitle = decodeString(decodeChars(""));
   private static final String editLabel = decodeString(decodeChars(""));
   private static final String dialogTitle = decodeString(decodeChars(""));
   private final   JTable         accountTable;
   private final   AccountModel    accountModel;
   private final   String          domain;

   public EditAccountAction(EventContext context, String domain, JTable accountTable, AccountModel accountModel) {
      super(context, editTitle, editLabel);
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
      try {
         Account account = accountModel.getAccount(modelIndex);
         AccountTransferQuota quota = accountModel.getQuota(modelIndex);
         String[] userNames = AccountQueries.getAccountLogins(domain, context);
         Group[] groups = AccountQueries.getGroups(domain, context);
         String[] resourceNames = new com.elrorio.inet.mft.management.client.gui.requests.ResourceRequest(context, domain)
               .send()
               .getResources();
         AccountEditPanel accountPanel = new AccountEditPanel(context, domain, account, userNames, 
                Algorithms.toArray(Algorithms.copy(TransformIterator.iterator(groups, new com.elrorio.inet.vfs.GroupNameTransformer())), String.class), 
                   		getKeyAliases(), resourceNames, quota);
        
         StandardDialog dialog = new StandardDialog(Registry.getFrame(),
            new StringResource(context, dialogTitle).toString(), accountPanel, context);
         dialog.setPacked(false);
         dialog.setSize(new Dimension(700, 630));
         while (!showDialog(dialog)) {
            Account newAccount = accountPanel.getAccount();
            try {
                new com.elrorio.inet.mft.management.client.gui.common.AccountTask(context, domain, newAccount)
                         .runSync();
               accountModel.replaceAccount(modelIndex, newAccount);
               break;
            }
            catch (Throwable error) {
               new ErrorEvent(context, error, true).fire();
               if ((AccountsDetailDialog.breakLoop != 0)) break;
            }
         }
      }
      catch (Throwable throwable) {
         new ErrorEvent(context, throwable, true).fire();
      }
   }

   private boolean showDialog(StandardDialog dialog) {
      dialog.setVisible(true);
      dialog.dispose();
      return dialog.isCanceled();
   }

   private String[] getKeyAliases() {
      try {
         Keys keys = Registry.getKeys();
         List aliases = CollectionTools.list(keys.getCertificates().getAliases());
         aliases.addAll(CollectionTools.list(keys.getPublicKeys().getAliases()));
         return (String[])aliases.toArray(new String[aliases.size()]);
      } catch (Exception error) {
         return new String[0];
      }
   }

   private static char[] decodeChars(String text) {
      char[] ints = text.toCharArray();
      if (ints.length < 2) ints[0] = (char)(ints[0] ^ 0x5c);
      return ints;
   }

   private static String decodeString(char[] chars) {
      int key;
      int i;
      for (i = 0; chars.length > i; i++) {
         switch(i % 5) {
         case 0: 
            key = 44;
            break;
         case 1: 
            key = 71;
            break;
         case 2: 
            key = 8;
            break;
         case 3: 
            key = 8;
            break;
         default: 
            key = 92;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return (new String(chars)).intern();
   }}
