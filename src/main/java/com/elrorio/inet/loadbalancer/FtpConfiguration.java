/*
 * Gathers FTP handling settings: the passive-mode IP and port range, timeouts for the command and
 * data channels, two blocking switches, and the cipher suites and protocols to enable. The full
 * constructor requires a passive IP and stores the rest unchecked. The copy constructor passes
 * another configuration's values through it, sharing its arrays and its FtpPassiveIp object. The
 * no-argument constructor supplies a fresh FtpPassiveIp and two default protocol names.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.PortRange;

import java.util.Arrays;

@SuppressObfuscation
public class FtpConfiguration {

    /**
     * setPassiveIp(String) writes into this object, so it must not be null when that method runs.
     */
    private FtpPassiveIp passiveIp;
    private PortRange passivePortRange;
    /**
     * Unchecked here; only setDataChannelTimeout asserts a non-negative value.
     */
    private long commandChannelTimeout;
    private long dataChannelTimeout;
    private boolean blockPasvAttack;
    private boolean blockBounceAttack;
    private String[] cipherSuites;
    private String[] enabledProtocols;
    private static final String[] strings = new String[]{decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};

    public FtpConfiguration(FtpPassiveIp passiveIp, PortRange passivePortRange, long commandChannelTimeout, long dataChannelTimeout, boolean blockPasvAttack, boolean blockBounceAttack, String[] cipherSuites, String[] enabledProtocols) {
        // Only passiveIp is required; the port range and both arrays may be null.
        Parameters.assertNotNull(passiveIp);
        this.passiveIp = passiveIp;

        this.passivePortRange = passivePortRange;
        this.commandChannelTimeout = commandChannelTimeout;
        this.dataChannelTimeout = dataChannelTimeout;
        this.blockPasvAttack = blockPasvAttack;
        this.blockBounceAttack = blockBounceAttack;
        this.cipherSuites = cipherSuites;
        this.enabledProtocols = enabledProtocols;
    }

    public FtpConfiguration(FtpConfiguration configuration) {
        // Shallow copy: the FtpPassiveIp, the PortRange and both arrays are shared with the
        // source, so setting the outer IP on one changes both.
        this(configuration.passiveIp, configuration.passivePortRange, configuration.commandChannelTimeout, configuration.dataChannelTimeout, configuration.blockPasvAttack, configuration.blockBounceAttack, configuration.cipherSuites, configuration.enabledProtocols);
    }

    public FtpConfiguration() {
        passiveIp = new FtpPassiveIp();
        // cipherSuites stays null, and both timeouts start at 0.
        enabledProtocols = new String[]{strings[10], strings[9]};
    }

    public FtpPassiveIp getPassiveIp() {
        return passiveIp;
    }

    public void setPassiveIp(FtpPassiveIp passiveIp) {
        // Unchecked, unlike the full constructor; setPassiveIp(String) needs a non-null value
        // here.
        this.passiveIp = passiveIp;
    }

    public void setPassiveIp(String outerIp) {
        // Changes the existing FtpPassiveIp in place instead of replacing it, so configurations
        // copied from this one see the change too.
        passiveIp.setOuterIp(outerIp);
    }

    public PortRange getPassivePortRange() {
        return passivePortRange;
    }

    public void setPassivePortRange(PortRange passivePortRange) {
        this.passivePortRange = passivePortRange;
    }

    public long getCommandChannelTimeout() {
        return commandChannelTimeout;
    }

    public void setCommandChannelTimeout(long commandChannelTimeout) {
        this.commandChannelTimeout = commandChannelTimeout;
    }

    public long getDataChannelTimeout() {
        return dataChannelTimeout;
    }

    public void setDataChannelTimeout(long dataChannelTimeout) {
        // Zero is allowed and negative values are rejected with strings[8] as the message; the
        // constructors skip this check.
        Assert.greaterOrEqual(dataChannelTimeout, 0L, strings[8]);

        this.dataChannelTimeout = dataChannelTimeout;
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

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    public void setCipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public String[] getEnabledProtocols() {
        return enabledProtocols;
    }

    public void setEnabledProtocols(String[] enabledProtocols) {
        this.enabledProtocols = enabledProtocols;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for a null array, so an unset cipherSuites shows as null.
        return strings[6] + passiveIp + strings[5] + passivePortRange + strings[1] + commandChannelTimeout + strings[3] + dataChannelTimeout + strings[7] + blockPasvAttack + strings[4] + blockBounceAttack + strings[0] + Arrays.toString(cipherSuites) + strings[2] + Arrays.toString(enabledProtocols) + '}';
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0x0F;

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        // XORs each char in place with one of five keys picked by index mod 5, then interns the
        // result.
        for (int i = 0, length = chars.length; length > i; i++)
            chars[i] ^= (i % 5) == 0 ? 0x63 : (i % 5) == 1 ? 0x39 : (i % 5) == 2 ? 0x47 : (i % 5) == 3 ? 0x3E : 0x0F;

        return new String(chars).intern();
    }
}
