package com.elrorio.inet.nntp;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.StringTokenizer;

/**
 * NntpNewsgroup is a simple class used to keep information
 * about a newsgroup and its article numbers.
 */
public class NntpNewsgroup {
    private String name;
    private String firstText;
    private String lastText;
    private int articleCount;
    private int first;
    private int last;
    private boolean postPermission;

    private static final String[] errorMessages;

    // Decodes the masked string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0018';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (23 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        errorMessages = decoded;
    }

    /**
     * Constructor.
     */
    protected NntpNewsgroup(String article) throws NntpException {
        StringTokenizer tok;
        String postPerm;
        try {
            tok = new StringTokenizer(article, " ");
            name = tok.nextToken();
            lastText = tok.nextToken();
            firstText = tok.nextToken();
            postPerm = tok.nextToken();
            postPermission = postPerm.equals("");
            first = Integer.parseInt(firstText);
            last = Integer.parseInt(lastText);
            articleCount = last - first;
        } catch (Exception e) {
            throw new NntpException(errorMessages[1]);
        }
    }

    /**
     * Constructor.
     */
    protected NntpNewsgroup(String article, boolean newLineIncr)
            throws NntpException {
        StringTokenizer tok;
        String sArtCount;

        try {
            tok = new StringTokenizer(article, " ");
            sArtCount = tok.nextToken();
            firstText = tok.nextToken();
            lastText = tok.nextToken();
            name = tok.nextToken();
            postPermission = newLineIncr;
            first = Integer.parseInt(firstText);
            last = Integer.parseInt(lastText);
            articleCount = Integer.parseInt(sArtCount);
        } catch (Exception e) {
            throw new NntpException(errorMessages[0]);
        }
    }

    /**
     * Get the newsgroup name.
     *
     * @return the name of the newsgroup
     */
    public String getName() {
        return name;
    }

    /**
     * Get the first article number.
     *
     * @return the first article number
     */
    public int getFirst() {
        return first;
    }

    /**
     * Get the last article number.
     *
     * @return the last article number
     */
    public int getLast() {
        return last;
    }

    /**
     * Get the number of articles in the newsgroup.
     *
     * @return the number of articles in the newsgroup
     */
    public int getArticleCount() {
        return articleCount;
    }

    /**
     * Get the post permission
     *
     * @return the post permission
     */
    public boolean getPostPermission() {
        return postPermission;
    }

    /**
     * Get the string representation of this object.
     *
     * @return this object as a string
     */
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(name);
        result.append(" ");
        Message[] messages = NntpException.getMessages();
        result.append(lastText);
        result.append(" ");
        result.append(firstText);
        result.append(" ");
        if (messages != null) return result.toString();
        if (postPermission)
            result.append("");
        else
            result.append("");
        if (messages != null)
            result.append("");
        return result.toString();
    }
}
