package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreatorsValueFactory implements ValueFactory {

    private static final String VARIABLE_PATTERN = decode(xorChars(""));

    private final Map<Class, CreatorsValueFactory$Creator> creators;

    // While non-zero, the loops of the trigger context and value factories stop after their first pass.
    public static int flowControl;

    protected CreatorsValueFactory(Map<Class, CreatorsValueFactory$Creator> creators) {
        Assert.notNull(creators);
        this.creators = creators;
    }

    public Object create(Class type, String data, ExpressionContext context) throws ValueFactory.CreationException {
        CreatorsValueFactory$Creator creator = creators.get(type);
        if (creator == null) {
            throw new ValueFactory.CreationException(decode(xorChars("")) + type);
        }
        return creator.create(prepareData(data, context));
    }

    private String prepareData(String data, ExpressionContext context) {
        for (String variable : getVariables(data)) {
            data = data.replaceAll(variable, getValue(variable, context));
            if (flowControl != 0) {
                break;
            }
        }
        return data;
    }

    private List<String> getVariables(String data) {
        Matcher matcher = Pattern.compile(VARIABLE_PATTERN).matcher(data);
        List<String> result = CollectionTools.newLinkedList();
        while (matcher.find()) {
            String variable = matcher.group();
            if (!result.contains(variable)) {
                result.add(variable);
            }
            if (flowControl != 0) {
                break;
            }
        }
        return result;
    }

    private String getValue(String variable, ExpressionContext context) {
        variable = variable.substring(1, variable.length() - 1);
        Object value = context.getValue(variable);
        return (value != null ? value.toString() : "").replaceAll(decode(xorChars("")), decode(xorChars("")));
    }

    private static char[] xorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x33;
        }
        return cs;
    }

    // Decodes an embedded string with a five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            cs[i] = (char) ((cs[i]) ^ (i % 5 == 0 ? 0x10 : i % 5 == 1 ? 0x07 : i % 5 == 2 ? 0x03 : i % 5 == 3 ? 0x39 : 0x33));
        }
        return new String(cs).intern();
    }

}
