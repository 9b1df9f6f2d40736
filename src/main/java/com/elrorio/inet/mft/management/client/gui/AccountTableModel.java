package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

final class AccountTableModel extends AbstractTableModel {

    private static final String[] columnKeys;

    private static final String yesKey;

    private static final String noKey = decode(toChars(""));

    private final EventContext context;

    private final List accounts;

    private Map quotas;

    static {
        yesKey = decode(toChars(""));
        columnKeys = new String[]{
                decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars(""))};
    }

    public AccountTableModel(final EventContext context) {
        super();
        Assert.notNull(context);
        this.context = context;
        accounts = new ArrayList();
    }

    public Account[] getAccounts() {
        final Account[] result = new Account[accounts.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = getAccount(i);
        return result;
    }

    public void setAccounts(final Account[] accounts) {
        this.accounts.clear();
        for (int i = 0; i < accounts.length; i++)
            this.accounts.add(new RuntimeFlags(accounts[i]));
        fireTableDataChanged();
    }

    public Account getAccount(final int row) {
        return ((RuntimeFlags) accounts.get(row)).getAccount();
    }

    public void addAccount(final Account account) {
        accounts.add(new RuntimeFlags(account));
        fireTableDataChanged();
    }

    public void replaceAccount(final int index, final Account account) {
        accounts.set(index, new RuntimeFlags(account));
        final AccountTransferQuota oldQuota = getQuota(index);
        final AccountTransferQuota newQuota = new AccountTransferQuota(
                oldQuota, account);
        quotas.put(account.getLogin(), newQuota);
        fireTableDataChanged();
    }

    public void removeAccount(final int row) {
        accounts.remove(row);
        fireTableDataChanged();
    }

    public boolean containsAccount(final Account account) {
        return accounts.contains(new RuntimeFlags(account));
    }

    public int indexOfAccount(final Account account) {
        return accounts.indexOf(new RuntimeFlags(account));
    }

    public Map getQuotas() {
        return quotas;
    }

    public void setQuotas(final Map quotas) {
        Assert.notNull(quotas);
        this.quotas = quotas;
    }

    public AccountTransferQuota getQuota(final int index) {
        final Account account = getAccount(index);
        final AccountTransferQuota quota = (AccountTransferQuota) quotas
                .get(account.getLogin());
        return (quota != null) ? quota : new AccountTransferQuota(account);
    }

    public void setSelectedLogins(final String[] logins) {
        final List list = Arrays.asList(logins);
        for (int i = 0, count = accounts.size(); i < count; i++) {
            final RuntimeFlags entry = (RuntimeFlags) accounts.get(i);
            entry.setMarked(list.contains(entry.getLogin()));
        }
    }

    public int getColumnCount() {
        return columnKeys.length;
    }

    public int getRowCount() {
        return accounts.size();
    }

    public Object getValueAt(final int rowIndex, final int columnIndex) {
        final RuntimeFlags account = (RuntimeFlags) accounts.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return account.getName();
            case 1:
                return account.getLogin();
            case 2:
                return account.getDetails();
            case 3:
                final String result = (account.isMarked()) ? yesKey : noKey;
                return new StringResource(context, result).toString();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(final int columnIndex) {
        return new StringResource(context, columnKeys[columnIndex]).toString();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
