/*
 * Converts XCRC command lines to XcrcCommand objects and back. deserialize checks the name with
 * the inherited assertIsSupported and takes the text after the first space. It splits that text on
 * spaces, keeping double-quoted words whole, and maps the words to the pathname and the optional
 * start and end positions. serialize writes the name and pathname, then the suffix built by
 * storePoints.
 */
package com.elrorio.inet.ftp.common.serializers;

import com.elrorio.inet.ftp.common.FtpCommand;
import com.elrorio.inet.ftp.common.commands.XcrcCommand;
import com.elrorio.util.StringTools;

/**
 * CRC commands serializer.
 */
public final class XcrcCommandSerializer extends AbstractCommandSerializer {

    private static final String NAME = "XCRC";

    private static final String DESCRIPTION =
            "Syntax: XCRC [ SP <filename> [ SP <EP> | SP <SP> SP <EP> ] ] " +
                    "<CRLF>. Compute file CRC sum.";

    /**
     * Used as both the opening and the closing delimiter, so a quoted filename containing spaces
     * stays one word.
     */
    private static final char QUOTE = '\"';



    public String getCommandName() {
        return NAME;
    }

    public Class getCommandClass() {
        try {
            return Class.forName("com.elrorio.inet.ftp.common."
                    + "commands.XcrcCommand");
        } catch (ClassNotFoundException ex) {
            // A missing class is rethrown as an unchecked error.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public String getCommandDescription() {
        return DESCRIPTION;
    }

    public boolean isExtension() {
        return true;
    }

    public FtpCommand deserialize(String data) {
        assertIsSupported(data);
        String command_parameter = getCommandParameter(data);
        String[] words = StringTools.splitQuoted(
                command_parameter, SP, QUOTE, QUOTE);
        // Three words are pathname, start and end; two words are pathname and end only, so "XCRC
        // a.txt 100" gives a null start and an end of 100.
        if (words.length == 3) {
            return new XcrcCommand(words [0], new Long(words [ 1]),
                    new Long(words [2]));
        } else if (words.length == 2) {
            return new XcrcCommand(words [0], null, new Long(words [ 1]));
        } else if (words.length == 1) {
            return new XcrcCommand(words [0], null, null);
        } else {
            throw new IllegalArgumentException("bad command");
        }
    }

    public String serialize(FtpCommand command) {
        assertIsSupported(command);
        String pathname = ((XcrcCommand) command).getPathname();
        Long sp = ((XcrcCommand) command).getStartingPosition();
        Long ep = ((XcrcCommand) command).getEndingPosition();
        return new StringBuffer(NAME)
                .append(SP).append(pathname)
                .append(storePoints(sp, ep)).toString();
    }

    private String storePoints(Long sp, Long ep) {
        // A start position is written only together with the end, which must then be non-null;
        // start 10 and end 20 give " 10 20".
        if (sp != null) {
            return new StringBuffer(SP)
                    .append(sp.longValue())
                    .append(SP)
                    .append(ep.longValue()).toString();
        } else if (ep != null) {
            return new StringBuffer(SP).append(ep.longValue()).toString();
        } else {
            return "";
        }
    }

}
