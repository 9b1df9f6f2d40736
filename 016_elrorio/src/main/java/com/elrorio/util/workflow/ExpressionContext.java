package com.elrorio.util.workflow;

import com.elrorio.inet.Connection2;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Map;

@SuppressObfuscation
public class ExpressionContext {

    //region Variables
    private final Map<String, Object> variables = CollectionTools.newMap();
    private final Map<String, UnaryFunction<Object[], Object>> functions = CollectionTools.newMap();
    //endregion


    //region Methods
    public ExpressionContext add(ExpressionContext context) {
        this.variables.putAll(context.variables);
        this.functions.putAll(context.functions);

        return this;
    }

    public ExpressionContext setVariable(String name, Object value) {
        this.variables.put(name, value);
        return this;
    }

    public Object getVariable(String name) {
        return this.variables.get(name);
    }

    public Object removeVariable(String name) {
        return this.variables.remove(name);
    }

    public ExpressionContext setFunction(String name, UnaryFunction<Object[], Object> function) {
        this.functions.put(name, function);
        return this;
    }

    public UnaryFunction<Object[], Object> getFunction(String name) {
        return this.functions.get(name);
    }

    public UnaryFunction<Object[], Object> removeFunction(String name) {
        return this.functions.remove(name);
    }

    public ExpressionContext clear() {
        this.variables.clear();
        this.functions.clear();

        return this;
    }
    //endregion


    //region Properties
    public Map<String, Object> asMap() {
        return variables;
    }
    //endregion


    //region Inherited Utility
    @Override
    public String toString() {
        int accessCount = ExpressionContext.accessCount;
        String text = labels[1] + this.variables + labels[0] + this.functions + '}';
        if (Connection2.flag) {
            accessCount++;
            ExpressionContext.accessCount = accessCount;
        }
        return text;
    }
    //endregion


    //region Utility Functions
    // XORs each character with a rotating five-value key
    private static String unscramble(char[] characters) {
        for (int i = 0, end = characters.length; end > i; ++i) {
            characters[i] ^= scrambleChars[i % 5];
        }

        return new String(characters).intern();
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();

        if (2 > chars.length) {
            chars[0] ^= 0x70;
        }

        return chars;
    }
    //endregion


    //region Class Variables
    public static int accessCount;
    //endregion


    //region Constants
    private static final char[] scrambleChars = new char[]{
        7, 41, 118, 13, 112
    };

    private static final String labels[] = new String[]{
        unscramble(prepareChars(""))
    ,   unscramble(prepareChars(""))
    };
    //endregion
}
