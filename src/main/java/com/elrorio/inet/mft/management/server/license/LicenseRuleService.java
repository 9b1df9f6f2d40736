package com.elrorio.inet.mft.management.server.license;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps license types to additional license usage rules.
 */
public class LicenseRuleService implements VerifyLicenseRequest.Handler, GetLicenseRuleRequest.Handler {

    /**
     * Keyed by license type; adding a rule for a type already present replaces the earlier rule.
     */
    private final Map rules = new HashMap();

    /**
     * Initializes a new instance with specified event context.
     *
     * @param context Event context to be associated with.
     */
    public LicenseRuleService(final EventContext context) {
        // The context is not kept; it is only used here to register both handlers.
        context.bind(VerifyLicenseRequest.class, this);
        context.bind(GetLicenseRuleRequest.class, this);
    }

    /**
     * Registers a rule to predicate a specified license.
     *
     * @param type Target license type.
     * @param rule Predicate rule.
     */
    public void addRule(final String type, final LicenseRule rule) {
        Assert.isValidString(type);
        Assert.notNull(rule);

        rules.put(type, rule);
    }

    /**
     * Verifies a valid license type.
     *
     * @param request Verification request.
     */
    public void handle(final VerifyLicenseRequest request) {
        final String type = request.getLicense().getType();
        // Only types with a registered rule pass, so rules must be added before any license is
        // verified.
        if (!rules.containsKey(type)) {
            request.setDenied(new PermissionException("Bad license type."));
        }
    }

    /**
     * Retrieves a license extension rule.
     *
     * @param request Rule request.
     */
    public void handle(final GetLicenseRuleRequest request) {
        final LicenseRule rule = (LicenseRule) rules.get(request.getLicense().getType());
        // An unknown type leaves the request without a rule; callers must expect none.
        if (rule != null) {
            request.setRule(rule);
        }
    }
}
