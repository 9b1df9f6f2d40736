package com.elrorio.util.serialization.xml.bean;

public abstract class ShortenedExpression implements Expression {

    protected final StringBuilder data;

    protected Object result;
    protected boolean evaluated;
    public static boolean reverseIndexing = false;

    protected ShortenedExpression() {
        data = new StringBuilder();
    }

    public ShortenedExpression withParameter(Object parameter) {
        return this;
    }

    public ShortenedExpression withData(String data) {
        this.data.append(data);
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return result;
        }

        try {
            result = evaluate();

            context.peekPrevios(this).withParameter(result);

            evaluated = true;
        } catch (Exception e) {
            throw new Expression$EvaluationException(e);
        }
        return result;
    }

    protected abstract Object evaluate() throws Exception;

    @Override
    public String toString() {
        return shortenedStrings[2] + data + shortenedStrings[0] + result + shortenedStrings[1] + evaluated + '}';
    }

    private static final String[] shortenedStrings = new String[] {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
            };

    private static char[] prepare(String s) {
        char[] toe = s.toCharArray();
        if (toe.length < 2)
            toe[0] ^= '\u000f';
        return toe;
    }

    private static String decode(char[] data) {
        char[] _d = data;
        for (int i = 0, l = _d.length; i < l; i++) {
            _d[i] ^= (i % 5) == 0 ? '\u001a' : (i % 5) == 1 ? '9' : (i % 5) == 2 ? 'G' : (i % 5) == 3 ? 'h' : '\u000f';
        }
        return new String(_d).intern();
    }

}
