package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.RemoteFileSourceFactory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;

import java.nio.file.Paths;

public class TradingPartnerCreateDirectoryAction extends AbstractTradingPartnerAction {
    protected static final String DESCRIPTION;

    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteDirectory;

    public TradingPartnerCreateDirectoryAction() {
        super(strings[25]);
    }

    @Override
    public String getDescription() {
        return strings[26];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartner tradingPartner = domain.getTradingPartner(partner);
        if (strings[11].equalsIgnoreCase(tradingPartner.getProtocol())
                || strings[24].equalsIgnoreCase(tradingPartner.getProtocol())) {
            RemoteFileSourceFactory remoteFileSourceFactory = new RemoteFileSourceFactory(domain);
            Account account = AccountsFactory.accountFor(tradingPartner.getName(), domain);
            try (File dir = account.directoryFor(remoteFileSourceFactory, remoteDirectory,
                    StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {
                dir.createDirectory();
            }
        } else {
            initClient();
            try {
                connect();
                client.makeDirRecursive(remoteDirectory);
            } finally {
                cleanup();
            }
        }
        setResultMessage();
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[7], remoteDirectory);
    }
    private static final String[] strings;
    static {
        String[] result = new String[31];

        int count = decodeStrings("", 8, 36, result, 0);
        decodeStrings("", 53, 74, result, count);

        strings = result;
        DESCRIPTION = strings[29];
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(strings[20], new PartnerField(strings[23], strings[17],strings[0], strings[16], strings[5], strings[30], strings[12], strings[1], strings[10], strings[8], strings[27], strings[18], strings[3], strings[19], strings[28], strings[22], strings[21], strings[13], strings[6], strings[14], strings[9]), true, false, strings[4]),
                new PropertyDescriptor(strings[15], new StringField(), true, false),
                new PropertyDescriptor(strings[2], new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }

    // Splits the encoded text into chunks (each following chunk is prefixed by its length)
    // and unmasks every character with the key and a position-dependent value.
    private static int decodeStrings(String string, int number, int key, String[] result, int count) {
        int stringSize = string.length();
        int chunkLength = -1;
        do {
            chunkLength++;
            char[] s = string.substring(chunkLength, chunkLength + number).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                s[i] = (char) (s[i] ^ (key ^ mask));
            } while (++i < s.length);
            result[count++] = new String(s).intern();
            chunkLength += number;
            if (chunkLength < stringSize) {
                number = string.charAt(chunkLength);
            }
        } while (chunkLength < stringSize);
        return count;
    }
}
