package com.elrorio.util.functor;

import com.elrorio.util.Assert;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Replaces regular expressions inside textual character strings.
 */
public class RegexValueReplacer extends UnaryFunction<String, String> {

	private final String regex;
	private final String replacement;
	
	public static UnaryFunction<String, String> make(Map<String,String> replacements) {		
		boolean stop = UnaryFunction.breakFlag;
		UnaryFunction<String, String> function = Identity.instance();
		Iterator<String> iterator = replacements.keySet().iterator();
		while(iterator.hasNext()) {
			String regex = iterator.next();
			function = function.then(new RegexValueReplacer(regex,replacements.get(regex)));
			if (stop) {
				break;
			}
		}
		
		return function;
	}
	
    /**
     * Sets an instance of this class.
     * 
     * @param regex a regular expression.
     * @param replacement a textual replacement value.
     */
    public RegexValueReplacer(String regex, String replacement) {
		Assert.isValidString(regex);
		assertRegexValid(regex);
    	this.regex = regex;
		Assert.notNull(replacement);
    	this.replacement = replacement;
    }

	@Override
	public String evaluate(String value) {		
		return value.replaceAll(regex, replacement);
	}

	private void assertRegexValid(String regex) {
		Pattern.compile(regex);
	}
}
