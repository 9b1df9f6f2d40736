/*
 * Answers restore-license requests by reading a license file, checking it against a public key,
 * and firing a VerifyLicenseRequest before handing the license back. The constructor parses the
 * key once and binds this handler to RestoreLicenseRequest on the context. The license is set on
 * the request only after verification returns normally. On any failure a warning is logged and the
 * request is left without a license, so the failure never reaches the caller.
 */
package com.elrorio.inet.mft.management.server.license;

import com.elrorio.inet.mft.management.licensing.FileLicenseAssembler;
import com.elrorio.inet.mft.management.licensing.License;
import com.elrorio.inet.mft.management.licensing.LicenseAssembler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.keystore.SshPublicKeyString;

import java.io.File;
import java.io.IOException;
import java.security.PublicKey;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads server license file.
 */
public class LicenseFile implements RestoreLicenseRequest.Handler {

    /**
     * Fallback key used by the two-argument constructor, in SSH public key string form.
     */
    private static final String DEFAULT_KEY = "AAAAB3NzaC1yc2EAAAADAQABAAAAgQCySptbugHAzWUJY3ALWhuSCPhVXnwbUBfsRExYQitBCVny4V1DcU2SAx22bH9dSM0X7NdMObF74r+Wd77QoPAtaySqFLqCeRCbFmhHgVSi+pGeCipTpueefSkz2AX8Aj+9x27tqjBsX1LtNWVLDsinEhBWN68R+iEOmf/6jGWObQ==";
    private final EventContext context;
    private final File file;
    private final PublicKey key;
    private final Logger logger;

    public LicenseFile(EventContext context, final String name, final String publicKey) throws IOException {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(name);
        this.file = new File(name);
        // Parsed once here and reused for every restore, so a malformed key fails at construction
        // instead of at request time.
        this.key = new SshPublicKeyString(publicKey).getPublicKey().getKey();
        this.logger = Logger.getLogger("elrorio.inet.mft.management.server");
        context.bind(RestoreLicenseRequest.class, this);
    }

    public LicenseFile(EventContext context, final String name) throws IOException {
        this(context, name, DEFAULT_KEY);
    }

    public void handle(final RestoreLicenseRequest restoreRequest) {
        try {
            final License license =
                new FileLicenseAssembler(file.getAbsolutePath(), key, null).restore();
            // Runs all verification handlers, such as the host and type checks, before the license
            // is handed back.
            new VerifyLicenseRequest(context, license).fire();
            // Skipped whenever restoring or verification throws, so a rejected license never
            // reaches the request.
            restoreRequest.setLicense(license);
        } catch (final LicenseAssembler.ParsingException e) {
            // The file was read but its contents could not be parsed.
            logger
                .log(
                    Level.WARNING,
                    new StringBuffer()
                    .append("Error loading license file. Corrupted license '")
                    .append(file.getAbsoluteFile())
                    .append("'.")
                    .toString());
        } catch (final IOException e) {
            // The file could not be opened or found at the absolute path.
            logger
                .log(
                    Level.WARNING,
                    new StringBuffer()
                    .append("Error loading license file. Unable to open or locate file '")
                    .append(file.getAbsoluteFile())
                    .append("'.")
                    .toString());
        } catch (final PermissionException e) {
            // A PermissionException from restoring or verifying the license lands here.
            logger
                .log(
                    Level.WARNING,
                    new StringBuffer()
                    .append("Error loading license file. License is revoked or contains invalid data '")
                    .append(file.getAbsoluteFile())
                    .append("'.")
                    .toString());
        } catch (final Throwable e) {
            // Catches everything else, including Errors, so no failure propagates out of the
            // handler. This message omits the file path.
            logger.log(Level.WARNING, "Error loading license file.");
        }
    }
}
