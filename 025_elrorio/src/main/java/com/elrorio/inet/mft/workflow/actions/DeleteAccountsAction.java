package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.DeleteAccountRequest;
import com.elrorio.inet.mft.ListAccountsRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ArrayIterator;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.IteratorFilter;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Iterator;

public class DeleteAccountsAction
        extends AbstractAction {

    protected static final String DESCRIPTION;

    protected static final PropertyDescriptor[] DESCRIPTORS;

    private static final String[] STRINGS;

    static {
        // string table: length-prefixed segments, each masked with a key and a seven-step cycle
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 13;
        int position = -1;
        int key = 11;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 19;
            position = -1;
            key = 29;
            lastPart = true;
        }
        STRINGS = decoded;

        DESCRIPTION = STRINGS[4];

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(STRINGS[0], new BooleanField(false), false, false),
                new PropertyDescriptor(STRINGS[6], new BooleanField(false), false, false),
                new PropertyDescriptor(STRINGS[5], new BooleanField(false), false, false),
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
        super(STRINGS[3]);
    }

    @Override
    public String getDescription() {
        return STRINGS[2];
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
    protected void execute()
            throws Exception {
        init();
        processAccounts();
        setResultMessage();
    }

    protected void init()
            throws Exception {
        accounts = domain.getRequestBus().post(new ListAccountsRequest()).accounts;
    }

    protected void processAccounts()
            throws Exception {
        accountCount = 0;
        String partnerCode = PartnerField.getPartnerCode();
        Iterator iterator = IterationUtils.filter(accounts, new AccountFilter()).iterator();
        while (iterator.hasNext()) {
            delete((Account) iterator.next());
            accountCount++;
            if (partnerCode != null) {
                break;
            }
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[1], accountCount);
    }

    protected void delete(Account account)
            throws Exception {
        domain.getRequestBus().post(
                new DeleteAccountRequest(account.getLogin())
        );
        if (deleteOwnedAccounts) {
            deleteOwnedAccounts(account);
        }
    }

    protected void deleteOwnedAccounts(Account parent)
            throws Exception {
        String partnerCode = PartnerField.getPartnerCode();
        Iterator children = getChildren(parent);
        while (children.hasNext()) {
            delete((Account) children.next());
            if (partnerCode != null) {
                break;
            }
        }
    }

    protected Iterator getChildren(Account parent)
            throws Exception {
        Account[] allAccounts =
                domain.getRequestBus().post(new ListAccountsRequest()).accounts;

        return IteratorFilter.filter(ArrayIterator.of(allAccounts), new UnaryPredicate<Account>() {
            @Override
            public boolean evaluate(Account eachAccount) {
                return parent.isOwnerOf(eachAccount);
            }
        });
    }

    public class AccountFilter
            extends UnaryPredicate<Account> {

        @Override
        public boolean evaluate(Account account) {
            return (deleteExpired && account.isExpired()) || (deleteDisabled && !account.isEnabled());
        }
    }
}
