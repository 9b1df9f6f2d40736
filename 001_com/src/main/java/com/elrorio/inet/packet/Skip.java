package com.elrorio.inet.packet;

/**
 * Represents a skip response.
 */
public class Skip extends Datagram<SkipVisitor> {

    /**
     * The offset.
     */
    public final long offset;

    private static final String[] labels;

    // Decodes the string table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String table = "";
        int tableLength = table.length();
        int chunkLength = 16;
        int key = 51;
        int position = -1;
        boolean secondTable = false;
        while (true) {
            position++;
            decoded[count++] = decode(table.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < tableLength) {
                chunkLength = table.charAt(position);
            } else if (!secondTable) {
                table = "";
                tableLength = table.length();
                chunkLength = 21;
                key = 100;
                position = -1;
                secondTable = true;
            } else {
                break;
            }
        }
        labels = decoded;
    }

    /**
     * Constructs an instance with the specified properties.
     *
     * @param id the id
     * @param offset the offset
     */
    public Skip(int id, long offset) {
        super(id);
        this.offset = offset;
    }

    @Override
    public void accept(SkipVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                   .append(Skip.labels[1])
                   .append(id) 
                   .append(Skip.labels[0])
                   .append(sequenceNumber)
                   .append(Skip.labels[2])
                   .append(timestamp)
                   .append(Skip.labels[3])
                   .append(offset)
                   .append('}')
                   .toString();
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
