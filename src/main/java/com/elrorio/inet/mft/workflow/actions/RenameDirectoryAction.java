package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

/**
 * An {@link com.elrorio.inet.mft.workflow.AbstractAction action} implementation that enables to rename directories.
 *
 *
 * @see com.elrorio.inet.mft.workflow.AbstractAction
 */


public class RenameDirectoryAction extends AbstractAction {


    // constants -------------------------------------------------------------------------------------------------------

    protected static final String DESCRIPTION      = decodeXor(toXorChars(""));

    protected static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(
                decodeXor(toXorChars("")),
                new DirectoryField(), true, false
        ),
        new PropertyDescriptor(
                decodeXor(toXorChars("")),
                new DirectoryField(), true, false
        ),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    private static final String[] decodedStrings = {
        decodeXor(toXorChars(""
        )), decodeXor(toXorChars(""
        )), decodeXor(toXorChars(""
        ))
    };

    protected String  directory;
    protected String  destination;
    protected File    source;
    protected File    destinationDirectory;


    // Action implementation -------------------------------------------------------------------------------------------

    public RenameDirectoryAction() {
        super(decodedStrings[1]);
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
        Assert.isValidString(destination);
        this.destination = destination;
    }

    @Override
    protected void execute() throws Exception {
        init();
        rename();
        setResultMessage();
    }

    protected void init() {
        this.source = new File(directory);
        this.destinationDirectory = new File(destination);
    }

    protected void rename() throws Exception {
        if (!this.source.renameTo(destinationDirectory)) {
            throw new Exception(String.format(decodedStrings[0], this.source.getAbsolutePath()));
        }
    }

    protected void setResultMessage() {
        this.resultMessage = String.format(decodedStrings[2], this.source.getAbsolutePath(), destinationDirectory.getAbsolutePath());
    }

    private static char[] toXorChars(String val) {
        char[] x = val.toCharArray();
        if (x.length < 2) {
            x[0] = (char) (x[0] ^ 0x28);
        }
        return x;
    }

    private static String decodeXor(char[] val) {
        int len = val.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    val[i] = (char) (val[i] ^ 0x7f);
                    break;
                case 1:
                    val[i] = (char) (val[i] ^ 0x1c);
                    break;
                case 2:
                    val[i] = (char) (val[i] ^ 0x4b);
                    break;
                case 3:
                    val[i] = (char) (val[i] ^ 0x67);
                    break;
                default:
                    val[i] = (char) (val[i] ^ 0x28);
            }
        }
        return new String(val).intern();
    }
}
