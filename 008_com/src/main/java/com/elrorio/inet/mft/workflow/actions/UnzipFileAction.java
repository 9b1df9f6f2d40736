package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipCompressor;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class UnzipFileAction extends AbstractAction {

    private static final String DESCRIPTION = decryptFinish(decryptBuild(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(
                    decryptFinish(decryptBuild("")),
                    new FileField(),
                    true,
                    false),
            new PropertyDescriptor(
                    decryptFinish(decryptBuild("")),
                    new DirectoryField(),
                    true,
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

    private String file;
    private String destinationDirectory;
    private boolean deleteSource;
    protected File source;
    protected File destination;

    public UnzipFileAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    @Override
    protected void execute() throws Exception {
        init();
        decompressFile();
        if (deleteSource) {
            deleteSource();
        }
        setResultMessage();
    }

    protected void init() {
        this.source = new File(this.file);
        this.destination = new File(this.destinationDirectory);
    }

    private void decompressFile() throws Exception {
        new ZipCompressor().decompress(source, destination);
    }

    private void deleteSource() {
        source.delete();
    }

    private void setResultMessage() {
        resultMessage = String.format(strings[1], source.getAbsolutePath());
    }

    // first step of string decryption: single characters are masked here
    private static char[] decryptBuild(String s) {
        char[] value = s.toCharArray();
        if (value.length < 2) {
            value[0] ^= 0x1c;
        }
        return value;
    }

    // second step of string decryption: xor with a repeating five-character key
    private static String decryptFinish(char[] value) {
        for (int i = 0; i < value.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 28;
                    break;
            }
            value[i] = (char) (value[i] ^ key);
        }
        return new String(value).intern();
    }
}
