package com.elrorio.inet.mft.subsystems.searching;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;

public class LuceneCloser {

    public static boolean canOpenIndex(Directory directory) {
        try {
            IndexReader reader = IndexReader.open(directory);
            closeReader(reader);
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
            logError(messages[3], e);
        } finally {
            unlockDirectory(directory);
        }
    }

    public static void unlockDirectory(Directory directory) {
        try {
            if (IndexWriter.isLocked(directory)) {
                IndexWriter.unlock(directory);
            }
        } catch (Exception e) {
            logError(messages[1], e);
        }
    }

    public static void closeDirectory(Directory directory) {
        if (directory == null) {
            return;
        }
        try {
            directory.close();
        } catch (Exception e) {
            logError(messages[0], e);
        }
    }

    public static void closeSearcher(IndexSearcher searcher) {
        if (searcher == null) {
            return;
        }
        try {
            searcher.close();
        } catch (Exception e) {
            logError(messages[2], e);
        }
    }

    public static void closeReader(IndexReader reader) {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (Exception e) {
            logError(messages[5], e);
        }
    }

    public static void closeTermEnum(TermEnum termEnum) {
        if (termEnum == null) {
            return;
        }
        try {
            termEnum.close();
        } catch (IOException e) {
            logError(messages[4], e);
        }
    }

    private static void logError(String message, Throwable e) {
        Logger logger = Logger.getLogger(messages[6]);
        logger.log(Level.WARNING, message, e);
    }

    private LuceneCloser() {
    }

    private static final String[] messages;
    static {
        messages = new String[]{
            LuceneCloser.fromXorChars(LuceneCloser.toXorChars("")),
            LuceneCloser.fromXorChars(LuceneCloser.toXorChars("")),
            LuceneCloser.fromXorChars(LuceneCloser.toXorChars("")),
            LuceneCloser.fromXorChars(LuceneCloser.toXorChars("")),
            LuceneCloser.fromXorChars(LuceneCloser.toXorChars("")),
            LuceneCloser.fromXorChars(LuceneCloser.toXorChars("")),
            LuceneCloser.fromXorChars(LuceneCloser.toXorChars(""))
        };
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = ((char)(chars[0] ^ '('));
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char characters;
            switch (i % 5) {
            case 0: // '\0'
                characters = 'v';
                break;

            case 1: // '\001'
                characters = '3';
                break;

            case 2: // '\002'
                characters = '9';
                break;

            case 3: // '\003'
                characters = '\022';
                break;

            default:
                characters = '(';
                break;
            }
            chars[i] = ((char)(chars[i] ^ characters));
        }

        return (new String(chars)).intern();
    }
}
