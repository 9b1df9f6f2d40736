package com.elrorio.inet.mftserver.adapter;

import static java.util.logging.Level.WARNING;
import static java.util.logging.Logger.getLogger;
import static org.apache.lucene.index.IndexWriter.isLocked;
import static org.apache.lucene.index.IndexWriter.unlock;

import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;

public class LuceneCloser {

    public static void closeWriter(IndexWriter writer, Directory directory) {
        if (writer != null) {
            try {
                writer.close();
            } catch (Exception e) {
                logWarning(messages[2], e);
            } finally {
                unlockIfLocked(directory);
            }
        }
    }

    public static void unlockIfLocked(Directory directory) {
        try {
            if (isLocked(directory)) {
                unlock(directory);
            }
        } catch (Exception e) {
            logWarning(messages[0], e);
        }
    }

    public static void closeDirectory(Directory directory) {
        if (directory != null) try {
            directory.close();
        } catch (Exception e) {
            logWarning(messages[6], e);
        }
    }

    public static void closeSearcher(IndexSearcher searcher) {
        if (searcher != null) try {
            searcher.close();
        } catch (Exception e) {
            logWarning(messages[5], e);
        }
    }

    public static void closeReader(IndexReader reader) {
        if (reader != null) try {
            reader.close();
        } catch (Exception e) {
            logWarning(messages[4], e);
        }
    }

    public static void closeTermEnum(TermEnum te) {
        if (te != null) try {
            te.close();
        } catch (IOException e) {
            logWarning(messages[3], e);
        }
    }

    private static void logWarning(String message, Throwable t) {
        getLogger(messages[1]).log(WARNING, message, t);
    }

    private LuceneCloser() {
    }

    private static final String[] messages;

    // Decodes the length-prefixed message chunks of two encoded blocks.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 26;
        int position = -1;
        int base = 5;
        boolean lastPass = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPass) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 29;
            position = -1;
            base = 60;
            lastPass = true;
        }
        messages = decoded;
    }
}
