/*
 * Compiles Perl5 regular expressions with Jakarta ORO and wraps each compiled pattern in a Regex.
 * The compile flags are held in a mask that the two setters replace, so the mode in effect at each
 * create call applies to that pattern only. A malformed pattern surfaces as a CreationException
 * carrying the parser's message.
 */
package com.elrorio.util.regex;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * {@link RegexFactory} implementation which uses Jakarta ORO library
 * and its capability to parse PERL5-compatible regular expressions.
 */
public class Perl5RegexFactory implements RegexFactory {

  private final Perl5Compiler compiler;
  private int mask;

  /**
   * Constructs a new factory
   */
  public Perl5RegexFactory() {
    this.compiler = new Perl5Compiler();
    setDefaultCompilation();
  }

  public Perl5RegexFactory setDefaultCompilation() {
    // Zero selects ORO's default flags; the setters overwrite the mask rather than combine flags,
    // so this call drops case insensitivity.
    mask = 0;
    return this;
  }

  public Perl5RegexFactory setCaseInsensetiveCompilation() {
    mask = Perl5Compiler.CASE_INSENSITIVE_MASK;
    return this;
  }

  public Regex create(String exp) throws CreationException {
    try {
      return new RegexImpl(compiler.compile(exp, mask));
    } catch (MalformedPatternException e) {
      throw new CreationException(e);
    }
  }

  /**
   * Jakarta ORO-specific {@link Regex} implementation
   */
  private static class RegexImpl implements Regex {

    private final Pattern pattern;
    private final Perl5Matcher matcher;

    private RegexImpl(Pattern pattern) {
      this.pattern = pattern;
      // Each wrapper holds its own matcher, which every matches call on that wrapper reuses.
      this.matcher = new Perl5Matcher();
    }

    public boolean matches(String s) {
      return matcher.matches(s, pattern);
    }

  }
}
