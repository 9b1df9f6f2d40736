/*
 * Defines one fixed license tier as a LicenseRule: numeric limits, feature flags, and a whitelist
 * of service descriptor classes. The whitelist is built once, during class initialization, by
 * resolving each descriptor class by name through loadClass and caching it in the matching static
 * field. getAllowedDescriptors and allowsDomainService both read that single list, so adding a
 * descriptor takes a new field plus a new list entry. The other answers are constants and share no
 * state.
 */
package com.elrorio.inet.mft.management.server.license;

import java.util.Arrays;
import java.util.List;

public class ProfessionalUnlimitedRule implements LicenseRule {

    // -- Classpath Reference Fields --
    static Class statisticsServiceDescriptorClass;
    /**
     * Each of these package-visible fields caches one resolved descriptor class and starts out
     * null. They are declared above ALLOWED_DESCRIPTORS so that its initializer can read and
     * assign them by simple name.
     */
    static Class ftpServiceDescriptorClass;
    static Class sftpServiceDescriptorClass;
    static Class httpServiceDescriptorClass;
    static Class fileLogServiceDescriptorClass;
    static Class dbLogServiceDescriptorClass;
    static Class syslogServiceDescriptorClass;
    static Class fileStoreServiceDescriptorClass;
    static Class dbStoreServiceDescriptorClass;
    static Class accountAuthenticationServiceDescriptorClass;
    static Class dbAccessAuthenticationServiceDescriptorClass;
    static Class dbAuthenticationServiceDescriptorClass;
    static Class ldapAccessAuthenticationServiceDescriptorClass;
    static Class ldapAuthenticationServiceDescriptorClass;
    static Class customAuthenticationServiceDescriptorClass;
    static Class pamAuthenticationServiceDescriptorClass;
    static Class ntlmServiceDescriptorClass;
    static Class reportServiceDescriptorClass;
    static Class ipAccessServiceDescriptorClass;
    static Class ipAuthorizationServiceDescriptorClass;
    static Class accountAuthorizationServiceDescriptorClass;
    static Class maxConcurrentConnectionsServiceDescriptorClass;
    static Class maxFileDownloadSizeServiceDescriptorClass;
    static Class maxFileUploadSizeServiceDescriptorClass;
    static Class maxIPConnectionsServiceDescriptorClass;
    static Class maxSessionDownloadsServiceDescriptorClass;
    static Class maxSessionUploadsServiceDescriptorClass;
    static Class maxUploadsServiceDescriptorClass;
    static Class maxDownloadsServiceDescriptorClass;
    static Class maxTransfersServiceDescriptorClass;
    static Class eventServiceDescriptorClass;
    static Class directoryMonitorServiceDescriptorClass;
    static Class resourceServiceDescriptorClass;
    static Class passwordServiceDescriptorClass;
    static Class accountTemplateServiceDescriptorClass;

