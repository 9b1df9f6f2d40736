/*
 * Implements a license rule with fixed values: caps on connections, domains and accounts, six
 * permitted domain service descriptor classes, and no application services, client keys, account
 * quotas, web UI selection or email file feature. The permitted classes are loaded by name once,
 * during class initialization, into a static list read by both getAllowedDescriptors and
 * allowsDomainService. No method takes or keeps per-call state, so each query gives the same
 * answer every time.
 */
package com.elrorio.inet.mft.management.server.license;

import java.util.Arrays;
import java.util.List;

public class CommunityRule implements LicenseRule {

    // Descriptor classes are resolved by name and cached in the static fields below
    private static final List ALLOWED_DESCRIPTORS = Arrays.asList(
        new Class[]{
            (CommunityRule.statisticsServiceDescriptorClass == null) ? (CommunityRule.statisticsServiceDescriptorClass = classForName(
                "com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor"
            )) : CommunityRule.statisticsServiceDescriptorClass,
            (CommunityRule.ftpServiceDescriptorClass == null) ? (CommunityRule.ftpServiceDescriptorClass = classForName(
                "com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor"
            )) : CommunityRule.ftpServiceDescriptorClass,
            (CommunityRule.fileLogServiceDescriptorClass == null) ? (CommunityRule.fileLogServiceDescriptorClass = classForName(
                "com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor"
            )) : CommunityRule.fileLogServiceDescriptorClass,
            (CommunityRule.fileStoreServiceDescriptorClass == null) ? (CommunityRule.fileStoreServiceDescriptorClass = classForName(
                "com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor"
            )) : CommunityRule.fileStoreServiceDescriptorClass,
            (CommunityRule.accountAuthenticationServiceDescriptorClass == null) ? (CommunityRule.accountAuthenticationServiceDescriptorClass = classForName(
                "com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor"
            )) : CommunityRule.accountAuthenticationServiceDescriptorClass,
            (CommunityRule.accountTemplateServiceDescriptorClass == null) ? (CommunityRule.accountTemplateServiceDescriptorClass = classForName(
                "com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor"
            )) : CommunityRule.accountTemplateServiceDescriptorClass
        }
    );
    /**
     * These fields are still null while the list above is built, so each conditional loads its
     * class through classForName and stores it here; a missing class makes class initialization
     * fail.
     */
    static Class statisticsServiceDescriptorClass;
    static Class ftpServiceDescriptorClass;
    static Class fileLogServiceDescriptorClass;
    static Class fileStoreServiceDescriptorClass;
    static Class accountAuthenticationServiceDescriptorClass;
    static Class accountTemplateServiceDescriptorClass;

    public Limit getConnectionsLimit() {
        return new Limit(25L, 0L);
    }

    public Limit getDomainsLimit() {
        return new Limit(1L, 0L);
    }

    public Limit getAccountsLimit() {
        return new Limit(25L, 0L);
    }

    /**
     * Copies the list into a fresh array on each call, so changes a caller makes to the result
     * leave the rule's list untouched.
     */
    public Class[] getAllowedDescriptors() {
        return (Class[]) ALLOWED_DESCRIPTORS.toArray(new Class[ALLOWED_DESCRIPTORS.size()]);
    }

    public boolean isClientKeysAllowed() {
        return false;
    }

    public boolean isAccountQuotaAllowed() {
        return false;
    }

    public boolean isWebUiSelectionAllowed() {
        return false;
    }

    public boolean isEmailFileAllowed() {
        return false;
    }

    /**
     * Matching uses Class equality, so a subclass of a listed descriptor, or null, yields false.
     */
    public boolean allowsDomainService(Class descriptorClass) {
        return ALLOWED_DESCRIPTORS.contains(descriptorClass);
    }

    /**
     * Rejects every class passed in, null included.
     */
    public boolean allowsApplicationService(Class descriptorClass) {
        return false;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause returns Throwable, hence the cast; the unchecked Error needs no throws
            // clause and carries the ClassNotFoundException as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
