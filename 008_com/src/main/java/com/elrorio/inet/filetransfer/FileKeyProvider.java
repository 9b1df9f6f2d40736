package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.FileDescriptorMarker;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class FileKeyProvider implements KeyProvider<FileKeyProvider.Handler> {

    private String file;
    private String filePassword;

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

    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    public @Override String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(file).append('\'');
        sb.append(strings[0]);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings = new String[]{
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    private static char[] toKeyChars(String chars) {
        char[] key = chars.toCharArray();
        if (key.length < 2) {
            key[0] ^= 0x0076;
        }

        return key;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] data) {
        for (int i = 0, l = data.length; i < l; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 0x0039;
                    break;
                case 1:
                    key = 0x0061;
                    break;
                case 2:
                    key = 0x0018;
                    break;
                case 3:
                    key = 0x0051;
                    break;
                default:
                    key = 0x0076;
                    break;
            }

            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }

    public interface Handler extends FileDescriptorMarker {

        void handle(FileKeyProvider keyProvider) throws Exception;
    }
}
