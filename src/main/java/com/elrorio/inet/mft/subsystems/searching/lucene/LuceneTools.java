package com.elrorio.inet.mft.subsystems.searching.lucene;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;

public class LuceneTools {

    public static boolean indexExists(Directory directory) {
        try {
            close(IndexReader.open(directory));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void close(IndexWriter writer, Directory directory) {
        if (writer == null) return;
        try {
            writer.close();
        } catch (Exception e) {
            logError(strings[3], e);
        } finally {
            unlock(directory);
        }
    }

    public static void unlock(Directory directory) {
        try {
            if (IndexWriter.isLocked(directory)) IndexWriter.unlock(directory);
        } catch (Exception e) {
            logError(strings[4], e);
        }
    }

    public static void close(Directory directory) {
        if (directory == null) return;
        try {
            directory.close();
        } catch (Exception e) {
            logError(strings[5], e);
        }
    }

    public static void close(IndexSearcher searcher) {
        if (searcher == null) return;
        try {
            searcher.close();
        } catch (Exception e) {
            logError(strings[0], e);
        }
    }

    public static void close(IndexReader reader) {
        if (reader == null) return;
        try {
            reader.close();
        } catch (Exception e) {
            logError(strings[2], e);
        }
    }

    private static void logError(String message, Throwable e) {
        Logger.getLogger(strings[1]).log(Level.WARNING, message, e);
    }

    private LuceneTools() {
    }

    // Prepares an encoded string constant for decoding.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {unscramble(prepareChars("")), unscramble(prepareChars("")),
                                             unscramble(prepareChars("")), unscramble(prepareChars("")),
                                             unscramble(prepareChars("")), unscramble(prepareChars(""))};

}
