package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.SizeFormatter;
import com.elrorio.util.functor.RegexValueReplacer;
import com.elrorio.util.functor.RegexValueSubstituter;
import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;

public class ProcessingPatterns {
    public static final String sourceKey;
    public static final String targetKey;
    public static final String nameKey;
    public static final String hostKey;
    public static final String extensionKey;
    public static final String directoryKey;
    public static final String pathKey;
    public static final String keyList;
    public static final String dateKey;
    public static final String sizeKey;
    public static final String timestampKey;
    public static final String versionKey;
    public static final String uriKey;
    public static final String[] requiredKeys;
    public static final String[] optionalKeys;
    public static final String[] allKeys;
    private static final String empty = "";
    private static final String workingDirPattern;
    private static final String namePattern;
    private static final String pathPattern;
    private static final String literalPattern;
    private static final String versionPattern;
    private static final String suffixPattern;
    private static final String pathKeyPattern;
    private static final String lineSeparatorPattern;
    private static final String timestampPattern;
    private static final String sizeNamePattern;
    private static final String sizeValuePattern;
    private static final String uriPattern;
    private static final String altRegexPattern;
    private static final String regexPattern;
    private static final String regexReplacement;
    private static final String lineSeparatorProperty;

    public static String asString(String key) {
        return "" + key + "";
    }

    public static UnaryFunction<String, String> workingDirSubstituter() {
        return ProcessingPatterns.newReplacer(workingDirPattern, ProcessingPatterns.currentDirectory());
    }

    public static UnaryFunction<String, String> nameReplacer(String name) {
        return ProcessingPatterns.newReplacer(namePattern, name);
    }

    public static UnaryFunction<String, String> pathReplacer(String path) {
        return ProcessingPatterns.newReplacer(pathPattern, path);
    }

    public static UnaryFunction<String, String> versionReplacer(String separator) {
        return ProcessingPatterns.newReplacer(versionPattern, separator != null ? separator : empty);
    }

    public static UnaryFunction<String, String> literalReplacer(String literal) {
        literal = Matcher.quoteReplacement(literal);
        return ProcessingPatterns.newReplacer(literalPattern, literal);
    }

    public static UnaryFunction<String, String> suffixReplacer(String suffix) {
        return ProcessingPatterns.newReplacer(suffixPattern, suffix);
    }

    public static UnaryFunction<String, String> mapReplacer(String source, String target, Map<String, String> map) {
        return RegexValueReplacer.make(map).then(ProcessingPatterns.workingDirSubstituter()).then(ProcessingPatterns.nameReplacer(source)).then(ProcessingPatterns.pathReplacer(target));
    }

    public static UnaryFunction<String, String> pairReplacer(String source, String target) {
        return ProcessingPatterns.workingDirSubstituter().then(ProcessingPatterns.nameReplacer(source)).then(ProcessingPatterns.pathReplacer(target));
    }

    public static UnaryFunction<String, String> fourPartReplacer(String source, String target, String versionSeparator, String suffix) {
        return ProcessingPatterns.workingDirSubstituter().then(ProcessingPatterns.nameReplacer(source)).then(ProcessingPatterns.pathReplacer(target)).then(ProcessingPatterns.versionReplacer(versionSeparator)).then(ProcessingPatterns.suffixReplacer(suffix));
    }

    public static UnaryFunction<String, String> pathLiteralReplacer(String keyValue, String literal) {
        return ProcessingPatterns.pathReplacer(keyValue).then(ProcessingPatterns.literalReplacer(literal));
    }

    public static UnaryFunction<String, String> sizeReplacer(String dateFormat, long size) {
        return ProcessingPatterns.newReplacer(sizeNamePattern, dateFormat).then(ProcessingPatterns.newReplacer(sizeValuePattern, SizeFormatter.format(size)));
    }

    public static UnaryFunction<String, String> uriReplacer(URI targetUri) {
        return ProcessingPatterns.newReplacer(uriPattern, targetUri.toASCIIString());
    }

    public static UnaryFunction<String, String> lineSeparatorReplacer() {
        String lineSeparator = System.getProperty(lineSeparatorProperty, "\n");
        return ProcessingPatterns.newReplacer(lineSeparatorPattern, lineSeparator);
    }

    public static UnaryFunction<String, String> dateReplacer(Date date, String dateFormatString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
        String mapValue = dateFormat.format(date);
        return ProcessingPatterns.newReplacer(timestampPattern, mapValue);
    }

    public static UnaryFunction<String, String> regexSubstituter() {
        return new RegexValueSubstituter(regexPattern, regexReplacement);
    }

    public static UnaryFunction<String, String> altRegexSubstituter() {
        return new RegexValueSubstituter(altRegexPattern, regexReplacement);
    }

    private static String currentDirectory() {
        try {
            return new File("").getCanonicalPath().replace('\\', '/');
        } catch (IOException ex) {
            return new File("").getAbsolutePath().replace('\\', '/');
        }
    }

    private static UnaryFunction<String, String> newReplacer(String pattern, String value) {
        return new RegexValueReplacer(pattern, value);
    }

    private ProcessingPatterns() {
    }

    static {
        lineSeparatorProperty = decode(toChars(""));
        sourceKey = decode(toChars(""));
        regexPattern = decode(toChars(""));
        hostKey = decode(toChars(""));
        dateKey = decode(toChars(""));
        pathKey = decode(toChars(""));
        altRegexPattern = decode(toChars(""));
        versionKey = decode(toChars(""));
        timestampKey = decode(toChars(""));
        extensionKey = decode(toChars(""));
        directoryKey = decode(toChars(""));
        targetKey = decode(toChars(""));
        sizeKey = decode(toChars(""));
        uriKey = decode(toChars(""));
        regexReplacement = decode(toChars(""));
        nameKey = decode(toChars(""));
        keyList = decode(toChars(""));
        requiredKeys = new String[]{sourceKey, targetKey, nameKey, pathKey};
        optionalKeys = new String[]{sourceKey, targetKey, directoryKey, nameKey, extensionKey, pathKey};
        allKeys = new String[]{
                nameKey,
                versionKey,
                timestampKey,
                decode(toChars("")),
                hostKey,
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))
        };
        workingDirPattern = asString(sourceKey);
        namePattern = asString(targetKey);
        pathPattern = asString(nameKey);
        literalPattern = asString(hostKey);
        versionPattern = asString(extensionKey);
        suffixPattern = asString(directoryKey);
        pathKeyPattern = asString(pathKey);
        lineSeparatorPattern = asString(uriKey);
        timestampPattern = asString(timestampKey);
        sizeNamePattern = asString(dateKey);
        sizeValuePattern = asString(sizeKey);
        uriPattern = asString(versionKey);
    }

    // single-character strings carry an extra mask on their first character
    private static char[] toChars(String masked) {
        char[] chars = masked.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // reverses the character mask applied to the stored strings
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
