package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.File;
import java.io.RandomAccessFile;

public class AppendFileAction extends AbstractAction {

    private static final String DESCRIPTION =
        xorToString(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS =
        new PropertyDescriptor[] {
            new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new MemoField()),
            LOG_ACTION_DESCRIPTOR
        };
    private static final String LINE = System.getProperty(xorToString(toXorChars("")));
    private static final String accessMode = xorToString(toXorChars(""));

    private String file;
    private String message;

    @Override
    protected void execute() throws Exception {
        RandomAccessFile raf = new RandomAccessFile(new File(file), accessMode);
        try {
            raf.seek(raf.length());
            raf.write(message.getBytes());
            raf.write(LINE.getBytes());
        } finally {
            raf.close();
        }
    }

    public void setFile(String value) {
        file = value;
    }

    public String getFile() {
        return file;
    }

    public void setMessage(String value) {
        message = value;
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

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '[';
        }
        return chars;
    }

    // Applies the repeating five-key XOR and interns the result.
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 15);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '9');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 8);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'R');
                    break;
                case 4:
                    chars[i] = (char) (chars[i] ^ '[');
                    break;
            }
        }
        return new String(chars).intern();
    }
}
