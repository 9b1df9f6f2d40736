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
    public static boolean canOpen(Directory directory) {
        try {
            final IndexReader reader = IndexReader.open(directory);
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
            logError(strings[0x1], e);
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
            logError(strings[0x3], e);
        }
    }

    public static void closeDirectory(Directory directory) {
        if (directory == null) {
            return;
        }
        try {
            directory.close();
        } catch (Exception e) {
            logError(strings[0x4], e);
        }
    }

    public static void closeSearcher(IndexSearcher searcher) {
        if (searcher == null) {
            return;
        }
        try {
            searcher.close();
        } catch (Exception e) {
            logError(strings[0x6], e);
        }
    }

    public static void closeReader(IndexReader reader) {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (Exception e) {
            logError(strings[0x0], e);
        }
    }

    public static void closeTermEnum(TermEnum terms) {
        if (terms == null) {
            return;
        }
        try {
            terms.close();
        } catch (IOException e) {
            logError(strings[0x5], e);
        }
    }

    private static void logError(String message, Throwable t) {
        Logger.getLogger(strings[0x2]).log(Level.WARNING, message, t);
    }

    private LuceneCloser() { }


    //~ Static varbles/initializers

    private static final String[] strings = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
    };

    // Decodes the XOR-masked string constants.
    private static char[] toChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
