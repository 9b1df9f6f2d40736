package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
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

    private static final String[] strings;

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteDirectory;

    public TradingPartnerCreateDirectoryAction() {
        super(strings[20]);
    }

    @Override
    public String getDescription() {
        return strings[23];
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
        if (!strings[31].equalsIgnoreCase(tp.getProtocol()) && !strings[0].equalsIgnoreCase(tp.getProtocol())) {
            initClient();
            try {
                connect();
                client.makeDirRecursive(remoteDirectory);
            } finally {
                cleanup();
            }
        } else {
            DomainAdapter domainAdapter = new DomainAdapter(domain);
            Account account = AccountsFactory.accountFor(tp.getName(), domain);
            Path debugFilePath = StringUtils.isNotEmpty(debugFile) ? Paths.get(debugFile) : null;
            try (File dir = account.directoryFor(domainAdapter, remoteDirectory, debugFilePath)) {
                dir.createDirectory();
            }
        }
        setResultMessage();
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[8], remoteDirectory);
    }

    static {
        // Decodes the packed string table: two segments of length-prefixed chunks, each XOR-masked with its own key.
        String[] decoded = new String[32];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 9;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (key == 106) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0019';
            position = -1;
            key = 106;
        }
        strings = decoded;
        DESCRIPTION = strings[22];
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[7], new PartnerField(strings[28], strings[4], strings[26], strings[5], strings[11], strings[12], strings[10], strings[9], strings[1], strings[13], strings[16], strings[18], strings[15], strings[2], strings[30], strings[27], strings[3], strings[24], strings[19], strings[6], strings[17], strings[29]), true, false, strings[25]),
                new PropertyDescriptor(strings[14], new StringField(), true, false),
                new PropertyDescriptor(strings[21], new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }
}
