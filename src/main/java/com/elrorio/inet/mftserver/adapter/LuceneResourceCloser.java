package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;

public class LuceneResourceCloser {

    private static final String[] MESSAGES;

    // decodes the log messages and the logger name, stored in two encoded segments
    static {
        String[] strings = new String[7];
        int count = 0;
        for (int segment = 0; segment < 2; segment++) {
            String encoded = segment == 0 ? "" : "";
            char chunkLength = segment == 0 ? '\u001b' : '\u0018';
            int key = segment == 0 ? 81 : 56;
            int position = 0;
            while (true) {
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 117;
                            break;
                        case 1:
                            mask = 67;
                            break;
                        case 2:
                            mask = 30;
                            break;
                        case 3:
                            mask = 121;
                            break;
                        case 4:
                            mask = 28;
                            break;
                        case 5:
                            mask = 86;
                            break;
                        default:
                            mask = 47;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                strings[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= encoded.length()) {
                    break;
                }
                chunkLength = encoded.charAt(position);
                position++;
            }
        }
        MESSAGES = strings;
    }

    public static void closeWriter(IndexWriter writer, Directory directory) {

        if (writer == null) {
            return;
        }

        try {
            writer.close();
        } catch (Exception e) {
            logFailure(MESSAGES[3], e);
        } finally {
            LuceneResourceCloser.unlockIfLocked(directory);
        }

    }

    public static void unlockIfLocked(Directory directory) {
        try {
            if (IndexWriter.isLocked(directory)) {
                IndexWriter.unlock(directory);
            }
        } catch (Exception e) {
            logFailure(MESSAGES[4], e);
        }
    }

    public static void closeDirectory(Directory directory) {
        if (directory == null) {
            return;
        }
        try {
            directory.close();
        } catch (Exception e) {
            logFailure(MESSAGES[5], e);
        }
    }

    public static void closeSearcher(IndexSearcher reader) {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (Exception e) {
            logFailure(MESSAGES[6], e);
        }
    }

    public static void closeReader(IndexReader reader) {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (Exception e) {
            logFailure(MESSAGES[0], e);
        }
    }

    public static void closeEnum(TermEnum termEnum) {
        if (termEnum == null) {
            return;
        }
        try {
            termEnum.close();
        } catch (IOException e) {
            logFailure(MESSAGES[2], e);
        }
    }

    private static void logFailure(String message, Throwable e) {
        Logger.getLogger(MESSAGES[1]).log(Level.WARNING, message, e);
    }

    private LuceneResourceCloser() {
    }

}
