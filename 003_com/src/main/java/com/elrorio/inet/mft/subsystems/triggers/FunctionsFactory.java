package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.Assert;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;

public class FunctionsFactory implements ExpressionContextFactory {

    private final Collection<Function> functions;
    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public FunctionsFactory(Collection<Function> functions) {
        super();
        Assert.notNull(functions);
        this.functions = functions;
    }

    public ExpressionContext create(Object owner) throws CreationException {
        ExpressionContext context = new ExpressionContext();
        for (Function function : functions) {
            context.setFunction(function.getName(), function);
        }
        return context;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + functions + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Reverses the per-position XOR masking of embedded strings
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
