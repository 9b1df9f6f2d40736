package com.elrorio.ftcl.command2;

import com.elrorio.ftcl.command.syntax.script.BooleanExpression;
import com.elrorio.ftcl.command.syntax.script.IntegerExpression;
import com.elrorio.ftcl.command.syntax.script.ScriptControlException;
import com.elrorio.ftcl.command.syntax.script.ScriptException;
import com.elrorio.ftcl.script.ScriptParser;
import com.elrorio.ftcl.command.syntax.script.ScriptStatement;
import com.elrorio.ftcl.script.StoredCommand;
import com.elrorio.ftcl.command.syntax.script.VariableReference;
import com.elrorio.util.parse.ParseException;

import java.util.List;

public class ScriptLoader {

    private static final String[] MESSAGES;

    public static StoredCommand loadExpression(SourceContext source, EvalContext context) throws CommandException {
        StoredCommand expression = parseSource(source, context).newCursor();
        execute(expression, context, source);
        return expression;
    }

    public static IntegerExpression loadInteger(SourceContext source, EvalContext context) throws CommandException {
        IntegerExpression expression = parseSource(source, context).newMatcher();
        execute(expression, context, source);
        return expression;
    }

    public static BooleanExpression loadBoolean(SourceContext source, EvalContext context) throws CommandException {
        BooleanExpression expression = parseSource(source, context).newSearcher();
        execute(expression, context, source);
        return expression;
    }

    private static ScriptParser parseSource(SourceContext src, EvalContext ctx) throws CommandException {
        try {
            ScriptParser script = ScriptParser.create(stripQuotes(src.text));
            script.execute();
            checkIdentifiers(script.getEntries(), ctx, src);
            return script;
        } catch (ParseException e) {
            throw new CommandException(String.format(MESSAGES[0], src.line, src.column, e.getMessage(), src.text));
        }
    }

    private static String stripQuotes(String expr) {
        int i = Command.branchFlag();
        int value = expr.startsWith("") ? 1 : 0;
        // with the flag cleared, value stays 0 or 1 and the result is always empty
        if (i != 0) {
            if (value == 0) {
                return expr;
            }
            value = expr.length();
        }
        return (value > 2) ? expr.substring(1, expr.length() - 1) : "";
    }

    private static void checkIdentifiers(List<ScriptStatement> entries, EvalContext context, SourceContext src) throws CommandException {
        int i = Command.loopFlag();
        for (ScriptStatement entry : entries) {
            // with the flag set, only the first entry is checked and it is taken as a variable reference
            if (i != 0 || entry instanceof VariableReference) {
                String identifier = ((VariableReference) entry).name;
                if (!context.isDefined(identifier))
                    throw new CommandException(String.format(MESSAGES[1], src.line, src.column, identifier, src.text));
            }
            if (i != 0)
                break;
        }
    }

    private static void execute(ScriptStatement entry, EvalContext context, SourceContext src) throws CommandException {
        try {
            entry.evaluate(context);
        } catch (ScriptControlException e) {
            // ignored
        } catch (ScriptException e) {
            throw new CommandException(String.format(MESSAGES[2], src.line, src.column, e.getMessage(), src.text));
        }
    }

    static {
        // Decodes the packed messages; chunks after the first are prefixed by their length
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '<';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 72;
                        break;
                    case 1:
                        key = 103;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 6;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 112;
                        break;
                    default:
                        key = 36;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (20 ^ key));
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        MESSAGES = decoded;
    }

    private ScriptLoader() {

    }
}
