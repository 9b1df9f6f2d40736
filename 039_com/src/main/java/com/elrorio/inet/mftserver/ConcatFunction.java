package com.elrorio.inet.mftserver;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

public class ConcatFunction extends UnaryFunction<ExpressionContext, Object> {

    private static final String[] labels;

    static {
        // decodes the length-prefixed toString labels
        String data = "";
        int length = data.length();
        String[] result = new String[2];
        int count = 0;
        int chunk = 18;
        int position = -1;
        while (true) {
            position++;
            char[] buffer = data.substring(position, position + chunk).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                buffer[index] = (char) (buffer[index] ^ (46 ^ mask));
                index++;
            } while (index < buffer.length);
            result[count++] = new String(buffer).intern();
            position += chunk;
            if (position >= length) {
                break;
            }
            chunk = data.charAt(position);
        }
        labels = result;
    }

    private UnaryFunction<ExpressionContext, Object> left;
    private UnaryFunction<ExpressionContext, Object> right;

    public ConcatFunction(UnaryFunction<ExpressionContext, Object> left, UnaryFunction<ExpressionContext, Object> right) {
        super();
        this.left = left;
        this.right = right;
    }

    public ConcatFunction() {
        this(null, null);
    }

    public void setLeft(UnaryFunction<ExpressionContext, Object> left) {
        this.left = left;
    }

    public void setRight(UnaryFunction<ExpressionContext, Object> right) {
        this.right = right;
    }

    @Override
    public Object evaluate(ExpressionContext parameter) {
        Object lv = left != null ? left.evaluate(parameter) : "";
        Object rv = right != null ? right.evaluate(parameter) : "";
        return lv.toString() + rv.toString();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(labels[1]);
        result.append(left);
        result.append(labels[0]);
        result.append(right);
        result.append('}');
        return result.toString();
    }
}
