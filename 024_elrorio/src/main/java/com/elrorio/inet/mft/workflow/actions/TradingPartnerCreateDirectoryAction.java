package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.TradingPartnerTransfer;
import com.elrorio.inet.filetransfer.TradingPartnerTransferRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Action wrapper which creates a directory, including any missing parent directories, on a trading partner.
 */
public class TradingPartnerCreateDirectoryAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String partner;
    private String remoteDirectory;
    private String debugFile;

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(toChars("")),
                decode(toChars("")),
        };

        DESCRIPTION = decode(toChars(""));

        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decode(toChars("")), true, new ChoiceField(false)),
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };

    }

    public TradingPartnerCreateDirectoryAction() {
        super(strings[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * The name of trading partner to use when attempting to create directory. Required.
     */
    public void setPartner(String partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    /**
     * The directory to create, if it does not exist.
     */
    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartnerTransfer transfer = getTransfer();
        try {
            transfer.connect();
            transfer.makeDirRecursive(remoteDirectory);
            resultMessage = String.format(strings[0], remoteDirectory);
        } finally {
            transfer.disconnect();
            IOTools.close(transfer.getDebugStream());
        }
    }

    private TradingPartnerTransfer getTransfer() throws Exception {
        TradingPartnerTransferRequest request = new TradingPartnerTransferRequest(partner);
        TradingPartnerTransfer transfer = domain.post(request).getTransfer();
        setupLogging(transfer);
        return transfer;
    }

    private void setupLogging(TradingPartnerTransfer transfer) throws Exception {
        if (!StringTools.isValidString(debugFile)) {
            return;
        }
        makeDebugFileDirectory();

        PrintStream debugStream = new PrintStream(new FileOutputStream(debugFile, true));
        transfer.setDebugStream(debugStream);
        transfer.setDebug(true);
    }

    private void makeDebugFileDirectory() throws Exception {
        FileTools.createDirectory(new File(debugFile).getParentFile());
    }

    // Prepares an encoded string literal for decoding.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // Decodes an encoded string literal with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
