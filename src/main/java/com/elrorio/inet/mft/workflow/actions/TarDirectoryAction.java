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

/**
 * This class implements the action to Tar a directory.
 *
 */
public class TarDirectoryAction extends AbstractAction{
    
    private static final String DESCRIPTION = xorDecode(toXorChars(""));
    private static final PropertyDescriptor DESCRIPTORS[] = new PropertyDescriptor[]{
        new PropertyDescriptor(
            xorDecode(toXorChars("")), 
                true, new DirectoryField()),
        new PropertyDescriptor(
            xorDecode(toXorChars("")), 
                false, new FileField()),
        new PropertyDescriptor(
            xorDecode(toXorChars("")), 
                false, new BooleanField(false)), 
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };
    
    private String directory;
    private String destination;
    private boolean deleteSource;
    private static final String[] strings = new String[] { 
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }
    
    @Override
    public String getDescription(){
        return DESCRIPTION;
    }

    public boolean getDeleteSource() {
        return deleteSource;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        File directory = new File(this.directory);
        archiveFiles(directory, getArchiveFile(directory));
        deleteSource(directory);
        resultMessage = strings[1] + directory.getAbsolutePath() + strings[0];
    }
    /**
     * Archives the file or directory for the given parameters.
     *
     * @param directory which will be archived
     * @param archive which will receive the archived file data
     *
     * @throws IOException if an I/O error occurs
     */
    private void archiveFiles(File directory, File archive) throws IOException {
        TarOutputStream output = new TarOutputStream(
            new FileOutputStream(archive),
            true
        );

        DataCodec codec = new UstarCodec(Charset.defaultCharset().name());
        try {
            for (Entry entry : EntryTools.entriesForFile(directory, "")) {
                codec.write(
                    entry,
                    output
                );
            }
        } finally {
            IOTools.close(output);
        }
    }
    /**
     * Deletes the archived source if deleteSource is set.
     *
     * @param sourceDirectory which will be deleted
     */
    private void deleteSource(File sourceDirectory) {
        if (!deleteSource) {
            return;
        }

        FileTools.delete(
            sourceDirectory,
            true
        );
    }
    /**
     * Returns the target archive for the given input parameters.
     *
     * @param file which will be archived
     *
     * @return a File instance for the archive file
     */
    public File getArchiveFile(File file) {
        return StringTools.isValidString(destination) 
                ? new File(
            destination
        ) : new File(
            file + strings[2]
        );

    }
    /**
     * Prepares an obfuscated string literal for decoding.
     */
    private static char[] toXorChars(String string) {
        char[] rv = string.toCharArray();
        if (rv.length < 2) {
            rv[0] = (char) (rv[0] ^ 101);
        }
        return rv;
    }
    /**
     * Decodes an obfuscated string literal with a rotating XOR key.
     */
    private static String xorDecode(char[] xorChars) {
        char bytes[] = xorChars;
        for (int i = 0, n = bytes.length; i < n; ++i) { 
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 101;
                    break;
            }
            bytes[i] = (char) (bytes[i] ^ key);
        }
        return new String(bytes).intern();
    } 
}
