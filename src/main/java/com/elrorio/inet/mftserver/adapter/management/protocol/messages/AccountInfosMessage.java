package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.List;

@SourceMarker
public class AccountInfosMessage implements Message<AccountInfosHandler> {

    private List<AccountInfo> infos;
    private static final String PREFIX;

    // decodes the text placed at the start of toString()
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 36;
        boolean decodeNext = length <= 1;

        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 28;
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

    public AccountInfosMessage(List<AccountInfo> infos) {
        Parameters.assertNotNull(infos);
        this.infos = infos;
    }

    public AccountInfosMessage() {
    }

    @Override
    public void accept(AccountInfosHandler visitor, MessageConnection<Message> connection) {
        visitor.handle(this, connection);
    }

    public List<AccountInfo> getInfos() {
        return this.infos;
    }

    public void setInfos(List<AccountInfo> infos) {
        Parameters.assertNotNull(infos);
        this.infos = infos;
    }

    @Override
    public String toString() {
        return PREFIX + this.infos + '}';
    }
}
