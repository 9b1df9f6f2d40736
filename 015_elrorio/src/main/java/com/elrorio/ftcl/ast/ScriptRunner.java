package com.elrorio.ftcl.ast;

import com.elrorio.ftcl.parse.expr.AndExpression;
import com.elrorio.ftcl.parse.expr.ConcatExpression;
import com.elrorio.ftcl.parse.expr.ControlFlowException;
import com.elrorio.ftcl.parse.expr.EvaluationException;
import com.elrorio.ftcl.parse.expr.Expression;
import com.elrorio.ftcl.parse.expr.IntegerExpression;
import com.elrorio.ftcl.parse.expr.TemplateParser;
import com.elrorio.ftcl.parse.expr.VariableReference;
import com.elrorio.util.parser.SyntaxException;

import java.util.List;

public class ScriptRunner {

    private static final String[] FORMATS;

    static {
        // the texts are stored XOR-encoded
        String[] encoded = {"", ""};
        FORMATS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 114;
                        break;
                    default:
                        key = 17;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            FORMATS[n] = new String(chars).intern();
        }
    }

    public static ConcatExpression parseExpression(ScriptLocation location, ScriptContext context)
            throws FormatException2 {
        ConcatExpression expression = parseTemplate(location, context).asConcatenation();

        evaluate(expression, context, location);

        return expression;
    }

    public static IntegerExpression parseIntegerExpression(ScriptLocation location, ScriptContext context)
            throws FormatException2 {
        IntegerExpression expression = parseTemplate(location, context).asIntegerExpression();

        evaluate(expression, context, location);

        return expression;
    }

    public static AndExpression parseAndExpression(ScriptLocation location, ScriptContext context)
            throws FormatException2 {
        AndExpression expression = parseTemplate(location, context).asAndExpression();

        evaluate(expression, context, location);

        return expression;
    }

    private static TemplateParser parseTemplate(ScriptLocation location, ScriptContext context)
            throws FormatException2 {
        try {
            TemplateParser template = TemplateParser.parse(unquote(location.text));
            template.execute();

            checkVariables(template.getExpressions(), context, location);

            return template;
        } catch (SyntaxException e) {
            throw new FormatException2(
                    String.format(FORMATS[0],
                                  location.line, location.column,
                                  e.getMessage(), location.text));
        }
    }

    private static String unquote(String value) {
        return value.startsWith("") ?
                value.length() > 2 ? value.substring(1, value.length() - 1) : ""
                : value;
    }

    private static void checkVariables(List<Expression> expressions, ScriptContext context, ScriptLocation location)
            throws FormatException2 {
        for (Expression expression : expressions) {
            if (expression instanceof VariableReference) {
                VariableReference reference = (VariableReference) expression;
                String name = reference.name;
                if (!context.contains(name)) {
                    throw new FormatException2(
                            String.format(FORMATS[1],
                                          location.line, location.column,
                                          name, location.text));
                }
            }
        }
    }

    private static void evaluate(Expression expression, ScriptContext context, ScriptLocation location)
            throws FormatException2 {
        try {
            expression.evaluate(context);
        } catch (ControlFlowException e) {
            // ignore
        } catch (EvaluationException e) {
            throw new FormatException2(
                    String.format(FORMATS[0],
                                  location.line, location.column,
                                  e.getMessage(), location.text));
        }
    }

    private ScriptRunner() {

    }
}
