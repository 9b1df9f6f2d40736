package com.elrorio.util.regex;

import com.elrorio.util.event.AbstractEvent;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Compiler;

/**
 * Factory of <code>Regex</code> instances using jakarta.oro library and perl 5 compatible expressions.
 * Supports an optional case-insensitive compilation flag.
 */
public class Perl5RegexFactory implements RegexFactory {

    public Perl5RegexFactory() {
        setDefaultCompilation();
    }

    public Perl5RegexFactory setDefaultCompilation() {
        mask = Perl5Compiler.DEFAULT_MASK;
        return this; 
    }

    public Perl5RegexFactory setCaseInsensetiveCompilation() {
        mask = Perl5Compiler.CASE_INSENSITIVE_MASK;
        return this;
    }

    public Regex create(String pattern) throws CreationException {
        boolean counting = initialized;
        Perl5RegexFactory$RegexImpl regex;
        try {
            regex = new Perl5RegexFactory$RegexImpl(compiler.compile(pattern, mask), null);
        } catch (MalformedPatternException e) {
            throw new CreationException(e);
        }
        if (counting) {
            AbstractEvent.counter++;
        }
        return regex;
    }

    private final Perl5Compiler compiler = new Perl5Compiler();
    private int mask;

    //properties
    public static boolean initialized = false;


}
