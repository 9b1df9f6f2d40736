package com.elrorio.ftcl.script;

import com.elrorio.util.Parameters;
import com.elrorio.util.Q;
import com.elrorio.util.cg;
import com.elrorio.util.ch;
import com.elrorio.util.ci;
import com.elrorio.util.cl;
import com.elrorio.util.cm;
import com.elrorio.util.co;

import java.util.LinkedList;
import java.util.List;

public class ScriptParser extends cg {

    private final List<Command> commands;

    private static final String prefix = decode("");

    public static ScriptParser parse(String s) {
        List<Command> list = new LinkedList<Command>();
        DollarTokenizer dollarTokenizer = new DollarTokenizer('$', list);
        BraceDelimiter braceDelimiter = new BraceDelimiter('}', list);
        StringDelimiter stringDelimiter1 = new StringDelimiter(prefix);
        int[] ids = Command.flags();
        StringDelimiter stringDelimiter2 = new StringDelimiter("}");
        cm qualifier = cm.a;
        co co = new ch(
            new ci(dollarTokenizer, CharToken.class, dollarTokenizer),
            new ci(dollarTokenizer, ListRule.class, dollarTokenizer),
            new ci(dollarTokenizer, ValueRule.class, qualifier),
            new ci(dollarTokenizer, DelimiterRule.class, stringDelimiter1),
            new ci(dollarTokenizer, BraceRule.class, braceDelimiter),
            new ci(stringDelimiter1, CharToken.class, stringDelimiter1),
            new ci(stringDelimiter1, ListRule.class, stringDelimiter1),
            new ci(stringDelimiter1, CloseRule.class, dollarTokenizer),
            new ci(stringDelimiter1, StringToken.class, dollarTokenizer),
            new ci(braceDelimiter, CharToken.class, braceDelimiter),
            new ci(braceDelimiter, ListRule.class, braceDelimiter),
            new ci(braceDelimiter, ValueRule.class, qualifier),
            new ci(braceDelimiter, EndRule.class, dollarTokenizer),
            new ci(braceDelimiter, DelimiterRule.class, stringDelimiter2),
            new ci(stringDelimiter2, CharToken.class, stringDelimiter2),
            new ci(stringDelimiter2, ListRule.class, stringDelimiter2),
            new ci(stringDelimiter2, CloseRule.class, braceDelimiter),
            new ci(stringDelimiter2, StringToken.class, braceDelimiter)
        );
        ScriptReader reader = new ScriptReader(s);
        ScriptParser scriptParser = new ScriptParser(co, reader, dollarTokenizer, qualifier, list);
        if (ids != null) {
            Parameters.setFlowToken(new String[1]);
        }
        return scriptParser;
    }

    private ScriptParser(co co, cl cl2, cm cm, cm cm2, List<Command> commands) {
        super(co, cl2, cm, cm2);
        Parameters.assertNotNull(commands);
        this.commands = commands;
    }

    public void run() throws Q {
        a();
    }

    public List<Command> getCommands() {
        return this.commands;
    }

    public Cursor newCursor() {
        return new Cursor(this.commands);
    }

    public ChainCursor newChainCursor() {
        return new ChainCursor(this.commands);
    }

    public FlatCursor newFlatCursor() {
        return new FlatCursor(this.commands);
    }

    // Decodes an obfuscated string constant by XOR with a position-dependent key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 125;
                    break;
                case 4:
                    key = 122;
                    break;
                case 5:
                    key = 20;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (51 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
