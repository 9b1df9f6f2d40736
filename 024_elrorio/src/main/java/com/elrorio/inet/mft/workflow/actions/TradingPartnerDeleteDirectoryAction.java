package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.TradingPartnerTransfer;
import com.elrorio.inet.filetransfer.TradingPartnerTransferRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Workflow action implementation for the trading partner delete directory workflow action.
 */
public class TradingPartnerDeleteDirectoryAction extends AbstractAction {

    private static final String[] strings;

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    static {
        String[] decoded = new String[2];
        DESCRIPTION = xorToString(toXorChars(""));
        decoded[0] = xorToString(toXorChars(""));
        decoded[1] = xorToString(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(false)),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
            };
    }

    /**
     * The name of the registered trading partner on the server.
     */
    private String partner;

    /**
     * The remote directory to delete.
     */
    private String remoteDirectory;

    /**
     * Whether or not the directory should be deleted recursively.
     */
    private boolean recursive;

    /**
     * Whether or not to use passive transfer mode.
     */
    private boolean passive;

    /**
     * The path name of the file to use to log debug information.
     */
    private String debugFile;

    /**
     * Simple constructor.
     */
    public TradingPartnerDeleteDirectoryAction() {
        super(strings[1]);
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Indicates the partner that will be deleting the directory.
     *
     * @param partner the registered trading partner
     */
    public void setPartner(String partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    /**
     * Indicates the path to the directory to delete.
     *
     * @param remoteDirectory the remote directory
     */
    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Indicates whether or not the action should delete any child directories and files as well.
     *
     * @param recursive true to recursively delete child directories and files
     */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    /**
     * Indicates whether to use passive transfer mode.
     *
     * @param passive true to use passive transfer mode
     */
    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    /**
     * Indicates the name of the debug file to use to log debug information.
     *
     * @param debugFile the path name of the debug log file
     */
    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartnerTransfer transfer = getTransfer();
        try {
            transfer.connect();
            transfer.deleteDir(remoteDirectory, recursive);
            resultMessage = String.format(strings[0], remoteDirectory);
        } finally {
            transfer.disconnect();
            IOTools.close(transfer.getDebugStream());
        }
    }

    private TradingPartnerTransfer getTransfer() throws Exception {
        TradingPartnerTransferRequest request = new TradingPartnerTransferRequest(partner);
        TradingPartnerTransfer transfer = domain.post(request).getTransfer();
        transfer.setPassive(passive);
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
        File debugFileFile = new File(debugFile);
        FileTools.createDirectory(debugFileFile.getParentFile());
    }

    /**
     * First step of decoding an obfuscated string constant.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    /**
     * Second step of decoding an obfuscated string constant.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
