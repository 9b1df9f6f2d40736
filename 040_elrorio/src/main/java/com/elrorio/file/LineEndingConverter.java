package com.elrorio.file;

import com.elrorio.util.Checks;
import com.elrorio.util.LineReader;
import com.elrorio.util.StreamUtils;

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
 *
 * Class used for converting text files between various line ending types.
 *
 * <p>
 * <CODE>FileConversionListener</CODE> can be used to receive notification of conversions.
 * </p>
 *
 * @see FileConversionListener
 * @see ConversionEvent
 *
 *
 */
public class LineEndingConverter {
    private final static String delimiter;
    private final static String lineFeed = "\n";
    private final static String carriageReturn = "\r";
    private final static String[] strings;

    private String label;
    private Set<FileConversionListener> listeners;

    public LineEndingConverter(String label) {
        this.label = label;
        this.listeners = new CopyOnWriteArraySet<>();
    }

    public LineEndingConverter() {
        this(null);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void addListener(FileConversionListener converterEventListener) {
        Checks.notNull(converterEventListener);
        this.listeners.add(converterEventListener);
    }

    public void removeListener(FileConversionListener converterEventListener) {
        this.listeners.remove(converterEventListener);
    }

    public void convertToLf(final File source, final File destination)
            throws IOException {
        convertLines(source, strings[1], destination, lineFeed);
    }

    public void convertToLfInPlace(File file) throws IOException {
        convertLines(file, delimiter, file, lineFeed);
    }

    public void convertToCr(final File source, final File destination)
            throws IOException {
        convertLines(source, delimiter, destination, carriageReturn);
    }

    public void convertToCrInPlace(File file) throws IOException {
        convertLines(file, delimiter, file, carriageReturn);
    }


    public void convertFromLf(final File source, final File destination)
            throws IOException {
        convertLines(source, lineFeed, destination, delimiter);
    }

    public void convertFromLfInPlace(File file) throws IOException {
        convertLines(file, lineFeed, file, delimiter);
    }

    public void lfToCr(final File source, final File destination)
            throws IOException {
        convertLines(source, lineFeed, destination, carriageReturn);
    }

    public void lfToCrInPlace(File file) throws IOException {
        convertLines(file, lineFeed, file, carriageReturn);
    }

    public void convertFromCr(final File source, final File destination)
            throws IOException {
        convertLines(source, carriageReturn, destination, delimiter);
    }


    public void convertFromCrInPlace(File file) throws IOException {
        convertLines(file, carriageReturn, file, delimiter);
    }

    public void crToLf(final File source, final File destination)
            throws IOException {
        convertLines(source, carriageReturn, destination, lineFeed);
    }

    public void crToLfInPlace(File file) throws IOException {
        convertLines(file, carriageReturn, file, lineFeed);
    }

    public void convertLines(final File source, final String sourceLineEnding,
                             File destination, final String destinationLineEnding)
            throws IOException {
        boolean inPlace = false;
        if(source.equals(destination)) {
            inPlace = true;
            destination = File.createTempFile(Long.toString(System.currentTimeMillis()), strings[2]);
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(destination);

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos,
                    Charset.defaultCharset()));
            LineReader reader = new LineReader(fis, sourceLineEnding.toCharArray());

            String line;
            while ((line = reader.readLine()) != null) {
                writer.write(line);

                if (reader.hasDelimiter()) {
                    writer.write(destinationLineEnding);
                }
            }
            writer.flush();
            writer.close();

            fis.close();
            fos.close();

            if(inPlace) {
                new FileOperations().moveFile(destination, source);
            }

            notifyListeners(source, destination);

        } finally {
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(fos);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder(strings[3]).append(label).append('\'').
                append(strings[4]).append(listeners).
                append('}').toString();
    }

    protected void notifyListeners(final File source, final File destination) {
        ConversionEvent event = new ConversionEvent(this, source, destination);
        for(FileConversionListener log: this.listeners) {
            log.conversionPerformed(event);
        }
    }

    // Decodes the string table used by this class.
    static {
        String[] values = new String[5];
        int q = 0;
        String string = "";
        int length = string.length();
        char next = 2;
        int beginIndex = -1;
        int key = 82;
        boolean secondPart = false;
        while (true) {
            beginIndex++;
            char[] chars = string.substring(beginIndex, beginIndex + next).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[i] ^= key ^ mask;
            }
            values[q++] = new String(chars).intern();
            beginIndex += next;
            if (beginIndex < length) {
                next = string.charAt(beginIndex);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining entries come from a second encoded string with another key
            string = "";
            length = string.length();
            next = ' ';
            beginIndex = -1;
            key = 115;
            secondPart = true;
        }
        strings = values;
        delimiter = strings[0];
    }
}
