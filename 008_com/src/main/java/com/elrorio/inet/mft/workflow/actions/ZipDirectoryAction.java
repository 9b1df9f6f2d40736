package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.CompressionException;
import com.elrorio.ZipCompressor;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ZipDirectoryAction extends AbstractAction {

    private static final String DESCRIPTION = decryptFinish(decryptBuild(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(
                    decryptFinish(decryptBuild("")),
                    new DirectoryField(),
                    true,
                    false),
            new PropertyDescriptor(
                    decryptFinish(decryptBuild("")),
                    new FileField(),
                    false,
                    false),
            new PropertyDescriptor(
                    decryptFinish(decryptBuild("")),
                    new BooleanField(false),
                    false,
                    false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings;

    static {
        // decrypt strings
        strings = new String[]{
                decryptFinish(decryptBuild("")),
                decryptFinish(decryptBuild(""))
        };
    }

    private String directory;
    private String destination;
    private boolean deleteSource;
    protected File source;

    public ZipDirectoryAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    @Override
    protected void execute() throws Exception {
        init();
        compressDirectory();
        if (deleteSource) {
            deleteSource();
        }
        setResultMessage();
    }

    protected void init() {
        this.source = new File(directory);
    }

    protected void compressDirectory() throws CompressionException {
        ZipCompressor compressor = new ZipCompressor();
        if (StringTools.isValidString(destination)) {
            compressor.compressTo(source, new File(destination));
            if (!AbstractRemoteAction.fallThroughFlag) return;
        }
        compressor.compress(source);
    }

    protected void deleteSource() {
        FileTools.delete(source, true);
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[1], source.getAbsolutePath());
    }

    // first step of string decryption: single characters are masked here
    private static char[] decryptBuild(String s) {
        char[] value = s.toCharArray();
        if (value.length < 2) {
            value[0] ^= 0x30;
        }
        return value;
    }

    // second step of string decryption: xor with a repeating five-character key
    private static String decryptFinish(char[] value) {
        for (int i = 0; i < value.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 48;
                    break;
            }
            value[i] = (char) (value[i] ^ key);
        }
        return new String(value).intern();
    }
}
