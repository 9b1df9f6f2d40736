package com.elrorio.ftcl.lexer;

import com.elrorio.util.ProcessingException;
import com.elrorio.util.TaskHandler;
import com.elrorio.util.HandlerResponse;

public class CharToken extends TaskHandler<FileChangeListener> {

    public final char symbol;
    private static final String prefix;

    static {
        // decodes the text printed before the symbol
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (107 ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    public CharToken(char symbol) {
        this.symbol = symbol;
    }

    @Override
    public void handle(FileChangeListener visitor, HandlerResponse context) throws ProcessingException {
        visitor.visit(this, context);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(prefix)
                .append(symbol)
                .append('}')
                .toString();
    }

}
