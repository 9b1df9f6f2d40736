package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.Visitable;

import java.io.File;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class IndexStorage2 implements IndexStorage, RootVisitor, FileNameQueryVisitor, FileLookupQueryVisitor {

    private final String rootPath;
    private final String indexDirName;
    private final String contentDirName;
    private final String metaDirName;

    public IndexStorage2(String rootPath, String indexDirName, String contentDirName, String metaDirName) {
        Assert.notNull(rootPath);
        this.rootPath = rootPath;
        Assert.notNull(indexDirName);
        this.indexDirName = indexDirName;
        Assert.notNull(contentDirName);
        this.contentDirName = contentDirName;
        Assert.notNull(metaDirName);
        this.metaDirName = metaDirName;
    }

    public Directory openDirectory(IndexLocation location) throws StorageException {
        try {
            File dirName = (File) location.accept(this);
            FileTools.createDirectory(dirName);
            return FSDirectory.getDirectory(dirName);
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public void deleteDirectory(IndexLocation location) throws StorageException {
        try {
            File dirName = (File) location.accept(this);
            if (dirName.exists()) {
                FileTools.delete(dirName, true);
            }
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public Object visitRoot(StoreException query) throws Visitable.VisitorException {
        try {
            File virtualFileAccountDir = new File(rootPath, query.getFolder());
            return new File(virtualFileAccountDir, indexDirName);
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    public File visit(FileNameQuery query) throws Visitable.VisitorException {
        try {
            return resolvePath(query.getFolder(), contentDirName, query.getFileMask());
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    public File visit(FileLookupQuery query) throws Visitable.VisitorException {
        try {
            return resolvePath(query.getDirectory(), metaDirName, query.getFileName());
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(rootPath);
        sb.append(strings[0]).append(contentDirName).append('\'');
        sb.append(strings[2]).append(metaDirName).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public File resolvePath(String folder, String contentDirName, String virtualFileIndex) throws Exception {
        File virtualFileAccountDir = new File(rootPath, folder);
        File accountIndexDir = new File(virtualFileAccountDir, indexDirName);
        File indexDirForVirtualFile = new File(accountIndexDir, contentDirName);
        return new File(indexDirForVirtualFile, virtualFileIndex);
    }

    private static final String[] strings =
            {
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars(""))
            };

    private static char[] toXorChars(String plain) {
        char[] cs = plain.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 86;
        }
        return cs;
    }

    private static String fromXorChars(char[] xored) {
        int i = 0;
        for (int length = xored.length; i < length; i++) {
            final int xorCode;
            switch (i % 5) {
                case 0:
                    xorCode = 16;
                    break;
                case 1:
                    xorCode = 103;
                    break;
                case 2:
                    xorCode = 56;
                    break;
                case 3:
                    xorCode = 80;
                    break;
                case 4:
                    xorCode = 86;
                    break;
                default:
                    xorCode = 0;
            }
            char c = (char) (xored[i] ^ xorCode);
            xored[i] = c;
        }
        return new String(xored).intern();
    }

}
