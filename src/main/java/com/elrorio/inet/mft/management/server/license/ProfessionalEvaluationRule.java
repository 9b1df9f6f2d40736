/*
 * Defines a fixed license rule with small numeric limits for connections, domains and accounts, a
 * fixed set of feature flags, and two whitelists of classes matched by identity. Both whitelists
 * are built once during class initialization. loadClass resolves each class by name and caches it
 * in a matching static field before Arrays.asList wraps the entries. getAllowedDescriptors and
 * allowsDomainService read the descriptor list, while allowsApplicationService reads the one-entry
 * service list.
 */
package com.elrorio.inet.mft.management.server.license;

import java.util.Arrays;
import java.util.List;

/**
 * Holds no per-instance state, so every instance answers the same way.
 */
public class ProfessionalEvaluationRule implements LicenseRule {

    // Lazily resolved class references, filled on first use by loadClass
    static Class statisticsServiceDescriptorClass;
    /**
     * These package-visible fields are not final and start as null. Static initializers run in
     * textual order and these fields come first, so each ternary below finds null and calls
     * loadClass. Reassigning a field later does not change either list, because the lists hold the
     * Class objects captured during initialization.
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
     * Used only for ALLOWED_SERVICES and absent from the descriptor list, so allowsDomainService
     * rejects TimeService and only allowsApplicationService accepts it.
     */
    static Class timeServiceClass;

    /**
     * A fixed-size whitelist of 35 descriptor classes, so add or remove on it throws
     * UnsupportedOperationException. If any named class is missing, the NoClassDefFoundError from
     * loadClass aborts initialization of this class. Later uses then also fail with
     * NoClassDefFoundError instead of working with a shorter list. To allow another descriptor,
     * add a line here.
     */
    private static final List ALLOWED_DESCRIPTORS = Arrays.asList(new Class[] {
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
        accountTemplateServiceDescriptorClass == null ? (accountTemplateServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor")) : accountTemplateServiceDescriptorClass,
    });

    /**
     * A single-entry whitelist kept apart from the descriptors, so a class listed here passes
     * allowsApplicationService but not allowsDomainService.
     */
    private static final List ALLOWED_SERVICES = Arrays.asList(new Class[] {
        timeServiceClass == null ? (timeServiceClass = loadClass("com.elrorio.inet.mft.management.server.license.TimeService")) : timeServiceClass
    });

    /**
     * The connections, domains and accounts limits differ only in the first argument (2 here, 1
     * for domains and accounts). The second argument is 0 in all three. A new Limit object is
     * returned on each call.
     */
    public Limit getConnectionsLimit() {
        return new Limit(2L, 0L);
    }

    public Limit getDomainsLimit() {
        return new Limit(1L, 0L);
    }

    public Limit getAccountsLimit() {
        return new Limit(1L, 0L);
    }

    /**
     * toArray copies the list into the array sized here and returns that array. Each call
     * therefore yields a new 35-element array that callers can modify without affecting
     * ALLOWED_DESCRIPTORS. The cast is needed because the list is raw.
     */
    public Class[] getAllowedDescriptors() {
        return (Class[])ALLOWED_DESCRIPTORS.toArray(new Class[ALLOWED_DESCRIPTORS.size()]);
    }

    /**
     * The four feature flags are constants, independent of any input. Client keys are permitted,
     * while account quotas, web UI selection and emailing files are refused.
     */
    public boolean isClientKeysAllowed() {
        return true;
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
     * contains uses equals, which for Class is identity. A descriptor class with the same name but
     * loaded by another class loader is therefore not matched. A null argument returns false,
     * since Class.forName never puts null into the list.
     */
    public boolean allowsDomainService(Class c) {
        return ALLOWED_DESCRIPTORS.contains(c);
    }

    /**
     * Applies the same identity check to ALLOWED_SERVICES, so it returns true only for the
     * TimeService class resolved above.
     */
    public boolean allowsApplicationService(Class c) {
        return ALLOWED_SERVICES.contains(c);
    }

    /**
     * Class.forName uses this class's own loader and initializes the target class. Each listed
     * class's static initializers therefore run while this class is still being initialized.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is checked and cannot leave a static initializer, so it is
            // rethrown as the unchecked NoClassDefFoundError with the original attached as cause,
            // which keeps the missing class name in the stack trace. The cast is needed because
            // initCause is declared to return Throwable.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
