package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.connection.MessageConnection;

@SourceMarker
public class AccountMessage implements Message<AccountHandler> {

    private Account account;
    private static final String PREFIX;

    // decodes the text placed at the start of toString()
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 73;
        boolean decodeNext = length <= 1;

        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                decodeNext = false;
                continue;
            }
            if (length <= index) {
                PREFIX = new String(chars).intern();
                break;
            }
            decodeNext = true;
        }
    }

    public AccountMessage(Account account) {
        Parameters.assertNotNull(account);
        this.account = account;
    }

    public AccountMessage() {
    }

    @Override
    public void accept(AccountHandler visitor, MessageConnection<Message> connection) {
        visitor.handle(this, connection);
    }

    public Account getAccount() {
        return this.account;
    }

    public void setAccount(Account account) {
        Parameters.assertNotNull(account);
        this.account = account;
    }

    @Override
    public String toString() {
        return PREFIX + this.account + '}';
    }
}
