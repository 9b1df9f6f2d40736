package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Contact;

import javax.swing.table.AbstractTableModel;

class ContactTableModel extends AbstractTableModel {

    final ContactListPanel panel;

//~--- Static fields --------------------------------------------------------

    private static final String[] headerKeys;

    static {
        headerKeys = new String[]{
            //0
            decodeStrings(xorChars("")),
            //1
            decodeStrings(xorChars("")),
            //2
            decodeStrings(xorChars("")),
            //3
            decodeStrings(xorChars(""))
        };
    }

//~--- Constructors ---------------------------------------------------------

    private ContactTableModel(ContactListPanel panel) {
        this.panel = panel;
    }

//~--- Methods --------------------------------------------------------------

    public int getRowCount() {
        return panel.contacts.size();
    }

    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
        case 0:
            return panel.resources.getString(headerKeys[2]);
        case 1:
            return panel.resources.getString(headerKeys[3]);
        case 2:
            return panel.resources.getString(headerKeys[0]);
        case 3:
            return panel.resources.getString(headerKeys[1]);
        }

        throw new IndexOutOfBoundsException(String.valueOf(column));
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Contact contact = panel.contacts.get(rowIndex);

        switch (columnIndex) {
        case 0:
            return contact.getName();
        case 1:
            return contact.getCompany();
        case 2:
            return contact.getEmail();
        case 3:
            return contact.getOwner();
        }

        throw new IndexOutOfBoundsException(String.valueOf(columnIndex));
    }

//~--- Methods --------------------------------------------------------------

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 50;
        }

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;

            switch (i % 5) {
            case 0:
                key = 68;
                break;
            case 1:
                key = 14;
                break;
            case 2:
                key = 75;
                break;
            case 3:
                key = 23;
                break;
            default:
                key = 50;
                break;
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
