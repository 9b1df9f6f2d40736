package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipCompressor;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ZipFileAction extends AbstractAction {
    private static final String DESCRIPTION = decryptFinish(decryptBuild(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decryptFinish(decryptBuild("")), new FileField(), true, false),
            new PropertyDescriptor(decryptFinish(decryptBuild("")), new FileField(), false, false),
            new PropertyDescriptor(decryptFinish(decryptBuild("")), new BooleanField(false), false, false),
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
    private String destination;
    private boolean deleteSource;
    protected File source;

    public ZipFileAction() {
        super(strings[1]);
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

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    @Override
    protected void execute() throws Exception {
        init();
        compressFile();
        if (deleteSource) {
            deleteSource();
        }
        setResultMessage();
    }

    protected void init() {
        this.source = new File(file);
    }

    private void compressFile() throws Exception {
        ZipCompressor compressor = new ZipCompressor();
        if (StringTools.isValidString(destination)) {
            compressor.compressTo(source, new File(destination));
            if (!AbstractRemoteAction.fallThroughFlag) return;
        }
        compressor.compress(source);
    }

    protected void deleteSource() {
        source.delete();
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], source.getAbsolutePath());
    }

    // first step of string decryption: single characters are masked here
    private static char[] decryptBuild(String s) {
        char[] value = s.toCharArray();
        if (value.length < 2) {
            value[0] ^= 0x6e;
        }
        return value;
    }

    // second step of string decryption: xor with a repeating five-character key
    private static String decryptFinish(char[] value) {
        for (int i = 0; i < value.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 110;
                    break;
            }
            value[i] = (char) (value[i] ^ key);
        }
        return new String(value).intern();
    }
}
