package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.AccountDeleteRequest;
import com.elrorio.inet.filetransfer.AccountListRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ArrayIterators;
import com.elrorio.util.CollectionFilters;
import com.elrorio.util.IteratorFilters;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Iterator;

public class DeleteAccountsAction extends AbstractAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected boolean deleteExpired;
    protected boolean deleteDisabled;
    protected boolean deleteOwnedAccounts;

    protected Account[] accounts;
    protected int accountCount;

    private static final String[] stringTable;

    static {
        // Strings are stored encoded and decoded when the class loads
        String[] table = new String[7];
        int count = decodeBlock(table, 0, "", 14, 85);
        decodeBlock(table, count, "", '&', 106);
        stringTable = table;

        DESCRIPTION = stringTable[3];
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(stringTable[2], new BooleanField(false), false, false),
                new PropertyDescriptor(stringTable[0], new BooleanField(false), false, false),
                new PropertyDescriptor(stringTable[1], new BooleanField(false), false, false),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public DeleteAccountsAction() {
        super(stringTable[4]);
    }

    public String getDescription() {
        return stringTable[5];
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setDeleteExpired(boolean deleteExpired) {
        this.deleteExpired = deleteExpired;
    }

    public void setDeleteDisabled(boolean deleteDisabled) {
        this.deleteDisabled = deleteDisabled;
    }

    public void setDeleteOwnedAccounts(boolean deleteOwnedAccounts) {
        this.deleteOwnedAccounts = deleteOwnedAccounts;
    }

    protected void execute() throws Exception {
        init();
        processAccounts();
        setResultMessage();
    }

    protected void init() throws Exception {
        AccountListRequest request = new AccountListRequest();
        accounts = domain.getRequestBus().post(request).accounts;
    }

    protected void processAccounts() throws Exception {
        accountCount = 0;
        boolean partnerFlag = PartnerField.isInterrupted();
        Iterator iterator = CollectionFilters.select(accounts, new AccountFilter()).iterator();

        boolean flag = partnerFlag;
        while (iterator.hasNext()) {
            Account account = (Account) iterator.next();
            delete(account);
            accountCount++;
            if (flag) {
                break;
            }
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(stringTable[6], accountCount);
    }

    protected void delete(Account account) throws Exception {
        AccountDeleteRequest request = new AccountDeleteRequest(account.getLogin());
        domain.getRequestBus().post(request);

        if (deleteOwnedAccounts) {
            deleteOwnedAccounts(account);
        }
    }

    protected void deleteOwnedAccounts(Account account) throws Exception {
        boolean partnerFlag = PartnerField.isInterrupted();

        for (Iterator i = getChildren(account); i.hasNext();) {
            Account child = (Account) i.next();
            delete(child);

            if (partnerFlag) {
                break;
            }
        }
    }

    protected Iterator getChildren(final Account account) throws Exception {
        AccountListRequest request = new AccountListRequest();
        Account list[] = domain.getRequestBus().post(request).accounts;

        return IteratorFilters.filter(ArrayIterators.iterate(list), new UnaryPredicate<Account>() {

            public boolean evaluate(Account arg) {
                return account.isOwnerOf(arg);
            }
        });
    }

    private static int decodeBlock(String[] table, int count, String packed, int firstLength, int key) {
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            table[count++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
        }
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 126;
            case 1:
                return 116;
            case 2:
                return 101;
            case 3:
                return 88;
            case 4:
                return 102;
            case 5:
                return 111;
            default:
                return 119;
        }
    }

    public class AccountFilter extends UnaryPredicate<Account> {

        public boolean evaluate(Account account) {
            return deleteExpired && account.isExpired() || deleteDisabled && !account.isEnabled();
        }
    }
}
