package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Assert;

import java.util.Date;

class SyslogMessage {

    private static final Facility DEFAULT_FACILITY = Facility.User;
    private static final String TRUNCATION_MARKER = decodeString(encodeChars(""));

    private final int priority;
    private final Date timestamp;
    private final String message;
    private final String processName;
    private final Integer processId;
    private String hostName;

    public SyslogMessage(Severity severity, String message) {
        this(DEFAULT_FACILITY, severity, message, null, null);
    }

    public SyslogMessage(Facility facility, Severity severity, String message) {
        this(facility, severity, message, null, null);
    }

    public SyslogMessage(Facility facility, Severity severity, String message, String processName) {
        this(facility, severity, message, processName, null);
    }

    public SyslogMessage(Facility facility, Severity severity, String message, String processName, Integer processId) {
        priority = facility.code() * 8 + severity.code();
        timestamp = new Date();
        Assert.notNull(message);
        this.message = message;
        this.processName = processName;
        this.processId = processId;
    }

    public int getPriority() {
        return priority;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }

    public String getProcessName() {
        return processName;
    }

    public Integer getProcessId() {
        return processId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        Assert.isValidString(hostName);
        this.hostName = hostName;
    }

    public void send(String charSetName, SyslogSender sender) throws Exception {
        String formattedMessage = new MessageFormatter().format(this);
        String headerPart = formattedMessage.substring(0, formattedMessage.indexOf(message));
        transmitChunks(headerPart, formattedMessage, charSetName, sender);
    }

    private void transmitChunks(String header, String message, String charSetName, SyslogSender sender) throws Exception {
        byte[] datagramData = message.getBytes(charSetName);
        if (datagramData.length <= SyslogSender.MAX_PACKET_SIZE) {
            sender.sendPacket(datagramData);
        } else {
            int msgPartLength = header.length() + (message.length() - header.length()) / 2;
            transmitChunks(header, message.substring(0, msgPartLength) + TRUNCATION_MARKER, charSetName, sender);
            transmitChunks(header, header + TRUNCATION_MARKER + message.substring(msgPartLength), charSetName, sender);
        }
    }

    // First step of decoding an obfuscated string
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 54;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating XOR key
    private static String decodeString(final char[] chars) {
        int i = 0;
        for (char c : chars) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 56);
                    break;
                case 1:
                    chars[i] = (char) (c ^ 120);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 94);
                    break;
                case 3:
                    chars[i] = (char) (c ^ 25);
                    break;
                default:
                    chars[i] = (char) (c ^ 54);
                    break;
            }
            i++;
        }
        return (new String(chars)).intern();
    }

}
