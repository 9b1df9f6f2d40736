package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.Visitable;

import java.io.File;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class IndexDirectoryResolver implements DirectoryAccess, RootVisitor, ContentVisitor, ExtensionVisitor {


    private final String rootPath;
    private final String indexName;
    private final String contentPath;
    private final String extensionPath;

    private static final String[] messages = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public IndexDirectoryResolver(String rootPath, String indexName, String contentPath, String extensionPath) {
        Assert.notNull(rootPath);
        this.rootPath = rootPath;
        Assert.notNull(indexName);
        this.indexName = indexName;
        Assert.notNull(contentPath);
        this.contentPath = contentPath;
        Assert.notNull(extensionPath);
        this.extensionPath = extensionPath;
    }

    public Directory openDirectory(SearchContext target) throws DirectoryException {
        try {
            File dir = (File) target.resolve(this);
            FileTools.createDirectory(dir);
            return FSDirectory.getDirectory(dir);
        } catch (Exception ex) {
            throw new DirectoryException(ex);
        }
    }

    public void deleteDirectory(SearchContext target) throws DirectoryException {
        try {
            File dir = (File) target.resolve(this);
            if (dir.exists()) {
                FileTools.delete(dir, true);
            }
        } catch (Exception ex) {
            throw new DirectoryException(ex);
        }
    }

    public Object resolveRoot(ValueQuery query) throws Visitable.VisitorException {
        try {
            File fsRoot = new File(rootPath, query.getValue());
            return new File(fsRoot, indexName);
        } catch (Exception ex) {
            throw new Visitable.VisitorException(ex);
        }
    }

    public File resolveContent(FileCopyQuery query) throws Visitable.VisitorException {
        try {
            return resolvePath(query.getSource(), contentPath, query.getTarget());
        } catch (Exception ex) {
            throw new Visitable.VisitorException(ex);
        }
    }

    public File resolveExtension(FilePairQuery query) throws Visitable.VisitorException {
        try {
            return resolvePath(query.getSource(), extensionPath, query.getTarget());
        } catch (Exception ex) {
            throw new Visitable.VisitorException(ex);
        }
    }

    @Override
    public String toString() {
        return messages[0] + rootPath + messages[1] +
                contentPath + '\'' + messages[2] + extensionPath + '\''+'}';
    }


    public File resolvePath(String directory, String category, String name) throws Exception {
        File root = new File(rootPath, directory);
        File content = new File(root, indexName);
        File target = new File(content, category);
        return new File(target, name);
    }

 private static char[] toChars(String s){char[] c=s.toCharArray();if(c.length<2)c[0]^='a';return c;}private static String decode(char[] c){int l=c.length, i=0;for(;l>i;i++)c[i]^=(i%5==0?0x19:i%5==1?0x72:i%5==2?0x43:i%5==3?0x2B:0x61);return new String(c).intern();}
}
