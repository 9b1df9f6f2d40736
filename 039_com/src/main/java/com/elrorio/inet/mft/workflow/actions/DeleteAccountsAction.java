package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.DeleteAccountRequest;
import com.elrorio.inet.mft.ListAccountsRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Iterators;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.ArrayIterator;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Iterator;

public class DeleteAccountsAction extends AbstractAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[7];
        int count = decode("", '\u0013', 74, strings, 0);
        decode("", '\r', 100, strings, count);
        STRINGS = strings;

        DESCRIPTION = STRINGS[1];

        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(STRINGS[5], new BooleanField(false), false, false),
                new PropertyDescriptor(STRINGS[4], new BooleanField(false), false, false),
                new PropertyDescriptor(STRINGS[0], new BooleanField(false), false, false),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    protected boolean deleteExpired;
    protected boolean deleteDisabled;
    protected boolean deleteOwnedAccounts;
    protected Account[] accounts;
    protected int accountCount;

    public DeleteAccountsAction() {
        super(STRINGS[2]);
    }

    @Override
    public String getDescription() {
        return STRINGS[3];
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
        accounts = domain.getEventBus().post(new ListAccountsRequest()).accounts;
    }

    protected void processAccounts() throws Exception {
        accountCount = 0;
        String[] partnerFields = PartnerField.getFlags();
        for (Iterator iterator = IterationUtils.filter(accounts, new AccountFilter()).iterator(); iterator.hasNext(); ) {
            delete((Account) iterator.next());
            accountCount++;
            if (partnerFields != null) {
                break;
            }
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[6], accountCount);
    }

    protected void delete(Account account) throws Exception {
        try {
            domain.getEventBus().post(new DeleteAccountRequest(account.getLogin()));
            if (deleteOwnedAccounts) {
                deleteOwnedAccounts(account);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    protected void deleteOwnedAccounts(Account account) throws Exception {
        String[] partnerFields = PartnerField.getFlags();
        for (Iterator getChildren = getChildren(account); getChildren.hasNext(); ) {
            delete((Account) getChildren.next());
            if (partnerFields != null) {
                break;
            }
        }
    }

    protected Iterator getChildren(final Account parent) throws Exception {
        return Iterators.filter(
                ArrayIterator.of(domain.getEventBus().post(new ListAccountsRequest()).accounts),
                new UnaryPredicate<Account>() {
                    @Override
                    public boolean evaluate(Account account) {
                        return parent.isOwnerOf(account);
                    }
                }
        );
    }

    // Decodes a packed string table: each chunk is preceded by its length and XOR-masked per position.
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 96;
            case 1:
                return 30;
            case 2:
                return 65;
            case 3:
                return 17;
            case 4:
                return 29;
            case 5:
                return 92;
            default:
                return 74;
        }
    }

    public class AccountFilter extends UnaryPredicate<Account> {
        @Override
        public boolean evaluate(Account obj) {
            return (deleteExpired && obj.isExpired()) || (deleteDisabled && !obj.isEnabled());
        }
    }
}
