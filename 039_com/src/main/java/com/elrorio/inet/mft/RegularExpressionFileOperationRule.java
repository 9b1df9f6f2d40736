package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.MatcherFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.PatternMatcher;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;
import java.util.EnumSet;

@SourceMarker
public class RegularExpressionFileOperationRule implements FileOperationRule {
	private static final String[] TO_STRING_PARTS = decodeTexts();
	private static final MatcherFactory MATCHER_FACTORY = new MatcherFactory();

	private String path;
    private boolean recursive;
    private String pattern;
    private EnumSet<Scope> scopes;
    private PatternMatcher matcher;

    public RegularExpressionFileOperationRule(String path, boolean recursive, String pattern, Scope ... scopes) {
        Parameters.assertNotNull(path);

        this.path = PathUtils.resolve(PathUtils.getRoot(), path);
        this.recursive = recursive;
        setPattern(pattern);
        setScopes(scopes);
    }

    public RegularExpressionFileOperationRule() {
        this("", true, "", Scope.File);
    }


    
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Parameters.assertNotNull(path);
        this.path = PathUtils.resolve(PathUtils.getRoot(), path);
    }

    
    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    
    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.matcher = matcherFor(pattern);
        this.pattern = pattern;
    }

    
    public Scope[] getScopes() {
        return scopes.toArray(new Scope[scopes.size()]);
    }

    public void setScopes(Scope ... scopes) {
        this.scopes = EnumSet.copyOf( Arrays.asList(scopes) );
    }


    @Override
    public void apply(VirtualFile file, Scope scope) throws OperationDeniedException {
    	if ( !scopes.contains(scope) ) return;
    	if ( !inPath( file.getPath() ) ) return;
    	if ( !matcher.matches( file.getName() ) ) return;

        throw new OperationDeniedException();
    }

    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RegularExpressionFileOperationRule rule = (RegularExpressionFileOperationRule) o;

        if (recursive != rule.recursive) return false;
        if (!path.equals(rule.path)) return false;
        if (!pattern.equals(rule.pattern)) return false;
        if (!scopes.equals(rule.scopes)) return false;

        return true;
    }

    
    @Override
    public int hashCode() {
        int result = path.hashCode();
        result = 31 * result + (recursive ? 1 : 0);
        result = 31 * result + pattern.hashCode();
        result = 31 * result + scopes.hashCode();

        return result;
    }

    
    @Override
    public String toString() {
        return TO_STRING_PARTS[3] + path + '\'' +
                TO_STRING_PARTS[2] + recursive +
                TO_STRING_PARTS[0] + pattern + '\'' +
                TO_STRING_PARTS[1] + scopes +
                '}';
    }

    private PatternMatcher matcherFor(String pattern) {
        try {
            return MATCHER_FACTORY.createMatcher(pattern);

        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private boolean inPath(String file) {
        String pathizedFile = PathUtils.normalize(file);
    	if (path.equals(pathizedFile)) return true;
    	if (!recursive) return false;
    	if (file.startsWith(path + PathUtils.getSeparatorString())) return true;

        return false;
    }

    // Decodes the encoded toString texts, kept as length-prefixed chunks in two blocks.
    private static String[] decodeTexts() {
        String[] texts = new String[4];
        int count = decodeBlock("", 11, 93, texts, 0);
        decodeBlock("", 12, 110, texts, count);
        return texts;
    }

    private static int decodeBlock(String block, int firstLength, int key, String[] texts, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            texts[index++] = decode(block.substring(position, position + length), key);
            position += length;
            if (position >= block.length()) return index;
            length = block.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
