package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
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
    private static final String[] decodedStrings;

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteDirectory;

    public TradingPartnerCreateDirectoryAction() {
        super(decodedStrings[30]);
    }

    @Override
    public String getGroup() {
        return decodedStrings[20];
    }

    @Override
    public String getDescription() {
        return decodedStrings[28];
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

        // Partners using these protocols get the directory created through their synchronizer account
        if (decodedStrings[23].equalsIgnoreCase(tradingPartner.getProtocol()) || decodedStrings[13].equalsIgnoreCase(tradingPartner.getProtocol())) {
            DomainAdapter domainAdapter = new DomainAdapter(domain);
            Account account = AccountsFactory.accountFor(tradingPartner.getName(), domain);
            Path debugPath = StringUtils.isNotEmpty(debugFile) ? Paths.get(debugFile) : null;
            try (File directory = account.directoryFor(domainAdapter, remoteDirectory, debugPath)) {
                directory.createDirectory();
            }
            setResultMessage();
        } else {
            initClient();
            try {
                connect();
                client.makeDirRecursive(remoteDirectory);
            } finally {
                cleanup();
            }
            setResultMessage();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(decodedStrings[6], remoteDirectory);
    }

    static {
        // Decodes two length-prefixed, XOR-encoded string tables
        String[] decoded = new String[33];
        int decodedIdx = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 6;
        int offset = -1;
        int seed = 50;
        boolean secondTable = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 70;
                        break;
                    case 4:
                        key = 96;
                        break;
                    case 5:
                        key = 111;
                        break;
                    default:
                        key = 95;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[decodedIdx++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondTable) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 13;
            offset = -1;
            seed = 22;
            secondTable = true;
        }

        decodedStrings = decoded;
        DESCRIPTION = decodedStrings[24];
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodedStrings[27], new PartnerField(decodedStrings[1], decodedStrings[18], decodedStrings[12], decodedStrings[14], decodedStrings[16], decodedStrings[7], decodedStrings[4], decodedStrings[31], decodedStrings[5], decodedStrings[32], decodedStrings[3], decodedStrings[2], decodedStrings[10], decodedStrings[26], decodedStrings[15], decodedStrings[17], decodedStrings[8], decodedStrings[22], decodedStrings[11], decodedStrings[29], decodedStrings[19], decodedStrings[0]), true, false, decodedStrings[9]),
            new PropertyDescriptor(decodedStrings[25], new StringField(), true, false),
            new PropertyDescriptor(decodedStrings[21], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }
}
