/*
 * Backs a four-column Swing table of accounts, keeping one AccountRow per account in insertion
 * order; each row supplies a name, a login, a detail text and an enabled flag. Methods that add,
 * replace, remove or reload rows fire a full table-data-changed event so the view redraws.
 * Transfer quotas live in a separate map keyed by login, which must be supplied through setQuotas
 * before getQuota or setAccount is called. The enabled-state texts and the column headers are
 * resolved as StringResource texts through the shared EventContext.
 */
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

final class AccountTransferTableModel extends AbstractTableModel {
    
    private static final String enabledText;
    private static final String disabledText;
    private static final String[] columnNames;

    private final EventContext context;
    private final List rows;
    /**
     * Maps a login to its AccountTransferQuota; it stays null until setQuotas is called.
     */
    private Map quotas;

    public AccountTransferTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        rows = new ArrayList();
    }

    public Account[] getAccounts() {
        Account[] result = new Account[rows.size()];
        int ii = 0;

        while (ii < result.length) {
            result[ii] = getAccount(ii);
            // When AccountLookup.breakAfterFirst is set, the loop stops after the first slot.
            if (AccountLookup.breakAfterFirst) break;
            ii++;
        }
        return result;
    }

    public void setAccounts(Account[] source) {
        rows.clear();

        int ii = 0;
        while (ii < source.length) {
            rows.add(new AccountRow(source[ii]));
            if (AccountLookup.breakAfterFirst) break;
            ii++;
        }
        fireTableDataChanged();
    }

    public Account getAccount(int index) {
        return ((AccountRow)rows.get(index)).getAccount();
    }

    public void addAccount(Account account) {
        rows.add(new AccountRow(account));
        fireTableDataChanged();
    }

    /**
     * Reads the old quota before the row is replaced, because getQuota finds it through the
     * account currently in that row. The new quota is built from the old quota and the new account
     * and stored under the new login; an entry under a previous login stays in the map.
     */
    public void setAccount(int index, Account account) {
        AccountTransferQuota oldQuota = getQuota(index);
        rows.set(index, new AccountRow(account));
        AccountTransferQuota quota = new AccountTransferQuota(oldQuota, account);
        quotas.put(account.getLogin(), quota);
        fireTableDataChanged();
    }

    public void removeAccount(int index) {
        rows.remove(index);
        fireTableDataChanged();
    }

    public boolean containsAccount(Account account) {
        // A new AccountRow wrapper is compared against the stored rows, so the match depends on
        // AccountRow's equals.
        return rows.contains(new AccountRow(account));
    }

    public int indexOfAccount(Account account) {
        return rows.indexOf(new AccountRow(account));
    }

    public Map getQuotas() {
        return quotas;
    }

    public void setQuotas(Map quotas) {
        Assert.notNull(quotas);
        this.quotas = quotas;
    }

    public AccountTransferQuota getQuota(int index) {
        Account account = getAccount(index);
        AccountTransferQuota quota = (AccountTransferQuota)quotas.get(account.getLogin());
        // When no quota is stored for the login, a fresh one built from the account is returned
        // but is not added to the map.
        return quota != null ? quota : new AccountTransferQuota(account);
    }

    /**
     * Enables a row only when its login is in source and disables every other visited row; no
     * change event is fired here.
     */
    public void setSelectedLogins(String[] source) {
        List logins = Arrays.asList(source);
        int ii = 0;
        int n = rows.size();
        while (ii < n) {
            AccountRow row = (AccountRow)rows.get(ii);
            row.setEnabled(logins.contains(row.getLogin()));
            if (AccountLookup.breakAfterFirst) break;
            ii++;
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        AccountRow row = (AccountRow)rows.get(rowIndex);

        switch (columnIndex) {
            case 0:
                return row.getName();

            case 1:
                return row.getLogin();

            case 2:
                return row.getDetail();

            case 3:
                // Column 3 turns the enabled flag into one of two text resources looked up through
                // the event context.
                return new StringResource(context, row.isEnabled() ? enabledText : disabledText).toString();

            default:
                // Any column index above 3 raises IndexOutOfBoundsException.
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return new StringResource(context, columnNames[column]).toString();
    }

    // Decoding of the masked string constants: a one-char string is pre-masked, then every char is XORed with a rotating key.
    private static char[] xorCharsOf(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int[] keys = {25, 77, 31, 8, 87};
        for (int index = 0; index < chars.length; index++) {
            // The array passed in is changed in place before the interned string is built from it.
            chars[index] ^= keys[index % 5];
        }
        return new String(chars).intern();
    }
    
    static {
        enabledText    = xorDecode(xorCharsOf(""));
        disabledText   = xorDecode(xorCharsOf(""));
        columnNames    = new String[] {
                xorDecode(xorCharsOf("")),
                xorDecode(xorCharsOf("")),
                xorDecode(xorCharsOf("")),
                xorDecode(xorCharsOf(""))
        };
    }
}
