package com.elrorio.inet.mft.subsystems.searching;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;

public class LuceneUtils {

    public static boolean canOpenIndex(Directory directory) {
        try {
            closeReader(IndexReader.open(directory));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void closeWriter(IndexWriter writer, Directory directory) {
        if (writer == null) {
            return;
        }

        try {
            writer.close();
        } catch (Exception e) {
            logError(strings[4], e);
        } finally {
            unlockIndex(directory);
        }
    }

    public static void unlockIndex(Directory directory) {
        try {
            if (IndexWriter.isLocked(directory)) {
                IndexWriter.unlock(directory);
            }
        } catch (Exception e) {
            logError(strings[6], e);
        }
    }

    public static void closeDirectory(Directory directory) {
        if (directory == null)
            return;
        try {
            directory.close();
        } catch (Exception e) {
            logError(strings[5], e);
        }
    }

    public static void closeSearcher(IndexSearcher searcher) {
        if (searcher == null)
            return;
        try {
            searcher.close();
        } catch (Exception e) {
            logError(strings[2], e);
        }
    }

    public static void closeReader(IndexReader reader) {
        if (reader == null)
            return;

        try {
            reader.close();
        } catch (Exception e) {
            logError(strings[1], e);
        }
    }

    public static void closeTermEnum(TermEnum te) {
        if (te == null)
            return;

        try {
            te.close();
        } catch (IOException e) {
            logError(strings[0], e);
        }
    }

    private static void logError(String message, Throwable e) {
        Logger.getLogger(strings[3]).log(Level.WARNING, message, e);
    }

    private LuceneUtils() {
    }

    private static final String[] strings = {
            /*0*/decode(decodeChars("")),
            /*1*/decode(decodeChars("")),
            /*2*/decode(decodeChars("")),
            /*3*/decode(decodeChars("")),
            /*4*/decode(decodeChars("")),
            /*5*/decode(decodeChars("")),
            /*6*/decode(decodeChars(""))
    };

    private static char[] decodeChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 0x3D;
                break;
            case 1:
                chars[i] ^= 0x2A;
                break;
            case 2:
                chars[i] ^= 0x03;
                break;
            case 3:
                chars[i] ^= 0x0C;
                break;
            default:
                chars[i] ^= 0x51;
            }
        }
        return new String(chars).intern();
    }
}
