/*
 * Declares an empty interface whose only content is Jackson annotations that make JSON for the
 * management protocol's configuration and descriptor objects polymorphic. When Jackson applies
 * these annotations to a base type, for example by registering this interface as a mix-in, each
 * serialized object carries a logical type name and each incoming object is turned back into the
 * matching concrete class. The interface has no methods, fields or state, so every rule about type
 * naming lives in the two annotations below. The annotations belong to this interface rather than
 * to the configuration classes, which leaves those classes free of Jackson-specific code.
 */
package com.elrorio.inet.mftserver.adapter.management.protocol;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DropZoneServiceDescriptor;
import com.elrorio.inet.mft.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPFlaggingServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUserConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpAlgorithms;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.radius.RadiusAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdConnectAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.SamlAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mftserver.operation.AgentServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.CustomAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.DatabaseAccessAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.LdapAccessAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.LdapAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.MultipleAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.NtlmAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PamAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PasswordAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.RadiusAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.SqlAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.user.CustomUserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.user.GoogleAuthenticatorUserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.dlp.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.domain.DomainRecord;
import com.elrorio.inet.mftserver.operation.log.DomainExtendedLogConfiguration;
import com.elrorio.inet.mftserver.operation.log.SqlDomainLogServiceDescriptor;
import com.elrorio.inet.mftserver.operation.log.management.ManagementExtendedLogConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.util.ApplicationMarker;

