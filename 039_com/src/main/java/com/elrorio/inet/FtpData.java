package com.elrorio.inet;

import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.PortRange;

import java.util.Arrays;

@BeanMarker
public class FtpData {

    private boolean ignoreServerPassiveIp;
    private long commandConnectionTimeoutMillis;
    private PassiveTransferConfiguration passiveTransferConfiguration;
    private long dataConnectionTimeoutMillis;
    private Integer dataSocketBufferSizeBytes;
    private int dataTransferBufferSizeBytes;
    private boolean blockPasvAttack;
    private boolean blockBounceAttack;
    private boolean shutdownServerSsl;
    private boolean shutdownClientSsl;
    private String[] cipherSuites;
    private static final String[] TEXTS;

    static {
        // text segments are length-prefixed and XOR-masked, one key per source
        String[] sources = {"", ""};
        int[] firstLengths = {28, 20};
        int[] keys = {106, 1};
        int[] mask = {114, 47, 21, 49, 71, 44, 44};
        String[] decoded = new String[11];
        int count = 0;
        for (int source = 0; source < sources.length; source++) {
            String encoded = sources[source];
            int segmentLength = firstLengths[source];
            int position = 0;
            while (true) {
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (chars[index] ^ (keys[source] ^ mask[index % 7]));
                }
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= encoded.length()) {
                    break;
                }
                segmentLength = encoded.charAt(position++);
            }
        }
        TEXTS = decoded;
    }

    public FtpData(boolean ignoreServerPassiveIp,
                   long commandConnectionTimeoutMillis,
                   PassiveTransferConfiguration passiveTransferConfiguration,
                   long dataConnectionTimeoutMillis,
                   Integer dataSocketBufferSizeBytes,
                   int dataTransferBufferSizeBytes,
                   boolean blockPasvAttack,
                   boolean blockBounceAttack,
                   boolean shutdownServerSsl,
                   boolean shutdownClientSsl,
                   String[] cipherSuites) {
        this.ignoreServerPassiveIp = ignoreServerPassiveIp;
        boolean marked = PassiveTransferConfiguration.isMarked();
        this.commandConnectionTimeoutMillis = commandConnectionTimeoutMillis;
        this.dataConnectionTimeoutMillis = dataConnectionTimeoutMillis;
        this.passiveTransferConfiguration = passiveTransferConfiguration;
        this.dataSocketBufferSizeBytes = dataSocketBufferSizeBytes;
        this.dataTransferBufferSizeBytes = dataTransferBufferSizeBytes;
        this.blockPasvAttack = blockPasvAttack;
        this.blockBounceAttack = blockBounceAttack;
        this.shutdownServerSsl = shutdownServerSsl;
        this.shutdownClientSsl = shutdownClientSsl;
        this.cipherSuites = cipherSuites;
        if (Parameters.marker() == null) {
            PassiveTransferConfiguration.setMarked(!marked);
        }
    }

    public FtpData(FtpData otherData) {
        this(otherData.ignoreServerPassiveIp, otherData.commandConnectionTimeoutMillis,
                otherData.passiveTransferConfiguration != null ?
                        new PassiveTransferConfiguration(otherData.passiveTransferConfiguration) : null,
                otherData.dataConnectionTimeoutMillis, otherData.dataSocketBufferSizeBytes,
                otherData.dataTransferBufferSizeBytes, otherData.blockPasvAttack, otherData.blockBounceAttack,
                otherData.shutdownServerSsl, otherData.shutdownClientSsl, otherData.cipherSuites);
    }

    public FtpData() {
        this.dataTransferBufferSizeBytes = 65536;
    }

    public boolean isIgnoreServerPassiveIp() {
        return ignoreServerPassiveIp;
    }

    public void setIgnoreServerPassiveIp(boolean ignoreServerPassiveIp) {
        this.ignoreServerPassiveIp = ignoreServerPassiveIp;
    }

    public long getCommandConnectionTimeoutMillis() {
        return commandConnectionTimeoutMillis;
    }

    public void setCommandConnectionTimeoutMillis(long commandConnectionTimeoutMillis) {
        this.commandConnectionTimeoutMillis = commandConnectionTimeoutMillis;
    }

    public long getDataConnectionTimeoutMillis() {
        return dataConnectionTimeoutMillis;
    }

    public void setDataConnectionTimeoutMillis(long dataConnectionTimeoutMillis) {
        this.dataConnectionTimeoutMillis = dataConnectionTimeoutMillis;
    }

    public PassiveTransferConfiguration getPassiveTransferConfiguration() {
        return passiveTransferConfiguration;
    }

    public void setPassiveTransferConfiguration(PassiveTransferConfiguration passiveTransferConfiguration) {
        this.passiveTransferConfiguration = passiveTransferConfiguration;
    }

    public Integer getDataSocketBufferSizeBytes() {
        return dataSocketBufferSizeBytes;
    }

    public void setDataSocketBufferSizeBytes(Integer dataSocketBufferSizeBytes) {
        this.dataSocketBufferSizeBytes = dataSocketBufferSizeBytes;
    }

    public int getDataTransferBufferSizeBytes() {
        return dataTransferBufferSizeBytes;
    }

    public void setDataTransferBufferSizeBytes(int dataTransferBufferSizeBytes) {
        this.dataTransferBufferSizeBytes = dataTransferBufferSizeBytes;
    }

    public boolean isBlockPasvAttack() {
        return blockPasvAttack;
    }

    public void setBlockPasvAttack(boolean blockPasvAttack) {
        this.blockPasvAttack = blockPasvAttack;
    }

    public boolean isBlockBounceAttack() {
        return blockBounceAttack;
    }

    public void setBlockBounceAttack(boolean blockBounceAttack) {
        this.blockBounceAttack = blockBounceAttack;
    }

    public boolean isShutdownServerSsl() {
        return shutdownServerSsl;
    }

    public void setShutdownServerSsl(boolean shutdownServerSsl) {
        this.shutdownServerSsl = shutdownServerSsl;
    }

    public boolean isShutdownClientSsl() {
        return shutdownClientSsl;
    }

    public void setShutdownClientSsl(boolean shutdownClientSsl) {
        this.shutdownClientSsl = shutdownClientSsl;
    }

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    public void setCipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public PortRange portRange() {
        return passiveTransferConfiguration.portRange();
    }

    @Override
    public String toString() {
        boolean marked = PassiveTransferConfiguration.isMarked();
        String text = TEXTS[7] + ignoreServerPassiveIp +
                TEXTS[1] + commandConnectionTimeoutMillis +
                TEXTS[2] + passiveTransferConfiguration +
                TEXTS[4] + dataConnectionTimeoutMillis +
                TEXTS[0] + dataSocketBufferSizeBytes +
                TEXTS[6] + dataTransferBufferSizeBytes +
                TEXTS[8] + blockPasvAttack +
                TEXTS[10] + blockBounceAttack +
                TEXTS[5] + shutdownServerSsl +
                TEXTS[9] + shutdownClientSsl +
                TEXTS[3] + Arrays.toString(cipherSuites) +
                '}';
        if (!marked) {
            Parameters.setMarker("");
        }
        return text;
    }
}
