package com.elrorio.inet.mft.subsystems.searching;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;

public class IndexCloser {

    private IndexCloser() {
    }

    public static boolean canOpenIndex(Directory directory) {
        try {
            closeReader(IndexReader.open(directory));
            return true; // no exception on opening -- index is ready
        } catch (Exception e) {
            return false; // invalid index
        }
    }

    public static void closeWriter(IndexWriter writer, Directory directory) {
        if (writer == null) return;
        try {
            writer.close();
        } catch (Exception e) {
            logWarning(messages[3], e);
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
            logWarning(messages[4], e);
        }
    }

    public static void closeDirectory(Directory directory) {
        try {
            if (directory == null) return;
            directory.close();
        } catch (Exception e) {
            logWarning(messages[5], e);
        }
    }

    public static void closeSearcher(IndexSearcher indexSearcher) {
        try {
            if (indexSearcher == null) return;
            indexSearcher.close();
        } catch (Exception e) {
            logWarning(messages[1], e);
        }
    }

    public static void closeReader(IndexReader indexReader) {
        try {
            if (indexReader == null) return;
            indexReader.close();
        } catch (Exception e) {
            logWarning(messages[0], e);
        }
    }

    public static void closeTermEnum(TermEnum termEnum) {
        try {
            if (termEnum == null) return;
            termEnum.close();
        } catch (IOException e) {
            logWarning(messages[6], e);
        }
    }

    private static void logWarning(String s, Throwable e) {
        Logger.getLogger(messages[2]).log(Level.WARNING, s, e);
    }

    private static String decodeString(char[] content) {
        for (int i = 0, len = content.length; i < len; ++i)
            content[i] ^= new int[] {0x45, 0x45, 0x24, 0x50, 0x22}[i % 5];
        return new String(content).intern();
    }

    private static char[] stringToChars(String in) {
        char[] content = in.toCharArray();
        if (content.length < 2) {
            content[0] ^= 0x22;
        }
        return content;
    }

    private static final String[] messages;

    static {
        messages = new String[]{
                decodeString(stringToChars("")), //0
                decodeString(stringToChars("")), //1
                decodeString(stringToChars("") //2
                ),
                decodeString(stringToChars("")), //3
                decodeString(stringToChars("")), //4
                decodeString(stringToChars("")), //5
                decodeString(stringToChars("") //6
                )
        };
    }
}
