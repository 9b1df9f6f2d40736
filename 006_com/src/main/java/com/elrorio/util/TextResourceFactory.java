package com.elrorio.util;

public class TextResourceFactory implements ExpressionCompiler {

    @Override
    public NameMatcher open(String expression) throws ResourceException {
        try {
            return new TextResource(new WildcardPattern(expression));
        } catch (Exception e) {
            throw new ResourceException(e);
        }
    }

}
