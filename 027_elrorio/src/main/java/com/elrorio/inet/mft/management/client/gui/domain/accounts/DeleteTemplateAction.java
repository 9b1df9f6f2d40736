package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.DeleteAccountTemplateTask;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.gui.tools.TaskPerformer$ExecutionException;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteTemplateAction extends ContextAction
{

   private final   JTable                    templateTable;
   private final   AccountTemplateTableModel       templateModel;
   private final   String                     domain;
   
   private static final String[] strings = {
                        decodeString(decodeChars("")),
                        decodeString(decodeChars("")),
                        decodeString(decodeChars("")),
                        decodeString(decodeChars("")),
                        decodeString(decodeChars(""))
      };
   
   public DeleteTemplateAction(EventContext context, String domain, JTable templateTable, AccountTemplateTableModel templateModel) {
      super(context, strings[4], strings[3]);
      Assert.notNull(templateTable);
      this.templateTable = templateTable;
      Assert.notNull(templateModel);
      this.templateModel = templateModel;
      Assert.notNull(domain);
      this.domain = domain;
   }

   public void actionPerformed(ActionEvent event) {
      int tableIndex = templateTable.getSelectedRow();
      if (tableIndex == -1) {
         return;
      }
      int modelIndex = ((TableSorter)templateTable.getModel())
         .modelIndex(tableIndex);
      AccountTemplate template = templateModel.getTemplate(modelIndex);

      if (!confirmDelete(template)) {
         return;
      }
      try {
         runDeleteTask(template);
         templateModel.removeTemplate(modelIndex);
         new AccountTemplatesEvent(context, domain, templateModel.getTemplates())
         .fire();
      }
      catch (Throwable error) {
         new ErrorEvent(context, error, true).fire();
      }
   }

   private void runDeleteTask(AccountTemplate template) throws TaskPerformer$ExecutionException {
      new TaskPerformer(new StringResource(context, strings[2]).toString(),
         true, new AbstractTask[] { new DeleteAccountTemplateTask(context, domain,
            template.getName()) }).start();
   }

   private boolean confirmDelete(AccountTemplate template) {
      return new Confirmation(context, strings[1], strings[0])
         .show(template.getName());
   }
   
   /* Decoding of the string constants */
 
   private static char[] decodeChars(String text) {
      char[] ints = text.toCharArray();
      if (ints.length < 2) ints[0] = (char)(ints[0] ^ 5);
      return ints;
   }

   private static String decodeString(char[] chars) {
      int key;
      int i;
      for (i = 0; chars.length > i; i++) {
         switch(i % 5) {
         case 0: 
            key = 48;
            break;
         case 1: 
            key = 95;
            break;
         case 2: 
            key = 54;
            break;
         case 3: 
            key = 12;
            break;
         default: 
            key = 5;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return (new String(chars)).intern();
   }}
