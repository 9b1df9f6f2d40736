package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** Internal Account Template Table Model. */
final class AccountTemplateTableModel extends AbstractTableModel {
  private static final String[] columnNames;
  
// --- Construction ---------------------------------------------------------
  
  static {
    columnNames = new String[] { decode(prepareChars("")), };
  }


// --- Fields ---------------------------------------------------------------
  
  /** @serial */
	private final EventContext context;
  
  /** @serial account template instances. */
  private final List templates;
  
  
// --- Construction ---------------------------------------------------------
  
  public AccountTemplateTableModel(EventContext context) {
    super();
    Assert.notNull(context);
		this.context = context;
    templates = new ArrayList();
  }
  
  
// --- Templates Getters/Setters --------------------------------------------

  /** Return an array of all of the AccountTemplate objects. */
  public AccountTemplate[] getTemplates() {
    return (AccountTemplate[])templates.toArray(new AccountTemplate[templates.size()]);
  }
  
  /** Set all AccountTemplate objects. */
  public void setTemplates(AccountTemplate[] templates) {
    this.templates.clear();
    this.templates.addAll(Arrays.asList(templates));
    fireTableDataChanged();
  }
  
  /** Return an AccountTemplate object based on the given index. */
  public AccountTemplate getTemplate(int idx) {
    return (AccountTemplate)templates.get(idx);
  }
  
  /** Add an AccountTemplate object. */
  public void addTemplate(AccountTemplate template) {
    templates.add(template);
    fireTableDataChanged();
  }
  
  /** Set an AccountTemplate object. */
  public void setTemplate(int idx, AccountTemplate template) {
    templates.set(idx, template);
    fireTableDataChanged();
  }
  
  /** Remove an AccountTemplate object. */
  public void removeTemplate(int index) {
    templates.remove(index);
    fireTableDataChanged();
  }
  
  /** Return whether or not the AccountTemplate object exists. */
  public boolean containsTemplate(AccountTemplate template) {
    return templates.contains(template);
  }
  
    
// --- Superclass Overrides -------------------------------------------------

  /** @see javax.swing.table.TableModel#getColumnCount */
  public int getColumnCount() {
    return columnNames.length;
  }
  
  /** @see javax.swing.table.TableModel#getRowCount */
  public int getRowCount() {
    return templates.size();
  }
  
  /** @see javax.swing.table.TableModel#getValueAt */
  public Object getValueAt(int row, int column) {
    AccountTemplate template = getTemplate(row);
    switch (column) {
      case 0: return template.getName();
      default: throw new IndexOutOfBoundsException();
    }
  }
  
  /** Return the column name. 
   * @param  column  the column index.
   */
  public String getColumnName(int column) {
    return new StringResource(context, columnNames[column]).toString();
  }
  
  private static char[] prepareChars(String text) {
    char[] reference = text.toCharArray();
    if (reference.length < 2) {
      reference[0] ^= 0x59;
    }
    return reference;
  }
  
  private static String decode(char[] chars) {
    char[] ca = chars;
    for (int i = 0, len = ca.length; i < len; i++) {
      char currentChar = ca[i];
      char map;
      switch (i % 5) {
        case 0: map = 0x5b; break;
        case 1: map = 0x5d; break;
        case 2: map = 0x79; break;
        case 3: map = 0x64; break;
        default: map = 0x59; break;
      }
      ca[i] = (char)(currentChar ^ map);
    }
    return new String(ca).intern();
  }
    
}
