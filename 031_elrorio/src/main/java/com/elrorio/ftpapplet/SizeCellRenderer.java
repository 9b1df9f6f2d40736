package com.elrorio.ftpapplet;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders file sizes in kilobytes, or in bytes when the rounded kilobyte
 * value is not positive.  Empty values are shown as empty text.
 */
public class SizeCellRenderer extends DefaultTableCellRenderer
{
  // formats the size numbers
  private NumberFormat sizeFormat = NumberFormat.getIntegerInstance();
  
  // supplies the horizontal alignment; null keeps the default alignment
  private AppContext owner = null;
  
  private static final String[] unitLabels = {
    decode (toChars ("")),
    decode (toChars (""))
  };
  
  public SizeCellRenderer()
  {}
  
  public SizeCellRenderer (AppContext owner) {
    this.owner = owner;
  }
  
  public Component getTableCellRendererComponent (JTable table,
						                                      Object value,
						                                      boolean isSelected,
						                                      boolean hasFocus,
						                                      int row,
						                                      int column)
  {
    final boolean debugMode = AppContext.debugFlag;
    
    super.getTableCellRendererComponent (table, 
				                                 value, 
				                                 isSelected, 
				                                 hasFocus, 
				                                 row, 
				                                 column); 
    if (value != null) {
      if (!(value instanceof Long)) return this;
      long bytes = ((Long)value).longValue();
      long kbs = Math.round (bytes / 1024.0);
      if (kbs <= 0 || debugMode) {
          setText (value != null ? sizeFormat.format (bytes) 
      			   + unitLabels[0] : "");
      } else {
        setText (value != null ? sizeFormat.format (kbs) + unitLabels[1] : "");
      }
      
      if (owner != null) {
        this.setHorizontalAlignment (owner.getProtocolCode());
        if (debugMode) this.setHorizontalTextPosition (RIGHT);
      } else {
        setHorizontalTextPosition (RIGHT);
      }
      if (!debugMode) { return this; }
    }
    
    setText ("");
    return this;
  }

  private static char[] toChars (String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x49;
    }
    return chars;
  }

  private static String decode (char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 104; break;
        case 1: key = 76; break;
        case 2: key = 108; break;
        case 3: key = 79; break;
        default: key = 73; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String (chars).intern();
  }
}
