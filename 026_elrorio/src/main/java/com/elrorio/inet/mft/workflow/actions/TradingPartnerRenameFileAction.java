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

import java.nio.file.Paths;

public class TradingPartnerRenameFileAction extends AbstractTradingPartnerAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] strings;

    protected String remoteDirectory;
    protected String sourceFile;
    protected String destinationFile;

    public TradingPartnerRenameFileAction() {
        super(strings[18]);
    }

    @Override
    public String getDescription() {
        return strings[2];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String newDirectory) {
        Assert.isValidString(newDirectory);
        remoteDirectory = newDirectory;
    }

    public void setSourceFile(String sourceFile) {
        Assert.isValidString(sourceFile);
        this.sourceFile = sourceFile;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartner partner = domain.tradingPartnerFor(this.partner);
        if (strings[19].equalsIgnoreCase(partner.getProtocol())
            || strings[31].equalsIgnoreCase(partner.getProtocol())) {
            DomainAdapter adapter = new DomainAdapter(domain);
            Account account = AccountsFactory.accountFor(partner.getName(), domain);
            try (File remoteRoot = account.fileFor(adapter, remoteDirectory,
                    StringUtils.hasText(debugFile) ? Paths.get(debugFile) : null)) {
                    try (File source = remoteRoot.resolveFile(sourceFile)) {
                        source.rename(destinationFile).close();
                    }
            }
        } else {
            initClient();
            try {
                connect();
                client.renameFile(sourceFile, destinationFile);
            } finally {
                cleanup();
            }
        }
        setResultMessage();
    }

    protected void setResultMessage() {
        this.resultMessage = String.format(strings[11], sourceFile, destinationFile);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        client.setDir(remoteDirectory);
    }

    static {
        // Decodes the string table from two length-prefixed, XOR-masked blocks
        String[] decoded = new String[34];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 4;
        int position = -1;
        int key = 63;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 9;
            position = -1;
            key = 126;
            secondBlock = true;
        }
        strings = decoded;

        DESCRIPTION = strings[5];

        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(
                strings[17],
                new PartnerField(
                    strings[3], strings[7], strings[15], strings[20], strings[24],
                    strings[21], strings[27], strings[30], strings[23], strings[14],
                    strings[1], strings[32], strings[13], strings[4], strings[22],
                    strings[16], strings[25], strings[8], strings[28], strings[0],
                    strings[9], strings[10]
                ), true, false, strings[26]
            ),
            new PropertyDescriptor(strings[33], new StringField(), true, false),
            new PropertyDescriptor(strings[12], new StringField(), true, false),
            new PropertyDescriptor(strings[29], new StringField(), true, false),
            new PropertyDescriptor(strings[6], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }
}
