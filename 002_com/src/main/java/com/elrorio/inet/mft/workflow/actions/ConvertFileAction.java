/*
 * Rewrites the line endings of a text file as a workflow action. The bean setters collect a source
 * path, a destination path, an optional character encoding and the source and destination
 * end-of-line style names. execute turns each style name into its terminator string with
 * getLineTerminator, hands everything to FileConvert, and can delete the source afterwards.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.file.FileConvert;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ConvertFileAction extends AbstractAction {
    private static final String MSDOS = "ms-dos";
    private static final String UNIX = "unix";
    private static final String MAC = "mac";
    private static final String DESCRIPTION = "Converts ASCII file from one line encoding to another e.g. MS-DOS to UNIX.";

    /**
     * Each descriptor name matches a getter/setter pair below. Both end-of-line choices offer the
     * same three names that getLineTerminator recognises, and the shared log descriptor from the
     * base class comes last.
     */
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor("File", true, new FileField()),
            new PropertyDescriptor("Destination", true, new DirectoryField()),
            new PropertyDescriptor("Encoding", false),
            new PropertyDescriptor("SourceEol", true, new ChoiceField(new String[] { MSDOS, UNIX, MAC })),
            new PropertyDescriptor("DestinationEol", true, new ChoiceField(new String[] { MSDOS, UNIX, MAC })),
            new PropertyDescriptor("DeleteSource", false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR
    };

    private String file;
    private String destination;
    private String encoding;
    private String sourceEol;
    private String destinationEol;
    private boolean deleteSource;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public boolean getDeleteSource() {
        return deleteSource;
    }

    public void setDeleteSource(boolean b) {
        deleteSource = b;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String aFile) {
        // The path is checked with Assert.isValidString before it is stored, so a bad value
        // surfaces when the property is set rather than later in execute; the other required
        // setters follow the same pattern.
        Assert.isValidString(aFile);
        file = aFile;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String aDestination) {
        Assert.isValidString(aDestination);
        destination = aDestination;
    }

    public String getSourceEol() {
        return sourceEol;
    }

    public void setSourceEol(String aSourceEol) {
        Assert.isValidString(aSourceEol);
        sourceEol = aSourceEol;
    }

    public String getDestinationEol() {
        return destinationEol;
    }

    public void setDestinationEol(String aDestinationEol) {
        Assert.isValidString(aDestinationEol);
        destinationEol = aDestinationEol;
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * There is no check here, so a null encoding is allowed; execute then leaves FileConvert's
     * character encoding untouched.
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    protected void execute() throws Exception {
        File sourceFile = new File(file);
        File destinationFile = new File(destination);
        FileConvert fileConvert = new FileConvert();
        if (encoding != null) {
            fileConvert.setCharacterEncoding(encoding);
        }
        // Both style names are resolved while the arguments are evaluated, before convert runs, so
        // an unknown name throws before any file is written.
        fileConvert.convert(
                sourceFile,
                getLineTerminator(sourceEol),
                destinationFile,
                getLineTerminator(destinationEol)
        );

        // Deletion happens only after convert returns normally; if the conversion throws, the
        // source file stays in place.
        if (deleteSource) {
            sourceFile.delete();
        }

        resultMessage = "the file " + sourceFile.getAbsolutePath() + "  has been converted";
    }

    /**
     * Matching is case-insensitive: "MS-DOS" becomes "ms-dos" and yields CRLF, "Mac" yields a lone
     * CR and "UNIX" a lone LF. Any other name ends in IllegalArgumentException, and a null name
     * fails at toLowerCase with a NullPointerException.
     */
    private String getLineTerminator(String eol) {
        eol = eol.toLowerCase();
        if (eol.equals(MSDOS)) {
            return "\r\n";
        } else if (eol.equals(MAC)) {
            return "\r";
        } else if (eol.equals(UNIX)) {
            return "\n";
        }
        throw new IllegalArgumentException("bad eol.");
    }
}
