package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.tar.Entry;
import com.elrorio.util.tar.EntryTools;
import com.elrorio.util.tar.TarOutputStream;
import com.elrorio.util.tar.ustar.UstarCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * Action wrapper which archives a directory into a tar file.
 */
public class TarDirectoryAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String directory;
    private String destination;
    private boolean deleteSource;

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")) ,
                decode(toChars(""))
        };

        DESCRIPTION = decode(toChars(""));

        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
                new PropertyDescriptor(decode(toChars("")), false, new FileField()),
                new PropertyDescriptor(decode(toChars("")), false, new BooleanField(false)),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public TarDirectoryAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public boolean getDeleteSource() {
        return deleteSource;
    }

    /**
     * <p>
     * If the value is <tt>true</tt>, delete the source directory after it has been tarred.
     * </p>
     */
    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * <p>
     * Set the directory to be tarred.
     * </p>
     */
    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getDestination() {
        return destination;
    }

    /**
     * <p>
     * Set the name and directory for the tar file.
     * </p>
     */
    public void setDestination(String destination) {
        this.destination = destination;
    }

    @Override
    protected void execute() throws Exception {
        File sourceDirectory = new File(directory);
        File archiveFile = getArchiveFile(sourceDirectory);
        archiveFiles(sourceDirectory, archiveFile);
        deleteSource(sourceDirectory);
        resultMessage = strings[2] + sourceDirectory.getAbsolutePath() + strings[3];
    }

    private void archiveFiles(File sourceDirectory, File archiveFile) throws IOException {
        boolean isEarlyExit = AbstractRemoteAction.earlyExit;
        TarOutputStream output = new TarOutputStream(new FileOutputStream(archiveFile), true);
        DataCodec codec = new UstarCodec(Charset.defaultCharset().name());
        try {
            Iterator iterator = EntryTools.entriesForFile(sourceDirectory, "").iterator();
            while (iterator.hasNext()) {
                codec.write((Entry) iterator.next(), output);
                if (isEarlyExit) {
                    return;
                }
            }
        } finally {
            IOTools.close(output);
        }
    }

    private void deleteSource(File sourceDirectory) {
        if (!deleteSource) {
            return;
        }
        FileTools.delete(sourceDirectory, true);
    }

    public File getArchiveFile(File sourceDirectory) {
        return StringTools.isValidString(destination)
                ? new File(destination)
                : new File(sourceDirectory + strings[1]);
    }

    // Prepares an encoded string literal for decoding.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    // Decodes an encoded string literal with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
