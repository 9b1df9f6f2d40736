package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.RegexValueReplacer;
import com.elrorio.util.functor.RegexValueSubstituter;
import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class RegexReplacerFactory {

    public static final String[] defaultsA = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public static final String[] defaultsB = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public static final String[] defaultsC = new String[]{decode(toChars("")), decode(toChars(""))};

    public static final String[] defaultsD = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private static final String emptyString = "";

    public static final String canonicalPathPattern = wrap(decode(toChars("")));

    public static final String basePattern = wrap(decode(toChars("")));

    public static final String homePattern = wrap(decode(toChars("")));

    public static final String rootPattern = wrap(decode(toChars("")));

    public static final String fallbackPattern = wrap(decode(toChars("")));

    private static final String lineSeparatorPattern = wrap(decode(toChars("")));

    private static final String datePattern = wrap(decode(toChars("")));

    private static final String targetPattern = wrap(decode(toChars("")));

    private static final String defaultDateFormat = decode(toChars(""));

    private static final String lineSeparatorKey = decode(toChars(""));

    private static final String secondaryPattern = decode(toChars(""));

    private static final String primaryPattern = decode(toChars(""));

    private static final String substitution = decode(toChars(""));

    public static boolean strictMode = false;

    public static String wrap(String arg) {
        return "" + arg + "";
    }

    public static UnaryFunction<String, String> canonicalPathReplacer() {
        return new RegexValueReplacer(canonicalPathPattern, canonicalPath());
    }

    public static UnaryFunction<String, String> basePathReplacer(String basePath) {
        return new RegexValueReplacer(basePattern, basePath);
    }

    public static UnaryFunction<String, String> homePathReplacer(String homePath) {
        return new RegexValueReplacer(homePattern, homePath);
    }

    public static UnaryFunction<String, String> fallbackReplacer(String value) {
        return new RegexValueReplacer(fallbackPattern, (null != value) ? value : emptyString);
    }

    public static UnaryFunction<String, String> rootReplacer(String root) {
        return new RegexValueReplacer(rootPattern, root);
    }

    public static UnaryFunction<String, String> chainWithMap(String base,
                                                             String homePath, Map<String, String> substitutions) {
        return RegexValueReplacer.make(substitutions).then(canonicalPathReplacer()).then(basePathReplacer(base)).then(homePathReplacer(homePath));
    }

    public static UnaryFunction<String, String> chain(String base, String homePath) {
        return canonicalPathReplacer().then(basePathReplacer(base)).then(homePathReplacer(homePath));
    }

    public static UnaryFunction<String, String> chainWithFallback(String base,
                                                                  String home, String fallback) {
        return canonicalPathReplacer().then(basePathReplacer(base)).
                then(homePathReplacer(home)).then(fallbackReplacer(fallback));
    }

    public static UnaryFunction<String, String> chainWithRoot(String home, String root) {
        return homePathReplacer(home).then(rootReplacer(root));
    }

    public static UnaryFunction<String, String> homePathWithLineSeparator(String home) {
        return homePathReplacer(home).then(lineSeparatorReplacer());
    }

    public static UnaryFunction<String, String> rootWithLineSeparator(char[] root) {
        return rootReplacer(new String(root)).then(lineSeparatorReplacer());
    }

    public static UnaryFunction<String, String> homePathWithDate(String homePath, Date date) {
        return homePathReplacer(homePath).then(dateReplacer(date)).then(lineSeparatorReplacer());
    }

    public static UnaryFunction<String, String> targetWithLineSeparator(String target) {
        return new RegexValueReplacer(targetPattern, target).then(lineSeparatorReplacer());
    }

    public static UnaryFunction<String, String> lineSeparatorReplacer() {
        return new RegexValueReplacer(lineSeparatorPattern,
                System.getProperty(lineSeparatorKey, "\n"));
    }

    public static UnaryFunction<String, String> dateReplacer(Date date) {
        return dateReplacer(date, defaultDateFormat);
    }

    public static UnaryFunction<String, String> dateReplacer(Date date, String format) {
        return new RegexValueReplacer(datePattern, new SimpleDateFormat(format).format(date));
    }

    public static UnaryFunction<String, String> primarySubstituter() {
        return new RegexValueSubstituter(primaryPattern, substitution);
    }

    public static UnaryFunction<String, String> secondarySubstituter() {
        return new RegexValueSubstituter(secondaryPattern, substitution);
    }

    public static String canonicalPath() {
        try {
            return new File("").getCanonicalPath().replace('\\', '/');
        } catch (IOException e) {
            return new File("").getAbsolutePath().replace('\\', '/');
        }
    }

    private RegexReplacerFactory() {
    }

    private static char[] toChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) {
            b[0] ^= 29;
        }
        return b;
    }

    private static String decode(char[] b) {
        for (int i = 0, bLen = b.length; i < bLen; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 29;
                    break;
            }
            b[i] = (char) (b[i] ^ key);
        }
        return new String(b).intern();
    }
}
