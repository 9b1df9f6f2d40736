package com.elrorio.util.gui.elements;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class OrderedTable extends JTable implements ListSelectionListener {

    public OrderedTable(Model model) {
        super(model);
        this.model = model;
        rowUpAction = new RowUpAction();
        rowDownAction = new RowDownAction();
        compose();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        int selRow = getSelectedRow();
        rowUpAction.setEnabled(selRow > 0);
        rowDownAction.setEnabled((0 <= selRow) && (selRow < getRowCount() - 1));
    }

    public RowUpAction getRowUpAction() {
        return rowUpAction;
    }

    public RowDownAction getRowDownAction() {
        return rowDownAction;
    }

    public void setColumnWidth(int columIndex, int width) {
        TableColumn column = getColumnModel().getColumn(columIndex);
        column.setMinWidth(width);
        column.setPreferredWidth(width);
    }

    private void compose() {
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setIntercellSpacing(new Dimension(0, 0));
        getTableHeader().setReorderingAllowed(false);

        rowUpAction.setEnabled(false);
        rowDownAction.setEnabled(false);
    }

    private void moveRowUp() {
        int selRow = getSelectedRow();
        if (selRow > 0) {
            model.rowUp(selRow);
            getSelectionModel().setSelectionInterval(selRow - 1, selRow - 1);
        }
    }

    private void moveRowDown() {
        int selRow = getSelectedRow();
        if ((0 <= selRow) && (selRow < getRowCount() - 1)) {
            model.rowDown(selRow);
            getSelectionModel().setSelectionInterval(selRow + 1, selRow + 1);
        }
    }


    private final OrderedTable.Model model;
    private final OrderedTable.RowUpAction rowUpAction;
    private final OrderedTable.RowDownAction rowDownAction;


    public interface Model extends TableModel {

        void rowUp(int rowIdx);

        void rowDown(int rowIdx);
    }

    public class RowUpAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            moveRowUp();
        }

        public void initLabels(String name, char mnemonic) {
            putValue(keys[1], name);
            putValue(keys[0], new Integer(mnemonic));
        }

        private static final String[] keys = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
        };

        private static char[] toXorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x32;
            }
            return chars;
        }

        // Reverses the XOR obfuscation applied to string constants
        private static String decodeString(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 107;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    public class RowDownAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            moveRowDown();
        }

        public void initLabels(String name, char mnemonic) {
            putValue(keys[0], name);
            putValue(keys[1], new Integer(mnemonic));
        }

        private static final String[] keys = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
        };

        private static char[] toXorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x18;
            }
            return chars;
        }

        // Reverses the XOR obfuscation applied to string constants
        private static String decodeString(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 81;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
