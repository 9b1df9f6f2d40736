package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileManager;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class MoveDirectoryAction extends AbstractAction {
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] str;

    static {
        String[] strings = new String[2];
        DESCRIPTION = decodeXor(toXorChars(""));
        strings[0] = decodeXor(toXorChars(""));
        strings[1] = decodeXor(toXorChars(""));
        str = strings;

        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new DirectoryField(),
                        true,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new DirectoryField(),
                        true,
                        false
                ),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    protected String directory;
    protected String destinationDirectory;
    protected File source;
    protected File destination;

    public MoveDirectoryAction() {
        super(str[0]);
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

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    @Override
    protected void execute() throws Exception {
        init();
        moveDirectory();
        setResultMessage();
    }

    protected void init() {
        source = new File(directory);
        destination = new File(destinationDirectory);
    }

    protected void moveDirectory() throws Exception {
        new FileManager().move(source, destination);
    }

    protected void setResultMessage() {
        resultMessage = String.format(str[1], source.getAbsolutePath());
    }

    private static char[] toXorChars(String str) {
        char[] chrs = str.toCharArray();
        if (chrs.length < 2) {
            chrs[0] ^= '!';
        }

        return chrs;
    }

    private static String decodeXor(char[] chrs) {
        char[] e = chrs; for (int i = 0, len = e.length; i < len; ++i) {
            final char c = e[i]; int xor;
            switch (i % 5) {

                case 0:
                    xor = 'Q';
                    break;
                case 1:
                    xor = '\u0005';
                    break;
                case 2:
                    xor = '&';
                    break;
                case 3:
                    xor = '\u0015';
                    break;
                default:
                    xor = '!';
            }

            e[i] = (char) (c ^ xor);
        }

        return (new String(e)).intern();
    }

}
