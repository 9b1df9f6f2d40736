package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.RowList;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MoveDownAction extends ContextAction implements ListSelectionListener {

  private static final String nameKey;
  private static final String descriptionKey;

  static {
    String str0 = decodeString(decodeChars(""));
    nameKey = str0;
    String str1 = decodeString(decodeChars(""));
    descriptionKey = str1;
  }

  private final JTable table;
  private final RowList rowList;

  public MoveDownAction(EventContext context, JTable table) {
    this(context, table, false);
  }

  public MoveDownAction(EventContext context, JTable table, boolean listenSelection) {
    super(context, nameKey, descriptionKey);
    Assert.notNull(table);
    this.table = table;
    rowList = (RowList) this.table.getModel();

    if (listenSelection) {
      this.table.getSelectionModel().addListSelectionListener(this);
      updateEnabled();
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    int row = table.getSelectedRow();
    int newRow = rowList.moveDown(row);
    table.getSelectionModel().setSelectionInterval(newRow, newRow);
  }

  public void valueChanged(ListSelectionEvent e) {
    updateEnabled();
  }

  private void updateEnabled() {
    int row = table.getSelectedRow();
    setEnabled((row != -1) && (row < table.getRowCount() - 1));
  }
  

  /**
   * First step of decoding an obfuscated string constant.
   */
  private static char[] decodeChars(String encodedString) {
    char[] chars = encodedString.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x5e;
    return chars;
  }
  

  /**
   * Decodes the characters with a repeating five-value XOR key.
   */
  private static String decodeString(char[] chars) {
	int i1 = 0;
	for (int i2 = 0, i0 = chars.length; i2 < i0; i2++) {
	  switch (i2%5) {
		case 0: i1 = 0x00000072; break;
		case 1: i1 = 0x00000020; break;
		case 2: i1 = 0x00000021; break;
		case 3: i1 = 0x00000015; break;
		default: i1 = 0x0000005e;
	  }
	  chars[i2] = (char) (chars[i2] ^ i1);
	}
	return new String(chars).intern();
  }
}
