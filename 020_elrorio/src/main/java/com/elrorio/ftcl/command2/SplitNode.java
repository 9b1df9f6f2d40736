package com.elrorio.ftcl.command2;

import com.elrorio.ftcl.command.syntax.script.ScriptException;
import com.elrorio.ftcl.script.StoredCommand;
import com.elrorio.util.Checks;

public class SplitNode extends Command<SplitVisitor> {

    private static final String SEPARATOR = "";

    public final StoredCommand source;

    public SplitNode(StoredCommand source) {
        Checks.notNull(source);
        this.source = source;
    }

    @Override
    public void accept(SplitVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String[] evaluateSplit(EvalContext context) throws ScriptException {
        return source.evaluate(context).split(SEPARATOR);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(PREFIX)
                .append(source)
                .append('}')
                .toString();
    }

    private static final String PREFIX;
    static {
        // Decodes the toString prefix
        char[] c = "".toCharArray();
        for (int j = 0; j < c.length; j++) {
            int key;
            switch (j % 7) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 53;
                    break;
                case 4:
                    key = 124;
                    break;
                case 5:
                    key = 18;
                    break;
                default:
                    key = 28;
                    break;
            }
            c[j] = (char) (c[j] ^ (25 ^ key));
        }
        PREFIX = new String(c).intern();
    }
}
