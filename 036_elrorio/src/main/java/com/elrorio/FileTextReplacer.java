/*
 * Streams a file through a delimiter-splitting reader and writes each piece back, with each
 * occurrence of a search string swapped for a replacement, either to another file or to the same
 * file by way of a temporary copy. The public replace and convert methods each pick a fixed
 * search/replacement pair among the line feed, the carriage return and the marker string, and all
 * of them call rewriteLines. After a rewrite completes without exception, each registered
 * FileRewriteListener receives a FileRewriteEvent; one listener set serves every call on an
 * instance. The label plays no part in rewriting.
 */
package com.elrorio;

import com.elrorio.util.DelimitedReader;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 基于文本标记的文件内容替换器
 */
public class FileTextReplacer {
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String marker;
    private static final String LINE_FEED = "\n";
    private static final String CARRIAGE_RETURN = "\r";

    //~ Instance variables ---------------------------------------------------------------------------------------------

    private String label;
    /**
     * Copy-on-write set: fireFileRewritten iterates a snapshot, so listeners added or removed
     * during notification do not disturb the loop, and adding the same listener twice keeps one
     * entry.
     */
    private Set<FileRewriteListener> listeners;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public FileTextReplacer(String label) {
        this.label = label;
        this.listeners = new CopyOnWriteArraySet<FileRewriteListener>();
    }

    public FileTextReplacer() {
        this(null);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void addListener(FileRewriteListener listener) {
        // A null listener is rejected here rather than failing later inside fireFileRewritten.
        Preconditions.checkNotNull(listener);
        this.listeners.add(listener);
    }

    public void removeListener(FileRewriteListener listener) {
        this.listeners.remove(listener);
    }

    public void replaceMarkers(File from, File to) throws IOException {
        rewriteLines(from, marker, to, LINE_FEED);
    }

    /**
     * In-place variants pass the same File as source and target, which makes rewriteLines go
     * through a temporary file.
     */
    public void replaceMarkersInPlace(File target) throws IOException {
        rewriteLines(target, marker, target, LINE_FEED);
    }

    public void replaceMarkersWithCr(File from, File to) throws IOException {
        rewriteLines(from, marker, to, CARRIAGE_RETURN);
    }

    public void replaceMarkersWithCrInPlace(File target) throws IOException {
        rewriteLines(target, marker, target, CARRIAGE_RETURN);
    }

    public void replaceLfWithMarker(File from, File to) throws IOException {
        rewriteLines(from, LINE_FEED, to, marker);
    }

    public void replaceLfWithMarkerInPlace(File target) throws IOException {
        rewriteLines(target, LINE_FEED, target, marker);
    }

    public void convertLfToCr(File from, File to) throws IOException {
        rewriteLines(from, LINE_FEED, to, CARRIAGE_RETURN);
    }

    public void convertLfToCrInPlace(File target) throws IOException {
        rewriteLines(target, LINE_FEED, target, CARRIAGE_RETURN);
    }

    public void replaceCrWithMarker(File from, File to) throws IOException {
        rewriteLines(from, CARRIAGE_RETURN, to, marker);
    }

    public void replaceCrWithMarkerInPlace(File target) throws IOException {
        rewriteLines(target, CARRIAGE_RETURN, target, marker);
    }

    public void convertCrToLf(File from, File to) throws IOException {
        rewriteLines(from, CARRIAGE_RETURN, to, LINE_FEED);
    }

    public void convertCrToLfInPlace(File target) throws IOException {
        rewriteLines(target, CARRIAGE_RETURN, target, LINE_FEED);
    }

    public void rewriteLines(File from, String searchText, File to, String replacement) throws IOException {
        boolean inPlace = false;

        // Opening an output stream on the source path would truncate it before it was read. The
        // output therefore goes to a fresh temporary file named from the current time, which is
        // moved over the source at the end.
        if (from.equals(to)) {
            inPlace = true;
            to = File.createTempFile(Long.toString(System.currentTimeMillis()), strings[0]);
        }

        FileInputStream fromStream = null;
        FileOutputStream toStream = null;

        try {
            fromStream = new FileInputStream(from);
            toStream = new FileOutputStream(to);

            // Output text is encoded with the platform default charset, whatever the source file's
            // encoding.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(toStream, Charset.defaultCharset()));
            DelimitedReader replacer = new DelimitedReader(fromStream, searchText.toCharArray());
            String chunk;
            
            // The replacement follows a chunk only when the reader reports that a delimiter ended
            // it, so text after the last occurrence is written without one.
            while ((chunk = replacer.next()) != null) {
                writer.write(chunk);

                if (replacer.delimiterFound()) {
                    writer.write(replacement);
                }
            }

            // Flushing and closing before the move ensures the temporary file holds all written
            // text and no handle is open on it when it replaces the source.
            writer.flush();
            writer.close();

            fromStream.close();
            toStream.close();

            // FileManager.moveFile puts the temporary file at the source path, completing the
            // in-place rewrite.
            if (inPlace) {
                FileManager fileManager = new FileManager();
                fileManager.moveFile(to, from);
            }

            // Reached only when every step above succeeded; an IOException skips notification and
            // propagates after the finally block.
            fireFileRewritten(from, to);
        } finally {
            // Closes the streams on the failure path; on success they are already closed, and
            // closing a closed FileInputStream or FileOutputStream again has no effect.
            IoUtils.closeQuietly(fromStream);
            IoUtils.closeQuietly(toStream);
        }
    }

    @Override
    public String toString() {
        return strings[2] + this.label + '\'' + strings[1] + this.listeners + "}";
    }

    /**
     * Listeners run synchronously on the caller's thread in insertion order; an exception from one
     * stops the rest and reaches the caller of rewriteLines.
     */
    protected void fireFileRewritten(File oldFile, File newFile) {
        FileRewriteEvent event = new FileRewriteEvent(this, oldFile, newFile);

        for (FileRewriteListener listener : listeners) {
            listener.fileRewritten(event);
        }
    }

    private static final String[] strings;

    static {
        // Decoded once at class load; marker is the search or replacement text used by the
        // marker-based methods.
        marker = unmask("");
        strings = new String[]{unmask(""), unmask(""), unmask("")};
    }

    // Strings are kept XOR-masked with a five-value key repeated over the characters
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 35; break;
                case 1: key = 78; break;
                case 2: key = 98; break;
                case 3: key = 59; break;
                default: key = 117; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
