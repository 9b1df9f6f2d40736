package com.elrorio.inet;

import com.elrorio.ArgumentChecks;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * Implements the server banner protocol command.
 *
 */
public final class ServerBanner extends AbstractCommand {
    private static final String defaultBanner = decodeString(toChars(""));
    private static final String[] strings = {decodeString(toChars("")), decodeString(toChars(""))};

    private String banner;
    private ListingEntry parsedBanner;

    private static final ListingParser parser = new ListingParser();

    /**
     * @return the text of the server banner
     */
    public String getBanner() {
        return banner;
    }

    /**
     * Sets the banner text.
     *
     * @param banner the server banner text.
     */
    public void setBanner(String banner) {
        ArgumentChecks.requireNonNull((Object) banner);
        this.banner = banner;
    }

    /**
     * @return the parsed results of the banner text.
     */
    public ListingEntry getParsedBanner() {
        return parsedBanner;
    }

    /**
     * Returns true if this command is active.
     *
     * <p>In order for this command to be active it must have a non-<code>null</code> server banner text.
     *
     * @return true if this command is active.
     */
    @Override
    public boolean isActive() {
        return this.banner != null;
    }

    /**
     * Handles the command using the specified protocol.
     *
     * @param protocol the protocol.
     *
     * @throws ProtocolException if a protocol error occurs.
     */
    @Override
    public void handle(ProtocolChannel protocol) throws ProtocolException {
        ArgumentChecks.requireNonNull(protocol);
        validateState();
        protocol.write(banner.length() > 0 ? strings[0] + banner : defaultBanner);

        String responseMsg = protocol.read();
        checkResponse(responseMsg);

        BufferedReader reader = new BufferedReader(new StringReader(responseMsg));
        try {
            reader.readLine();
            String responseLine2 = reader.readLine();
            if (responseLine2 == null) {
                throw new Exception(strings[1]);
            }
            this.parsedBanner = parser.parseLine(responseLine2);
        } catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= i % 5 == 0 ? 1 : i % 5 == 1 ? 93 : i % 5 == 2 ? 58 :
                    i % 5 == 3 ? 72 :
                            62;
        }
        return new String(chars).intern();
    }
}
