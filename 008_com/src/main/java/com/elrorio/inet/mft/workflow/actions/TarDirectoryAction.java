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
import java.io.OutputStream;
import java.nio.charset.Charset;

public class TarDirectoryAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String directory;
    private String destination;
    private boolean deleteSource;
    protected File source;
    protected File destinationDirectory;
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        DESCRIPTION = decodeXor(toXorChars(""));
        decoded[0] = decodeXor(toXorChars(""));
        decoded[1] = decodeXor(toXorChars(""));
        decoded[2] = decodeXor(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new FileField(), false, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR };
    }

    public TarDirectoryAction() {
        super(strings[2]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    @Override
    protected void execute()
            throws Exception {
        init();
        archiveDirectory();
        if (deleteSource) {
            deleteSource();
        }
        setResultMessage();
    }

    protected void init() {
        source = new File(directory);
        initDestination();
    }

    protected void archiveDirectory()
            throws Exception {
        TarOutputStream tar = new TarOutputStream(new FileOutputStream(destinationDirectory), true);
        try {
            writeEntries(tar);
        } finally {
            IOTools.close(tar);
        }
    }

    protected void deleteSource() {
        FileTools.delete(source, true);
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[1], source.getAbsolutePath());
    }

    protected void initDestination() {
        destinationDirectory = StringTools.isValidString(destination) ? new File(destination) : new File(source + strings[0]);
    }

    protected void writeEntries(OutputStream os)
            throws Exception {
        boolean b = AbstractRemoteAction.fallThroughFlag;
        DataCodec codec = new UstarCodec(Charset.defaultCharset().name());

        for (Entry entry : EntryTools.entriesForFile(source, "")) {
            codec.write(entry, os);
            if ( b )
                break;
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (((int) chars[0]) ^ 0x17);
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeXor(char[] encoded) {
        for (int i = 0 , len = encoded.length; i < len; ++i)
            encoded[i] = (char) (encoded[i] ^ (i % 5 == 0 ? 0x24 : i % 5 == 1 ? 's' : i % 5 == 2 ? 0x11 : i % 5 == 3 ? 'S' : 0x17));
        return new String(encoded).intern();
    }

}
