package com.elrorio.inet.mft.management.client.gui.domain.accounts;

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

/**
 * Accounts table model.
 */
final class AccountsTableModel extends AbstractTableModel {

    private static final String ONLINE = "label.online";
    private static final String OFFLINE = "label.offline";

    /**
     * The order here matches getValueAt: 0 name, 1 login, 2 owner, 3 status.
     */
    private static final String[] COLUMNS = new String[] {
        "label.account_name", "label.account_login", "label.account_owner", "label.account_status",
    };

    /**
     * Event context.
     */
    private final EventContext context;
    /**
     * List of accounts.
     */
    private final List rows;

    /**
     * Transfer quotas by account login.
     */
    private Map quotas;

    /**
     * Creates table model within specified context.
     *
     * @param context event context.
     */
    public AccountsTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        rows = new ArrayList();
    }

    /**
     * Answers all accounts.
     * @return accounts array.
     */
    public Account[] get() {
        // Builds a new array in row order on each call. Changing the array does not change the
        // model.
        Account[] accounts = new Account[rows.size()];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = get(i);
        }
        return accounts;
    }

    /**
     * Sets accounts.
     * @param accounts accounts array.
     */
    public void set(Account[] accounts) {
        // Replaces every row. Quotas are left alone and are set separately through setQuotas.
        rows.clear();
        for (int i = 0; i < accounts.length; i++) {
            rows.add(new AccountRow(accounts[i]));
        }
        fireTableDataChanged();
    }

    /**
     * Answers table row account.
     * @param row index.
     * @return account.
     */
    public Account get(int row) {
        AccountRow accountRow = (AccountRow)rows.get(row);
        return accountRow.getAccount();
    }

    /**
     * Adds account.
     * @param account account.
     */
    public void add(Account account) {
        rows.add(new AccountRow(account));
        fireTableDataChanged();
    }

    /**
     * Replaces account.
     * @param row index.
     * @param account account.
     */
    public void set(int row, Account account) {
        AccountTransferQuota oldQuota = getQuota(row);
        rows.set(row, new AccountRow(account));
        // setQuotas must have been called first. The quota is read before the row is replaced, so
        // the old account's quota is stored under the new account's login.
        AccountTransferQuota quota = new AccountTransferQuota(oldQuota, account);
        quotas.put(account.getLogin(), quota);
        fireTableDataChanged();
    }

    /**
     * Removes row.
     * @param row index.
     */
    public void remove(int row) {
        rows.remove(row);
        fireTableDataChanged();
    }

    /**
     * Checks whether account exists.
     *
     * @param account account.
     * @return <code>true</code> if account exists.
     */
    public boolean contains(Account account) {
        // Wraps the account in a row for the lookup, so the result follows AccountRow's equality.
        return rows.contains(new AccountRow(account));
    }

    /**
     * Answers the quota map.
     *
     * @return quota map.
     */
    public Map getQuotas() {
        return quotas;
    }

    /**
     * Sets the quota map.
     *
     * @param map quota map.
     */
    public void setQuotas(Map map) {
        Assert.notNull(map);
        // The caller's map is kept as is. set(int, Account) later writes into it.
        quotas = map;
    }

    public AccountTransferQuota getQuota(int index) {
        Account account = get(index);
        AccountTransferQuota quota = (AccountTransferQuota) quotas.get(account.getLogin());
        // An account without an entry gets a fresh quota built from the account. That quota is not
        // stored.
        return quota != null ? quota : new AccountTransferQuota(account);
    }

    /**
     * Marks each row online when its login is among the given names. No table change event is
     * fired here.
     */
    public void setOnline(String[] users) {
        List userList = Arrays.asList(users);
        int count = rows.size();
        for (int i = 0; i < count; i++) {
            AccountRow row = (AccountRow)rows.get(i);
            row.setOnline(userList.contains(row.getLogin()));
        }
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int i, int i1) {
        AccountRow row = (AccountRow)rows.get(i);
        switch (i1) {
            case 0:
                return row.getUsername();
            case 1:
                return row.getLogin();
            case 2:
                return row.getOwner();
            case 3:
                return new StringResource(context, row.isOnline() ? ONLINE : OFFLINE).toString();
        }
        // Column indexes outside 0 to 3 end here.
        throw new IndexOutOfBoundsException();
    }

    public String getColumnName(int i) {
        return new StringResource(context, COLUMNS[i]).toString();
    }
}
