package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditResourceAction extends ContextAction {
   private final JTable table;
   private final ResourceTableModel model;
   private final String sourceName;
   private static final String[] strings = new String[]{
       decode(toMaskedChars("")),
       decode(toMaskedChars("")),
       decode(toMaskedChars("")),
       decode(toMaskedChars(""))
   };

   public EditResourceAction(EventContext context, String sourceName, JTable table, ResourceTableModel model) {
      super(context, strings[1], strings[0]);
      Assert.notNull(table);
      this.table = table;
      Assert.notNull(sourceName);
      this.sourceName = sourceName;
      Assert.notNull(model);
      this.model = model;
   }

   public void actionPerformed(ActionEvent event) {
      try {
         if(!this.checkLicense()) {
            return;
         }

         int selectedRow = this.table.getSelectedRow();
         if(selectedRow == -1) {
            return;
         }

         int modelIndex = ((TableSorter)this.table.getModel()).modelIndex(selectedRow);
         ResourceDescriptor descriptor = this.model.getDescriptorAt(modelIndex);
         KeyExportDialog dialog = new KeyExportDialog(this.context, descriptor);

         boolean canceled = this.showDialog(dialog);
         if(canceled) {
            return;
         }

         ResourceDescriptor editedDescriptor = dialog.getDescriptor();
         (new ResourceLoadTask(this.context, this.sourceName, editedDescriptor)).execute();
         this.model.setDescriptorAt(modelIndex, editedDescriptor);
      } catch (Throwable e) {
         (new ErrorEvent(this.context, e, true)).fire();
      }

   }

   private boolean showDialog(KeyExportDialog dialog) {
      dialog.setVisible(true);
      dialog.dispose();
      return dialog.isCanceled();
   }

   private boolean checkLicense() throws Throwable {
      PermissionChecker configuration = PermissionChecker.getInstance(this.context);
      boolean allowed = configuration.hasAllowedClass(ResourceServiceDescriptor.class);
      if(!allowed) {
         String message = configuration.getLicenseInfo().getMessage();
         this.showNotification(message);
         return false;
      }

      return true;
   }

   private void showNotification(String message) {
      Notification notification = new Notification(this.context, strings[2], strings[3], 0);
      notification.show(message);
   }

   private static char[] toMaskedChars(String string0) {
      char[] char0 = string0.toCharArray();
      if(char0.length < 2) {
         char0[0] = (char)(char0[0] ^ 2);
      }

      return char0;
   }

   // Reverses the position-dependent XOR mask.
   private static String decode(char[] char0) {
      int int0 = char0.length;
      char[] char1 = char0;

      for(int int1 = 0; (int0 = int0) > int1; ++int1) {
         char[] char2 = char1;
         char char3 = char1[int1];
         byte byte0;
         switch(int1 % 5) {
         case 0:
            byte0 = 116;
            break;
         case 1:
            byte0 = 67;
            break;
         case 2:
            byte0 = 119;
            break;
         case 3:
            byte0 = 8;
            break;
         default:
            byte0 = 2;
         }

         char2[int1] = (char)(char3 ^ byte0);
      }

      return (new String(char1)).intern();
   }
}
