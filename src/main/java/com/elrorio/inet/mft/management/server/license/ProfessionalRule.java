/*
 * Defines a fixed licence tier that answers limit, feature and service-permission queries with
 * constant answers. While the class initializes, each permitted service descriptor class is
 * resolved by its fully qualified name through loadClass. Each resolved class is cached in a
 * matching static field and collected into the immutable-size ALLOWED_DESCRIPTORS list.
 * allowsDomainService checks membership in that list, and getAllowedDescriptors hands out a copy
 * of it. If any listed class cannot be found, initialization fails, and the rule cannot be used at
 * all.
 */
package com.elrorio.inet.mft.management.server.license;

import java.util.Arrays;
import java.util.List;

/**
 * Implements LicenseRule with answers that never depend on instance state, so every instance
 * behaves identically and instances can be created freely.
 */
public class ProfessionalRule implements LicenseRule {

    // Service descriptor classes are resolved by name and cached in the static fields below.
    private static final List ALLOWED_DESCRIPTORS = Arrays.asList(
        new Class[] {
          ProfessionalRule.statisticsServiceDescriptorClass == null ? (ProfessionalRule.statisticsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor")) : ProfessionalRule.statisticsServiceDescriptorClass,
          ProfessionalRule.ftpServiceDescriptorClass == null ?  (ProfessionalRule.ftpServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor")) : ProfessionalRule.ftpServiceDescriptorClass,
          ProfessionalRule.sftpServiceDescriptorClass == null ? (ProfessionalRule.sftpServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor")) : ProfessionalRule.sftpServiceDescriptorClass,
          ProfessionalRule.httpServiceDescriptorClass == null ? (ProfessionalRule.httpServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor")) : ProfessionalRule.httpServiceDescriptorClass,
          ProfessionalRule.fileLogServiceDescriptorClass == null ? (ProfessionalRule.fileLogServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor")) : ProfessionalRule.fileLogServiceDescriptorClass,
          ProfessionalRule.dbLogServiceDescriptorClass == null ? (ProfessionalRule.dbLogServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor")) : ProfessionalRule.dbLogServiceDescriptorClass,
          ProfessionalRule.syslogServiceDescriptorClass == null ? (ProfessionalRule.syslogServiceDescriptorClass = loadClass("com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor")) : ProfessionalRule.syslogServiceDescriptorClass,
          ProfessionalRule.fileStoreServiceDescriptorClass == null ? (ProfessionalRule.fileStoreServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor")) : ProfessionalRule.fileStoreServiceDescriptorClass,
          ProfessionalRule.dbStoreServiceDescriptorClass == null ? (ProfessionalRule.dbStoreServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor")) : ProfessionalRule.dbStoreServiceDescriptorClass,
          ProfessionalRule.accountAuthenticationServiceDescriptorClass == null ? (ProfessionalRule.accountAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor")) : ProfessionalRule.accountAuthenticationServiceDescriptorClass,
          ProfessionalRule.dbAccessAuthenticationServiceDescriptorClass == null ? (ProfessionalRule.dbAccessAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor")) : ProfessionalRule.dbAccessAuthenticationServiceDescriptorClass,
          ProfessionalRule.dbAuthenticationServiceDescriptorClass == null ? (ProfessionalRule.dbAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor")) : ProfessionalRule.dbAuthenticationServiceDescriptorClass,
          ProfessionalRule.ldapAccessAuthenticationServiceDescriptorClass == null ? (ProfessionalRule.ldapAccessAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor")) : ProfessionalRule.ldapAccessAuthenticationServiceDescriptorClass,
          ProfessionalRule.ldapAuthenticationServiceDescriptorClass == null ? (ProfessionalRule.ldapAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor")) : ProfessionalRule.ldapAuthenticationServiceDescriptorClass,
          ProfessionalRule.customAuthenticationServiceDescriptorClass == null ? (ProfessionalRule.customAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor")) : ProfessionalRule.customAuthenticationServiceDescriptorClass,
          ProfessionalRule.pamAuthenticationServiceDescriptorClass == null ? (ProfessionalRule.pamAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor")) : ProfessionalRule.pamAuthenticationServiceDescriptorClass,
          ProfessionalRule.ntlmServiceDescriptorClass == null ? (ProfessionalRule.ntlmServiceDescriptorClass = loadClass("com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor")) : ProfessionalRule.ntlmServiceDescriptorClass,
          ProfessionalRule.reportServiceDescriptorClass == null ? (ProfessionalRule.reportServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor")) : ProfessionalRule.reportServiceDescriptorClass,
          ProfessionalRule.ipAccessServiceDescriptorClass == null ? (ProfessionalRule.ipAccessServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor")) : ProfessionalRule.ipAccessServiceDescriptorClass,
          ProfessionalRule.ipAuthorizationServiceDescriptorClass == null ? (ProfessionalRule.ipAuthorizationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor")) : ProfessionalRule.ipAuthorizationServiceDescriptorClass,
          ProfessionalRule.accountAuthorizationServiceDescriptorClass == null ? (ProfessionalRule.accountAuthorizationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor")) : ProfessionalRule.accountAuthorizationServiceDescriptorClass,
          ProfessionalRule.maxConcurrentConnectionsServiceDescriptorClass == null ? (ProfessionalRule.maxConcurrentConnectionsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor")) : ProfessionalRule.maxConcurrentConnectionsServiceDescriptorClass,
          ProfessionalRule.maxFileDownloadSizeServiceDescriptorClass == null ? (ProfessionalRule.maxFileDownloadSizeServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor")) : ProfessionalRule.maxFileDownloadSizeServiceDescriptorClass,
          ProfessionalRule.maxFileUploadSizeServiceDescriptorClass == null ? (ProfessionalRule.maxFileUploadSizeServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor")) : ProfessionalRule.maxFileUploadSizeServiceDescriptorClass,
          ProfessionalRule.maxIPConnectionsServiceDescriptorClass == null ? (ProfessionalRule.maxIPConnectionsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor")) : ProfessionalRule.maxIPConnectionsServiceDescriptorClass,
          ProfessionalRule.maxSessionDownloadsServiceDescriptorClass == null ? (ProfessionalRule.maxSessionDownloadsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor")) : ProfessionalRule.maxSessionDownloadsServiceDescriptorClass,
          ProfessionalRule.maxSessionUploadsServiceDescriptorClass == null ? (ProfessionalRule.maxSessionUploadsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor")) : ProfessionalRule.maxSessionUploadsServiceDescriptorClass,
          ProfessionalRule.maxUploadsServiceDescriptorClass == null ? (ProfessionalRule.maxUploadsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor")) : ProfessionalRule.maxUploadsServiceDescriptorClass,
          ProfessionalRule.maxDownloadsServiceDescriptorClass == null ? (ProfessionalRule.maxDownloadsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor")) : ProfessionalRule.maxDownloadsServiceDescriptorClass,
          ProfessionalRule.maxTransfersServiceDescriptorClass == null ? (ProfessionalRule.maxTransfersServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor")) : ProfessionalRule.maxTransfersServiceDescriptorClass,
          ProfessionalRule.eventServiceDescriptorClass == null ? (ProfessionalRule.eventServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor")) : ProfessionalRule.eventServiceDescriptorClass,
          ProfessionalRule.directoryMonitorServiceDescriptorClass == null ? (ProfessionalRule.directoryMonitorServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor")) : ProfessionalRule.directoryMonitorServiceDescriptorClass,
          ProfessionalRule.resourceServiceDescriptorClass == null ? (ProfessionalRule.resourceServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor")) : ProfessionalRule.resourceServiceDescriptorClass,
          ProfessionalRule.passwordServiceDescriptorClass== null ? (ProfessionalRule.passwordServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor")) : ProfessionalRule.passwordServiceDescriptorClass,
          ProfessionalRule.accountTemplateServiceDescriptorClass== null ? (ProfessionalRule.accountTemplateServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor")) : ProfessionalRule.accountTemplateServiceDescriptorClass
        }
    );

    /**
     * Caches for the resolved descriptor classes. They deliberately have no initializers: Java
     * runs static initializers in textual order, so an explicit "= null" here would run after
     * ALLOWED_DESCRIPTORS is built and wipe the cached values. Without initializers they start as
     * null, which makes each ternary in the list take the loadClass branch exactly once. They are
     * package-private and mutable, but only the list initializer assigns them in this class.
     */
    static Class statisticsServiceDescriptorClass;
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
     * Each limit getter builds a new Limit on every call, so callers never share or mutate a
     * common instance. The first argument carries the tier's figure, for example 250 here and for
     * accounts, and 5 for domains. Every limit passes 0 as the second argument.
     */
    public Limit getConnectionsLimit() {
        return new Limit(250L, 0L);
    }

    public Limit getDomainsLimit() {
        return new Limit(5L, 0L);
    }

    public Limit getAccountsLimit() {
        return new Limit(250L, 0L);
    }

    /**
     * Copies the list into a presized array of exactly size() elements, currently 35.
     * Collection.toArray fills and returns that same array, and the list keeps no reference to it.
     * A caller that overwrites or sorts the returned array therefore cannot change which services
     * allowsDomainService accepts.
     */
    public Class[] getAllowedDescriptors() {
        return (Class[]) ALLOWED_DESCRIPTORS.toArray(new Class[ALLOWED_DESCRIPTORS.size()]);
    }

    /**
     * The four feature flags are hard-coded. In this tier, client keys are permitted, while
     * account quotas, web UI selection and emailing files are refused.
     */
    public boolean isClientKeysAllowed() {
        return true;
    }

    /**
     * Constant false: account quotas are not available under this rule, whatever the caller's
     * configuration.
     */
    public boolean isAccountQuotaAllowed() {
        return false;
    }

    /**
     * Constant false: selecting a web UI is not offered by this tier.
     */
    public boolean isWebUiSelectionAllowed() {
        return false;
    }

    /**
     * Constant false: the email-file feature is refused for every caller of this rule.
     */
    public boolean isEmailFileAllowed() {
        return false;
    }

    /**
     * Membership test on ALLOWED_DESCRIPTORS. List.contains uses equals, which for Class objects
     * means identity, so only the exact listed classes pass. For example, the resolved
     * FtpServiceDescriptor class returns true, but a subclass of it, or the same class name loaded
     * by a different class loader, returns false. A null argument returns false, because the list
     * never holds null: loadClass throws rather than returning null.
     */
    public boolean allowsDomainService(Class c) {
        return ALLOWED_DESCRIPTORS.contains(c);
    }

    /**
     * Application-level services are refused unconditionally; the argument, including null, is
     * never inspected.
     */
    public boolean allowsApplicationService(Class c) {
        return false;
    }

    /**
     * Resolves a class by name with Class.forName. This uses this class's defining loader and also
     * initializes the loaded class, so each descriptor's own static initializers run while
     * ProfessionalRule is initializing. It is called only from the ALLOWED_DESCRIPTORS
     * initializer, and only when the matching cache field is still null.
     */
    static Class loadClass(String className) {
        try {

            return Class.forName(className);

        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is checked and cannot escape a static field initializer, so
            // it is rethrown as the unchecked NoClassDefFoundError with the original exception
            // attached as cause. Because it is an Error, class initialization propagates it
            // unwrapped, and later uses of ProfessionalRule also fail with NoClassDefFoundError.
            // The cast is required because initCause is declared to return Throwable.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
