package com.elrorio.filesync;

import com.elrorio.util.BranchFlags;
import com.elrorio.util.LineReader;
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
 * This utility class is used to convert all line-endings in a text file from
 * one form to another.
 * <p>
 * Whenever a conversion is carried out by this class, a FileChangeEvent is
 * triggered that notifies any listeners of the fact that the file has changed.
 * <p>
 * As a general rule, all methods copying files take in a source parameter
 * called "src" and a destination parameter called "dest". For operations
 * involving normalization there is only one parameter: the file to be
 * normalized.
 */

public class LineEndingConverter {
    
    private static final String firstEntry;
    
    /**
     * String representing: LF
     */
    private static final String LF = "\n";
    
    /**
     * String representing: CR
     */
    private static final String CR = "\r";
    
    /**
     * Name of this instance of the line-ending converter.
     */
    private String name;
    
    /**
     * Listeners notified after each conversion. The set is copy-on-write, so
     * it can be iterated safely while listeners are added or removed.
     */
    private Set<FileChangeListener> listeners;
    
    /**
     * Creates an instance of LineEndingConverter with a given <em>name</em>.
     * The name is included in the output of {@link #toString()}.
     */
    public LineEndingConverter(String name) {
        this.name = name;
        listeners = new CopyOnWriteArraySet<>();
    }
    
    /**
     * Creates an instance of LineEndingConverter with no name. This is equal
     * to calling <code> new LineEndingConverter( null ) </code>.
     */
    public LineEndingConverter() {
        this(null);
    }
    
    /**
     * Gets the name of this converter.
     * 
     * @return the name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Sets the name of this converter.
     * 
     * @param name
     *            the name.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Adds the specified <em>listener</em> to this LineEndingConverter, to be
     * notified of subsequent changes to files that are converted by the class.
     * 
     * @param listener
     *            the listener.
     */
    public void addListener(FileChangeListener listener) {
        Preconditions.checkNotNull(listener);
        listeners.add(listener);
    }
    
