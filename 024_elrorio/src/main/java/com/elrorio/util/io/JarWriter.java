/*
 * Builds a JAR from a list of entries written after a fixed manifest, with each entry adding
 * itself through the Entry interface. DataSourceEntry copies the bytes of any DataSource under a
 * given path and timestamp, and DirectoryEntry adds an empty directory record. Both write and
 * DataSourceEntry.writeTo read the shared FileSource.stopOnFailure flag, and writeTo can flip it.
 * So the order of entries and that flag together decide how many entries reach the archive.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarWriter implements DataWriter<List<JarWriter.Entry>> {

    /**
     * An implementation adds its own entry to the shared stream and must leave the stream open,
     * because write keeps adding later entries to it and closes it only at the end.
     */
    public interface Entry {
        void writeTo(JarOutputStream out) throws IOException;
    }

    private final Manifest manifest;

    public JarWriter(Manifest manifest) {
        Assert.notNull(manifest);
        this.manifest = manifest;
    }

    /**
     * The JarOutputStream constructor writes the manifest first, and the entries follow in list
     * order. The flag is read once before the loop, so if it was set, only the first entry is
     * written, even when an entry changes the flag during the loop. Closing jout finishes the
     * archive and also closes out.
     */
    public void write(List<Entry> content, OutputStream out) throws IOException {
        boolean stopOnFailure = FileSource.stopOnFailure;
        JarOutputStream jout = new JarOutputStream(out, manifest);
        for (Entry entry : content) {
            entry.writeTo(jout);
            if (stopOnFailure)
                break;
        }
        IOTools.close(jout);
    }

    /**
     * One file-like entry whose bytes come from a DataSource, stored under a fixed path and
     * timestamp.
     */
    public static class DataSourceEntry implements Entry {
        private static final String[] labels = new String[] {
                xorDecode(
                        toXorChars(
                                "")
                ),
                xorDecode(
                        toXorChars(
                                "")
                ),
                xorDecode(
                        toXorChars(
                                "")
                )
        };

        private final String path;
        private final long lastModifiedTime;
        private final DataSource source;

        public DataSourceEntry(String path, long lastModifiedTime, DataSource source) {
            this.path = path;
            this.lastModifiedTime = lastModifiedTime;
            this.source = source;
        }

        /**
         * The timestamp is the time this object is built, not the time it is written to the
         * archive.
         */
        public DataSourceEntry(String path, DataSource source) {
            this(path, System.currentTimeMillis(), source);
        }

        /**
         * Only the file name becomes the entry path, so parent directories are dropped:
         * /tmp/a/b.txt is stored as b.txt with that file's modification time.
         */
        public DataSourceEntry(File file) {
            this(file.getName(), file.lastModified(), new FileSource(file));
        }

        /**
         * The source is opened before the archive is touched, so a source that fails to open adds
         * no entry; the input is closed even if the copy fails. Afterwards, if
         * AbstractEvent.toggleFlag is set, the global stop flag becomes the opposite of the value
         * it had when this method began.
         */
        public void writeTo(JarOutputStream out) throws IOException {
            boolean stopOnFailure = FileSource.stopOnFailure;
            InputStream in = source.getInputStream();
            try {
                JarEntry entry = new JarEntry(path);
                entry.setTime(lastModifiedTime);
                out.putNextEntry(entry);
                IOTools.copy(in, out);
                out.closeEntry();
            } finally {
                IOTools.close(in);
            }

            if (AbstractEvent.toggleFlag) {
                FileSource.stopOnFailure = !stopOnFailure;
            }
        }

        @Override
        public String toString() {
            return labels[0] + path + '\'' +
                    labels[2] + lastModifiedTime +
                    labels[1] + source +
                    '}';
        }

        private static char[] toXorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) chars[0] ^= 'L';
            return chars;
        }

        /**
         * Same per-index XOR with five fixed chars and interning as in the other classes of this
         * package, but with this class's own char set.
         */
        private static String xorDecode(char[] chars) {
            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
                char aChar = chars[i];
                switch(i % 5) {
                    case 0:
                        aChar = (char) (aChar ^ '~');
                        break;
                    case 1:
                        aChar = (char) (aChar ^ '.');
                        break;
                    case 2:
                        aChar = (char) (aChar ^ '4');
                        break;
                    case 3:
                        aChar = (char) (aChar ^ 'T');
                        break;
                    default:
                        aChar = (char) (aChar ^ 'L');
                        break;
                }
                chars[i] = aChar;
            }
            return new String(chars).intern();
        }
    }

    /**
     * An entry with no content, stamped with the clock time at the moment it is written rather
     * than when it was built.
     */
    public static class DirectoryEntry implements Entry {
        private final String path;

        public DirectoryEntry(String path) {
            this.path = path.endsWith("") ? path : path + "";
        }

        public void writeTo(JarOutputStream out) throws IOException {
            JarEntry entry = new JarEntry(path);
            entry.setTime(System.currentTimeMillis());
            out.putNextEntry(entry);
            out.closeEntry();
        }
    }
}
