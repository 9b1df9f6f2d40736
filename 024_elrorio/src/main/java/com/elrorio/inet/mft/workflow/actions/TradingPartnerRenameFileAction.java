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

public class TradingPartnerRenameFileAction extends AbstractAction {

    private static final String DESCRIPTION = xorToString(toChars(""));
    private static final String[] renameFileStrings = new String[]{
            xorToString(toChars("")),
            xorToString(toChars(""))};
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorToString(toChars("")),
                    true, new ChoiceField(false)),
            new PropertyDescriptor(xorToString(toChars("")), true),
            new PropertyDescriptor(xorToString(toChars("")), true),
            new PropertyDescriptor(xorToString(toChars("")), true),
            new PropertyDescriptor(xorToString(toChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    private String partner;
    private String remoteDirectory;
    private String sourceFile;
    private String destinationFile;
    private String debugFile;

    public TradingPartnerRenameFileAction() {
        super(renameFileStrings[0]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setPartner(String value) {
        Assert.notNull(value);
        partner = value;
    }

    public void setRemoteDirectory(String value) {
        Assert.isValidString(value);
        remoteDirectory = value;
    }

    public void setSourceFile(String value) {
        Assert.isValidString(value);
        sourceFile = value;
    }

    public void setDestinationFile(String value) {
        Assert.isValidString(value);
        destinationFile = value;
    }

    public void setDebugFile(String value) {
        debugFile = value;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartnerTransfer transfer = getTransfer();
        try {
            transfer.connect();
            transfer.setDir(remoteDirectory);
            transfer.renameFile(sourceFile, destinationFile);
            resultMessage = String.format(renameFileStrings[1], sourceFile, remoteDirectory, destinationFile);
        } finally {
            transfer.disconnect();
            IOTools.close(transfer.getDebugStream());
        }
    }

    private TradingPartnerTransfer getTransfer() throws Exception {
        TradingPartnerTransfer transfer = domain.post(new TradingPartnerTransferRequest(partner)).getTransfer();
        setupLogging(transfer);
        return transfer;
    }

    private void setupLogging(TradingPartnerTransfer transfer) throws Exception {
        if (!StringTools.isValidString(debugFile)) {
            return;
        }
        makeDebugFileDirectory();
        transfer.setDebugStream(new PrintStream(new FileOutputStream(debugFile, true)));
        transfer.setDebug(true);
    }

    private void makeDebugFileDirectory() throws Exception {
        FileTools.createDirectory(new File(debugFile).getParentFile());
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value xor key.
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
