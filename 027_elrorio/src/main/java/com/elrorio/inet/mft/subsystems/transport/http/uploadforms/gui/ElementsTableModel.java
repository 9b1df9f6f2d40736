package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;

import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("unchecked")
public class ElementsTableModel extends AbstractTableModel implements TextElement.Visitor,
    MemoElement.Visitor, DropdownElement.Visitor, MultiselectElement.Visitor, RadioElement.Visitor {

  private final Resources resources = new Resources(ElementsTableModel.STRINGS[0]);
  private final List<FormElement> rows = CollectionTools.newLinkedList();

  // Encoded string table, decoded once at class load.
  private static final String[] STRINGS = {decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")), decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")), decode(charsOf(""))};

  public FormElement[] get() {
    return rows.toArray(new FormElement[rows.size()]);
  }

  public void set(FormElement[] elements) {
    rows.clear();
    rows.addAll(CollectionTools.list(elements));
    fireTableDataChanged();
  }

  public FormElement get(int index) {
    return rows.get(index);
  }

  public void add(FormElement element) {
    rows.add(element);
    fireTableDataChanged();
  }

  public void set(FormElement element, int index) {
    rows.set(index, element);
    fireTableDataChanged();
  }

  public void remove(int index) {
    rows.remove(index);
    fireTableDataChanged();
  }

  public int moveUp(int index) {
    if (index > 0) {
      int newIndex = index - 1;
      rows.add(newIndex, rows.remove(index));
      fireTableDataChanged();
      return newIndex;
    }
    else
      return index;
  }

  public int moveDown(int index) {
    if (index < getRowCount() - 1) {
      int newIndex = index + 1;
      rows.add(newIndex, rows.remove(index));
      fireTableDataChanged();
      return newIndex;
    }
    else
      return index;
  }

  @Override
  public int getColumnCount() {
    return 4;
  }

  @Override
  public String getColumnName(int column) {
    return resources.getString(STRINGS[8] + column + STRINGS[9]);
  }

  public int getRowCount() {
    return rows.size();
  }

  public Object getValueAt(int row, int column) {
    FormElement element = rows.get(row);
    Pair<String, String> elementValues = getElementValues(element);
    switch (column) {
      case 0: {
        return element.getName();
      }
      case 1: {
        return elementValues.getFirst();
      }
      case 2: {
        return elementValues.getSecond();
      }
      case 3: {
        return element.isRequired() ? resources.getString(STRINGS[6]) :
            resources.getString(STRINGS[5]);
      }
    }
    throw new IndexOutOfBoundsException();
  }

  public Pair<String, String> visit(TextElement element) {
    return Pair.pair(resources.getString(STRINGS[4]), element.getValue());
  }

  public Pair<String, String> visit(MemoElement element) {
    return Pair.pair(resources.getString(STRINGS[3]), element.getValue());
  }

  public Pair<String, String> visit(DropdownElement element) {
    return Pair.pair(resources.getString(STRINGS[1]), StringTools.combine("", element.getValues()));
  }

  public Pair<String, String> visit(MultiselectElement element) {
    return Pair.pair(resources.getString(STRINGS[10]), StringTools.combine("", element.getValues()));
  }

  public Pair<String, String> visit(RadioElement element) {
    return Pair.pair(resources.getString(STRINGS[2]), StringTools.combine("", element.getValues()));
  }

  private Pair<String, String> getElementValues(FormElement element) {
    try {
      return (Pair) element.accept(this);
    }
    catch (Exception e) {
      return Pair.pair(resources.getString(STRINGS[7]), "");
    }
  }

  private static char[] charsOf(String str) {
    char[] charArray = str.toCharArray();
    if (charArray.length < 2) {
      charArray[0] ^= 2;
    }
    return charArray;
  }
  
  // XORs each char in place with a repeating five-value key.
  private static String decode(char[] data) {
    char[] chars = data;
int char1;
int placecheck;
for(int i = 0, n = (placecheck = data.length) > i? 1: (placecheck < i? -1 :0); n != 0; i++, n = (placecheck = chars.length) > i? 1: (placecheck < i? -1 :0)) {
  switch (i % 5) {
      case 0:
          char1 = 59;
          break;
      case 1:
          char1 = 11;
          break;
      case 2:
          char1 = 62;
      break;
      case 3:
          char1 = 126;
      break;
      default:
          char1 = 2;
          break;
  }
  chars[i] = (char) (chars[i] ^ char1);
}

return new String(chars).intern();
  }

}
