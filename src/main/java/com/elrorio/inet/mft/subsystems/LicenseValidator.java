/*
 * Validates a license by building a URL from its owner, host and type, fetching that URL over HTTP
 * with a ten-second timeout, and comparing the trimmed body with an expected string. A match
 * throws LicenseException. MIME, nested and runtime failures are only logged at INFO, so
 * validation passes. Any other throwable is wrapped in a LicenseException.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.LicenseException;
import com.elrorio.inet.HttpFetcher;
import com.elrorio.inet.NestedException;
import com.elrorio.inet.httpproxy.HttpConnectSocket;
import com.elrorio.inet.managedtransfer.ServerLicense;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks the licensing server.
 */
public class LicenseValidator implements com.elrorio.LicenseValidator {
    /**
     * Socket timeout in milliseconds: 10000 is ten seconds.
     */
    private static final int timeoutMillis = 10000;

    /**
     * Format string given to String.format with owner, host and type as its three arguments, in
     * that order.
     */
    private final String urlTemplate;
    /**
     * Compared without regard to case against the fetched body; equality is what makes checkResult
     * throw.
     */
    private final String expectedResult;
    private final Logger logger;

    /**
     * Constructs a new instance.
     *
     * @param urlTemplate url template.
     * @param expectedResult expected result.
     */
    public LicenseValidator(String urlTemplate, String expectedResult) {
        Assert.notNull(urlTemplate);
        this.urlTemplate = urlTemplate;

        Assert.notNull(expectedResult);
        this.expectedResult = expectedResult;

        this.logger = Logger.getLogger(messages[4]);
    }

    /**
     * Performs validation.
     *
     * @param license license to validate.
     * @throws LicenseException if validation fails.
     */
    public void validate(com.elrorio.License license) throws LicenseException {
        try {
            // The cast means a license that is not a ServerLicense raises ClassCastException,
            // which the RuntimeException branch logs instead of rethrowing.
            checkResult(fetchResponse(buildUrl((ServerLicense) license)));
        } catch (MimeException e) {
            logFailure(e);
        } catch (NestedException e) {
            logFailure(e);
        } catch (RuntimeException e) {
            logFailure(e);
        } catch (Throwable e) {
            // Every throwable not matched above reaches this branch, such as a checked I/O failure
            // or an Error.
            throw LicenseException.wrap(e);
        }
    }

    private String buildUrl(ServerLicense license) {
        String owner = sanitize(license.getOwner());
        // A null host falls back to a fixed entry of the messages table. Owner and type reach
        // sanitize unguarded, so a null there throws NullPointerException, which validate only
        // logs.
        String host = license.getHost() != null ? license.getHost() : messages[3];
        String type = sanitize(license.getType());

        return String.format(urlTemplate, owner, host, type);
    }

    private String fetchResponse(String url) throws Exception {
        HttpConnectSocket socket = new HttpConnectSocket();
        socket.setTimeout(timeoutMillis);

        HttpFetcher fetcher = new HttpFetcher(socket);
        // Trimming drops surrounding whitespace and line breaks, so a body of "ok" followed by a
        // newline still equals "OK".
        return fetcher.fetch(url).getBody().trim();
    }

    private void checkResult(String actualResult) throws LicenseException {
        if ( expectedResult.equalsIgnoreCase(actualResult) ) {
            throw new com.elrorio.LicenseException(messages[5]);
        }
    }

    private String sanitize(String raw) {
        // replaceAll treats the pattern entry as a regular expression and replaces every match
        // before the value is placed in the URL.
        return raw.replaceAll(messages[2], messages[1]);
    }

    private void logFailure(Exception e) {
        // Logged with its stack trace; validate returns normally after this, so the failure does
        // not block the license.
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[0], e);
        }
    }

	private static final String[] messages = {
  xorDecode( toXorChars( "" ) )
, xorDecode( toXorChars( "" ) )
, xorDecode( toXorChars( "" ) )
, xorDecode( toXorChars( "" ) )
, xorDecode( toXorChars( "" ) )
, xorDecode( toXorChars( "" ) )
	};
	private static char[] toXorChars( String s ) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 60;
		return chars;
	}
	private static String xorDecode( char[] chars ) {
		for (int i = 0, length = chars.length; i < length; i++)
			chars[i] ^= "M\u0015su<".charAt(i%5);
		return new String(chars).intern();
	}
}
