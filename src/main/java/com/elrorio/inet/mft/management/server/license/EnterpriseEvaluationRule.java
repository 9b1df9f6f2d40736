/*
 * Defines a fixed license rule: it returns constant Limit values for connections, domains and
 * accounts, reports four feature flags as enabled, and allows only the domain-service descriptor
 * classes and application-service classes held in two static lists. Both lists are built once
 * during class initialization by resolving each class name through loadClass, so every listed
 * class must be on the classpath or initializing this rule fails. The two allow checks compare the
 * given Class against those lists by identity, so a class with the same name loaded by another
 * class loader is not allowed.
 */
package com.elrorio.inet.mft.management.server.license;

import java.util.Arrays;
import java.util.List;

/**
 * Holds no instance state; every method returns constants or reads the static final lists, so all
 * instances behave the same and may be shared across threads once the class is initialized.
 */
public class EnterpriseEvaluationRule implements LicenseRule {

    // Class references resolved by name on first use
    static Class statisticsServiceDescriptorClass;
    static Class ftpServiceDescriptorClass;
    static Class sftpServiceDescriptorClass;
    static Class httpServiceDescriptorClass;
    static Class webDavServiceDescriptorClass;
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
     * The last two fields feed ALLOWED_SERVICES rather than the descriptor list.
     */
    static Class accountsQuotasServiceClass;
    static Class timeServiceClass;

    /**
     * Evaluated in textual order during static initialization and holds thirty-six descriptor
     * classes, a few of them from the subsystems packages. Arrays.asList returns a fixed-size
     * list, so add or remove calls on it throw UnsupportedOperationException.
     */
    private static final List<Class> ALLOWED_DESCRIPTORS = Arrays.asList(
            statisticsServiceDescriptorClass == null ? (statisticsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor")) : statisticsServiceDescriptorClass,
            ftpServiceDescriptorClass == null ? (ftpServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor")) : ftpServiceDescriptorClass,
            sftpServiceDescriptorClass == null ? (sftpServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor")) : sftpServiceDescriptorClass,
            httpServiceDescriptorClass == null ? (httpServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor")) : httpServiceDescriptorClass,
            webDavServiceDescriptorClass == null ? (webDavServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor")) : webDavServiceDescriptorClass,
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
            accountTemplateServiceDescriptorClass == null ? (accountTemplateServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor")) : accountTemplateServiceDescriptorClass);

    /**
     * Initialized after ALLOWED_DESCRIPTORS, so a missing descriptor class aborts initialization
     * before these two service classes are looked up at all.
     */
    private static final List<Class> ALLOWED_SERVICES = Arrays.asList(
            accountsQuotasServiceClass == null ? (accountsQuotasServiceClass = loadClass("com.elrorio.inet.mft.management.server.misc.AccountsQuotasService")) : accountsQuotasServiceClass,
            timeServiceClass == null ? (timeServiceClass = loadClass("com.elrorio.inet.mft.management.server.license.TimeService")) : timeServiceClass);

    /**
     * Builds a new Limit from the constants 2 and 0 on every call; nothing is read from license
     * data or other state.
     */
    public Limit getConnectionsLimit() {
        return new Limit(2L, 0L);
    }

    /**
     * Same pattern with the constants 1 and 0, returned as a fresh instance each call.
     */
    public Limit getDomainsLimit() {
        return new Limit(1L, 0L);
    }

    /**
     * Identical values to the domains limit, also returned as a fresh instance.
     */
    public Limit getAccountsLimit() {
        return new Limit(1L, 0L);
    }

    /**
     * Copies the list into a newly allocated array of exactly its size, so a caller that changes
     * the returned array does not change what allowsDomainService accepts.
     */
    public Class[] getAllowedDescriptors() {
        return ALLOWED_DESCRIPTORS.toArray(new Class[ALLOWED_DESCRIPTORS.size()]);
    }

    /**
     * Returns true unconditionally, as do the three feature checks that follow; none depends on
     * input or state.
     */
    public boolean isClientKeysAllowed() {
        return true;
    }

    public boolean isAccountQuotaAllowed() {
        return true;
    }

    public boolean isWebUiSelectionAllowed() {
        return true;
    }

    public boolean isEmailFileAllowed() {
        return true;
    }

    /**
     * List.contains relies on Class.equals, which is identity, so this is true only for the exact
     * Class objects loaded above. Passing null returns false, because loadClass never returns null
     * and the list therefore holds none.
     */
    public boolean allowsDomainService(Class c) {
        return ALLOWED_DESCRIPTORS.contains(c);
    }

    /**
     * Same identity check against the two service classes only; a descriptor class passed here
     * returns false, since no class appears in both lists.
     */
    public boolean allowsApplicationService(Class c) {
        return ALLOWED_SERVICES.contains(c);
    }

    /**
     * Class.forName loads and initializes the named class through the defining loader of this
     * class, so the listed classes must be visible to that loader.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError
            // with the original exception as its cause; the cast is needed because initCause
            // returns Throwable. Because it is an Error, class initialization propagates it
            // unwrapped and marks this class erroneous, so later uses fail with
            // NoClassDefFoundError.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
