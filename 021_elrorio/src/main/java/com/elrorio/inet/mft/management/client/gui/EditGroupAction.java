package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class EditGroupAction extends ContextAction {
   public EditGroupAction(EventContext context, String sessionName, JTable table, GroupStore groupStore) {
      super(context, actionName, actionDescription);
      Assert.notNull(table);
      this.table = table;
      Assert.notNull(groupStore);
      this.groupStore = groupStore;
      Assert.notNull(sessionName);
      this.sessionName = sessionName;
   }

   public void actionPerformed(ActionEvent event) {
      int row = table.getSelectedRow();
      if (row == -1) {
         return;
      }

      TableSorter sorter = (TableSorter) table.getModel();
      int modelRow = sorter.modelIndex(row);
      List groups = new ArrayList(Arrays.asList(groupStore.getGroups()));

      Group group = (Group) groups.remove(modelRow);
      String[] resources = new ResourceDescriptorsEvent(context, sessionName).dispatch().getDescriptorNames();
      GroupEditPanel content = new GroupEditPanel(context, group, resources);
      StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(), content, context);
      dialog.setPacked(false);
      dialog.setSize(new Dimension(500, 400));

      if (showDialog(dialog)) {
         return;
      }

      group = content.getGroup();
      try {
         new GroupLoadTask(this.context, sessionName, group).execute3();
         groups.add(modelRow, group);
         groupStore.setGroups((Group[]) groups.toArray(new Group[groups.size()]));
      } catch (Throwable t) {
         new ErrorEvent(context, t, true).fire();
      }
   }

   private boolean showDialog(StandardDialog dialog) {
      dialog.setVisible(true);
      dialog.dispose();
      return dialog.isCanceled();
   }

   private final JTable table;
   private final GroupStore groupStore;
   private final String sessionName;
   private static final String actionName;
   private static final String actionDescription = decode(toXorChars(""));
   private static final String dialogTitle = decode(toXorChars(""));
   private static char[] toXorChars(String s) {
      String str=s;
      char[] chars=str.toCharArray();
      if (chars.length<2) {
        chars[0]^=61;
      }

      return chars;
    }
private static String decode(char[] cipher) {
      int length=cipher.length;
      char[] plain = cipher;
            for (int i=0; (length=length)>i; i++) {
          char[] chars=plain;
          int i2=i;
          char decrypted=chars[i2];
          
          int secretKey;
          switch (i%5) {
          case 0:
            secretKey=35;
            break;
          case 1:
            secretKey=109;
            break;
          case 2:
            secretKey=116;
            break;
          case 3:
            secretKey=10;
            break;
          default:
            secretKey=61;
            break;
          }
            
          chars[i2]=(char)(decrypted^secretKey);
      }
    
    return new String(plain).intern();
 }
static {
        actionName=decode(toXorChars(""));
}
}
