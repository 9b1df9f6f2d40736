/*
 * Turns a type name into a Class. It first swaps the name through a substitution map, then handles
 * primitive names apart from Class.forName. The one-argument constructor keeps the caller's map by
 * reference. Later addSubstitution calls and outside edits to that map therefore both change how
 * names resolve.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.ReflectionTools;

import java.util.HashMap;
import java.util.Map;

public class CommonClassResolver
    implements ClassResolver {

    /**
     * Keys are the names as written in the input; values are the names actually loaded.
     */
    private final Map<String, String> substitution;
    
    private static final String strings = xorDecode(stringToChars(""));

    public CommonClassResolver(Map<String, String> substitution) {
        Assert.notNull(substitution);
        this.substitution = substitution;
    }

    public CommonClassResolver() {
        this(new HashMap());
    }

    public Class resolve(String className) throws ClassResolver$ResolvingException {
        try {
            className = getClassName(className);
            // The primitive check runs after substitution, so a substitution may map a name onto a
            // primitive type name. For example, with "list" mapped to "java.util.ArrayList",
            // resolve("list") loads ArrayList through Class.forName.
            return ReflectionTools.isPrimitive(className) ?
                    ReflectionTools.typeNameToPrimitiveClass(className) :
                    Class.forName(className);
        } catch (Exception e) {
            // Any failure, including ClassNotFoundException, is wrapped so that callers see a
            // single exception type.
            throw new ClassResolver$ResolvingException(e);
        }
    }

    public CommonClassResolver addSubstitution(String className, String substitution) {
        // Replaces an earlier substitution for the same name when the map follows the usual
        // Map.put contract.
        this.substitution.put(className, substitution);
        return this;
    }

    @Override
    public String toString() {
        return strings + substitution + '}';
    }

    private String getClassName(String className) {
        String substitution = this.substitution.get(className);
        // Only one lookup is made, so a substituted name is not itself substituted again.
        return substitution != null ? substitution : className;
    }
    
    // Masks the first character of a one-character literal
    private static char[] stringToChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			final int rnd = 27;
			chars[0] = (char) (chars[0] ^ rnd);
		}
		return chars;
	}
	
	// Undoes the five-byte XOR mask of a string constant
	private static String xorDecode(char[] chars) {
		for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
			int part = i % 5;
			if (part == 0) {
				chars[i] = (char)(chars[i] ^ 0x7a);
			} else if (part == 1) {
				chars[i] = (char)(chars[i] ^ 0x50);
			} else if (part == 2) {
				chars[i] = (char)(chars[i] ^ 0x1b);
			} else if (part == 3) {
				chars[i] = (char)(chars[i] ^ 0x17);
			} else {
				chars[i] = (char)(chars[i] ^ 0x1b);
			}
		}
		String string = new String(chars);
		return string.intern();
	}
}
