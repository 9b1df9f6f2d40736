package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.managedtransfer.LogSearch;
import com.elrorio.util.StringTools;

import java.text.SimpleDateFormat;

import javax.swing.table.AbstractTableModel;

public class LogSearchTableModel extends AbstractTableModel {
   final LogSearchPanel outer;
   private static final String[] labels = {decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars(""))};

   public LogSearchTableModel(LogSearchPanel outer) {
      this.outer = outer;
   }

   public int getRowCount() {
      return this.outer.searches.size();
   }

   public int getColumnCount() {
      return 4;
   }

   public Object getValueAt(int rowIndex, int columnIndex) {
      LogSearch search = this.outer.searches.get(rowIndex);
      switch(columnIndex) {
      case 0:
         return search.getName();
      case 1:
         return (new SimpleDateFormat(this.outer.resources.getString(labels[3]))).format(search.getDate());
      case 2:
         return search.getCriteria();
      case 3:
         return StringTools.isValidString(search.getErrorMessage())?search.getErrorMessage():this.formatCompleteness(search);
      default:
         throw new IndexOutOfBoundsException(labels[2] + columnIndex);
      }
   }

   @Override
   public String getColumnName(int column) {
      return this.outer.resources.getString(labels[1] + column);
   }

   private String formatCompleteness(LogSearch search) {
      return String.format(labels[0], new Object[]{Integer.valueOf(search.getCompletenessPercents())});
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 5;
      }
      return chars;
   }

   // The string constants are stored XOR-encoded with a five-part key.
   private static String decode(char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch(index % 5) {
         case 0:
            key = 27;
            break;
         case 1:
            key = 72;
            break;
         case 2:
            key = 124;
            break;
         case 3:
            key = 90;
            break;
         default:
            key = 5;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      return new String(chars).intern();
   }
}
