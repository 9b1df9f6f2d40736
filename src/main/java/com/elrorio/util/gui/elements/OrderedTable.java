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

        int row = getSelectedRow();
        rowUpAction.setEnabled(row > 0);
        rowDownAction.setEnabled(0 <= row && row < getRowCount() - 1);
    }

    public RowUpAction getRowUpAction() {
        return rowUpAction;
    }

    public RowDownAction getRowDownAction() {
        return rowDownAction;
    }

    public void setColumnWidth(int column, int width) {
        TableColumn columnElement = getColumnModel().getColumn(column);

        columnElement.setMinWidth(width);
        columnElement.setPreferredWidth(width);
    }

    private void compose() {
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setIntercellSpacing(new Dimension(0, 0));

        getTableHeader().setReorderingAllowed(false);

        rowUpAction.setEnabled(false);
        rowDownAction.setEnabled(false);
    }

    private void moveRowUp() {
        int row = getSelectedRow();

        if (row > 0) {
            model.rowUp(row);
            getSelectionModel().setSelectionInterval(row - 1, row - 1);
        }
    }

    private void moveRowDown() {
        int row = getSelectedRow();

        if (0 <= row && row < getRowCount() - 1) {
            model.rowDown(row);
            getSelectionModel().setSelectionInterval(row + 1, row + 1);
        }
    }

    private final Model model;
    private final RowUpAction rowUpAction;
    private final RowDownAction rowDownAction;

    // Model
    public interface Model
        extends TableModel {

        public void rowUp(int rowIndex);

        public void rowDown(int rowIndex);

    }

    // RowUpAction
    public class RowUpAction
        extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            moveRowUp();
        }

        public void initLabels(String name,
                               char mnemonic) {

            putValue(upLabelKeys[0], name);
            putValue(upLabelKeys[1], new Integer(mnemonic));
        }

        // Decodes the scrambled key strings
        private static char[] toCharBuffer( String str ) {
            char[] chars = str.toCharArray();

            if( chars.length < 2 )
                chars[ 0 ] ^= 0x34;

            return chars;
        }

        private static String decryptString( final char[] chars ) {
            char[] result = chars;

            for( int i = 0, end = result.length; i < end; i++ ) {
                int key;
                switch( i % 5 ) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 52;
                        break;
                }
                result[ i ] ^= key;
            }

            return new String( result ).intern();
        }

        static {
            upLabelKeys =
                new String[]{
                        decryptString(
                                toCharBuffer("")),
                        decryptString(
                                toCharBuffer(""))
        };
        }

        private final static String[] upLabelKeys;
    }

    // Row down action
    public class RowDownAction
        extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            moveRowDown();
        }

        public void initLabels(String name,
                               char mnemonic) {

            putValue(downLabelKeys[1], name);
            putValue(downLabelKeys[0], new Integer(mnemonic));
        }


        // Decodes the scrambled key strings
        private static char[] toCharBuffer( String str ) {
            char[] chars = str.toCharArray();

            if( chars.length < 2 )
                chars[ 0 ] ^= 0x3f;

            return chars;
        }

        private static String decryptString( final char[] chars ) {
            char[] result = chars;

            for( int i = 0, end = result.length; i < end; i++ ) {
                int key;
                switch( i % 5 ) {
                    case 0:
                        key = 38;
                        break;
                    case 1:
                        key = 86;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 10;
                        break;
                    default:
                        key = 63;
                        break;
                }
                result[ i ] ^= key;
            }

            return new String( result ).intern();
        }

        private final static String[] downLabelKeys;

        static {
            downLabelKeys =
                new String[]{
                        decryptString(
                                toCharBuffer("")),
                        decryptString(
                                toCharBuffer(""))
        };

        }
    }

}
