package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.RegexValueReplacer;
import com.elrorio.util.functor.RegexValueSubstituter;
import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;

public class SubstitutionFactory {

    public final static String pathMarker;
    public final static String userDirMarker;
    public final static String separatorMarker;
    public final static String dateMarker;
    public final static String newlineMarker;
    public final static String substitutionMarker;
    public final static String nameMarker;
    public final static String fileMarker;
    public final static String timeMarker;
    public final static String extraMarker;

    public final static String pathMarkerGroup[];
    public final static String markerGroupAll[];
    public final static String separatorGroup[];
    public final static String fileGroup[];
    
    private final static String emptyValue = "";

    
    private final static String datePattern = xorDecode(prepareKey(""));
    private final static String separatorPattern;
    private final static String datePattern2;
    private final static String newlinePattern;
    private final static String substitutionPattern;
    private final static String pathPattern;
    private final static String userDirPattern;
    private final static String namePattern;
    private final static String fileNamePattern;
    private final static String timePattern;
    private final static String extraPattern;
    private final static String substitutionRegex;
    private final static String substitutionRegexAlt;
    private final static String replacementText;
    private static final String lineSeparatorKey = xorDecode(prepareKey(""));

    public static boolean strictMode = false;

    public static String identity(String marker) {
        return "" + marker + "";
    }
    
    public static UnaryFunction<String, String> currentDirReplacer() {
        return regexReplacer(pathPattern, canonicalDirPath());
    }
    
    public static UnaryFunction<String, String> userDirReplacer(String user) {
        return regexReplacer(userDirPattern, user);
    }
    
    public static UnaryFunction<String, String> separatorReplacer(String separator) {
        return regexReplacer(separatorPattern, separator);
    }
    
    public static UnaryFunction<String, String> datePatternReplacer(String dateValue) {
        return regexReplacer(newlinePattern, dateValue != null ? dateValue : emptyValue);
    }
    
    public static UnaryFunction<String, String> quotedReplacer(String value) {
        return regexReplacer(datePattern2, Matcher.quoteReplacement(value));
    }
    
    public static UnaryFunction<String, String> substitutionReplacer(String substitutions) {
        return regexReplacer(substitutionPattern, substitutions);
    }
    
    public static UnaryFunction<String, String> mapReplacer(
            String userName,
            String separator,
            Map<String, String> substitutions
    ) {
        return RegexValueReplacer.make(substitutions)
                .then(currentDirReplacer())
                .then(userDirReplacer(userName))
                .then(separatorReplacer(separator));
    }
    
    public static UnaryFunction<String, String> pathReplacer(String user, String separator) {
        return currentDirReplacer()
                .then(userDirReplacer(user))
                .then(separatorReplacer(separator));
    }
    
    public static UnaryFunction<String, String> fullReplacer(
            String user,
            String separator,
            String datePattern,
            String substitutions
    ) {
        return currentDirReplacer()
                .then(userDirReplacer(user))
                .then(separatorReplacer(separator))
                .then(datePatternReplacer(datePattern))
                .then(substitutionReplacer(substitutions));
    }
    
    public static UnaryFunction<String, String> nameReplacer(String separator, String fileName) {
        return separatorReplacer(separator).then(quotedReplacer(fileName));
    }
    
    public static UnaryFunction<String, String> separatorLineReplacer(String separator) {
        return separatorReplacer(separator).then(lineSeparatorReplacer());
    }
    
    public static UnaryFunction<String, String> charsReplacer(char ch[]) {
        return quotedReplacer(new String(ch)).then(lineSeparatorReplacer());
    }
    
    public static UnaryFunction<String, String> dateReplacer(String separator, Date date) {
        return separatorReplacer(separator)
                .then(defaultDateReplacer(date))
                .then(lineSeparatorReplacer());
    }
    
    public static UnaryFunction<String, String> newlineReplacer(String value) {
        return new RegexValueReplacer(extraPattern, value).then(lineSeparatorReplacer());
    }
    
    public static UnaryFunction<String, String> lineSeparatorReplacer() {
        return new RegexValueReplacer(fileNamePattern, System.getProperty(lineSeparatorKey, "\n"));
    }
    
    public static UnaryFunction<String, String> defaultDateReplacer(Date date) {
        return formattedDateReplacer(date, datePattern);
    }
    
    public static UnaryFunction<String, String> formattedDateReplacer(Date date, String format) {
        return new RegexValueReplacer(timePattern, new SimpleDateFormat(format).format(date));
    }
    
    public static UnaryFunction<String, String> substitutionReplacerA() {
        return new RegexValueSubstituter(substitutionRegexAlt, replacementText);
    }
    
    public static UnaryFunction<String, String> substitutionReplacerB() {
        return new RegexValueSubstituter(substitutionRegex, replacementText);
    }
    
    public static String canonicalDirPath() {
        try {
            return new File(emptyValue).getCanonicalPath().replace('\\', '/');
        } catch (IOException e) {
            return new File(emptyValue).getAbsolutePath().replace('\\', '/');
        }
    }

    private static UnaryFunction<String, String> regexReplacer(String rexp, String value) {
        return new RegexValueReplacer(rexp, value);
    }
    
    private SubstitutionFactory() {}

    static {
        extraMarker = xorDecode(prepareKey(""));
        nameMarker = xorDecode(prepareKey(""));
        substitutionRegex = xorDecode(prepareKey(""));
        fileMarker = xorDecode(prepareKey(""));
        userDirMarker = xorDecode(prepareKey(""));
        substitutionRegexAlt = xorDecode(prepareKey(""));
        pathMarker = xorDecode(prepareKey(""));
        substitutionMarker = xorDecode(prepareKey(""));
        replacementText = xorDecode(prepareKey(""));
        timeMarker = xorDecode(prepareKey(""));
        separatorMarker = xorDecode(prepareKey(""));
        dateMarker = xorDecode(prepareKey(""));
        newlineMarker = xorDecode(prepareKey(""));
        pathMarkerGroup = 
                new String[] {pathMarker, userDirMarker, separatorMarker, nameMarker};
        markerGroupAll = 
                new String[] {pathMarker, userDirMarker, substitutionMarker, separatorMarker, newlineMarker, nameMarker};
        separatorGroup =
                new String[] {separatorMarker, dateMarker};
        fileGroup =
                new String[] {fileMarker, separatorMarker, dateMarker, timeMarker, extraMarker};
        pathPattern = identity(pathMarker);
        userDirPattern = identity(userDirMarker);
        separatorPattern = identity(separatorMarker);
        datePattern2 = identity(dateMarker);
        newlinePattern = identity(newlineMarker);
        substitutionPattern = identity(substitutionMarker);
        namePattern = identity(nameMarker);
        fileNamePattern = identity(fileMarker);
        timePattern = identity(timeMarker);
        extraPattern = identity(extraMarker);
    }

	private static char[] prepareKey(String key) {
		char[] chars = key.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 50);
		}

		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] ciphertext) {
		char[] chars = ciphertext;

		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^ xorKey(i));
		}
		return new String(chars).intern();
	}

	private static int xorKey(int i) {
		switch (i % 5) {
		case 0: return 95;
		case 1: return 101;
		case 2: return 45;
		case 3: return 68;
		default: return 50;
		}
	}
}
