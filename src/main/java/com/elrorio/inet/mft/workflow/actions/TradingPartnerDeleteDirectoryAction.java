package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.mft.FileTransferRequest;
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
 * This action deletes a remote directory in the remote trading partner.
 */
public class TradingPartnerDeleteDirectoryAction extends AbstractAction {

    private static final String DESCRIPTION = xorDecode(
        toXorChars(""));
    private static final String resultFormat = xorDecode(
        toXorChars(""));  
    private static final PropertyDescriptor DESCRIPTORS[] = new PropertyDescriptor[]{
        new PropertyDescriptor(
            xorDecode(toXorChars(""))
            , true, new ChoiceField(false)
        ),    
        new PropertyDescriptor(         
            xorDecode(toXorChars(""))
            , true
        ), new PropertyDescriptor(
            xorDecode(toXorChars(""))
            , true, new BooleanField(true)
        ), new PropertyDescriptor(
            xorDecode(toXorChars("")), true, new BooleanField(true)
        ),
        new PropertyDescriptor(
            xorDecode(toXorChars(""))
            , false, new FileField()
        ), TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR 
    };

    private String partner;
    private String remoteDirectory;
    private boolean recursive;
    private boolean passive;
    private String debugFile;

    /**
     * {@inheritDoc }
     */
    @Override
    public String getDescription() {
        return DESCRIPTION;
    }
    /**
     * {@inheritDoc }
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }
    /**
     * Sets the trading partner name.
     *
     * @param partner name
     */
    public void setPartner(String partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }
    /**
     * Sets the remote directory which will be deleted.
     *
     * @param remoteDirectory which will be deleted.
     */
    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }
    /**
     * Sets the recursive flag.
     *
     * @param recursive flag
     */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }
    /**
     * Sets the passive flag.
     *
     * @param passive flag
     */
    public void setPassive(boolean passive) {
        this.passive = passive;
    }
    /**
     * Sets the debug file name.
     *
     * @param debugFile name.
     */
    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }
    /**
     * {@inheritDoc }
     */
    @Override
    protected void execute() throws Exception {
        FileTransfer transfer = getTransfer();
        try {
            transfer.connect();
            transfer.deleteDir(
                remoteDirectory,
                recursive
            );

            resultMessage = String.format(
                resultFormat,
                remoteDirectory
            );
        } finally {
            transfer.disconnect();
            IOTools.close(transfer.getDebugStream());
        }
    }
    /**
     * Creates a file transfer for the given operation.
     *
     * @return a FileTransfer instance
     *
     * @throws Exception if an error occurs
     */
    private FileTransfer getTransfer() throws Exception {
        FileTransfer fileTransfer = domain.post(
            new FileTransferRequest(
                partner
            )
        ).getFileTransfer();
        fileTransfer.setPassive(
            passive
        );
        setupLogging(
            fileTransfer
        );
        return fileTransfer;
    }
    /**
     * Sets up the debug logging for the transfer.
     *
     * @param transfer transfer object
     *
     * @throws Exception if an error occurs
     */
    private void setupLogging(FileTransfer transfer) throws Exception {
        if (!StringTools.isValidString(debugFile)){
            return;
        }

        makeDebugFileDirectory();
        transfer.setDebugStream(
            new PrintStream(
                new FileOutputStream(
                    debugFile,
                    true
                )
            )
        );

        transfer.setDebug(
            true
        );
    }
    /**
     * Creates the debug destination folder
     *
     * @throws Exception if an error occurs
     */
    private void makeDebugFileDirectory() throws Exception {
        FileTools.createDirectory(
            new File(
                debugFile
            ).getParentFile()
        );
    }
    /**
     * Prepares an obfuscated string literal for decoding.
     */
    private static char[] toXorChars(String string) {
        char[] rv = string.toCharArray();
        if (rv.length < 2) {
            rv[0] = (char) (rv[0] ^ 51);
        }
        return rv;
    }
    /**
     * Decodes an obfuscated string literal with a rotating XOR key.
     */
    private static String xorDecode(char[] xorChars) {
        char bytes[] = xorChars;
        for (int i = 0, n = bytes.length; i < n; ++i) { 
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 51;
                    break;
            }
            bytes[i] = (char) (bytes[i] ^ key);
        }
        return new String(bytes).intern();
    }  
}
