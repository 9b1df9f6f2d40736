package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.collections.Function;
import com.elrorio.util.collections.RegexFunction;
import com.elrorio.util.collections.ReplaceFunction;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class PathFunctions {
    
    private static final String empty = "";
    private static final String cwdPattern = xorDecode(toXorBuffer(""));
    private final static String sourcePattern = xorDecode(toXorBuffer(""));
    private final static String targetPattern = xorDecode(toXorBuffer(""));
    private final static String separatorPattern = xorDecode(toXorBuffer(""));
    public static final String[] quotes;
    public static final String[] replacements;
    public static final String[] separators;
    private static final String newlinePattern = xorDecode(toXorBuffer(""));
    private static final String tabPattern = xorDecode(toXorBuffer(""));
    private final static String replacement = xorDecode(toXorBuffer(""));
    private static final String cwdRemovalPattern = xorDecode(toXorBuffer(""));
    public static int debugLevel;

    public static String quote(String fieldName) {
        return empty + fieldName + empty;
    }

    public static Function<String, String> cwdRemover() {
        return new RegexFunction(cwdPattern, currentDirectory());
    }

    public static Function<String, String> sourceReplacer(String replace2) {
        return new RegexFunction(sourcePattern, replace2);
    }

    public static Function<String, String> targetReplacer(String replacement3) {
        return new RegexFunction(targetPattern, replacement3);
    }

    public static Function<String, String> separatorReplacer(String separator) {
        return new RegexFunction(separatorPattern, separator);
    }

    public static Function<String, String> mappedPipeline(String replace2, String replacement3, Map<String, String> initialReplace) {
        return RegexFunction.make(initialReplace).then(cwdRemover()).then(sourceReplacer(replace2)).then(targetReplacer(replacement3));
    }

    public static Function<String, String> pathPipeline(String replace2, String replacement3) {
        return cwdRemover().then(sourceReplacer(replace2)).then(targetReplacer(replacement3));
    }

    public static Function<String, String> replacePipeline(String replacement3, String separator) {
        return targetReplacer(replacement3).then(separatorReplacer(separator));
    }

    public static ReplaceFunction tabReplacer() {
        return new ReplaceFunction(tabPattern, replacement);
    }

    public static ReplaceFunction newlineReplacer() {
        return new ReplaceFunction(newlinePattern, replacement);
    }

    public static String currentDirectory() {
        try {
            return new File(empty).getCanonicalPath().replaceAll(cwdRemovalPattern, empty);
        } catch (IOException e) {
            return empty;
        }
    }

    private PathFunctions() {
    }

    static {
        quotes = new String[]{ xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")) };
        replacements = new String[]{ xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")) };
        separators = new String[]{ xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")) };
    }

    private static char[] toXorBuffer(String strings_) { char[]     buffer    =  strings_.toCharArray() ; if (buffer.length < 2) { buffer[0] ^= 86; } return buffer; } private static String xorDecode(char[] buffer) {         int length = buffer.length;char[] strings_ = buffer; for (int i = 0; i < length; i++) {switch(i%5)            { case 0: strings_[i] ^= 55; break;case 1: strings_[i] ^= 108; break;            case 2: strings_[i] ^= 52; break;            case 3: strings_[i] ^= 126; break;     default: strings_[i] ^= 86; break; } }         return new String(strings_).intern(); }
}
