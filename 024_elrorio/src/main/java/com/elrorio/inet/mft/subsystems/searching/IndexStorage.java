package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.Visitable;

import java.io.File;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class IndexStorage implements DirectoryProvider, KeywordQueryVisitor, 
    DirectoryQueryVisitor, FileQueryVisitor {

    private final String baseDirectory;
    private final String indexName;
    private final String contentName;
    private final String metadataName;

    private static final String[] LABELS = {decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public IndexStorage(String baseDirectory, String indexName, String contentName, 
            String metadataName) {
        Assert.notNull(baseDirectory);
        this.baseDirectory = baseDirectory;
        Assert.notNull(indexName);
        this.indexName = indexName;
        Assert.notNull(contentName);
        this.contentName = contentName;
        Assert.notNull(metadataName);
        this.metadataName = metadataName;
    }

    public Directory openDirectory(SearchElement element) throws DirectoryException {
        try {
            File dir = (File) element.accept(this);
            FileTools.createDirectory(dir);
            return FSDirectory.getDirectory(dir);
        } catch (Exception e) {
            throw new DirectoryException(e);
        }
    }

    public void deleteDirectory(SearchElement indexName) throws DirectoryException {
        try {
            File dir = (File) indexName.accept(this);
            if (dir.exists()) {
                FileTools.delete(dir, true);
            }
        } catch (Exception e) {
            throw new DirectoryException(e);
        }
    }

    public Object visitKeyword(KeywordQuery keyword) throws Visitable.VisitorException {
        try {
            File base = new File(baseDirectory, keyword.getKeyword());
            return new File(base, indexName);
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    public File visitDirectory(DirectoryQuery query) throws Visitable.VisitorException {
        try {
            return resolve(query.getFolder(), contentName, query.getName());
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    public File visitFile(FileQuery query) throws Visitable.VisitorException {
        try {
            return resolve(query.getFolder(), metadataName, query.getName());
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    public String toString() {
        return LABELS[1] + baseDirectory + LABELS[2] + contentName + '\'' + LABELS[0] + metadataName + '\'' + '}';
    }

    public File resolve(String folder, String subfolder, String name) throws Exception {
        File base = new File(baseDirectory, folder);
        File subBase = new File(base, indexName);
        File nameBase = new File(subBase, subfolder);
        return new File(nameBase, name);
    }
    
    private static char[] prepare(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length < 2)
    		cs[0] ^= 0x3C;
    	return cs;
    }

    // Decodes an obfuscated string literal.
    private static String decode(char[] cs) {
    	int len = cs.length;
    	char[] b = cs;
    	for (int i = 0; i < len; i++) {
    		int key;
    		switch (i % 5) {
    		case 0:
    			key = 89;
    			break;
    		case 1:
    			key = 112;
    			break;
    		case 2:
    			key = 56;
    			break;
    		case 3:
    			key = 109;
    			break;
    		default:
    			key = 60;
    			break;
    		}
    		b[i] ^= (char) key;
    	}
    	return new String(b).intern();
    }

}
