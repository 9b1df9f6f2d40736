package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.subsystems.triggers.ActionTask;
import com.elrorio.util.Parameters;
import com.elrorio.util.Pair;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Map;

@ActionAnnotation
public class GetPreviousActionIdFunction extends Function {

    private final ExpressionContext context;

    private static final int[] MASKS = {91, 23, 61, 70, 4, 52, 49};
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[4];
        int count = 0;
        count = decode(decoded, count, "", 8, 71);
        decode(decoded, count, "", 19, 44);
        STRINGS = decoded;
    }

    /**
     * Decodes a block of length-prefixed chunks into the target array.
     *
     * @return the number of entries in the target array after decoding
     */
    private static int decode(String[] target, int count, String data, int chunkLength, int key) {
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ MASKS[index % 7];
            } while (++index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    public GetPreviousActionIdFunction(ExpressionContext context) {
        Parameters.assertNotNull(context);
        this.context = context;
    }

    public GetPreviousActionIdFunction() {
        this(new ExpressionContext());
    }

    @Override
    public String getName() {
        return STRINGS[2];
    }

    @Override
    public String getGroup() {
        return STRINGS[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        return MapBuilder.toMap(new Pair[]{Pair.of(STRINGS[3], STRINGS[1])});
    }

    @Override
    public Object evaluate(Object[] objects) {
        return ActionTask.Variable.PREVIOUS_ACTION_ID.get(context, null);
    }

    @Override
    public String toString() {
        return getName();
    }
}
