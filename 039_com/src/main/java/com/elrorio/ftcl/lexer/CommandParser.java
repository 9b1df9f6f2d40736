package com.elrorio.ftcl.lexer;

import com.elrorio.util.ClassMapping;
import com.elrorio.util.Context2;
import com.elrorio.util.HandlerResponse;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.StateMachine;
import com.elrorio.util.TransitionSet;
import com.elrorio.util.Transitions;

import java.util.LinkedList;
import java.util.List;

public class CommandParser extends StateMachine {

    private final List<Command> commands;
    private static final String marker;

    static {
        // decodes the marker text
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (84 ^ mask));
            index++;
        } while (index < chars.length);
        marker = new String(chars).intern();
    }

    public static CommandParser parse(String action) {
        List<Command> result = new LinkedList<Command>();
        int flag = Command.flag();

        OpenToken root       = new OpenToken('$', result);
        CloseToken innerRoot = new CloseToken('}', result);

        StringToken outerSection = new StringToken(marker);
        StringToken outerEnd     = new StringToken("}");
        Context2 outerRewind     = Context2.END;
        Transitions rules = new TransitionSet(
                new ClassMapping(root, CharToken.class, root),
                new ClassMapping(root, WordToken.class, root),
                new ClassMapping(root, EndToken.class, outerRewind),
                new ClassMapping(root, ItemComparator.class, outerSection),
                new ClassMapping(root, ProtocolException.class, innerRoot),

                new ClassMapping(outerSection, CharToken.class, outerSection),
                new ClassMapping(outerSection, WordToken.class, outerSection),
                new ClassMapping(outerSection, NameToken.class, root),
                new ClassMapping(outerSection, FileItem.class, root),

                new ClassMapping(innerRoot, CharToken.class, innerRoot),
                new ClassMapping(innerRoot, WordToken.class, innerRoot),
                new ClassMapping(innerRoot, EndToken.class, outerRewind),
                new ClassMapping(innerRoot, BracketToken.class, root),
                new ClassMapping(innerRoot, ItemComparator.class, outerEnd),

                new ClassMapping(outerEnd, CharToken.class, outerEnd),
                new ClassMapping(outerEnd, WordToken.class, outerEnd),
                new ClassMapping(outerEnd, NameToken.class, innerRoot),
                new ClassMapping(outerEnd, FileItem.class, innerRoot));
        HandlerResponse reader = new Lexer(action);

        CommandParser result2 = new CommandParser(
                        rules, reader,
                        root, outerRewind,
                        result);
        if (flag != 0) {
            Parameters.setFlag(Parameters.flag());
        }
        return result2;
    }

    private CommandParser(
                    Transitions rules, HandlerResponse reader,
                    Context2 start, Context2 rewind, List<Command> commands) {
        super(
                rules,
                reader,
                start,
                rewind);

        Parameters.assertNotNull(commands);
        this.commands = commands;
    }

    public void execute() throws ProcessingException {
        run();
    }

    public List<Command> getCommands() {
        return commands;
    }

    public CommandTable commandTable() {
        return new CommandTable(commands);
    }

    public CommandSummary commandSummary() {
        return new CommandSummary(commands);
    }

    public FileChangeEvent changeEvent() {
        return new FileChangeEvent(commands);
    }


}