    /**
     * Removes the specified <em>listener</em> so that it is no longer
     * notified.
     * 
     * @param listener
     *            the listener
     */
    public void removeListener(FileChangeListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Copies <em>src</em> to <em>dest</em>, writing LF line-endings.
     * 
     * @param src
     *            The source file.
     * @param dest
     *            The destination (LF) file.
     */
    public void copyToLf(File src, File dest) throws IOException {
        replaceDelimiters(src, strings[0], dest, LF);
    }
    
    /**
     * Same as {@link #copyToLf(File, File)}, except it modifies <em>file</em>
     * to have LF line-endings.
     * 
     * @param file
     *            the file.
     */
    public void normalizeToLf(File file) throws IOException {
        replaceDelimiters(file, strings[0], file, LF);
    }
    
    /**
     * Copies <em>src</em> to <em>dest</em>, writing CR line-endings.
     * 
     * @param src
     *            the source file.
     * @param dest
     *            the destination file.
     */
    public void copyToCr(File src, File dest) throws IOException {
        replaceDelimiters(src, strings[0], dest, CR);
    }
    
    /**
     * Same as {@link #copyToCr(File, File)}, except it modifies <em>file</em>
     * to use CR-style line-endings.
     */
    public void normalizeToCr(File file) throws IOException {
        replaceDelimiters(file, strings[0], file, CR);
    }
    
    /**
     * Takes an LF file called src and creates a file called dest with
     * converted line-endings.
     * 
     * @param src
     *            The source (LF) file.
     * @param dest
     *            The destination file.
     */
    public void copyFromLf(File src, File dest) throws IOException {
        replaceDelimiters(src, LF, dest, strings[1]);
    }
    
    /**
     * Modifies the LF file <em>file</em> to have converted line-endings.
     */
    public void normalizeFromLf(File file) throws IOException {
        replaceDelimiters(file, LF, file, strings[0]);
    }
    
    /**
     * Takes an LF file called src and creates a file called dest that is an
     * CR version of the LF file.
     * 
     * @param src
     *            The source (LF) file.
     * @param dest
     *            The destination (CR) file.
     */
    public void copyLfToCr(File src, File dest) throws IOException {
        replaceDelimiters(src, LF, dest, CR);
    }
    
    /**
     * Same as copyLfToCr, except it modifies <em>file</em> to have CR
     * line-endings.
     */
    public void normalizeLfToCr(File file) throws IOException {
        replaceDelimiters(file, LF, file, CR);
    }
    
    /**
     * Takes an CR file called src and creates a file called dest with
     * converted line-endings.
     * 
     * @param src
     *            The source (CR) file.
     * @param dest
     *            The destination file.
     */
    public void copyFromCr(File src, File dest) throws IOException {
        replaceDelimiters(src, CR, dest, strings[0]);
    }
    
    /**
     * Same as copyFromCr, except it modifies <em>file</em> itself.
     */
    public void normalizeFromCr(File file) throws IOException {
        replaceDelimiters(file, CR, file, strings[0]);
    }
    
    /**
     * Takes an CR file called src and creates a file called dest that is an LF
     * version of the CR file.
     * 
     * @param src
     *            The source (CR) file.
     * @param dest
     *            The destination (LF) file.
     */
    public void copyCrToLf(File src, File dest) throws IOException {
        replaceDelimiters(src, CR, dest, LF);
    }
    
    /**
     * Same as copyCrToLf, except it modifies <em>file</em> to have LF
     * line-endings.
     */
    public void normalizeCrToLf(File file) throws IOException {
        replaceDelimiters(file, CR, file, LF);
    }
    
    /**
     * Copies <em>src</em> file to <em>dest</em> file changing line terminators
     * from <em>delimiter</em> to <em>newDelimiter</em> at the same time.
     * <p>
     * If <em>src</em> and <em>dest</em> are the same file, the result is
     * written to a temporary file that is then copied over the original.
     * Registered listeners are notified once the conversion is done.
     * 
     * @param src
     *            the source file.
     * @param delimiter
     *            the delimiter used in the input file.
     * @param dest
     *            the destination file.
     * @param newDelimiter
     *            the new delimiter to be used in the dest file.
     * 
     * @throws IOException
     *             if an I/O problem occurs.
     */
    public void replaceDelimiters(File src, String delimiter, File dest, String newDelimiter) throws IOException {
        boolean usesTempFile = false;
        File realDest = null;
        if (src.equals(dest)) {
            usesTempFile = true;
            realDest = File.createTempFile(Long.toString(System.currentTimeMillis()), strings[2]);
        } else {
            realDest = dest;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(realDest);
            BufferedWriter w = new BufferedWriter(new OutputStreamWriter(out, Charset.defaultCharset()));
            String line;
            LineReader reader = new LineReader(in, delimiter.toCharArray());
            while (( line = reader.readLine() ) != null) {
                w.write(line);
                if (reader.hasDelimiter()) {
                    w.write(newDelimiter);
                }
            }
            w.flush();
            w.close();
            in.close();
            out.close();
            if (usesTempFile) {
                
                /*
                 * Copy the temp file over the source - thereby modifying the
                 * original file.
                 */
                FileCopier copier = new FileCopier();
                copier.copy(realDest, dest);
            }
            notifyListeners(src, realDest);
        } catch (IOException ioe) {
            throw asIoException(ioe);
        } finally {
            BranchFlags.closeQuietly(in);
            BranchFlags.closeQuietly(out);
        }
    }
    
    /**
     * Returns a string representation of this LineEndingConverter. This string
     * includes the registered listeners.
     * 
     * @return the representation.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(strings[4]).append(name).append('\'').append(strings[3]).append(listeners).append('}');
        return buffer.toString();
    }
    
    /**
     * Posts a file change event to all of the registered listeners.
     * 
     * @param src
     *            The source file.
     * @param dest
     *            The destination file.
     */
    protected void notifyListeners(File src, File dest) {
        FileChangeEvent event = new FileChangeEvent(this, src, dest);
        for (FileChangeListener listener : listeners) {
            listener.fileChanged(event);
        }
    }
    
    /* String table decoded at class initialization. */
    private static final String[] strings;
    
    static {
        String[] strs = new String[5];
        int j = 0;
        String s = "";
        int i = s.length();
        char c = '\002';
        iterate: for (int k = -1; ; ) {
            int i1 = 32;
            int j1 = ++k;
            String s1 = s.substring(j1, j1 + c);
            int k1 = -1;
            for (; ; ) {
                char ac[] = s1.toCharArray();
                int l1 = ac.length;
                char ac1[] = ac;
                int i2 = i1;
                int j2 = 0;
                int k2;
                do {
                    k2 = l1;
                    ac = ac1;
                    i1 = i2;
                    l1 = k2;
                    if (k2 <= j2) {
                        break;
                    }
                    char c2 = ac[j2];
                    int l2 = j2 % 7;
                    byte byte0;
                    switch (l2) {
                        case 0:
                            byte0 = 106;
                            break;

                        case 1:
                            byte0 = 107;
                            break;

                        case 2:
                            byte0 = 108;
                            break;

                        case 3:
                            byte0 = 106;
                            break;

                        case 4:
                            byte0 = 51;
                            break;

                        case 5:
                            byte0 = 119;
                            break;

                        default:
                            byte0 = 47;
                            break;
                    }
                    ac[j2] = (char) (c2 ^ (i1 ^ byte0));
                    j2++;
                } while (true);
                String s2 = new String(ac1);
                s2 = s2.intern();
                switch (k1) {
                    case 0:
                        strs[j++] = s2;
                        if (( k += c ) < i) {
                            c = s.charAt(k);
                            break;
                        }
                        break iterate;

                    default:
                        strs[j++] = s2;
                        k1 = 0;
                        if (( k += c ) < i) {
                            c = s.charAt(k);
                            continue iterate;
                        }
                        s = "";
                        i = s.length();
                        c = '\f';
                        k = -1;
                        break;
                }
                i1 = 114;
                k++;
                s1 = s.substring(k, k + c);
            }
        }
        strings = strs;
        firstEntry = strings[0];
    }

    private static IOException asIoException(final IOException parameterAsIoException) {
        return parameterAsIoException;
    }
}
