/*
 * Compiles pattern strings with an ORO Perl5Compiler and wraps each compiled pattern in a Regex.
 * The two setters switch the compile mask between 0 and 1, and the mask in force applies to every
 * later create call. A malformed pattern surfaces as CreationException.
 */
package com.elrorio.util.regex;

import com.elrorio.util.event.AbstractEvent;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Compiler;

public class Perl5RegexFactory implements RegexFactory {

    private final Perl5Compiler compiler = new Perl5Compiler();
    /**
     * Compile flags passed to the compiler; set to 0 by the constructor.
     */
    private int mask;
    public static int state;

    public Perl5RegexFactory() {
        setDefaultCompilation();
    }

    public Perl5RegexFactory setDefaultCompilation() {
        mask = 0;
        return this;
    }

    public Perl5RegexFactory setCaseInsensetiveCompilation() {
        mask = 1;
        return this;
    }

    /**
     * Reads the static state before compiling; when it is nonzero, a successful create flips
     * AbstractEvent.toggle, while a failed compile throws before reaching that step.
     */
    public Regex create(String regex) throws CreationException {
        int state = Perl5RegexFactory.state;
        Perl5RegexFactory$RegexImpl impl;
        try {
            final org.apache.oro.text.regex.Pattern pattern = compiler.compile(regex, mask);
            impl = new Perl5RegexFactory$RegexImpl(pattern, null);
        } catch (MalformedPatternException e) {
            throw new CreationException(e);
        }
        if (state != 0) {
            AbstractEvent.toggle = !AbstractEvent.toggle;
        }
        return impl;
    }
}
