package com.elrorio.util;

public class TextResourceFactory implements ExpressionCompiler {

    @Override
    public NameMatcher open(String expression) throws ResourceException {
        try {
            return new TextResource(new TextSource(expression));
        } catch (Exception e) {
            throw new ResourceException(e);
        }
    }

}
