package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.LabelRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import java.util.Map;

@SuppressObfuscation
public class GetGlobalVariableFunction extends Function {

    private final EventContext context;

	private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public GetGlobalVariableFunction(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    private GetGlobalVariableFunction() {
        this(new CommonEventContext(""));
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[1], strings[2]));
    }

    @Override
    public Object evaluate(Object[] args) {
        try {
            LabelRequest request = new LabelRequest(args[0].toString());
            return context.post(request).getValue();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] toChars(String str) {
        final char[] cs = str.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 48;
        }

        return cs;
    }

    // XOR each character with a rotating five-value key
    private static String decode(char[] cs) {
        char[] cs2 = cs;
        for (int i = 0, l = cs2.length; i < l; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 48;
                    break;
            }
            cs2[i] ^= key;
        }

        return new String(cs2).intern();
    }

}
