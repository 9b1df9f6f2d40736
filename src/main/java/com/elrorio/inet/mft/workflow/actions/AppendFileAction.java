package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.File;
import java.io.RandomAccessFile;

public class AppendFileAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String LINE = System.getProperty(xorToString(toXorChars("")));
    private String file;
    private String message;

    public AppendFileAction() {
        super(strings[0]);
    }

    @Override
    protected void execute() throws Exception {
        RandomAccessFile accessFile = new RandomAccessFile(new File(file), strings[1]);
        try {
            accessFile.seek(accessFile.length());
            accessFile.write(message.getBytes());
            accessFile.write(LINE.getBytes());
        } finally {
            accessFile.close();
        }
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    private static final String[] strings;

    // Decodes the encoded string constants of this class.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0007';
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char digit = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 'T';
                    break;
                case 1:
                    key = '0';
                    break;
                case 2:
                    key = 'k';
                    break;
                case 3:
                    key = '\r';
                    break;
                default:
                    key = '\u0007';
                    break;
            }
            chars[i] = (char) (digit ^ key);
        }
        return new String(chars).intern();

    }

    static {
        strings = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
        };
        DESCRIPTION = xorToString(toXorChars(""));
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new MemoField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

}
