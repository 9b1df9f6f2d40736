package com.elrorio.util.filter;

import com.elrorio.util.FtpEventListener;

import java.util.regex.Pattern;

/**
 * Regex based {@link com.elrorio.util.filter.MatcherFactory}
 */
public class RegexMatcherFactory implements MatcherFactory {
	   static
	    {
	        if (getRegistry() == null) setRegistry(new FtpEventListener[2]);
	    }
	
    private int flags;

    /**
     * Creates {@link com.elrorio.util.filter.Matcher Matcher} factory that
     * compiles regex patterns with given {@code flags}.
     *
     * @param flags
     *              Match flags
     */
    public RegexMatcherFactory(int flags) {
        this.flags = flags;
    }

    /**
     * Creates {@link com.elrorio.util.filter.Matcher Matcher} factory that
     * compiles regex patterns without any flags.
     */
    public RegexMatcherFactory() {
        this(0);
    }

    /**
     * Compiles {@code regexp} into appropriate {@link com.elrorio.util.filter.Matcher Matcher}
     * instance
     *
     * @param regexp
     *             regular expression to compile
     *
     * @return matcher instance
     *
     * @throws com.elrorio.util.filter.MatcherException
     *             if {@code regex} is not a valid search pattern
     */
    @Override
    public Matcher compile(String regexp) throws MatcherException {
        try {
            return new RegexMatcher(Pattern.compile(regexp, flags));
        } catch (Exception e) {
            throw new MatcherException(e);
        }
    }

    /**
     * Instructs this matcher factory to compile all patterns
     * case insensitive way (7-bit ASCII only).
     *
     * @return this matcher factory
     */
    public RegexMatcherFactory caseInsensitive() {
        this.flags = Pattern.CASE_INSENSITIVE;
        return this;
    }
    
	public static void setRegistry (FtpEventListener[] newRegistry)
	{
		registry = newRegistry;
	}
	
	public static FtpEventListener[] getRegistry ()
	{
		return registry;
	}
	private static FtpEventListener[] registry;
}
