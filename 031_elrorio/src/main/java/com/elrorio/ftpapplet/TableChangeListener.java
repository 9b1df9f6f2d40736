package com.elrorio.ftpapplet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Implements a listener for changes that occur to the transfer table.
 * Appends the number of rows to the title of the first tab and sets whether the
 * table fills the height of its viewport.
 *
 */
class TableChangeListener implements TableModelListener
{

   final TransferPanel owner;

   TableChangeListener(TransferPanel owner)
   {
      this.owner = owner;
   }


   /**
    * Updates the title of the transfer panel and the viewport filling of the table.
    * @param e the event fired by the table model
    */
   public void tableChanged(TableModelEvent e)
   {
      int rows = ((TableModel)e.getSource()).getRowCount();
      String s = owner.settings.getLocalizedText(strings[1]) + strings[0] + String.valueOf(rows) + "";

      owner.tabPane.setTitleAt(0, s);

      if(rows > 0)
      {
         owner.queueTable.setFillsViewportHeight(true);

         if(TransferItem.activeCount == 0) return;
      }

      owner.queueTable.setFillsViewportHeight(false);
   }
   
   private static final String[] strings;
   private static char[] toXorChars(String s) {
      char c[] = s.toCharArray();
      if (c.length < 2) 
         c[0] ^= 'W';
      return c;
   }
   
   static {
      strings = new String[]{
         decodeString(toXorChars("")),
         decodeString(toXorChars(""))
            };
   }
   
   private static String decodeString(char c[]) {
      for(int i = 0, j = c.length; j > i; i++) {
         char c1 = c[i];
         int i1;
         switch(i % 5) {
         case 0: 
            i1 = 2;
            break;
         case 1: 
            i1 = 71;
            break;
         case 2: 
            i1 = 82;
            break;
         case 3: 
            i1 = 46;
            break;
         default: 
            i1 = 87;
            break;
         } 
         c[i] = (char)(c1 ^ i1);
      }
      return (new String(c)).intern();
   }
}
