package com.elrorio.util.filter;

import com.elrorio.util.WildcardPattern;

/**
 * Wildcard matcher factory.
 *
 * @see com.elrorio.util.WildcardPattern
 */
public class WildcardMatcherFactory implements MatcherFactory {

	/**
	 * Compiles expression {@code pattern} into appropriate {@link com.elrorio.util.filter.Matcher Matcher}
	 * instance.
	 *
	 * @param pattern
	 *             matcher expression
	 *
	 * @return matcher
	 *
	 * @throws com.elrorio.util.filter.MatcherException
	 *             if {@code pattern} is not valid pattern expression
	 */
	@Override
	public Matcher compile(String pattern) throws MatcherException {
		try {
			return new WildcardMatcher(new WildcardPattern(pattern));
		} catch (Exception e) {
			throw new MatcherException(e);
		}
	}

}
