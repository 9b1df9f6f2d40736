package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

public class DeleteFileAction extends AbstractAction{

    private static final String DESCRIPTION = xorDecode(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField())
            , TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    private String file;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(final String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    @Override
    protected void execute() throws Exception {
        final File target = new File(this.file);
        if (!target.delete()) {
            throw new IOException(DeleteFileAction.messages[0] + target.getAbsolutePath());
        }
        this.resultMessage = DeleteFileAction.messages[1] + target.getAbsolutePath() + DeleteFileAction.messages[2];
    }

    private static final String messages[] = {
            xorDecode(toXorChars("")), xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(final String s) {
        char[] as = s.toCharArray();
        if (as.length < 2) {
            as[0] ^= 0x7e;
        }
        return as;
    }

    // Decodes an obfuscated string literal with a rotating five-value XOR key.
    private static String xorDecode(final char[] value) {
        char[] as = value;
        int n = 0;
        for (int n2 = value.length; n2 > n; ++n) {
            switch (n % 5) {
                case 0: {
                    as[n] ^= 92;
                    break;
                }
                case 1: {
                    as[n] ^= 5;
                    break;
                }
                case 2: {
                    as[n] ^= 124;
                    break;
                }
                case 3: {
                    as[n] ^= 41;
                    break;
                }
                default: {
                    as[n] ^= 126;
                }
            }
        }
        return new String(as).intern();
    }
}
