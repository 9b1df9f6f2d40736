package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.Visitable;

@SuppressObfuscation
public class FileKeyProvider implements KeyProvider<FileKeyProvider.Handler> {
    private String file;
    private String filePassword;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public FileKeyProvider(String file, String filePassword) {
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(filePassword);
        this.filePassword = filePassword;
    }

    public FileKeyProvider() {
        this("", "");
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        Assert.notNull(file);
        this.file = file;
    }

    public String getFilePassword() {
        return filePassword;
    }

    public void setFilePassword(String filePassword) {
        Assert.notNull(filePassword);
        this.filePassword = filePassword;
    }

    public Void accept(Handler keyProviderHandler) throws Visitable.VisitorException {
        try {
            keyProviderHandler.handle(this);
            return null;
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[1] + file + '\'' +
                STRINGS[0] +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    // decodes the masked string constants
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Visitable.VisitorBase {
        void handle(FileKeyProvider fileKeyProvider) throws Exception;
    }

}
