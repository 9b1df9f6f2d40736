package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileManager;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class MoveFileAction extends AbstractAction {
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
                        new FileField(),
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

    protected String file;
    protected String destinationDirectory;
    protected File source;
    protected File destination;

    public MoveFileAction() {
        super(str[1]);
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

    @Override
    protected void execute() throws Exception {
        init();
        moveFile();
        setResultMessage();
    }

    protected void init() {
        source = new File(file);
        destination = new File(destinationDirectory);
    }

    protected void moveFile() throws Exception {
        new FileManager().move(source, destination);
    }

    protected void setResultMessage() {
        resultMessage = String.format(str[0], source.getAbsolutePath());
    }

    private static char[] toXorChars(String str) {
        char[] chrs = str.toCharArray();
        if (chrs.length < 2) {
            chrs[0] ^= 'W';
        }

        return chrs;
    }

    private static String decodeXor(char[] chrs) {
        char[] e = chrs; for (int i = 0, len = e.length; i < len; ++i) {
            final char c = e[i]; int xor;
            switch (i % 5) {

                case 0:
                    xor = '\"';
                    break;
                case 1:
                    xor = '\u0012';
                    break;
                case 2:
                    xor = 'Q';
                    break;
                case 3:
                    xor = '>';
                    break;
                default:
                    xor = 'W';
            }

            e[i] = (char) (c ^ xor);
        }

        return (new String(e)).intern();
    }

}
