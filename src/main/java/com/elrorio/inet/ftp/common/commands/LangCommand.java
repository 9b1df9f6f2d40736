/*
 * Models the LANG command, whose optional argument is a language tag. The tag is stored exactly as
 * given, and an empty string stands for no tag. The nested Assembler writes the command name and
 * the tag through Lexeme in UTF-8, and restores them in the same order. A missing tag becomes the
 * empty string on restore. accept dispatches to a LangCommand.Handler.
 */
package com.elrorio.inet.ftp.common.commands;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class implements LANG command.
 * 
 */
public final class LangCommand
    extends Command {

    private final String language;

    public LangCommand(Session session,
                       String language) {

        super(session);

        // Null is rejected, but an empty tag is accepted.
        Assert.notNull(language);

        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return "LANG";
    }

    public String getParametersString() {
        return new StringBuffer()
            .append("language=").append(language)
            .toString();
    }

    /**
     * A handler of any other type causes a ClassCastException in this cast.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler
        extends EventHandler {

        public void handle(LangCommand command);
    }

    public static final class Assembler
        implements CommandAssembler {

        public String getCommandName() {
            return "LANG";
        }

        public Class getCommandClass() {
            return LangCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: LANG [<SP> <language tag>] <CRLF>. Setup/show current replies language.";
        }

        public boolean isExtension() {
            return true;
        }

        public void storeCommand(Command command,
                                 OutputStream os)
            throws IOException {

            // The cast is unchecked, so a non-LANG command throws ClassCastException.
            LangCommand that = (LangCommand) command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, os);
            Lexeme.writeValue(that.getLanguage(), "UTF-8", false, true, os);
        }

        public Command restoreCommand(Session root,
                                      InputStream is)
            throws IOException {

            String name = Lexeme.readValue(is, false, "UTF-8");

            // The match ignores case, so "lang" is accepted. Any other name yields null after the
            // token has been read.
            if (!name.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            String language = Lexeme.readValue(is, true, "UTF-8");

            // A null read is replaced by "" so that the constructor's notNull check passes when no
            // tag is present.
            return new LangCommand(root, (language != null) ? language : "");
        }
    }
}
