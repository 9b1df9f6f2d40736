/*
 * Checks a ServerLicense against a remote service. The owner, host and type go into a format
 * string to build a URL, the URL is fetched over an HTTPS tunnel socket with timeout 10000, and
 * verification fails when the trimmed reply equals the expected value, ignoring case. Request and
 * runtime failures are only logged at INFO level, and verify then returns normally. Any other
 * Throwable is wrapped in a VerificationException.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.Verifiable;
import com.elrorio.VerificationException;
import com.elrorio.Verifier;
import com.elrorio.inet.http.CookieManager;
import com.elrorio.inet.http.HttpException;
import com.elrorio.inet.filetransfer.ServerLicense;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.tunnel.HttpsTunnelSocket;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseVerifier implements Verifier {

    private static final int TIMEOUT = 10000;
    private final String format;
    private final String expectedValue;
    private final Logger logger;

    /**
     * Built once at class load. Indexes as used below: 0 is the log message, 1 the host fallback,
     * 2 the logger name, 3 the rejection message, and 4 and 5 the replacement and pattern for
     * sanitize.
     */
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public LicenseVerifier(String format, String expectedValue) {
        Assert.notNull(format);
        this.format = format;
        Assert.notNull(expectedValue);
        this.expectedValue = expectedValue;
        logger = Logger.getLogger(strings[2]);
    }

    @Override
    public void verify(Verifiable verifyTarget) throws VerificationException {
        try {
            // The cast makes any Verifiable that is not a ServerLicense raise ClassCastException,
            // which falls into the RuntimeException branch and is only logged.
            rejectIfEquals(lookup(formatLicense((ServerLicense) verifyTarget)));
        }  catch (MimeException | HttpException e) {
            logError(e);
        } catch (RuntimeException e) {
            logError(e);
        } catch (Throwable e) {
            throw VerificationException.wrap(e);
        }
    }

    private String formatLicense(ServerLicense serverLicense) {
        // A null owner or type makes sanitize throw NullPointerException, which verify catches and
        // logs.
        String owner = sanitize(serverLicense.getOwner());
        String address = serverLicense.getHost() == null ? strings[1] : serverLicense.getHost();
        String type = sanitize(serverLicense.getType());
        // Arguments go in the order owner, host, type, so the format string's specifiers must take
        // three values in that order.
        return String.format(format, owner, address, type);
    }

    // Requests the given address and returns the trimmed response body.
    private String lookup(String url) throws Exception {
        HttpsTunnelSocket httpsTunnelSocket = new HttpsTunnelSocket();
        httpsTunnelSocket.setTimeout(TIMEOUT);
        return new CookieManager(httpsTunnelSocket).fetch(url).getBody().trim();
    }

    private void rejectIfEquals(String value) throws VerificationException {
        // equalsIgnoreCase is false for a null value, so only a reply matching the expected value
        // rejects.
        if (expectedValue.equalsIgnoreCase(value)) {
            throw new VerificationException(strings[3]);
        }
    }

    private String sanitize(String string) {
        // strings[5] is a regular expression, not a literal, and each match is replaced by
        // strings[4].
        return string.replaceAll(strings[5], strings[4]);
    }

    private void logError(Exception e) {
        // The check skips building the log record when INFO is disabled.
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0], e);
        }
    }

    /**
     * An array shorter than two chars has its first char XORed with 5 before decodeString runs;
     * longer arrays pass through unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0]^=5;
        return chars;
    }

    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] chars) {
        // Works in place on the given array, XORing each char with one of five masks picked by
        // index modulo 5. Index 7 gives 7 % 5 = 2, so mask 113. The result is interned, so equal
        // constants share one instance.
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++) {
            char[] target = buffer;
            int position = index;
            char c = target[position];
            int mask; switch (index % 5) {
                case 0: mask = 74; break;
                case 1: mask = 52; break;
                case 2: mask = 113; break;
                case 3: mask = 101; break;
                default: mask = 5;
            }
            target[position] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }
}
