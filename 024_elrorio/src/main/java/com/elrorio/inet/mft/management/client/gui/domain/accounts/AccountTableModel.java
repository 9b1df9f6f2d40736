package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

final class AccountTableModel extends AbstractTableModel {

    private static final String[] columnNames;
    private final EventContext context;
    private final List<AccountRow> rows;
    private Map<String, AccountTransferQuota> quotas;

    public AccountTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.rows = new ArrayList<AccountRow>();
    }

    public Account[] getAccounts() {
        boolean bool = AccountDetailsDialog.singleRecord;
        Account[] result = new Account[rows.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = getAccount(i);
            if (bool) {
                break;
            }
        }
        return result;
    }

    public void setAccounts(Account[] accounts) {
        boolean bool = AccountDetailsDialog.singleRecord;
        rows.clear();
        for (Account account : accounts) {
            rows.add(new AccountRow(account));
            if (bool) {
                break;
            }
        }
        fireTableDataChanged();
    }

    public Account getAccount(int index) {
        return rows.get(index).getAccount();
    }

    public void addAccount(Account account) {
        rows.add(new AccountRow(account));
        fireTableDataChanged();
    }

    public void setAccount(int index, Account account) {
        rows.set(index, new AccountRow(account));

        AccountTransferQuota quota = new AccountTransferQuota(
            getQuota(index), account);
        quotas.put(account.getLogin(), quota);

        fireTableDataChanged();
    }

    public void removeAccount(int index) {
        rows.remove(index);
        fireTableDataChanged();
    }

    public boolean containsAccount(Account account) {
        return rows.contains(new AccountRow(account));
    }

    public int indexOfAccount(Account account) {
        return rows.indexOf(new AccountRow(account));
    }

    public Map getQuotas() {
        return quotas;
    }

    public void setQuotas(Map<String, AccountTransferQuota> quotas) {
        Assert.notNull(quotas);
        this.quotas = quotas;
    }

    public AccountTransferQuota getQuota(int index) {
        Account account = getAccount(index);
        AccountTransferQuota quota = quotas.get(account.getLogin());
        return (quota != null) ? quota : new AccountTransferQuota(account);
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        AccountRow row = rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return row.getFirstColumnValue();
            case 1:
                return row.getSecondColumnValue();
            case 2:
                return row.getThirdColumnValue();
            case 3:
                return row.getFourthColumnValue();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return new StringResource(context, columnNames[column]).toString();
    }

    static {
        String[] strings = new String[4];
        strings[0] = xorDecode(toKeyChars(""));
        strings[1] = xorDecode(toKeyChars(""));
        strings[2] = xorDecode(toKeyChars(""));
        strings[3] = xorDecode(toKeyChars(""));
        columnNames = strings;
    }

    private static char[] toKeyChars(String keyA) {
        char[] keyChars = keyA.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 52;
        }
        return keyChars;
    }

    // Decodes an obfuscated string constant with a five-value XOR key.
    private static String xorDecode(char[] keyChars) {
        for(int j = 0, len = keyChars.length; j < len; j ++) {
            keyChars[j] = (char) (keyChars[j] ^ (Integer)(j % 5 == 0 ? 52 : (j % 5 == 1 ? 36 : (j % 5 == 2 ? 8 : (j % 5 == 3 ? 46 : 52 )))));
        }
        return new String(keyChars).intern();
    }
}
