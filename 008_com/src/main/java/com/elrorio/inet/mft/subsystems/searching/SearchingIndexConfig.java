package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.Visitable;

import java.io.File;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Resolves the file system locations of the search indexes.
 */
public class SearchingIndexConfig implements com.elrorio.inet.mft.subsystems.searching.DirectoryVisitor, com.elrorio.inet.mft.subsystems.searching.RootVisitor, com.elrorio.inet.mft.subsystems.searching.ResourceVisitor, com.elrorio.inet.mft.subsystems.searching.KeyVisitor {

    private final String baseDir, indexDir;
    private final String primaryName, secondaryName;

    public SearchingIndexConfig(String baseDir, String indexDir, String primaryName, String secondaryName) {
        Assert.notNull(baseDir);
        this.baseDir = baseDir;
        Assert.notNull(indexDir);
        this.indexDir = indexDir;
        Assert.notNull(primaryName);
        this.primaryName = primaryName;
        Assert.notNull(secondaryName);
        this.secondaryName = secondaryName;
    }

    public Directory openIndex(com.elrorio.inet.mft.subsystems.searching.ResourceIndex index) throws IndexAccessException {
        try {
            File dir = (File)index.accept(this);
            FileTools.createDirectory(dir);
            return FSDirectory.getDirectory(dir);
        } catch (Exception e) {
            throw new IndexAccessException(e);
        }
    }

    public void deleteIndex(com.elrorio.inet.mft.subsystems.searching.ResourceIndex index) throws IndexAccessException {
        try {
            File dir = (File)index.accept(this);
            if (dir.exists()) {
                FileTools.delete(dir, true);
            }
        } catch (Exception e) {
            throw new IndexAccessException(e);
        }
    }

    public Object resolveRoot(com.elrorio.inet.mft.subsystems.searching.RootIndex rootIndex) throws Exception {
        try {
            File base = new File(baseDir, rootIndex.getFolderName());
            return (new File(base, indexDir));
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    public File resolvePrimary(com.elrorio.inet.mft.subsystems.searching.GroupResourceIndex groupIndex) throws Exception {
        try {
            return resolvePath(groupIndex.getFolderName(), primaryName, groupIndex.getFileName());
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    public File resolveSecondary(com.elrorio.inet.mft.subsystems.searching.IndexKey key) throws Exception {
        try {
            return resolvePath(key.getFolderName(), secondaryName, key.getFileName());
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[2]).append(baseDir).append(strings[1]);
        sb.append(primaryName).append('\'').append(strings[0]).append(secondaryName);
        sb.append('\'').append('}');
        return sb.toString();
    }

    public File resolvePath(String folderName, String indexName, String fileName) throws Exception {
        File base = new File(baseDir, folderName);
        File index = new File(base, indexDir);
        File payload = new File(index, indexName);
        return new File(payload, fileName);
    }
    private static final String[] strings = {decodeStrings(toXorChars("")),decodeStrings(toXorChars("")),decodeStrings(toXorChars(""))};

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < (1 + 1)) {
            chars[0] ^= 51;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0, length; i < (length = chars.length); i++) {
            chars[i] ^= (i % 5 == 0 ? '\u000E' : i % 5 == 1 ? '\u0018' : i % 5 == 2 ? '\u001D' : i % 5 == 3 ? 'D' : '3');
        }
        return new String(chars).intern();
    }
}
