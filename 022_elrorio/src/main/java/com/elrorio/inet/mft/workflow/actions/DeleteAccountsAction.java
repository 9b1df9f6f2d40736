package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.AccountListRequest;
import com.elrorio.inet.filetransfer.NameArrayOperation;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.FilteredIterators;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.ArrayIterator;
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

    private static final String[] strings;

    // decodes the string table, then builds the descriptors from it
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '&';
        int position = -1;
        int key = 70;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u001d';
            position = -1;
            key = 64;
            lastPart = true;
        }
        strings = decoded;
        DESCRIPTION = strings[6];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[6];
        descriptors[0] = new PropertyDescriptor(strings[1], new BooleanField(false), false, false);
        descriptors[1] = new PropertyDescriptor(strings[2], new BooleanField(false), false, false);
        descriptors[2] = new PropertyDescriptor(strings[3], new BooleanField(false), false, false);
        descriptors[3] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[4] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[5] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
    }

    public DeleteAccountsAction() {
        super(strings[4]);
    }

    @Override
    public String getDescription() {
        return strings[0];
    }

    @Override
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

    @Override
    protected void execute() throws Exception {
        init();
        processAccounts();
        setResultMessage();
    }

    protected void init() throws Exception {
        AccountListRequest accountListRequest = new AccountListRequest();
        accounts = domain
                .execute(accountListRequest)
                .accounts;
    }

    protected void processAccounts() throws Exception {
        accountCount = 0;
        boolean partner = PartnerField.isActive();
        Iterator<Account> targets = IterationUtils.filter(accounts, new AccountFilter()).iterator();
        while (targets.hasNext()) {
            Account target = targets.next();
            delete(target);
            accountCount++;
            if (partner) break;
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[5], accountCount);
    }

    protected void delete(Account account) throws Exception {
        NameArrayOperation op = new NameArrayOperation(account.getLogin());
        try {
            domain.execute(op);
            if (deleteOwnedAccounts) {
                deleteOwnedAccounts(account);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    protected void deleteOwnedAccounts(Account account) throws Exception {
        boolean partner = PartnerField.isActive();
        Iterator<Account> iterator = getChildren(account);
        while (iterator.hasNext()) {
            Account child = iterator.next();
            delete(child);
            if (partner) break;
        }
    }

    protected Iterator<Account> getChildren(final Account parent) throws Exception {
        AccountListRequest request = new AccountListRequest();
        Iterator<Account> iterator = ArrayIterator.iteratorOf(domain.execute(request).accounts);
        return FilteredIterators.filter(iterator, new UnaryPredicate<Account>() {
            @Override
            public boolean evaluate(Account object) {
                return parent.isOwnerOf(object);
            }
        });
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    public class AccountFilter extends UnaryPredicate<Account> {
        @Override
        public boolean evaluate(Account account) {
            return (deleteExpired && account.isExpired()) ||
                    (deleteDisabled && !account.isEnabled());
        }
    }
}
