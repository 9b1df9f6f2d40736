package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.mft.FileTransferRequest;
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
 * This task will delete a file on a trading partner.
 */
public class TradingPartnerDeleteFileAction extends AbstractFtpAction { 
    
    private static final String DESCRIPTION = xorDecode(toXorChars(""));
    private static final String[] resultFormats = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    private static final PropertyDescriptor DESCRIPTORS[] = new PropertyDescriptor[]{
        new PropertyDescriptor(
            xorDecode(toXorChars("")), 
                    true, new ChoiceField(false)
        ),
        new PropertyDescriptor(
            xorDecode(toXorChars(""))
                    , false
        ), new PropertyDescriptor(
            xorDecode(toXorChars("")), 
                    true
        ),
        new PropertyDescriptor(
            xorDecode(toXorChars("")), 
                    true, new BooleanField(false)
        ),
        new PropertyDescriptor(
            xorDecode(toXorChars("")), 
                    true, new BooleanField(true)     
        ),
        new PropertyDescriptor(
            xorDecode(toXorChars("")), 
                    false, new FileField()
        ), TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR 
    };

    private String partner;
    private String remoteDirectory;
    private String fileName;
    private boolean regularExpression;
    private boolean passive;
    private String debugFile;

     /**
     * {@inheritDoc }
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }
     /**
     * {@inheritDoc }
     */
    @Override
    public String getDescription() {
        return DESCRIPTION;
    }
    /**
     * Sets the trading partner name.
     *
     * @param partner name.
     */
    public void setPartner(String partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }
    /**
     * Sets the remote directory.
     *
     * @param remoteDirectory which holds the file to delete.
     */
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }
    /**
     * Sets the file name.
     *
     * @param fileName to be deleted from the remote server.
     */
    public void setFileName(String fileName) {
        Assert.notNull(fileName);
        this.fileName = fileName;
    }
    /**
     * Sets whether the file name is a regular expression.
     *
     * @param regularExpression flag.
     */
    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }
    /**
     * Set the passive flag.
     *
     * @param passive flag.
     */
    @Override
    public void setPassive(boolean passive){
        this.passive = passive;
    }
     /**
     * Set the debug filename.
     *
     * @param debugFile name.
     */
    @Override
    public void setDebugFile(String debugFile){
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
            setupCurrentDirectory(
                transfer
            );

            if (regularExpression) {
                deleteMatchedFiles(
                    transfer
                );
                return;
            }
            deleteFile(
                transfer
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
        if (!StringTools.isValidString(debugFile)) {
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
     * Setups the current directory for the given operation.
     *
     * @param transfer for file transfer operation.
     *
     * @throws FileTransferException if an error occurs.
     */
    private void setupCurrentDirectory(FileTransfer transfer) throws FileTransferException {
        if (StringTools.isValidString(
            remoteDirectory)
        ) {
            transfer.setDir(
                remoteDirectory
            );
        }
    }
    /**
     * Deletes the files that matches the given regular expression.
     *
     * @param transfer transfer object for the delete operation.
     *
     * @throws FileTransferException if an error occurs.
     */
    private void deleteMatchedFiles(FileTransfer transfer) throws FileTransferException {
        transfer.mdelete(
            fileName
        );

        resultMessage = String.format(
            resultFormats[0],
            fileName
        );
    }
    /**
     * Deletes the given file.
     *
     * @param transfer object for delete operation.
     *
     * @throws FileTransferException if an error occurs.
     */
    private void deleteFile(FileTransfer transfer) throws FileTransferException {
        transfer.deleteFile(
            fileName
        );

        resultMessage = String.format(
            resultFormats[1],
            fileName
        );
    }
    /**
     * Prepares an obfuscated string literal for decoding.
     */
    private static char[] toXorChars(String string) {
        char[] rv = string.toCharArray();
        if (rv.length < 2) {
            rv[0] = (char) (rv[0] ^ 126);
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
                    key = 11;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 126;
                    break;
            }
            bytes[i] = (char) (bytes[i] ^ key);
        }
        return new String(bytes).intern();
    }
}
