package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class FtpDeleteDirectoryAction extends AbstractFtpAction {

    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true, new IntegerField(21, 1, 65535, 1)
            ),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true, new IntegerField(30, 1, 7200, 10)
            ),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true, new PasswordField()
            ),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    false),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true, new BooleanField(true)
            ),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    true, new BooleanField(true)
            ),
            new PropertyDescriptor(xorToString(toXorChars("")),
                    false, new FileField()
            ),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};

    private String remoteDirectory;
    private boolean recursive;

    public FtpDeleteDirectoryAction() {
        super(strings[2]);
        recursive = true;
    }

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
        Ftp ftp = createFtp();
        try {
            ftp.connect();
            issuePostLoginCommand(ftp);
            if (recursive) {
                ftp.deleteDir(remoteDirectory, recursive);
                if (!AbstractRemoteAction.earlyExit) {
                    resultMessage = strings[1] + remoteDirectory + strings[0];
                    return;
                }
            }

            String currentDirectory = ftp.getDir();

            ftp.setDir(remoteDirectory);
            if (!hasContent(ftp.getDirListing())) {
                deleteDirectoryContents(ftp, currentDirectory);
                if (AbstractRemoteAction.earlyExit) {
                    ftp.setDir(currentDirectory);
                    ftp.deleteDir(remoteDirectory, recursive);
                }
            } else {
                ftp.setDir(currentDirectory);
                ftp.deleteDir(remoteDirectory, recursive);
            }

            resultMessage = strings[1] + remoteDirectory + strings[0];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }

    private void deleteDirectoryContents(Ftp ftp, String currentDirectory) throws Exception {
        Enumeration ftpFiles = ftp.getDirListing();
        while (ftpFiles.hasMoreElements()) {
            FtpFile file = (FtpFile) ftpFiles.nextElement();
            if (!file.isDirectory()) {
                ftp.deleteFile(file.getFilename());
            }
            if (AbstractRemoteAction.earlyExit) {
                break;
            }
        }
        if (hasContent(ftp.getDirListing())) {
            ftp.setDir(currentDirectory);
            ftp.deleteDir(remoteDirectory, recursive);
        }
    }

    // First step of decoding an obfuscated string literal.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
            return chars;
        }
        return chars;
    }

    // Second step: XORs each character with a repeating five-value key.
    private static String xorToString(char[] xorCharArray) {
        char[] charArray = xorCharArray;
        for (int i = 0, length = charArray.length; i < length; i++) {
            int xorConstant;
            switch (i % 5) {
                case 0:
                    xorConstant = 0x7e;
                    break;
                case 1:
                    xorConstant = 0x17;
                    break;
                case 2:
                    xorConstant = 0x52;
                    break;
                case 3:
                    xorConstant = 0x5e;
                    break;
                case 4:
                    xorConstant = 0x46;
                    break;
                default:
                    xorConstant = 0;
            }
            charArray[i] = (char) (charArray[i] ^ xorConstant);
        }
        return new String(charArray).intern();
    }
}
