package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.FilterException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.RegexFilterFactory;
import com.elrorio.util.StringFilter;
import java.util.Arrays;
import java.util.EnumSet;

/**
 * Provides regular expression file pattern matching for denying server operations.
 * A positive match will cause the operation to be denied.
 */
@ApplicationMarker
public class RegularExpressionFileOperationRule implements FileOperationRule {

    // encoded texts, decoded once when the class is loaded
    private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode("")};

    private static final RegexFilterFactory MATCHER_FACTORY = new RegexFilterFactory();

    private String path;
    private boolean recursive;
    private String pattern;
    private EnumSet<Scope> scopes;

    private StringFilter matcher;

    public RegularExpressionFileOperationRule() {
        this("", true, "", Scope.File);
    }

    public RegularExpressionFileOperationRule(String path, boolean recursive, String pattern, Scope... scopes) {
        Preconditions.checkNotNull(path);
        this.path = FileSystemPaths.resolve(FileSystemPaths.root(), path);
        this.recursive = recursive;
        setPattern(pattern);
        setScopes(scopes);
    }

    /**
     * @return the absolute path.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Preconditions.checkNotNull(path);
        this.path = FileSystemPaths.resolve(FileSystemPaths.root(), path);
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
        Scope[] array = new Scope[scopes.size()];
        return scopes.toArray(array);
    }

    public void setScopes(Scope... scopes) {
        this.scopes = EnumSet.copyOf(Arrays.asList(scopes));
    }

    @Override
    public void apply(VfsFile target, Scope scope) throws OperationDeniedException {
        if(scopes.contains(scope) && inPath(target.getDirectory()) && matcher.matches(target.getName())) {
            throw new OperationDeniedException();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RegularExpressionFileOperationRule that = (RegularExpressionFileOperationRule) o;

        if (recursive != that.recursive) return false;
        if (!path.equals(that.path)) return false;
        if (!pattern.equals(that.pattern)) return false;
        if (!scopes.equals(that.scopes)) return false;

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
        return STRINGS[3] + path + '\'' +
                STRINGS[1] + recursive +
                STRINGS[0] + pattern + '\'' +
                STRINGS[2] + scopes +
                '}';
    }

    private StringFilter matcherFor(String pattern) {
        try {
            return MATCHER_FACTORY.create(pattern);
        } catch (FilterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private boolean inPath(String path) {
        String normalized = FileSystemPaths.normalize(path);
        return this.path.equals(normalized)
                || (recursive && path.startsWith(this.path + FileSystemPaths.separator()));
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