/**
 * Writes the type id as an ordinary property named "type" inside the object itself, and takes its
 * value from the logical names listed below, not from Java class names. For example, an
 * FtpServiceDescriptor is written as {"type":"FtpServiceDescriptor", ...} alongside its own
 * fields, and reading that JSON into the base type creates an FtpServiceDescriptor. By Jackson's
 * default settings, reading JSON whose "type" is missing or has no listed name fails with an
 * exception rather than producing a base instance. Renaming this property changes the wire format
 * that every management client sends and expects.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
        property = "type")
@JsonSubTypes({
        // Each entry binds a JSON type name to a concrete class, and during reading Jackson finds
        // the class by the exact string, so the order of entries has no effect on lookup. Every
        // name here is the class's simple name written as a literal, which means renaming or
        // moving a Java class leaves its JSON id unchanged, while editing a string breaks JSON
        // already stored or sent under the old id. A new configuration or descriptor class that
        // travels through the protocol needs its own entry, or reading it fails with an unknown
        // type id. The list mixes descriptors, service configurations and records from several
        // packages.
        @JsonSubTypes.Type(value = AddressBookServiceDescriptor.class, name = "AddressBookServiceDescriptor"),
        @JsonSubTypes.Type(value = AftpServiceDescriptor.class, name = "AftpServiceDescriptor"),
        @JsonSubTypes.Type(value = AS2ServiceDescriptor.class, name = "AS2ServiceDescriptor"),
        @JsonSubTypes.Type(value = DropZoneServiceDescriptor.class, name = "DropZoneServiceDescriptor"),
        @JsonSubTypes.Type(value = FileRecordStoreServiceDescriptor.class, name = "FileRecordStoreServiceDescriptor"),
        @JsonSubTypes.Type(value = OftpServiceDescriptor.class, name = "OftpServiceDescriptor"),
        @JsonSubTypes.Type(value = TftpServiceDescriptor.class, name = "TftpServiceDescriptor"),
        @JsonSubTypes.Type(value = TimeAccessServiceDescriptor.class, name = "TimeAccessServiceDescriptor"),
        @JsonSubTypes.Type(value = TradingPartnerServiceDescriptor.class, name = "TradingPartnerServiceDescriptor"),
        @JsonSubTypes.Type(value = UploadLimitServiceDescriptor.class, name = "UploadLimitServiceDescriptor"),
        @JsonSubTypes.Type(value = WebThemeServiceDescriptor.class, name = "WebThemeServiceDescriptor"),
        @JsonSubTypes.Type(value = SqlDomainLogServiceDescriptor.class, name = "SqlDomainLogServiceDescriptor"),
        @JsonSubTypes.Type(value = ConnectionServiceConfiguration.class, name = "ConnectionServiceConfiguration"),
        @JsonSubTypes.Type(value = CustomUserConfirmationServiceConfiguration.class, name = "CustomUserConfirmationServiceConfiguration"),
        @JsonSubTypes.Type(value = GoogleAuthenticatorUserConfirmationServiceConfiguration.class, name = "GoogleAuthenticatorUserConfirmationServiceConfiguration"),
        @JsonSubTypes.Type(value = UserMultipleAuthenticationServiceConfiguration.class, name = "UserMultipleAuthenticationServiceConfiguration"),
        @JsonSubTypes.Type(value = AgentServiceConfiguration.class, name = "AgentServiceConfiguration"),
        @JsonSubTypes.Type(value = SamlAuthenticationServiceDescriptor.class, name = "SamlAuthenticationServiceDescriptor"),
        @JsonSubTypes.Type(value = OpenIdConnectAuthenticationServiceDescriptor.class, name = "OpenIdConnectAuthenticationServiceDescriptor"),
        @JsonSubTypes.Type(value = OpenIdAuthenticationServiceDescriptor.class, name = "OpenIdAuthenticationServiceDescriptor"),
        @JsonSubTypes.Type(value = RadiusAuthenticationServiceDescriptor.class, name = "RadiusAuthenticationServiceDescriptor"),
        @JsonSubTypes.Type(value = PFServiceDescriptor.class, name = "PFServiceDescriptor"),
        @JsonSubTypes.Type(value = PamAuthenticationServiceDescriptor.class, name = "PamAuthenticationServiceDescriptor"),
        @JsonSubTypes.Type(value = NtlmServiceDescriptor.class, name = "NtlmServiceDescriptor"),
        @JsonSubTypes.Type(value = SyslogServiceDescriptor.class, name = "SyslogServiceDescriptor"),
        @JsonSubTypes.Type(value = WebDavServiceDescriptor.class, name = "WebDavServiceDescriptor"),
        @JsonSubTypes.Type(value = SftpServiceDescriptor.class, name = "SftpServiceDescriptor"),
        @JsonSubTypes.Type(value = ResourceServiceDescriptor.class, name = "ResourceServiceDescriptor"),
        @JsonSubTypes.Type(value = ReportServiceDescriptor.class, name = "ReportServiceDescriptor"),
        @JsonSubTypes.Type(value = PasswordServiceDescriptor.class, name = "PasswordServiceDescriptor"),
        @JsonSubTypes.Type(value = MaxUserConnectionsServiceDescriptor.class, name = "MaxUserConnectionsServiceDescriptor"),
        @JsonSubTypes.Type(value = MaxUploadsServiceDescriptor.class, name = "MaxUploadsServiceDescriptor"),
        @JsonSubTypes.Type(value = MaxTransfersServiceDescriptor.class, name = "MaxTransfersServiceDescriptor"),
        @JsonSubTypes.Type(value = MaxSessionUploadsServiceDescriptor.class, name = "MaxSessionUploadsServiceDescriptor"),
        @JsonSubTypes.Type(value = MaxSessionDownloadsServiceDescriptor.class, name = "MaxSessionDownloadsServiceDescriptor"),
        @JsonSubTypes.Type(value = MaxIPConnectionsServiceDescriptor.class, name = "MaxIPConnectionsServiceDescriptor"),
        @JsonSubTypes.Type(value = MaxFileUploadSizeServiceDescriptor.class, name = "MaxFileUploadSizeServiceDescriptor"),
        @JsonSubTypes.Type(value = MaxFileDownloadSizeServiceDescriptor.class, name = "MaxFileDownloadSizeServiceDescriptor"),
        @JsonSubTypes.Type(value = MaxDownloadsServiceDescriptor.class, name = "MaxDownloadsServiceDescriptor"),
        @JsonSubTypes.Type(value = MaxConcurrentConnectionsServiceDescriptor.class, name = "MaxConcurrentConnectionsServiceDescriptor"),
        @JsonSubTypes.Type(value = LDAPAuthenticationServiceDescriptor.class, name = "LDAPAuthenticationServiceDescriptor"),
        @JsonSubTypes.Type(value = LDAPAccessAuthenticationServiceDescriptor.class, name = "LDAPAccessAuthenticationServiceDescriptor"),
        @JsonSubTypes.Type(value = IPFlaggingServiceDescriptor.class, name = "IPFlaggingServiceDescriptor"),
        @JsonSubTypes.Type(value = IPAuthorizationServiceDescriptor.class, name = "IPAuthorizationServiceDescriptor"),
        @JsonSubTypes.Type(value = IPAccessServiceDescriptor.class, name = "IPAccessServiceDescriptor"),
        @JsonSubTypes.Type(value = HttpServiceDescriptor.class, name = "HttpServiceDescriptor"),
        @JsonSubTypes.Type(value = FtpServiceDescriptor.class, name = "FtpServiceDescriptor"),
        @JsonSubTypes.Type(value = FileStoreServiceDescriptor.class, name = "FileStoreServiceDescriptor"),
        @JsonSubTypes.Type(value = FileLogServiceDescriptor.class, name = "FileLogServiceDescriptor"),
        @JsonSubTypes.Type(value = EventServiceDescriptor.class, name = "EventServiceDescriptor"),
        @JsonSubTypes.Type(value = DirectoryMonitorServiceDescriptor.class, name = "DirectoryMonitorServiceDescriptor"),
        @JsonSubTypes.Type(value = DBStoreServiceDescriptor.class, name = "DBStoreServiceDescriptor"),
        @JsonSubTypes.Type(value = DBLogServiceDescriptor.class, name = "DBLogServiceDescriptor"),
        @JsonSubTypes.Type(value = DBAuthenticationServiceDescriptor.class, name = "DBAuthenticationServiceDescriptor"),
        @JsonSubTypes.Type(value = DBAccessAuthenticationServiceDescriptor.class, name = "DBAccessAuthenticationServiceDescriptor"),
        @JsonSubTypes.Type(value = CustomAuthenticationServiceDescriptor.class, name = "CustomAuthenticationServiceDescriptor"),
        @JsonSubTypes.Type(value = AccountTemplateServiceDescriptor.class, name = "AccountTemplateServiceDescriptor"),
        @JsonSubTypes.Type(value = AccountAuthorizationServiceDescriptor.class, name = "AccountAuthorizationServiceDescriptor"),
        @JsonSubTypes.Type(value = AccountAuthenticationServiceDescriptor.class, name = "AccountAuthenticationServiceDescriptor"),
        @JsonSubTypes.Type(value = WebResourcesConfiguration.class, name = "WebResourcesConfiguration"),
        @JsonSubTypes.Type(value = WebLogoConfiguration.class, name = "WebLogoConfiguration"),
        @JsonSubTypes.Type(value = ManagementSyslogServiceConfiguration.class, name = "ManagementSyslogServiceConfiguration"),
        @JsonSubTypes.Type(value = ManagementLogServiceConfiguration.class, name = "ManagementLogServiceConfiguration"),
        @JsonSubTypes.Type(value = ManagementExtendedLogConfiguration.class, name = "ManagementExtendedLogConfiguration"),
        @JsonSubTypes.Type(value = SqlDomainLogServiceDescriptor.class, name = "SqlDomainLogServiceDescriptor"),
        @JsonSubTypes.Type(value = DomainExtendedLogConfiguration.class, name = "DomainExtendedLogConfiguration"),
        @JsonSubTypes.Type(value = DomainRecord.class, name = "DomainRecord"),
        @JsonSubTypes.Type(value = DlpIcapConfiguration.class, name = "DlpIcapConfiguration"),
        @JsonSubTypes.Type(value = SearchingServiceConfiguration.class, name = "SearchingServiceConfiguration"),
        @JsonSubTypes.Type(value = WebConfiguration.class, name = "WebConfiguration"),
        @JsonSubTypes.Type(value = FailoverServiceConfiguration.class, name = "FailoverServiceConfiguration"),
        @JsonSubTypes.Type(value = EmailServiceConfiguration.class, name = "EmailServiceConfiguration"),
        @JsonSubTypes.Type(value = SqlAuthenticationServiceConfiguration.class, name = "SqlAuthenticationServiceConfiguration"),
        @JsonSubTypes.Type(value = RadiusAuthenticationServiceConfiguration.class, name = "RadiusAuthenticationServiceConfiguration"),
        @JsonSubTypes.Type(value = PasswordAuthenticationServiceConfiguration.class, name = "PasswordAuthenticationServiceConfiguration"),
        @JsonSubTypes.Type(value = PamAuthenticationServiceConfiguration.class, name = "PamAuthenticationServiceConfiguration"),
        @JsonSubTypes.Type(value = NtlmAuthenticationServiceConfiguration.class, name = "NtlmAuthenticationServiceConfiguration"),
        @JsonSubTypes.Type(value = MultipleAuthenticationServiceConfiguration.class, name = "MultipleAuthenticationServiceConfiguration"),
        @JsonSubTypes.Type(value = LdapAuthenticationServiceConfiguration.class, name = "LdapAuthenticationServiceConfiguration"),
        @JsonSubTypes.Type(value = LdapAccessAuthenticationServiceConfiguration.class, name = "LdapAccessAuthenticationServiceConfiguration"),
        @JsonSubTypes.Type(value = DatabaseAccessAuthenticationServiceConfiguration.class, name = "DatabaseAccessAuthenticationServiceConfiguration"),
        @JsonSubTypes.Type(value = CustomAuthenticationServiceConfiguration.class, name = "CustomAuthenticationServiceConfiguration"),
        @JsonSubTypes.Type(value = AdministratorSsoAuthenticationServiceConfiguration.class, name = "AdministratorSsoAuthenticationServiceConfiguration"),
        @JsonSubTypes.Type(value = AdministratorConfirmationServiceConfiguration.class, name = "AdministratorConfirmationServiceConfiguration"),
        @JsonSubTypes.Type(value = TriggerServiceConfiguration.class, name = "TriggerServiceConfiguration"),
        @JsonSubTypes.Type(value = TftpServiceConfiguration.class, name = "TftpServiceConfiguration"),
        @JsonSubTypes.Type(value = ServerManagementServiceConfiguration.class, name = "ServerManagementServiceConfiguration"),
        @JsonSubTypes.Type(value = SelfRegistrationServiceDescriptor.class, name = "SelfRegistrationServiceDescriptor"),
        @JsonSubTypes.Type(value = RemoteTriggerServiceConfiguration.class, name = "RemoteTriggerServiceConfiguration"),
        @JsonSubTypes.Type(value = OftpServiceConfiguration.class, name = "OftpServiceConfiguration"),
        @JsonSubTypes.Type(value = ManagementWebServerConfiguration.class, name = "ManagementWebServerConfiguration"),
        @JsonSubTypes.Type(value = ManagementAccessServiceConfiguration.class, name = "ManagementAccessServiceConfiguration"),
        @JsonSubTypes.Type(value = JmxServiceConfiguration.class, name = "JmxServiceConfiguration"),
        @JsonSubTypes.Type(value = DocumentViewerConfiguration.class, name = "DocumentViewerConfiguration"),
        @JsonSubTypes.Type(value = DirectoryMonitorServiceConfiguration.class, name = "DirectoryMonitorServiceConfiguration"),
        @JsonSubTypes.Type(value = AS2ServiceConfiguration.class, name = "AS2ServiceConfiguration"),
        @JsonSubTypes.Type(value = AftpServiceConfiguration.class, name = "AftpServiceConfiguration"),
        @JsonSubTypes.Type(value = WebDavConfiguration.class, name = "WebDavConfiguration"),
        @JsonSubTypes.Type(value = SftpConfiguration.class, name = "SftpConfiguration"),
        @JsonSubTypes.Type(value = SftpAlgorithms.class, name = "SftpAlgorithms"),
        @JsonSubTypes.Type(value = LogConfiguration.class, name = "LogConfiguration"),
        @JsonSubTypes.Type(value = HttpConfiguration.class, name = "HttpConfiguration"),
        @JsonSubTypes.Type(value = FtpConfiguration.class, name = "FtpConfiguration"),
        @JsonSubTypes.Type(value = FtpConfiguration.class, name = "FtpConfiguration")
})
@ApplicationMarker
public interface ConfigurationMixIn {
}
