package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtil;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * This class represents an action to create remote directory in the remote site of the trading partner.
 */
public class TradingPartnerCreateDirectoryAction extends AbstractTradingPartnerAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteDirectory;

    private static final String[] strings;

    // XOR masks applied by character position when decoding the string table
    private static final int[] DECODE_MASKS = {24, 4, 118, 57, 67, 54, 4};

    static {
        String[] decoded = new String[29];
        int count = decodeStrings("", 12, 78, decoded, 0);
        decodeStrings("", 9, 72, decoded, count);
        strings = decoded;
        DESCRIPTION = strings[20];
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(strings[28], new PartnerField(strings[22], strings[26], strings[21], strings[9], strings[10], strings[6], strings[24], strings[12], strings[16], strings[0], strings[17], strings[27], strings[19], strings[3], strings[11], strings[8], strings[2], strings[25], strings[13]), true, false, strings[15]),
                new PropertyDescriptor(strings[4], new StringField(), true, false),
                new PropertyDescriptor(strings[7], new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public TradingPartnerCreateDirectoryAction() {
        super(strings[23]);
    }

    @Override
    public String getDescription() {
        return strings[18];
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
        if (strings[5].equalsIgnoreCase(tradingPartner.getProtocol()) || strings[1].equalsIgnoreCase(tradingPartner.getProtocol())) {
            DomainContext context = new DomainContext(domain);
            Account account = AccountsFactory.accountFor(tradingPartner.getName(), domain);
            Path debugPath = StringUtil.isValidString(debugFile) ? Paths.get(debugFile) : null;
            try (File directory = account.directoryFor(context, remoteDirectory, debugPath)) {
                directory.createDirectory();
            }
            setResultMessage();
            return;
        }
        initClient();
        try {
            connect();
            client.makeDirRecursive(remoteDirectory);
        } finally {
            cleanup();
        }
        setResultMessage();
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[14], remoteDirectory);
    }

    // Decodes length-prefixed chunks of the encoded text into target, starting at index; returns the next free index
    private static int decodeStrings(String encoded, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ DECODE_MASKS[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }
}
