package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Connection2;
import com.elrorio.inet.listing.FileEntry2;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class FtpsDeleteDirectoryAction extends AbstractFtpsAction {

    private String remoteDirectory;
    private boolean recursive = true;

    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[] {
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars(""))
            })),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setRecursive(boolean b) {
        this.recursive = b;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRemoteDirectory(String name) {
        this.remoteDirectory = name;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        boolean flag = shortCircuitLoops;
        Connection2 ftpsSession = createFtps();
        try {
            ftpsSession.connect();
            if (recursive) {
                ftpsSession.deleteDir(remoteDirectory, recursive);
            }
            if (!recursive || flag) {
                String currentDir = ftpsSession.getDir();
                ftpsSession.setDir(remoteDirectory);
                if (hasContent(ftpsSession.getDirListing())) {
                    ftpsSession.setDir(currentDir);
                    ftpsSession.deleteDir(remoteDirectory, recursive);
                } else {
                    deleteDirectoryContents(ftpsSession, currentDir);
                    if (flag) {
                        ftpsSession.setDir(currentDir);
                        ftpsSession.deleteDir(remoteDirectory, recursive);
                    }
                }
            }
            resultMessage = strings[0] + remoteDirectory + strings[1];
        } finally {
            ftpsSession.disconnect();
            IOTools.close(ftpsSession.getDebugStream());
        }
    }

    private void deleteDirectoryContents(Connection2 ftpsSession, String currentDir) throws Exception {
        boolean flag = shortCircuitLoops;
        for (Enumeration e = ftpsSession.getDirListing(); e.hasMoreElements(); ) {
            FileEntry2 fileEntry = (FileEntry2) e.nextElement();
            if (!fileEntry.isDirectory()) {
                ftpsSession.deleteFile(fileEntry.getFilename());
            }
            if (flag) break;
        }
        if (hasContent(ftpsSession.getDirListing())) {
            ftpsSession.setDir(currentDir);
            ftpsSession.deleteDir(remoteDirectory, recursive);
        }
    }

    private static char[] toXorChars(final String deltaTime) {
        char[] characters = deltaTime.toCharArray();
        if (characters.length < 2) {
            characters[0] ^= 0x43;
        }
        return characters;
    }

    // decodes an obfuscated string literal with a five-character XOR key
    private static String xorToString(final char[] charsToProcess) {
        char[] mutableChars = charsToProcess;
        int x = 0;
        int i = mutableChars.length;
        while (x < i) {
            switch (x % 5) {
                case 0:
                    mutableChars[x] ^= 0x3E;
                    break;
                case 1:
                    mutableChars[x] ^= 0x3D;
                    break;
                case 2:
                    mutableChars[x] ^= 0x42;
                    break;
                case 3:
                    mutableChars[x] ^= 0x38;
                    break;
                default:
                    mutableChars[x] ^= 0x43;
                    break;
            }
            x++;
        }
        return new String(mutableChars).intern();
    }
}
