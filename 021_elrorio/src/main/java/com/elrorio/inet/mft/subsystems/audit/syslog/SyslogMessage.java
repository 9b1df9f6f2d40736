package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.util.Assert;

import java.util.Date;

class SyslogMessage {
    private static final Facility DEFAULT_FACILITY = Facility.USER;
    private static final String truncationMarker = xorDecode(toXorChars(""));

    private final int priority;
    private final Date timestamp;
    private final String message;
    private final String tag;
    private final Integer processId;
    private String hostname;

    public SyslogMessage(Severity severity, String message) {
        this(DEFAULT_FACILITY, severity, message, null, null);
    }

    public SyslogMessage(Facility facility, Severity severity, String message) {
        this(facility, severity, message, null, null);
    }

    public SyslogMessage(Facility facility, Severity severity, String message, String tag) {
        this(facility, severity, message, tag, null);
    }

    public SyslogMessage(Facility facility, Severity severity, String message, String tag, Integer processId) {
        this.priority = (facility.getCode() * 8) + (severity.getCode());
        this.timestamp = new Date();

        Assert.notNull(message);
        this.message = message;

        this.tag = tag;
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

    public String getTag() {
        return tag;
    }

    public Integer getProcessId() {
        return processId;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        Assert.isValidString(hostname);
        this.hostname = hostname;
    }

    public void send(String charset, SyslogSender sender) throws Exception {
        String output = new SyslogMessageFormatter().format(this);
        sendSplit(output.substring(0, output.indexOf(message)), output, charset, sender);
    }

    // Sends the output as one datagram, or splits the message part in halves until each piece fits.
    private void sendSplit(String base, String output, String charset, SyslogSender sender) throws Exception {
        byte[] content = output.getBytes(charset);
        if (content.length <= 1024) {
            sender.sendDatagram(content);
            return;
        }

        int newSplitAt = base.length() + ((output.length() - base.length()) / 2);

        sendSplit(base, output.substring(0, newSplitAt) + truncationMarker, charset, sender);
        sendSplit(base, base + truncationMarker + output.substring(newSplitAt), charset, sender);
    }
    private static char[] toXorChars(String input) {
        char[] xorChars = input.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 'z';
        }
        return xorChars;
    }
    private static String xorDecode(char[] xorChars) {
        char[] clearChars = xorChars;
        for (int i = 0, l = clearChars.length; i < l; i++) {
            char mask;
            switch (i % 5) {
                case 0:  mask = 5; break;
                case 1:  mask = 85; break;
                case 2:  mask = 75; break;
                case 3:  mask = 20; break;
                default: mask = 122;
            }
            clearChars[i] ^= mask;
        }
        return new String(clearChars).intern();
    }
}
