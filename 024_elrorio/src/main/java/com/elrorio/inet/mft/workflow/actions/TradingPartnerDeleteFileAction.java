package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransferException;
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
 * Workflow action implementation for the trading partner delete file workflow action.
 */
public class TradingPartnerDeleteFileAction extends AbstractAction {

    private static final String[] strings;

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    static {
        String[] decoded = new String[3];
        DESCRIPTION = xorToString(toXorChars(""));
        decoded[0] = xorToString(toXorChars(""));
        decoded[1] = xorToString(toXorChars(""));
        decoded[2] = xorToString(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(false)),
                new PropertyDescriptor(xorToString(toXorChars("")), false),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),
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
     * The remote directory to use, or null to use the current remote directory.
     */
    private String remoteDirectory;

    /**
     * The name of the file to delete or matching regular expression.
     */
    private String fileName;

    /**
     * Whether or not the file name is a regular expression to delete multiple files that match the regular expression.
     */
    private boolean regularExpression;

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
    public TradingPartnerDeleteFileAction() {
        super(strings[0]);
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
     * Indicates the partner that will be deleting the file.
     *
     * @param partner the registered trading partner
     */
    public void setPartner(String partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    /**
     * Indicates the remote directory where the file is located, or null to use the current remote directory. Default is
     * null.
     *
     * @param remoteDirectory the remote directory
     */
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Indicates the name of the file to delete or a regular expression matching the files to delete.
     *
     * @param fileName the file name
     * @see #setRegularExpression(boolean)
     */
    public void setFileName(String fileName) {
        Assert.notNull(fileName);
        this.fileName = fileName;
    }

    /**
     * Indicates whether to interpret the {@link #setFileName(String) file name} as a regular expression to delete multiple files
     * that match the regular expression.
     *
     * @param regularExpression true to interpret the file name as a regular expression
     */
    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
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
            setupCurrentDirectory(transfer);
            if (regularExpression) {
                deleteMatchedFiles(transfer);
                if (!AbstractRemoteAction.earlyExit) {
                    return;
                }
            }
            deleteFile(transfer);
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

    private void setupCurrentDirectory(TradingPartnerTransfer transfer) throws FileTransferException {
        if (StringTools.isValidString(remoteDirectory)) {
            transfer.setDir(remoteDirectory);
        }
    }

    private void deleteMatchedFiles(TradingPartnerTransfer transfer) throws FileTransferException {
        transfer.mdelete(fileName);
        resultMessage = String.format(strings[1], fileName);
    }

    private void deleteFile(TradingPartnerTransfer transfer) throws FileTransferException {
        transfer.deleteFile(fileName);
        resultMessage = String.format(strings[2], fileName);
    }

    /**
     * First step of decoding an obfuscated string constant.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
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
                    key = 117;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