    /**
     * Built once when the class is initialized. At that point every cache field is still null, so
     * each ternary takes its loading branch, stores the resolved Class in its field and puts it in
     * the array. Arrays.asList wraps the array in a fixed-size list that keeps declaration order.
     * If any name cannot be resolved, loadClass throws NoClassDefFoundError, which aborts
     * initialization of this class, so one missing descriptor makes the whole rule unusable.
     */
    private static final List ALLOWED_DESCRIPTORS = Arrays.asList(new Class[]{
            statisticsServiceDescriptorClass == null ? (statisticsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor")) : statisticsServiceDescriptorClass,
            ftpServiceDescriptorClass == null ? (ftpServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor")) : ftpServiceDescriptorClass,
            sftpServiceDescriptorClass == null ? (sftpServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor")) : sftpServiceDescriptorClass,
            httpServiceDescriptorClass == null ? (httpServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor")) : httpServiceDescriptorClass,
            fileLogServiceDescriptorClass == null ? (fileLogServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor")) : fileLogServiceDescriptorClass,
            dbLogServiceDescriptorClass == null ? (dbLogServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor")) : dbLogServiceDescriptorClass,
            syslogServiceDescriptorClass == null ? (syslogServiceDescriptorClass = loadClass("com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor")) : syslogServiceDescriptorClass,
            fileStoreServiceDescriptorClass == null ? (fileStoreServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor")) : fileStoreServiceDescriptorClass,
            dbStoreServiceDescriptorClass == null ? (dbStoreServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor")) : dbStoreServiceDescriptorClass,
            accountAuthenticationServiceDescriptorClass == null ? (accountAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor")) : accountAuthenticationServiceDescriptorClass,
            dbAccessAuthenticationServiceDescriptorClass == null ? (dbAccessAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor")) : dbAccessAuthenticationServiceDescriptorClass,
            dbAuthenticationServiceDescriptorClass == null ? (dbAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor")) : dbAuthenticationServiceDescriptorClass,
            ldapAccessAuthenticationServiceDescriptorClass == null ? (ldapAccessAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor")) : ldapAccessAuthenticationServiceDescriptorClass,
            ldapAuthenticationServiceDescriptorClass == null ? (ldapAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor")) : ldapAuthenticationServiceDescriptorClass,
            customAuthenticationServiceDescriptorClass == null ? (customAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor")) : customAuthenticationServiceDescriptorClass,
            pamAuthenticationServiceDescriptorClass == null ? (pamAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor")) : pamAuthenticationServiceDescriptorClass,
            ntlmServiceDescriptorClass == null ? (ntlmServiceDescriptorClass = loadClass("com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor")) : ntlmServiceDescriptorClass,
            reportServiceDescriptorClass == null ? (reportServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor")) : reportServiceDescriptorClass,
            ipAccessServiceDescriptorClass == null ? (ipAccessServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor")) : ipAccessServiceDescriptorClass,
            ipAuthorizationServiceDescriptorClass == null ? (ipAuthorizationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor")) : ipAuthorizationServiceDescriptorClass,
            accountAuthorizationServiceDescriptorClass == null ? (accountAuthorizationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor")) : accountAuthorizationServiceDescriptorClass,
            maxConcurrentConnectionsServiceDescriptorClass == null ? (maxConcurrentConnectionsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor")) : maxConcurrentConnectionsServiceDescriptorClass,
            maxFileDownloadSizeServiceDescriptorClass == null ? (maxFileDownloadSizeServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor")) : maxFileDownloadSizeServiceDescriptorClass,
            maxFileUploadSizeServiceDescriptorClass == null ? (maxFileUploadSizeServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor")) : maxFileUploadSizeServiceDescriptorClass,
            maxIPConnectionsServiceDescriptorClass == null ? (maxIPConnectionsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor")) : maxIPConnectionsServiceDescriptorClass,
            maxSessionDownloadsServiceDescriptorClass == null ? (maxSessionDownloadsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor")) : maxSessionDownloadsServiceDescriptorClass,
            maxSessionUploadsServiceDescriptorClass == null ? (maxSessionUploadsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor")) : maxSessionUploadsServiceDescriptorClass,
            maxUploadsServiceDescriptorClass == null ? (maxUploadsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor")) : maxUploadsServiceDescriptorClass,
            maxDownloadsServiceDescriptorClass == null ? (maxDownloadsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor")) : maxDownloadsServiceDescriptorClass,
            maxTransfersServiceDescriptorClass == null ? (maxTransfersServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor")) : maxTransfersServiceDescriptorClass,
            eventServiceDescriptorClass == null ? (eventServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor")) : eventServiceDescriptorClass,
            directoryMonitorServiceDescriptorClass == null ? (directoryMonitorServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor")) : directoryMonitorServiceDescriptorClass,
            resourceServiceDescriptorClass == null ? (resourceServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor")) : resourceServiceDescriptorClass,
            passwordServiceDescriptorClass == null ? (passwordServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor")) : passwordServiceDescriptorClass,
            accountTemplateServiceDescriptorClass == null ? (accountTemplateServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor")) : accountTemplateServiceDescriptorClass
    });

    /**
     * Returns a fresh Limit on each call. The first value is Integer.MAX_VALUE widened to long,
     * 2147483647, and the second value is 0. getAccountsLimit returns the same pair.
     */
    public Limit getConnectionsLimit() {
        return new Limit((long) Integer.MAX_VALUE, 0L);
    }

    /**
     * Unlike the connection and account limits, the first value here is a fixed 25, with the same
     * 0 as the second value.
     */
    public Limit getDomainsLimit() {
        return new Limit(25L, 0L);
    }

    public boolean isClientKeysAllowed() {
        return true;
    }

    public Limit getAccountsLimit() {
        return new Limit((long) Integer.MAX_VALUE, 0L);
    }

    /**
     * Quota, web UI selection and email file all return a constant false, while client keys above
     * return true.
     */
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
     * Copies the list into a new array whose size matches the list, so toArray fills that array
     * and returns it in list order. Callers may change the returned array without affecting the
     * whitelist.
     */
    public Class[] getAllowedDescriptors() {
        return (Class[]) ALLOWED_DESCRIPTORS.toArray(new Class[ALLOWED_DESCRIPTORS.size()]);
    }

    /**
     * List.contains compares Class objects with equals, which for Class is identity, so a class
     * with the same name loaded by a different class loader is not allowed. A null argument
     * returns false, because Class.forName never returns null and so the list holds no nulls.
     */
    public boolean allowsDomainService(Class c) {
        return ALLOWED_DESCRIPTORS.contains(c);
    }

    /**
     * Returns false for every argument, null included, so no application service is allowed under
     * this rule.
     */
    public boolean allowsApplicationService(Class c) {
        return false;
    }

    /**
     * Class.forName resolves the name through the class loader that loaded this class, and it also
     * initializes the named class.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked error so it can be thrown
            // from the static field initializer, keeping the original exception as its cause.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

}
