package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

@ApiMarker
public class DocumentViewerConfiguration extends Configuration {
    private String officeDirectory;
    private String swfToolDirectory;
    private String outputDirectory;
    private int threads;
    private boolean enabled;

    public DocumentViewerConfiguration(String officeDirectory, String swfToolDirectory, String outputDirectory, int threads, boolean enabled) {
        Parameters.assertNotNull(officeDirectory);
        this.officeDirectory = officeDirectory;
        Parameters.assertNotNull(swfToolDirectory);
        this.swfToolDirectory = swfToolDirectory;
        Parameters.assertNotNull(outputDirectory);
        this.outputDirectory = outputDirectory;
        Parameters.assertGreater(threads, 0L, messages[6]);
        this.threads = threads;
        this.enabled = enabled;
    }

    public DocumentViewerConfiguration(DocumentViewerConfiguration original) {
        this(original.officeDirectory, original.swfToolDirectory, original.outputDirectory, original.threads, original.enabled);
    }

    public DocumentViewerConfiguration() {
        this("","","",10, false);
    }

    public String getOfficeDirectory() {
        return officeDirectory;
    }

    public void setOfficeDirectory(String officeDirectory) {
        Parameters.assertNotNull(officeDirectory);
        this.officeDirectory = officeDirectory;
    }

    public String getSwfToolDirectory() {
        return swfToolDirectory;
    }

    public void setSwfToolDirectory(String swfToolDirectory) {
        Parameters.assertNotNull(swfToolDirectory);
        this.swfToolDirectory = swfToolDirectory;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public void setOutputDirectory(String outputDirectory) {
        Parameters.assertNotNull(outputDirectory);
        this.outputDirectory = outputDirectory;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        Parameters.assertGreater(this.threads, 0L, messages[1]);
        this.threads = threads;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public DocumentViewerConfiguration copy() {
        return new DocumentViewerConfiguration(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(messages[0]);
        sb.append(officeDirectory);
        sb.append('\'');
        sb.append(messages[5]);
        sb.append(swfToolDirectory);
        sb.append('\'');
        sb.append(messages[4]);
        sb.append(outputDirectory);
        sb.append('\'');
        sb.append(messages[2]);
        sb.append(threads);
        sb.append(messages[3]);
        sb.append(enabled);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] messages;

    static {
        // Decodes the XOR-encoded message table, one length-prefixed segment at a time
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '.';
        int position = -1;
        int key = 68;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u0014';
            position = -1;
            key = 12;
            secondPart = true;
        }
        messages = decoded;
    }
}
