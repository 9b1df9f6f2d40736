package com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess;

import com.elrorio.inet.mft.security.IPAccessRule;

import javax.swing.table.AbstractTableModel;

class IpAccessRuleTableModel extends AbstractTableModel {

   private static final String[] resourceKeys = {decode(toChars("")),
         decode(toChars("")),
         decode(toChars(""))};

   final RuleSettingsView owner;

   IpAccessRuleTableModel(RuleSettingsView owner) {
      this.owner = owner;
   }

   public int getRowCount() {
      return owner.rules.size();
   }

   public int getColumnCount() {
      return 3;
   }

   public Object getValueAt(int rowIndex, int columnIndex) {
      IPAccessRule rule = owner.rules.get(rowIndex);

      switch (columnIndex) {
      case 0:
         return rule.getAddressMask();
      case 1:
         return (rule.isAllowed()) ? owner.resources.getString(resourceKeys[1]) : owner.resources
               .getString(resourceKeys[2]);
      case 2:
         return rule.getReason();
      }

      throw new IndexOutOfBoundsException();
   }

   public String getColumnName(int column){
      return owner.resources.getString(resourceKeys[0] + column);
   }

   // Decodes the encoded string constants.
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x6e;
      }
      return chars;
   }

   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 23;
            break;
         case 1:
            key = 4;
            break;
         case 2:
            key = 113;
            break;
         case 3:
            key = 66;
            break;
         default:
            key = 110;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
