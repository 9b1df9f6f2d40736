package com.elrorio.inet.lb.subsystems.audit.file;

import com.elrorio.inet.Message;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractRotationStrategy implements FileRotationStrategy {

    protected static final String FILE_NAME_PATTERN = decodeString(decodeChars(""));
    protected static final String EXTENSION = decodeString(decodeChars(""));
    public static boolean toggled;

    public File getFile(File parent) {
        boolean bln = toggled;
        SimpleDateFormat format = new SimpleDateFormat(FILE_NAME_PATTERN);
        String name = format.format(new Date());
        File file = new File(parent, name + EXTENSION);
        if (Message.enabled) {
            toggled = bln^ true;
        }
        return file;
    }

    public File rotate(File baseFile) throws RotationException {
        try {
            File file = getFile(baseFile.getParentFile());
            if (file.exists()) {
                backupFile(file);
            }
            return file;
        } catch (Exception e) {
            throw new RotationException(e);
        }
    }

    protected void backupFile(File file) throws Exception {
        File unique = getUniqueFile(file);
        if (!file.renameTo(unique)) {
            file.delete();
        }
    }

    // Reserves a free name next to the file and releases it for the rename
    protected File getUniqueFile(File file) throws Exception {
        File uniqueFile = File.createTempFile(file.getName(), "", file.getParentFile());
        uniqueFile.delete();
        return uniqueFile;
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 77);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 52 : i % 5 == 1 ? 63 : i % 5 == 2 ? 22 : i % 5 == 3 ? 52 : 77));
        }
        return new String(chars).intern();
    }
}
