package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.listing.FileEntry2;
import com.elrorio.inet.listing.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

/**
 * <p>Attempt to delete the directory specified by Remote Directory Name.</p>
 *
 * @see AbstractFtpAction
 */
public class FtpDeleteDirectoryAction extends AbstractFtpAction {

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    private String remoteDirectory;

    private boolean recursive = true;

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
        boolean loop = AbstractRemoteAction.shortCircuitLoops;
        FtpSession ftp = createFtp();
        try {
            ftp.connect();
            deletion:
            {
                if (recursive) {
                    ftp.deleteDir(remoteDirectory, recursive);
                    if (!loop) break deletion;
                }

                String currentDir = ftp.getDir();
                ftp.setDir(remoteDirectory);
                if (!hasContent(ftp.getDirListing())) {
                    deleteDirectoryContents(ftp, currentDir);
                    if (loop) {
                        ftp.setDir(currentDir);
                        ftp.deleteDir(remoteDirectory, recursive);
                    }
                } else {
                    ftp.setDir(currentDir);
                    ftp.deleteDir(remoteDirectory, recursive);
                }
            }
            resultMessage = strings[1] + remoteDirectory + strings[0];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getLogStream());
        }
    }

    private void deleteDirectoryContents(FtpSession ftp, String currentDir) throws Exception {
        boolean loop = AbstractRemoteAction.shortCircuitLoops;
        Enumeration children = ftp.getDirListing();
        FileEntry2 child;
        do {
            if (!children.hasMoreElements()) break;
            child = (FileEntry2) children.nextElement();
            if (!child.isDirectory()) {
                ftp.deleteFile(child.getFilename());
            }
            if(loop) break;
        } while (true);

        if (hasContent(ftp.getDirListing())) {
            ftp.setDir(currentDir);
            ftp.deleteDir(remoteDirectory, recursive);
        }
    }


    static {
        String decoded[] = new String[2];
        DESCRIPTION = xorToString(toXorChars(""));
        decoded[0] = xorToString(toXorChars(""));
        decoded[1] = xorToString(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = (new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)), new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()), LOG_ACTION_DESCRIPTOR
        });
    }

    private static char[] toXorChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if (chars.length < 2) chars[0] ^= 40;
        return chars;
    }

    private static String xorToString(char chars[]) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char target[] = chars;
            int index = i;
            char c = chars[i];
            int key = i % 5;
            c ^= key != 0 ? key != 1 ? key != 2 ? key != 3 ? 40 : 61 : 65 : 35 : 107;
            target[index] = c;
        }

        return (new String(chars)).intern();
    }

    private static final String strings[];
}
