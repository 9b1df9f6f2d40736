package com.elrorio;

public class ReaderFactory implements ParserFactory {
    @Override
    public NameMatcher createReader(String content) throws ParseException2 {
        try {
            return new PatternMatcher(new StringSource(content));
        } catch (Exception e) {
            throw new ParseException2(e);
        }
    }
}
