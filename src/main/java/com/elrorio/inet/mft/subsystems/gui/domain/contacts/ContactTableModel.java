package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

import javax.swing.table.AbstractTableModel;

class ContactTableModel extends AbstractTableModel {

    final ContactsView view;

    ContactTableModel(ContactsView view) {
        this.view = view;
    }

    @Override
    public int getRowCount() {
        return view.contacts.size();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        return view.strings.getString(strings + column);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Contact contact = view.contacts.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return contact.getName();
            case 1:
                return contact.getCompany();
            case 2:
                return contact.getEmail();
            case 3:
                return contact.getOwner();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    private static final String strings;

    static {
        strings = decode("");
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
