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

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] stringTable;

    static {
        // Decodes the string table from two length-prefixed encoded blocks.
        String[] strings = new String[29];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 68;
        boolean secondBlock = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 'L';
            position = -1;
            key = 20;
        }
        stringTable = strings;
        DESCRIPTION = stringTable[2];
        DESCRIPTORS = (new PropertyDescriptor[] {
            new PropertyDescriptor(stringTable[0], new PartnerField(stringTable[22], stringTable[21], stringTable[13], stringTable[15], stringTable[8], stringTable[17], stringTable[12], stringTable[5], stringTable[18], stringTable[24], stringTable[1], stringTable[11], stringTable[9], stringTable[10], stringTable[3], stringTable[4], stringTable[19], stringTable[6], stringTable[25]), true, false, stringTable[26]), new PropertyDescriptor(stringTable[23], new StringField(), true, false), new PropertyDescriptor(stringTable[28], new FileField(), false, true), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
        });
    }

    protected String remoteDirectory;

    public TradingPartnerCreateDirectoryAction() {
        super(stringTable[27]);
    }

    @Override
    public String getDescription() {
        return stringTable[14];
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
        TradingPartner _partner = domain.getTradingPartner(partner);
        if (!stringTable[20].equalsIgnoreCase(_partner.getProtocol()) && !stringTable[16].equalsIgnoreCase(_partner.getProtocol())) {
            initClient();
            try {
                connect();
                client.makeDirRecursive(remoteDirectory);
            }
            finally {
                cleanup();
            }
            setResultMessage();
        } else {
            DomainAdapter _adapt = new DomainAdapter(domain);
            Account _account = AccountsFactory.accountFor(_partner.getName(), domain);
            String _baseDirectory = remoteDirectory;
            Path _workingDirectory = (StringUtils.hasText(debugFile) ? Paths.get(debugFile) : null);
            try (File _file = _account.directoryFor(_adapt, _baseDirectory, _workingDirectory)) {
                _file.createDirectory();
            }
            setResultMessage();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(stringTable[7], new Object[] {
            remoteDirectory
        });
    }

}
