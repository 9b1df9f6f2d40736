package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.AccountListRequest;
import com.elrorio.inet.filetransfer.UpdateAccountRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Timing;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.IntegerField;

import java.util.Date;

public class DisableInactiveAccountsAction extends AbstractAction {

    protected static final String DESCRIPTION;

    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected static final long TIME_FACTOR = 24l * 60 * 60 * 1000l;

    protected long disableAccountsInactiveMoreThan;

    protected Account[] accounts;

    protected long disabledAccountCount;

    private static final String[] stringTable;

    public DisableInactiveAccountsAction() {
        super(stringTable[3]);
    }

    @Override
    public String getDescription() {
        return stringTable[4];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setDisableAccountsInactiveMoreThan(long disableAccountsInactiveMoreThan) {
        this.disableAccountsInactiveMoreThan = disableAccountsInactiveMoreThan * TIME_FACTOR;
    }

    @Override
    protected void execute() throws Exception {
        init();
        disableInactiveAccounts();
        setResultMessage();
    }

    private void init() throws Exception {
        accounts = domain.getRequestBus().post(new AccountListRequest()).accounts;
        disabledAccountCount = 0l;
    }

    private void disableInactiveAccounts() throws Exception {
        Account[] accounts = this.accounts;
        boolean flag = PartnerField.getFlag();
        int length = accounts.length;
        int index = 0;
        for (;;) {
            if (index < length) {
                Account account = accounts[index];
                try {
                    if (shouldDisable(account))
                        disable(account);
                } catch (Exception exception) {
                    throw passThrough(exception);
                }
                index++;
                // Stops after the first account unless the flag is set
                if (!flag)
                    break;
                continue;
            }
            break;
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(stringTable[5], new Object[] { Long.valueOf(disabledAccountCount) });
    }

    protected boolean shouldDisable(Account account) {
        if (!account.isEnabled())
            return false;
        Date date = (account.getLastLoginDate() != null ? account.getLastLoginDate() : account.getPasswordDate());
        long l = date != null ? Timing.elapsedSince(date.getTime()) : 0l;
        return l > disableAccountsInactiveMoreThan;
    }

    protected void disable(Account account) throws Exception {
        account.setEnabled(false);
        domain.getRequestBus().post(new UpdateAccountRequest(account));
        disabledAccountCount++;
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    static {
        // Decodes the string table from two encoded sources
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\004';
        int position = -1;
        int key = 58;
        boolean secondSource = false;
        for (;;) {
            position++;
            char[] cs = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 114;
                    break;
                }
                cs[index] = (char) (cs[index] ^ (key ^ mask));
                index++;
            } while (index < cs.length);
            strings[count++] = new String(cs).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondSource)
                break;
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\033';
            position = -1;
            key = 18;
            secondSource = true;
        }
        stringTable = strings;
        DESCRIPTION = stringTable[1];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[4];
        descriptors[0] = new PropertyDescriptor(stringTable[2], stringTable[0],
                new IntegerField(90, 1, 9999, 1), true, false);
        descriptors[1] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[2] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[3] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
    }
}
