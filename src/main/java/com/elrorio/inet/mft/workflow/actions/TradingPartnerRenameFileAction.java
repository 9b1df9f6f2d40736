package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.mft.FileTransferRequest;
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
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String renameResultFormat = xorDecode(toXorChars(""));

    static {
        DESCRIPTION = xorDecode(toXorChars(""));
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new ChoiceField(false)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    private String partner;
    private String remoteDirectory;
    private String sourceFile;
    private String destinationFile;
    private String debugFile;

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setPartner(String partner) {
        Assert.notNull(partner);

        this.partner = partner;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);

        this.remoteDirectory = remoteDirectory;
    }

    public void setSourceFile(String sourceFile) {
        Assert.isValidString(sourceFile);

        this.sourceFile = sourceFile;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);

        this.destinationFile = destinationFile;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    // template methods

    @Override
    protected void execute() throws Exception {
        FileTransfer client = getTransfer();
        try {

            client.connect();
            client.setDir(remoteDirectory);
            client.renameFile(sourceFile, destinationFile);

            resultMessage = String.format(renameResultFormat, sourceFile, remoteDirectory, destinationFile);

        } finally {
            client.disconnect();
            IOTools.close(client.getDebugStream());
        }
    }

    // helpers

    private FileTransfer getTransfer() throws Exception {
        FileTransfer client = domain.post(new FileTransferRequest(partner)).getFileTransfer();
        setupLogging(client);

        return client;
    }

    private void setupLogging(FileTransfer client) throws Exception {
        if (!StringTools.isValidString(debugFile)) {
            return;
        }

        makeDebugFileDirectory();

        PrintStream stream = new PrintStream(new FileOutputStream(debugFile, true));
        client.setDebugStream(stream);
        client.setDebug(true);
    }

    private void makeDebugFileDirectory() throws Exception {
        FileTools.createDirectory(new File(debugFile).getParentFile());
    }

    // string decoding

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
