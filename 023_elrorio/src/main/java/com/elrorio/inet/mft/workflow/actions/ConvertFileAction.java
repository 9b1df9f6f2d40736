package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.LineEndingConverter;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ConvertFileAction extends AbstractAction {


    private final static String MSDOS = decodeString(toScrambledChars(""));
    private final static String UNIX = decodeString(toScrambledChars(""));
    private final static String MAC = decodeString(toScrambledChars(""));

    private final static String DESCRIPTION = decodeString(toScrambledChars(""));
    private final static String[] strings = {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
    };
    private final static PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new FileField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new ChoiceField(
                    new String[]{MSDOS, UNIX, MAC})
            ),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new ChoiceField(
                    new String[]{MSDOS, UNIX, MAC})
            ),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR
    };
    private String file;
    private String destination;
    private String encoding;
    private String sourceEol;
    private String destinationEol;
    private boolean deleteSource;
    /**
     * {@inheritDoc}
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return DESCRIPTION;
    }    
    
    public boolean getDeleteSource() {
		return deleteSource;
	}
    
    public void setDeleteSource(boolean deleteSource) {
		this.deleteSource = deleteSource;
	}

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        Assert.isValidString(destination);
        this.destination = destination;
    }

    public String getSourceEol() {
        return sourceEol;
    }

    public void setSourceEol(String sourceEol) {
        Assert.isValidString(sourceEol);
        this.sourceEol = sourceEol;
    }

    public String getDestinationEol() {
        return destinationEol;
    }

    public void setDestinationEol(String destinationEol) {
        Assert.isValidString(destinationEol);
        this.destinationEol = destinationEol;
    }

    /**
     * @return the encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * @param encoding the encoding to set
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    protected void execute() throws Exception {
        File file = new File(this.file);
        File destinationFile = new File(destination);
        LineEndingConverter lct = new LineEndingConverter();
        if (encoding != null) {
            lct.setEncoding(encoding);
        }
        lct.convert(file,
                getLineTerminator(sourceEol),
                destinationFile,
                getLineTerminator(destinationEol)
        );
        if (deleteSource) {
        	file.delete();
        }
        resultMessage = strings[1] + file.getAbsolutePath() + strings[0];
    }

    private String getLineTerminator(String eolString) {
        String s = eolString.toLowerCase();
        
        if (s.equals(MSDOS)) {
            return strings[2];
        }
        if (s.equals(MAC)) {
            return "\r";
        }
        if (s.equals(UNIX)) {
            return "\n";
        }
        throw new IllegalArgumentException(strings[3]);
    }

	private static char[] toScrambledChars(String object) {
		char[] chars = object.toCharArray();
		if (chars.length < 2) chars[0] ^= 100;
		return chars;
	}


	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= new int[]{66, 112, 69, 74, 100}[i % 5];
		return new String(chars).intern();
	}
}
