package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.GzipTool;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class GzipFileAction extends AbstractAction {
  
    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
        new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
        new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings = new String[]{
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    private String file;
    private String destinationFile;
    private boolean deleteSource = false;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public GzipFileAction() {
        super(strings[0]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public boolean getDeleteSource() { return deleteSource; }

    public void setDeleteSource(boolean deleteSource) { this.deleteSource = deleteSource; }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public String getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(String targetFile) {
        this.destinationFile = targetFile;
    }
    
    @Override
    protected void execute() throws Exception {
        File f = new File(file);
        GzipTool gzipTool = new GzipTool();
        if (destinationFile != null && destinationFile.trim().length() > 0) {
            gzipTool.compress(f, new File(destinationFile));
            if (AbstractRemoteAction.earlyExit) {
                gzipTool.compress(f);
            }
        } else {
            gzipTool.compress(f);
        }
        if (deleteSource) {
            f.delete();
        }
        resultMessage = strings[1] +
            f.getAbsolutePath() + strings[2];
    }

    // restores the obfuscated string constants
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
