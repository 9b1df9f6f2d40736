/*
 * Defines a license tier with effectively uncapped limits and a fixed whitelist of service
 * classes. When the class initializes, it builds two static lists. One holds descriptor classes
 * and is consulted by allowsDomainService and getAllowedDescriptors. The other holds application
 * service classes and is consulted by allowsApplicationService. Every entry comes from
 * classForName, so one unloadable name stops the whole class from initializing. The three limit
 * getters each return a new Limit whose first value is the largest int, and every feature flag
 * returns true.
 */
package com.elrorio.inet.mft.management.server.license;

import java.util.Arrays;
import java.util.List;

/**
 * Has no instance fields, so all instances answer every question identically from the static lists
 * or from constants.
 */
public class EnterpriseRule implements LicenseRule {

    // Descriptor classes are resolved by name once and cached in the static fields below.
    private static final List ALLOWED_DESCRIPTORS = Arrays.asList(
        new Class[] {
            EnterpriseRule.statisticsServiceDescriptorClass == null ? (EnterpriseRule.statisticsServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor")) : EnterpriseRule.statisticsServiceDescriptorClass, 
            EnterpriseRule.ftpServiceDescriptorClass == null ? (EnterpriseRule.ftpServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor")) : EnterpriseRule.ftpServiceDescriptorClass, 
            EnterpriseRule.sftpServiceDescriptorClass == null ? (EnterpriseRule.sftpServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor")) : EnterpriseRule.sftpServiceDescriptorClass, 
            EnterpriseRule.httpServiceDescriptorClass == null ? (EnterpriseRule.httpServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor")) : EnterpriseRule.httpServiceDescriptorClass, 
            EnterpriseRule.webDavServiceDescriptorClass == null ? (EnterpriseRule.webDavServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor")) : EnterpriseRule.webDavServiceDescriptorClass, 
            EnterpriseRule.fileLogServiceDescriptorClass == null ? (EnterpriseRule.fileLogServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor")) : EnterpriseRule.fileLogServiceDescriptorClass, 
            EnterpriseRule.dbLogServiceDescriptorClass == null ? (EnterpriseRule.dbLogServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor")) : EnterpriseRule.dbLogServiceDescriptorClass, 
            EnterpriseRule.syslogServiceDescriptorClass == null ? (EnterpriseRule.syslogServiceDescriptorClass = classForName("com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor")) : EnterpriseRule.syslogServiceDescriptorClass, 
            EnterpriseRule.fileStoreServiceDescriptorClass == null ? (EnterpriseRule.fileStoreServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor")) : EnterpriseRule.fileStoreServiceDescriptorClass, 
            EnterpriseRule.dbStoreServiceDescriptorClass == null ? (EnterpriseRule.dbStoreServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor")) : EnterpriseRule.dbStoreServiceDescriptorClass, 
            EnterpriseRule.accountAuthenticationServiceDescriptorClass == null ? (EnterpriseRule.accountAuthenticationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor")) : EnterpriseRule.accountAuthenticationServiceDescriptorClass, 
            EnterpriseRule.dbAccessAuthenticationServiceDescriptorClass == null ? (EnterpriseRule.dbAccessAuthenticationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor")) : EnterpriseRule.dbAccessAuthenticationServiceDescriptorClass, 
            EnterpriseRule.dbAuthenticationServiceDescriptorClass == null ? (EnterpriseRule.dbAuthenticationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor")) : EnterpriseRule.dbAuthenticationServiceDescriptorClass, 
            EnterpriseRule.ldapAccessAuthenticationServiceDescriptorClass == null ? (EnterpriseRule.ldapAccessAuthenticationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor")) : EnterpriseRule.ldapAccessAuthenticationServiceDescriptorClass, 
            EnterpriseRule.ldapAuthenticationServiceDescriptorClass == null ? (EnterpriseRule.ldapAuthenticationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor")) : EnterpriseRule.ldapAuthenticationServiceDescriptorClass, 
            EnterpriseRule.customAuthenticationServiceDescriptorClass == null ? (EnterpriseRule.customAuthenticationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor")) : EnterpriseRule.customAuthenticationServiceDescriptorClass, 
            EnterpriseRule.pamAuthenticationServiceDescriptorClass == null ? (EnterpriseRule.pamAuthenticationServiceDescriptorClass = classForName("com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor")) : EnterpriseRule.pamAuthenticationServiceDescriptorClass, 
            EnterpriseRule.ntlmServiceDescriptorClass == null ? (EnterpriseRule.ntlmServiceDescriptorClass = classForName("com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor")) : EnterpriseRule.ntlmServiceDescriptorClass, 
            EnterpriseRule.reportServiceDescriptorClass == null ? (EnterpriseRule.reportServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor")) : EnterpriseRule.reportServiceDescriptorClass, 
            EnterpriseRule.ipAccessServiceDescriptorClass == null ? (EnterpriseRule.ipAccessServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor")) : EnterpriseRule.ipAccessServiceDescriptorClass, 
            EnterpriseRule.ipAuthorizationServiceDescriptorClass == null ? (EnterpriseRule.ipAuthorizationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor")) : EnterpriseRule.ipAuthorizationServiceDescriptorClass, 
            EnterpriseRule.accountAuthorizationServiceDescriptorClass == null ? (EnterpriseRule.accountAuthorizationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor")) : EnterpriseRule.accountAuthorizationServiceDescriptorClass, 
            EnterpriseRule.maxConcurrentConnectionsServiceDescriptorClass == null ? (EnterpriseRule.maxConcurrentConnectionsServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor")) : EnterpriseRule.maxConcurrentConnectionsServiceDescriptorClass, 
            EnterpriseRule.maxFileDownloadSizeServiceDescriptorClass == null ? (EnterpriseRule.maxFileDownloadSizeServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor")) : EnterpriseRule.maxFileDownloadSizeServiceDescriptorClass, 
            EnterpriseRule.maxFileUploadSizeServiceDescriptorClass == null ? (EnterpriseRule.maxFileUploadSizeServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor")) : EnterpriseRule.maxFileUploadSizeServiceDescriptorClass, 
            EnterpriseRule.maxIPConnectionsServiceDescriptorClass == null ? (EnterpriseRule.maxIPConnectionsServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor")) : EnterpriseRule.maxIPConnectionsServiceDescriptorClass, 
            EnterpriseRule.maxSessionDownloadsServiceDescriptorClass == null ? (EnterpriseRule.maxSessionDownloadsServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor")) : EnterpriseRule.maxSessionDownloadsServiceDescriptorClass, 
            EnterpriseRule.maxSessionUploadsServiceDescriptorClass == null ? (EnterpriseRule.maxSessionUploadsServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor")) : EnterpriseRule.maxSessionUploadsServiceDescriptorClass, 
            EnterpriseRule.maxUploadsServiceDescriptorClass == null ? (EnterpriseRule.maxUploadsServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor")) : EnterpriseRule.maxUploadsServiceDescriptorClass, 
            EnterpriseRule.maxDownloadsServiceDescriptorClass == null ? (EnterpriseRule.maxDownloadsServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor")) : EnterpriseRule.maxDownloadsServiceDescriptorClass, 
            EnterpriseRule.maxTransfersServiceDescriptorClass == null ? (EnterpriseRule.maxTransfersServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor")) : EnterpriseRule.maxTransfersServiceDescriptorClass, 
            EnterpriseRule.eventServiceDescriptorClass == null ? (EnterpriseRule.eventServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor")) : EnterpriseRule.eventServiceDescriptorClass, 
            EnterpriseRule.directoryMonitorServiceDescriptorClass == null ? (EnterpriseRule.directoryMonitorServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor")) : EnterpriseRule.directoryMonitorServiceDescriptorClass, 
            EnterpriseRule.resourceServiceDescriptorClass == null ? (EnterpriseRule.resourceServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor")) : EnterpriseRule.resourceServiceDescriptorClass, 
            EnterpriseRule.passwordServiceDescriptorClass == null ? (EnterpriseRule.passwordServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor")) : EnterpriseRule.passwordServiceDescriptorClass, 
            EnterpriseRule.accountTemplateServiceDescriptorClass == null ? (EnterpriseRule.accountTemplateServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor")) : EnterpriseRule.accountTemplateServiceDescriptorClass 
        }
    );
    /**
     * Built the same way as the descriptor list above but holds a single class, so
     * allowsApplicationService is true for that one service only. Arrays.asList wraps a fixed-size
     * array, so neither list can gain or lose entries at run time; widening the tier means editing
     * these arrays.
     */
    private static final List ALLOWED_SERVICES = Arrays.asList(
        new Class[] {
            EnterpriseRule.accountsQuotasServiceClass == null ? (EnterpriseRule.accountsQuotasServiceClass = classForName("com.elrorio.inet.mft.management.server.misc.AccountsQuotasService")) : EnterpriseRule.accountsQuotasServiceClass 
        }
    );
    /**
     * These cache fields deliberately have no initializers. Static initialization runs in textual
     * order, so the two lists above read these fields while they are still null, fill them, and
     * nothing later resets them. Adding "= null" here would clear the fields after the lists are
     * built, although the lists would keep their classes.
     */
    static Class statisticsServiceDescriptorClass;
    static Class ftpServiceDescriptorClass;
    static Class sftpServiceDescriptorClass;
    static Class httpServiceDescriptorClass;
    static Class webDavServiceDescriptorClass;
    static Class fileLogServiceDescriptorClass;
    static Class dbLogServiceDescriptorClass;
    /**
     * Along with the PAM and NTLM fields below, this caches a class from a subsystems package
     * rather than the descriptors package; moving or renaming any of them makes classForName fail
     * during initialization.
     */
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
     * Filled while building ALLOWED_SERVICES, the only list that reads it.
     */
    static Class accountsQuotasServiceClass;


    /**
     * The double literal equals the largest int value, and the cast to long keeps it exactly, so
     * the first Limit argument is 2147483647 and the second is 0. Each call builds a new Limit
     * object.
     */
    public Limit getConnectionsLimit() {
        return new Limit((long)2.147483647E9D, 0L);
    }
    
    /**
     * Same pair of values as getConnectionsLimit, built as a separate object, so changing one cap
     * means editing only its own getter.
     */
    public Limit getDomainsLimit() {
        return new Limit((long)2.147483647E9D, 0L);
    }
    
    /**
     * Same constant pair again; accounts are capped at 2147483647 like connections and domains.
     */
    public Limit getAccountsLimit() {
        return new Limit((long)2.147483647E9D, 0L);
    }
    
    /**
     * Copies the list into a new array sized to the list on every call, so a caller that
     * overwrites or reorders the returned array leaves ALLOWED_DESCRIPTORS unchanged. The order
     * matches the declaration order above.
     */
    public Class[] getAllowedDescriptors() {
        return (Class[]) ALLOWED_DESCRIPTORS.toArray(new Class[ALLOWED_DESCRIPTORS.size()]);
    }
    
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
     * contains compares with equals, which for Class objects is identity, so a class with the same
     * name loaded by a different class loader is not allowed. A null argument yields false because
     * classForName never returns null, so no list entry is null.
     */
    public boolean allowsDomainService(Class c) {
        return ALLOWED_DESCRIPTORS.contains(c);
    }
    
    /**
     * The check is exact membership, not assignability, so a subclass of the listed service class
     * is rejected just like any unrelated class.
     */
    public boolean allowsApplicationService(Class c) {
        return ALLOWED_SERVICES.contains(c);
    }

    /**
     * Class.forName loads the class through the loader that defined EnterpriseRule and also runs
     * that class's static initialization. A missing class is rethrown as NoClassDefFoundError.
     * Because that is an Error, a failure while building the lists escapes the static initializer
     * unwrapped, EnterpriseRule is left unusable, and later uses of it throw NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause returns Throwable, hence the cast back so the result can be thrown as
            // NoClassDefFoundError. The attached ClassNotFoundException carries the missing class
            // name, since the new error itself has no message.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
