package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FileEntry;
import com.elrorio.inet.ftp3.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class FtpsDeleteDirectoryAction extends AbstractFtpsAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor DESCRIPTORS[];
    private String remoteDirectory;
    private boolean recursive;
    private static final String encodedStrings[];

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        FtpSession ftp = createFtps();
        try {
            ftp.connect();
            deleteDirectory: {
                if (recursive) {
                    ftp.removeDirectory(remoteDirectory, recursive);
                    if (AbstractRemoteAction.exitFlag == 0) {
                        break deleteDirectory;
                    }

                }
                String curDirectory = ftp.getCurrentDirectory();
                ftp.changeDirectory(remoteDirectory);
                if (hasContent(ftp.listFiles())) {
                    ftp.changeDirectory(curDirectory);
                    ftp.removeDirectory(remoteDirectory, recursive);
                } else {
                    deleteDirectoryContents(ftp, curDirectory);
                    if (AbstractRemoteAction.exitFlag != 0) {
                        ftp.changeDirectory(curDirectory);
                        ftp.removeDirectory(remoteDirectory, recursive);
                    }
                }
            }
            resultMessage = (new StringBuilder()).append(encodedStrings[0]).append(remoteDirectory).append(encodedStrings[1]).toString();
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getSocket());
        }
    }

    private void deleteDirectoryContents(FtpSession session, String curDirectory) throws Exception {
        Enumeration files = session.listFiles();
        do {
            if (!files.hasMoreElements()) {
                break;
            }
            FileEntry file = (FileEntry) files.nextElement();
            if (!file.isDirectory()) {
                session.deleteFile(file.getName());
            }
        } while (AbstractRemoteAction.exitFlag == 0);
        if (hasContent(session.listFiles())) {
            session.changeDirectory(curDirectory);
            session.removeDirectory(remoteDirectory, recursive);
        }
    }

    public FtpsDeleteDirectoryAction() {
        recursive = true;
    }

    private static char[] scramble(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String as[] = new String[2];
        DESCRIPTION = unscramble(scramble(""));
        as[0] = unscramble(scramble(""));
        as[1] = unscramble(scramble(""));
        encodedStrings = as;
        DESCRIPTORS = (new PropertyDescriptor[] {
            new PropertyDescriptor(unscramble(scramble("")), true), new PropertyDescriptor(unscramble(scramble("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(unscramble(scramble("")), true), new PropertyDescriptor(unscramble(scramble("")), true, new PasswordField()), new PropertyDescriptor(unscramble(scramble("")), true, new BooleanField(true)), new PropertyDescriptor(unscramble(scramble("")), true), new PropertyDescriptor(unscramble(scramble("")), true, new ChoiceField(new String[] {
                unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble(""))
            })), new PropertyDescriptor(unscramble(scramble("")), true, new BooleanField(true)), new PropertyDescriptor(unscramble(scramble("")), false, new FileField()), LOG_ACTION_DESCRIPTOR
        });
    }
}
