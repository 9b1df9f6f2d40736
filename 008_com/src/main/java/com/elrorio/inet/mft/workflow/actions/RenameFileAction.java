package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

/**
 * An {@link com.elrorio.inet.mft.workflow.AbstractAction action} implementation that enables to rename files.
 *
 *
 * @see com.elrorio.inet.mft.workflow.AbstractAction
 */

public class RenameFileAction extends AbstractAction {


    // constants -------------------------------------------------------------------------------------------------------

    protected static final String DESCRIPTION      = decodeXor(toXorChars(""));

    protected static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(
                decodeXor(toXorChars("")),
                new FileField(), true, false
        ),
        new PropertyDescriptor(
                decodeXor(toXorChars("")),
                new FileField(), true, false
        ),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    private static final String[] decodedStrings = {
        decodeXor(toXorChars("")
        ), decodeXor(toXorChars(""
        )), decodeXor(toXorChars(""
        ))
    };

    protected String    file;
    protected String    destinationFile;
    protected File      source;
    protected File      destination;


    // Action implementation -------------------------------------------------------------------------------------------

    public RenameFileAction() {
        super(decodedStrings[1]);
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

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }

    @Override
    protected void execute() throws Exception {
        init();
        rename();
        setResultMessage();
    }

    protected void init() {
        this.source = new File(file);
        this.destination = new File(destinationFile);
    }

    protected void rename() throws Exception {
        if (!this.source.renameTo(this.destination)) {
            throw new Exception(String.format(decodedStrings[2], this.source.getAbsolutePath()));
        }
    }

    protected void setResultMessage() {
        this.resultMessage = String.format(decodedStrings[0], this.source.getAbsolutePath(), this.destination.getAbsolutePath());
    }


    private static char[] toXorChars(String val) {
        char[] x = val.toCharArray();
        if (x.length < 2) {
            x[0] = (char) (x[0] ^ 0x48);
        }
        return x;
    }

    private static String decodeXor(char[] val) {
        int len = val.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    val[i] = (char) (val[i] ^ 0x70);
                    break;
                case 1:
                    val[i] = (char) (val[i] ^ 0x30);
                    break;
                case 2:
                    val[i] = (char) (val[i] ^ 0x70);
                    break;
                case 3:
                    val[i] = (char) (val[i] ^ 0x53);
                    break;
                default:
                    val[i] = (char) (val[i] ^ 0x48);
            }
        }
        return new String(val).intern();
    }
}
