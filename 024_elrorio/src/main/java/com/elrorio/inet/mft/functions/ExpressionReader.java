package com.elrorio.inet.mft.functions;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.FunctionExpression;
import com.elrorio.util.workflow.VariableExpression;

import java.util.List;

public class ExpressionReader {

    private final TokenReader tokenReader;

    /**
     * Creates a new reader using the given input.
     *
     * @param input the raw expression.
     */
    public ExpressionReader(String input) {
        tokenReader = new TokenReader(input);
    }

    /**
     * Reads an expression.
     *
     * @return next expression or null if eof reached.
     */
    public UnaryFunction<ExpressionContext, Object> read() {
        String token = tokenReader.read("");
        if(token == null){
            return null;
        }
        return "".equals(token) ? readSubstitution() : new ConstantExpression(token);
    }

    // Private methods

    private UnaryFunction<ExpressionContext, Object> readSubstitution(){
        if(tokenReader.currentCharIs('%')) {
            tokenReader.skipChar();
            return new ConstantExpression("");
        }

        String name = tokenReader.read(strings[3]);

        Assert.isTrue(name != null, strings[2]);
        Assert.isFalse("".equals(name), strings[4]);
        return tokenReader.currentCharIs('(') ? readFunction(name) : readVariable(name);
    }

    private UnaryFunction<ExpressionContext, Object> readVariable(String name){
        Assert.isTrue(tokenReader.currentCharIs('%'), strings[1]);

        tokenReader.skipChar();
        return new VariableExpression(name);
    }

    private UnaryFunction<ExpressionContext, Object> readFunction(String name) {
        tokenReader.skipChar();
        List<UnaryFunction<ExpressionContext, Object>> parameters = readParameters();

        Assert.isTrue(tokenReader.currentCharIs(')'), strings[0]);
        tokenReader.skipChar();

        Assert.isTrue(tokenReader.currentCharIs('%'), strings[0]);
        tokenReader.skipChar();

        return new FunctionExpression(name, parameters);
    }

    private List<UnaryFunction<ExpressionContext, Object>> readParameters() {
        List<UnaryFunction<ExpressionContext, Object>> parameters = CollectionTools.newLinkedList();

        while(!tokenReader.eof() && !tokenReader.currentCharIs(')')){
            String parameter = tokenReader.currentCharIs('"') ? readQuotedParameter() : readParameter();
            parameters.add(ExpressionParser.parse(parameter));
        }

        return parameters;
    }

    private String readParameter(){
        StringBuilder buffer = new StringBuilder();

        while(!tokenReader.eof()){
            char current = tokenReader.currentChar();
            if(current == ',') {
                tokenReader.skipChar();
                break;
            }
            if(current == ')') {
                break;
            }
            buffer.append(current);
            tokenReader.skipChar();
        }

        return buffer.toString();
    }

    private String readQuotedParameter(){
        tokenReader.skipChar();

        int quotesFound= 1;
        StringBuilder buffer = new StringBuilder();

        while(!tokenReader.eof()){
            char current = tokenReader.currentChar();
            tokenReader.skipChar();
            if(current == '"') {
                quotesFound++;
                if(isOdd(quotesFound) && (tokenReader.currentCharIs(',') || tokenReader.currentCharIs(')'))) {
                    if(tokenReader.currentCharIs(',')) {
                        tokenReader.skipChar();
                        break;
                    }
                    break;
                }
            }
            buffer.append(current);

        }

        return buffer.toString();
    }

    private boolean isOdd(int number) {
        return number % 2 == 0;
    }

    private static final String[] strings = {unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars("")),
                                             unmaskString(unmaskChars(""))};

    private static char[] unmaskChars(String value){char[] result = value.toCharArray();if(result.length < 2){result[0] ^= 87;}return result;}

    private static String unmaskString(char[] encoded){char[] result = encoded;for(int length = encoded.length,i = 0;i < length;i++){switch(i % 5){case 0:result[i] ^= 86;break;case 1:result[i] ^= 65;break;case 2:result[i] ^= 118;break;case 3:result[i] ^= 13;break;default:result[i] ^= 87;break;}}return new String(result).intern();}
}
