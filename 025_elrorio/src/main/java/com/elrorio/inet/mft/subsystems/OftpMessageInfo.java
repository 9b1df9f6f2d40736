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
    private static final String[] STRINGS;

    // Decodes the encoded string table used by toString()
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = '\t';
        int position = -1;
        int key = 92;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0007';
            position = -1;
            key = 43;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public static OftpMessageInfo infoFor(OftpMessageRecord record) {
        return new OftpMessageInfo(
                record.id,
                record.date,
                MessageType.typeOf(record),
                record.getDirection(),
                record.originator,
                record.destination,
                record.filename,
                record.fileDate,
                record.username,
                record.tradingPartner,
                record.status
        );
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
        this("", 0, MessageType.REQUEST, MessageDirection.INCOMING, null, null, null, 0, null, null, MessageStatus.FAILURE);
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
        String[] strings = STRINGS;
        return builder.append(strings[4]).append(id).append('\'').append(strings[7]).append(date).append(strings[10]).append(type)
                .append(strings[11]).append(direction).append(strings[6]).append(originator).append('\'').append(strings[9])
                .append(destination).append('\'').append(strings[8]).append(filename).append('\'').append(strings[1])
                .append(fileDate).append(strings[5]).append(username).append('\'').append(strings[2]).append(tradingPartner)
                .append('\'').append(strings[0]).append(status).append(strings[3]).append(Arrays.toString(tags)).append('}')
                .toString();
    }
}
