/*
 * Backs a four-column Swing table for the preview panel: element name, kind label, value text and
 * required flag, each row read directly from owner.elements. The kind and value cells come from
 * describe, which passes the element to accept with this model as visitor, so the overload for the
 * element's type builds a pair of resource label and value text. A failure during that dispatch
 * gives a pair of empty strings. Headers and kind labels are fetched from owner.resources using
 * keys in the labels array, whose order differs from the editor table's.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.util.Pair;
import com.elrorio.util.StringUtils;

import javax.swing.table.AbstractTableModel;

public class PreviewElementTableModel extends AbstractTableModel implements TextElement.Visitor, MemoElement.Visitor, DropdownElement.Visitor, MultiselectElement.Visitor, RadioElement.Visitor {

  public PreviewElementTableModel(FormPreviewPanel previewercomponent) {
    owner = previewercomponent;
  }

  @Override
  public int getColumnCount() {
    return 4;
  }

  @Override
  public String getColumnName(int column) {
    // The header key is labels[2] followed by the column index, for example labels[2] + "0" for
    // the first column.
    return owner.resources.getString(labels[2] + column);
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    // Column 3 reports Boolean so JTable renders the required flag as a check box.
    if (columnIndex == 3)
      return Boolean.class;
    return Object.class;
  }

  @Override
  public int getRowCount() {
    // Size comes from the panel's live list; the table learns of changes only through
    // AbstractTableModel's fire methods.
    return owner.elements.size();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    FormElement element = owner.elements.get(rowIndex);
    // The visitor pair is computed for every cell, including the name and required columns that
    // ignore it.
    Pair<String, String> nameAndValues = describe(element);
    switch (columnIndex) {
      case 0:
        return element.getName();
      case 1:
        return nameAndValues.first;
      case 2:
        return nameAndValues.second;
      case 3:
        return element.isRequired();
    }
    // Columns outside 0 to 3 are rejected, consistent with the column count of 4.
    throw new IndexOutOfBoundsException();
  }

  @Override
  public Pair<String, String> visit(TextElement element) {
    // Text elements use labels[3] and their single value.
    return Pair.of(owner.resources.getString(labels[3]), element.getValue());
  }

  @Override
  public Pair<String, String> visit(MemoElement element) {
    // Memo elements use labels[5] and their single value.
    return Pair.of(owner.resources.getString(labels[5]), element.getValue());
  }

  @Override
  public Pair<String, String> visit(DropdownElement element) {
    // Dropdown, multiselect and radio elements pass their value lists through StringUtils.join;
    // they take labels[4], labels[0] and labels[1] in turn.
    return Pair.of(owner.resources.getString(labels[4]), StringUtils.join("", element.getValues()));
  }

  @Override
  public Pair<String, String> visit(MultiselectElement element) {
    return Pair.of(owner.resources.getString(labels[0]), StringUtils.join("", element.getValues()));
  }

  @Override
  public Pair<String, String> visit(RadioElement element) {
    return Pair.of(owner.resources.getString(labels[1]), StringUtils.join("", element.getValues()));
  }

  private Pair<String, String> describe(FormElement element) {
    try {
      // The cast relies on every visit overload returning Pair<String, String>; exceptions from
      // accept or from the cast fall to the catch.
      return (Pair<String, String>) element.accept(this);
    } catch (Exception t) {
    }
    // Empty strings keep a failing element's kind and value cells blank while the table still
    // paints.
    return Pair.of("", "");
  }

  // Decodes a string constant stored in obfuscated form.
  private static String decode(String encoded) {
    // Each character is XORed with one of five fixed keys picked by index modulo 5, then the
    // string is interned.
    char[] chars = encoded.toCharArray();
    int i = 0;
    do {
      int key;
      switch (i % 5) {
        case 0:
          key = 52;
          break;
        case 1:
          key = 46;
          break;
        case 2:
          key = 70;
          break;
        case 3:
          key = 118;
          break;
        default:
          key = 83;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  /**
   * The preview panel providing the element list and the resources for all text.
   */
  final FormPreviewPanel owner;

  /**
   * Index 2 is the header key prefix; 0, 1, 3, 4 and 5 are the kind keys for multiselect, radio,
   * text, dropdown and memo elements.
   */
  private static final String[] labels = {
          decode(""),
          decode(""),
          decode(""),
          decode(""),
          decode(""),
          decode("")
  };
}
