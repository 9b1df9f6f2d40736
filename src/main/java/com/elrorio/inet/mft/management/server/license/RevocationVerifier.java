/*
 * Checks a license against a remote validation service whenever a VerifyLicenseRequest is fired in
 * the bound context. It builds a query from the license owner, host and type, reads the plain-text
 * reply, and denies the request only when the trimmed reply equals REVOKED in any letter case; any
 * other reply or any failure leaves the request untouched.
 */
package com.elrorio.inet.mft.management.server.license;

import com.elrorio.inet.http.HttpException;
import com.elrorio.inet.http.HttpSession;
import com.elrorio.inet.mft.management.licensing.License;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class RevocationVerifier implements VerifyLicenseRequest.Handler {

    private static final String DEFAULT_URL =
            "https://licensing.example/secureftpserver/license/validate_license.php?";
    private static final String STATUS_REVOKED = "REVOKED";

    private final String url;

    /**
     * Binding here means construction alone registers this handler; query parameters are appended
     * straight after the url, as the default's trailing question mark expects.
     */
    public RevocationVerifier(EventContext context, String url) {
        Assert.isValidString(url);
        this.url = url;
        context.bind(VerifyLicenseRequest.class, this);
    }

    public RevocationVerifier(EventContext context) {
        this(context, DEFAULT_URL);
    }

    public void handle(VerifyLicenseRequest request) {
        License license = request.getLicense();
        try {
            // For owner "Some Owner", host null and type "Standard" this yields url +
            // "name=Some%20Owner&host=non-binding&type=Standard".
            String requestUrl = new StringBuffer().append(url).append("name=").
                    append(encode(license.getOwner())).append("&host=").
                    append((license.getHost()==null?"non-binding":license.getHost())).append("&type=").
                    append(encode(license.getType())).toString();
            HttpSession session = new HttpSession();
            String status = session.getResponse(requestUrl).getBody().trim();
            if (STATUS_REVOKED.equalsIgnoreCase(status)) {
                request.setDenied(new PermissionException("License is revoked."));
            }
        // failures to reach the verification service do not deny the license
        } catch (MimeException e) {
        } catch (HttpException e) {
        } catch (RuntimeException e) {
        }
    }

    /**
     * Only whitespace is rewritten, each character to %20; a null argument throws here, and the
     * RuntimeException catch absorbs it.
     */
    private String encode(String data) {
        return data.replaceAll("\\s", "%20");
    }
}
