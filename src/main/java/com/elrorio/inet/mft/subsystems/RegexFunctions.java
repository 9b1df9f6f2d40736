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

public class RegexFunctions {
    //
    // Fields
    //
    public static final String datePattern;
    public static final String fileNamePattern;
    public static final String pathPattern;
    public static final String lineBreakPattern;
    public static final String separatorPattern;
    public static final String extensionPattern;
    public static final String userPattern;
    public static final String hostPattern;
    public static final String portPattern;

    public static final String[] patternGroup;
    public static final String[] separatorGroup;
    public static final String[] pathGroup;
    public static final String[] connectionGroup;

    private static final String empty = "";
    private static final String defaultDateFormat;
    private static final String wrappedDatePattern;
    private static final String wrappedFileNamePattern;
    private static final String wrappedPathPattern;
    private static final String wrappedLineBreakPattern;
    private static final String wrappedSeparatorPattern;
    private static final String wrappedExtensionPattern;
    private static final String wrappedUserPattern;
    private static final String wrappedHostPattern;
    private static final String wrappedPortPattern;
    private static final String pathSeparatorPattern;
    private static final String fileSeparatorPattern;
    private static final String separatorSubstitute;
    private static final String lineSeparatorKey = decode(prepare(""));

    //
    // Static initialization
    //
    static {
        separatorPattern = decode(prepare(""));
        pathPattern = decode(prepare(""));
        pathSeparatorPattern = decode(prepare(""));
        fileNamePattern = decode(prepare(""));
        userPattern = decode(prepare(""));
        separatorSubstitute = decode(prepare(""));
        defaultDateFormat = decode(prepare(""));
        fileSeparatorPattern = decode(prepare(""));
        hostPattern = decode(prepare(""));
        portPattern = decode(prepare(""));
        lineBreakPattern = decode(prepare(""));
        datePattern = decode(prepare(""));
        extensionPattern = decode(prepare(""));

        patternGroup =
            new String[] {datePattern, fileNamePattern, pathPattern,
                extensionPattern,};

        separatorGroup =
            new String[] {datePattern, fileNamePattern, pathPattern,
                separatorPattern, extensionPattern,};

        pathGroup = new String[] {pathPattern, lineBreakPattern,};

        connectionGroup =
            new String[] {userPattern, pathPattern, lineBreakPattern,
                hostPattern, portPattern,};

        wrappedDatePattern = wrapPattern(datePattern);
        wrappedFileNamePattern = wrapPattern(fileNamePattern);
        wrappedPathPattern = wrapPattern(pathPattern);
        wrappedLineBreakPattern = wrapPattern(lineBreakPattern);
        wrappedSeparatorPattern = wrapPattern(separatorPattern);
        wrappedExtensionPattern = wrapPattern(extensionPattern);
        wrappedUserPattern = wrapPattern(userPattern);
        wrappedHostPattern = wrapPattern(hostPattern);
        wrappedPortPattern = wrapPattern(portPattern);
    }

    //
    // Replacement functions
    //
    public static String wrapPattern(String pattern) {
        return "" + empty + pattern + "";
    }

    public static UnaryFunction<String, String> currentDirReplacer() {
        return new RegexValueReplacer(wrappedDatePattern, currentDirectory());
    }

    public static UnaryFunction<String, String> fileNameReplacer(
        String fileName) {
        return new RegexValueReplacer(wrappedFileNamePattern, fileName);
    }

    public static UnaryFunction<String, String> pathReplacer(String path) {
        return new RegexValueReplacer(wrappedPathPattern, path);
    }

    public static UnaryFunction<String, String> lineBreakReplacer(
        String lineBreak) {
        return new RegexValueReplacer(wrappedSeparatorPattern,
            lineBreak != null ? lineBreak : empty);
    }

    public static UnaryFunction<String, String> separatorReplacer(
        String separator) {
        return new RegexValueReplacer(wrappedLineBreakPattern, Matcher
            .quoteReplacement(separator));
    }

    public static UnaryFunction<String, String> chainedReplacer(
        String fileName, String path, Map<String, String> extraPatterns) {
        return RegexValueReplacer
            .make(extraPatterns).then(currentDirReplacer()).then(
                fileNameReplacer(fileName)).then(pathReplacer(path));
    }

    public static UnaryFunction<String, String> pathAndNameReplacer(
        String fileName, String path) {
        return currentDirReplacer().then(fileNameReplacer(fileName)).then(
            pathReplacer(path));
    }

    public static UnaryFunction<String, String> fullPathReplacer(
        String fileName, String path, String lineBreak) {
        return currentDirReplacer().then(fileNameReplacer(fileName)).then(
            pathReplacer(path)).then(lineBreakReplacer(lineBreak));
    }

    public static UnaryFunction<String, String> pathSeparatorReplacer(
        String path, String separator) {
        return pathReplacer(path).then(separatorReplacer(separator));
    }

    public static UnaryFunction<String, String> pathLineReplacer(String path) {
        return pathReplacer(path).then(lineBreakSubstituter());
    }

    public static UnaryFunction<String, String> charsLineReplacer(
        char[] separator) {
        return separatorReplacer(new String(separator)).then(
            lineBreakSubstituter());
    }

    public static UnaryFunction<String, String> dateReplacer(String path,
        Date date) {
        return pathReplacer(path).then(formatDate(date)).then(
            lineBreakSubstituter());
    }

    public static UnaryFunction<String, String> urlReplacer(String url) {
        return new RegexValueReplacer(wrappedPortPattern, url)
            .then(lineBreakSubstituter());
    }

    public static UnaryFunction<String, String> lineBreakSubstituter() {
        return new RegexValueReplacer(wrappedUserPattern, System.getProperty(
            lineSeparatorKey, "\n"));
    }

    public static UnaryFunction<String, String> formatDate(Date date) {
        return formatDateWith(date, defaultDateFormat);
    }

    public static UnaryFunction<String, String> formatDateWith(Date date,
        String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return new RegexValueReplacer(wrappedHostPattern, sdf.format(date));
    }

    public static UnaryFunction<String, String> fileSeparatorSubstituter() {
        return new RegexValueSubstituter(fileSeparatorPattern,
            separatorSubstitute);
    }

    public static UnaryFunction<String, String> pathSeparatorSubstituter() {
        return new RegexValueSubstituter(pathSeparatorPattern,
            separatorSubstitute);
    }

    public static String currentDirectory() {
        try {
            return new File("").getCanonicalPath().replace('\\', '/');
        } catch ( IOException e ) {
            return new File("").getAbsolutePath().replace('\\', '/');
        }
    }

    private RegexFunctions() {
    }

    //
    // String constant decoding
    //
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // Reverses the XOR scrambling of a string constant
    private static String decode(char[] chars) {
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
            case 0:
                key = 48;
                break;
            case 1:
                key = 67;
                break;
            case 2:
                key = 35;
                break;
            case 3:
                key = 17;
                break;
            default:
                key = 99;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
