package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.TextConverter;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ConvertFileAction
extends AbstractAction {
    private static final String MSDOS = ConvertFileAction.xorToString(ConvertFileAction.toXorChars(""));
    private static final String UNIX = ConvertFileAction.xorToString(ConvertFileAction.toXorChars(""));
    private static final String MAC = ConvertFileAction.xorToString(ConvertFileAction.toXorChars(""));
    private static final String DESCRIPTION = ConvertFileAction.xorToString(ConvertFileAction.toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(ConvertFileAction.xorToString(ConvertFileAction.toXorChars("")), true, new FileField()), new PropertyDescriptor(ConvertFileAction.xorToString(ConvertFileAction.toXorChars("")), true, new DirectoryField()), new PropertyDescriptor(ConvertFileAction.xorToString(ConvertFileAction.toXorChars("")), false), new PropertyDescriptor(ConvertFileAction.xorToString(ConvertFileAction.toXorChars("")), true, new ChoiceField(new String[]{MSDOS, UNIX, MAC})), new PropertyDescriptor(ConvertFileAction.xorToString(ConvertFileAction.toXorChars("")), true, new ChoiceField(new String[]{MSDOS, UNIX, MAC})), new PropertyDescriptor(ConvertFileAction.xorToString(ConvertFileAction.toXorChars("")), false, new BooleanField(false)), TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    private String file;
    private String destination;
    private String encoding;
    private String sourceEol;
    private String destinationEol;
    private boolean deleteSource;
    private static final String[] messages;

    static {
        String[] stringArray = new String[5];
        stringArray[0] = ConvertFileAction.xorToString(ConvertFileAction.toXorChars(""));
        stringArray[1] = ConvertFileAction.xorToString(ConvertFileAction.toXorChars(""));
        stringArray[2] = ConvertFileAction.xorToString(ConvertFileAction.toXorChars(""));
        stringArray[3] = ConvertFileAction.xorToString(ConvertFileAction.toXorChars(""));
        stringArray[4] = ConvertFileAction.xorToString(ConvertFileAction.toXorChars(""));
        messages = stringArray;
    }

    public ConvertFileAction() {
        super(messages[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public boolean getDeleteSource() {
        return this.deleteSource;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(String file) {
        Assert.isValidString((String)file);
        this.file = file;
    }

    public String getDestination() {
        return this.destination;
    }

    public void setDestination(String destination) {
        Assert.isValidString((String)destination);
        this.destination = destination;
    }

    public String getSourceEol() {
        return this.sourceEol;
    }

    public void setSourceEol(String sourceEol) {
        Assert.isValidString((String)sourceEol);
        this.sourceEol = sourceEol;
    }

    public String getDestinationEol() {
        return this.destinationEol;
    }

    public void setDestinationEol(String destinationEol) {
        Assert.isValidString((String)destinationEol);
        this.destinationEol = destinationEol;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    protected void execute() throws Exception {
        File source = new File(this.file);
        File dest = new File(this.destination);
        TextConverter converter = new TextConverter();
        if (this.encoding != null) {
            converter.setEncoding(this.encoding);
        }
        converter.convert(source, this.getLineTerminator(this.sourceEol), dest, this.getLineTerminator(this.destinationEol));
        if (this.deleteSource) {
            source.delete();
        }
        this.resultMessage = messages[2] + source.getAbsolutePath() + messages[1];
    }

    private String getLineTerminator(String text) {
        String eol = text.toLowerCase();
        if (eol.equals(MSDOS)) {
            return messages[4];
        }
        if (eol.equals(MAC)) {
            return "\r";
        }
        if (eol.equals(UNIX)) {
            return "\n";
        }
        throw new IllegalArgumentException(messages[3]);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String string) {
        char[] ac = string.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char)(ac[0] ^ '^');
        }
        return ac;
    }

    // XORs each character with a five-value repeating key.
    private static String xorToString(char[] ca) {
        int n = ca.length;
        for (int i = 0; i < n; ++i) {
            char c = ca[i];
            char c2 = switch (i % 5) {
                case 0 -> '\u0002';
                case 1 -> (char)31;
                case 2 -> 'N';
                case 3 -> 'J';
                default -> '^';
            };
            ca[i] = (char)(c ^ c2);
        }
        return new String(ca).intern();
    }
}
