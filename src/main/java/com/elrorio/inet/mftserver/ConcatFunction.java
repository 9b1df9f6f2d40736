package com.elrorio.inet.mftserver;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

public class ConcatFunction extends UnaryFunction<ExpressionContext, Object> {

    private UnaryFunction<ExpressionContext, Object> leftFunction;
    private UnaryFunction<ExpressionContext, Object> rightFunction;

    public ConcatFunction(UnaryFunction<ExpressionContext, Object> left, UnaryFunction<ExpressionContext, Object> right) {
        leftFunction = left;
        rightFunction = right;
    }

    public ConcatFunction() {
        this(null, null);
    }

    public void setLeftFunction(UnaryFunction<ExpressionContext, Object> left) {
        leftFunction = left;
    }

    public void setRightFunction(UnaryFunction<ExpressionContext, Object> right) {
        rightFunction = right;
    }

    @Override
    public Object evaluate(ExpressionContext context) {
        Object left = leftFunction != null ? leftFunction.evaluate(context) : "";
        Object right = rightFunction != null ? rightFunction.evaluate(context) : "";
        return left.toString() + right.toString();
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[0]).append(leftFunction).append(strings[1]).append(rightFunction).append('}').toString();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '!';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each chunk is XOR-decoded with a rotating mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (20 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
