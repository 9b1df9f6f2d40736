package com.elrorio.inet.mft.subsystems.searching;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;

public class LuceneTools {

    public static boolean canOpenIndex(Directory dir) {
        try {
            IndexReader reader = IndexReader.open(dir);
            closeReader(reader);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void closeWriter(IndexWriter writer, Directory dir) {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (Exception e) {
            logWarning(messages[1], e);
        } finally {
            unlockDirectory(dir);
        }
    }

    public static void unlockDirectory(Directory dir) {
        try {
            if (IndexWriter.isLocked(dir)) {
                IndexWriter.unlock(dir);
            }
        } catch (Exception e) {
            logWarning(messages[6], e);
        }
    }

    public static void closeDirectory(Directory dir) {
        if (dir == null) {
            return;
        }
        try {
            dir.close();
        } catch (Exception e) {
            logWarning(messages[0], e);
        }
    }

    public static void closeSearcher(IndexSearcher searcher) {
        if (searcher == null) {
            return;
        }
        try {
            searcher.close();
        } catch (Exception e) {
            logWarning(messages[2], e);
        }
    }

    public static void closeReader(IndexReader reader) {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (Exception e) {
            logWarning(messages[3], e);
        }
    }

    public static void closeTermEnum(TermEnum enm) {
        if (enm == null) {
            return;
        }
        try {
            enm.close();
        } catch (IOException e) {
            logWarning(messages[5], e);
        }
    }

    private static void logWarning(String message, Throwable cause) {
        Logger.getLogger(messages[4]).log(
                Level.WARNING, message, cause);
    }

    private LuceneTools() {

    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 121;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, len = arr.length; i < len; i++) {
            arr[i] ^= (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 121 : 49) : 81) : 52) : 56);
        }
        return new String(arr).intern();
    }

    private static final String[] messages;
    static {
        messages = new String[]{
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };
    }
}
