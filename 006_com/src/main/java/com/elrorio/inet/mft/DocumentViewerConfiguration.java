package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.KeepNames;
import com.elrorio.util.Parameters;

/**
 * Document viewer configuration bean.
 */
@KeepNames
public class DocumentViewerConfiguration extends Configuration {

    private String officeDirectory;
    private String swfToolDirectory;
    private String outputDirectory;
    private int threads;
    private boolean enabled;
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = decodeSegments("", '\u0014', 22, decoded, 0);
        decodeSegments("", '\u0012', 127, decoded, count);
        strings = decoded;
    }

    /**
     * Decodes a blob of segments into the target array. The first segment's length is given,
     * every later segment is preceded by a char holding its length.
     *
     * @return number of entries filled in the target array
     */
    private static int decodeSegments(String blob, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            target[count++] = decodeSegment(blob.substring(index, index + length), key);
            index += length;
            if (index >= blob.length()) {
                return count;
            }
            length = blob.charAt(index);
            index++;
        }
    }

    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Constructor
     *
     * @param officeDirectory document viewer Microsoft Office base directory
     * @param swfToolDirectory document viewer SWF tool base directory
     * @param outputDirectory document viewer productions output directory
     * @param threads document viewer conversion Threads
     * @param enabled is document viewer enabled
     */
    public DocumentViewerConfiguration(String officeDirectory, String swfToolDirectory, String outputDirectory, int threads, boolean enabled) {
        Parameters.assertNotNull(officeDirectory);
        this.officeDirectory = officeDirectory;
        Parameters.assertNotNull(swfToolDirectory);
        this.swfToolDirectory = swfToolDirectory;
        Parameters.assertNotNull(outputDirectory);
        this.outputDirectory = outputDirectory;
        Parameters.assertGreater(threads, 0L, strings[6]);
        this.threads = threads;
        this.enabled = enabled;
    }

    public DocumentViewerConfiguration(DocumentViewerConfiguration configuration) {
        this(configuration.officeDirectory, configuration.swfToolDirectory, configuration.outputDirectory, configuration.threads, configuration.enabled);
    }

    public DocumentViewerConfiguration() {
        this("", "", "", 10, false);
    }

    /**
     * Returns document viewer Microsoft Office base directory.
     *
     * @return document viewer Microsoft Office base directory
     */
    public String getOfficeDirectory() {
        return officeDirectory;
    }

    /**
     * Sets document viewer Microsoft Office base directory.
     *
     * @param officeDirectory document viewer Microsoft Office base directory
     */
    public void setOfficeDirectory(String officeDirectory) {
        Parameters.assertNotNull(officeDirectory);
        this.officeDirectory = officeDirectory;
    }

    /**
     * Returns document viewer SWF tool base directory.
     *
     * @return document viewer SWF tool base directory
     */
    public String getSwfToolDirectory() {
        return swfToolDirectory;
    }

    /**
     * Sets document viewer SWF tool base directory.
     *
     * @param swfToolDirectory document viewer SWF tool base directory
     */
    public void setSwfToolDirectory(String swfToolDirectory) {
        Parameters.assertNotNull(swfToolDirectory);
        this.swfToolDirectory = swfToolDirectory;
    }

    /**
     * Returns document viewer productions output directory.
     *
     * @return document viewer productions output directory
     */
    public String getOutputDirectory() {
        return outputDirectory;
    }

    /**
     * Sets document viewer productions output directory.
     *
     * @param outputDirectory document viewer productions output directory
     */
    public void setOutputDirectory(String outputDirectory) {
        Parameters.assertNotNull(outputDirectory);
        this.outputDirectory = outputDirectory;
    }

    /**
     * Returns document viewer conversion threads.
     *
     * @return document viewer conversion threads
     */
    public int getThreads() {
        return threads;
    }

    /**
     * Sets document viewer conversion threads.
     *
     * @param threads document viewer conversion threads
     */
    public void setThreads(int threads) {
        Parameters.assertGreater(this.threads, 0L, strings[5]);
        this.threads = threads;
    }

    /**
     * Returns <code>true</code> if document viewer is enabled, <code>false</code> otherwise.
     *
     * @return <code>true</code> if document viewer is enabled, <code>false</code> otherwise
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets document viewer enable flag.
     *
     * @param enabled document viewer enable flag
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public DocumentViewerConfiguration copy() {
        return new DocumentViewerConfiguration(this);
    }

    @Override
    public String toString() {
        return strings[2] + officeDirectory + '\'' +
                strings[0] + swfToolDirectory + '\'' +
                strings[1] + outputDirectory + '\'' +
                strings[3] + threads +
                strings[4] + enabled +
                '}';
    }
}
