package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.SynchronizerFileFactory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;

import java.nio.file.Path;
import java.nio.file.Paths;

public class TradingPartnerCreateDirectoryAction extends AbstractTradingPartnerAction {

    private static final String[] STRINGS;

    // Decodes the class's string table from two packed, XOR-masked segments.
    static {
        String[] strings = new String[29];
        int stringsIndex = 0;
        String sharedString = "";
        int sharedLength = "".length();
        int currentOffset = 28;
        int charsIndex = -1;
        int type = 25;
        boolean lastSegment = false;
        while (true) {
            charsIndex++;
            char[] chars = sharedString.substring(charsIndex, charsIndex + currentOffset).toCharArray();
            int i = 0;
            do {
                int lookupModifier;
                switch (i % 7) {
                    case 0:
                        lookupModifier = 52;
                        break;
                    case 1:
                        lookupModifier = 71;
                        break;
                    case 2:
                        lookupModifier = 96;
                        break;
                    case 3:
                        lookupModifier = 54;
                        break;
                    case 4:
                        lookupModifier = 32;
                        break;
                    case 5:
                        lookupModifier = 114;
                        break;
                    default:
                        lookupModifier = 53;
                }
                chars[i] = (char) (chars[i] ^ (type ^ lookupModifier));
                i++;
            } while (i < chars.length);
            strings[stringsIndex++] = new String(chars).intern();
            charsIndex += currentOffset;
            if (charsIndex < sharedLength) {
                currentOffset = sharedString.charAt(charsIndex);
                continue;
            }
            if (lastSegment) {
                break;
            }
            sharedString = "";
            sharedLength = "".length();
            currentOffset = 10;
            charsIndex = -1;
            type = 121;
            lastSegment = true;
        }
        STRINGS = strings;
    }

    protected static final String DESCRIPTION = STRINGS[22];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(STRINGS[23], new PartnerField(STRINGS[1], STRINGS[15], STRINGS[10], STRINGS[11], STRINGS[24], STRINGS[19], STRINGS[14], STRINGS[16], STRINGS[12], STRINGS[4], STRINGS[25], STRINGS[26], STRINGS[7], STRINGS[0], STRINGS[20], STRINGS[8], STRINGS[21], STRINGS[3], STRINGS[18]), true, false, STRINGS[27]),
            new PropertyDescriptor(STRINGS[13], new StringField(), true, false),
            new PropertyDescriptor(STRINGS[5], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR,
    };

    protected String remoteDirectory;

    public TradingPartnerCreateDirectoryAction() {
        super(STRINGS[6]);
    }

    @Override
    public String getDescription() {
        return STRINGS[28];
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
        TradingPartner tp = domain.getTradingPartner(partner);
        if(STRINGS[9].equalsIgnoreCase(tp.getProtocol()) || STRINGS[2].equalsIgnoreCase(tp.getProtocol())) {
            SynchronizerFileFactory factory = new SynchronizerFileFactory(domain);
            Account account = AccountsFactory.accountFor(tp.getName(), domain);
            Path debugDirectory = StringUtils.isNotBlank(debugFile)? Paths.get(debugFile) : null;
            try (File file = account.directoryFor(factory, remoteDirectory, debugDirectory)) {
                file.createDirectory();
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
        resultMessage = String.format(STRINGS[17], remoteDirectory);
    }
}
