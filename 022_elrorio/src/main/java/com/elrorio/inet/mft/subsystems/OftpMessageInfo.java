package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class OftpMessageInfo {


    private String id;
    private long date;
    private MessageType type;
    private MessageDirection direction;
    private String originator;
    private String destination;
    private String filename;
    private long fileDate;
    private String username;
    private String tradingPartner;
    private MessageStatus status;
    private String[] tags;


    public static OftpMessageInfo infoFor(OftpMessageRecord record) {
        return new OftpMessageInfo(record.id, record.date, MessageType.typeOf(record), record.getDirection(), record.originator, record.destination, record.filename, record.fileDate, record.username, record.tradingPartner, record.status);
    }

    public OftpMessageInfo(String id, long date, MessageType type, MessageDirection direction, String originator, String destination, String filename, long fileDate, String username, String tradingPartner, MessageStatus status, String... tags) {
        Parameters.assertNotNull(id);
        this.id = id;
        this.date = date;
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(direction);
        this.direction = direction;
        this.originator = originator;
        this.destination = destination;
        this.filename = filename;
        this.fileDate = fileDate;
        this.username = username;
        this.tradingPartner = tradingPartner;
        Parameters.assertNotNull(status);
        this.status = status;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }


    public OftpMessageInfo() {
        this("", 0L, MessageType.REQUEST, MessageDirection.INCOMING, null, null, null, 0L, null, null, MessageStatus.FAILURE);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Parameters.assertNotNull(id);
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        Parameters.assertNotNull(type);
        this.type = type;
    }

    public MessageDirection getDirection() {
        return direction;
    }

    public void setDirection(MessageDirection direction) {
        Parameters.assertNotNull(direction);
        this.direction = direction;
    }

    public String getOriginator() {
        return originator;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFileDate() {
        return fileDate;
    }

    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTradingPartner() {
        return tradingPartner;
    }

    public void setTradingPartner(String tradingPartner) {
        this.tradingPartner = tradingPartner;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        Parameters.assertNotNull(status);
        this.status = status;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(infoLabels[5]).append(id).append('\'').append(
                infoLabels[3]).append(date).append(infoLabels[7]).append(type).append(
                infoLabels[6]).append(direction).append(infoLabels[9]).append(originator).append('\'').append(
                infoLabels[1]).append(destination).append('\'').append(
                infoLabels[8]).append(filename).append('\'').append(
                infoLabels[10]).append(fileDate).append(infoLabels[2]).append(username).append('\'').append(
                infoLabels[4]).append(tradingPartner).append('\'').append(
                infoLabels[0]).append(status).append(infoLabels[11]).append(Arrays.toString(tags)).append('}').toString();
    }

    private static final String[] infoLabels;

    // The label strings are kept encoded and decoded once when the class loads.
    static {
        String[] labels = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 9;
        int offset = -1;
        int key = 42;
        boolean lastPart = false;
        while (true) {
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            labels[count++] = decodeLabel(chunk, key);
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 11;
            offset = -1;
            key = 95;
        }
        infoLabels = labels;
    }

    private static String decodeLabel(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }
}
