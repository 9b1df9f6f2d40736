/*
 * Sets the JSON type ids for the many service descriptor and service configuration classes, so
 * that Jackson can serialize them and rebuild the right concrete class from JSON. It works the
 * same way as the resource descriptor mix-in: an empty interface whose annotations Jackson applies
 * once it is pointed at this type. Each object carries a "type" property naming its class, and on
 * reading, that name alone selects the class to create. The listed classes come from several
 * packages, covering authentication, logging, limits, protocol and agent settings, but they share
 * one namespace of ids.
 */
package com.elrorio.inet.mftserver.adapter.management.protocol;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonSubTypes.Type;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id;
import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.DropZoneServiceDescriptor;
import com.elrorio.inet.mft.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.WebThemeServiceDescriptor;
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
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPFlaggingServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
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
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.radius.RadiusAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdConnectAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.SamlAuthenticationServiceDescriptor;
import com.elrorio.inet.mftserver.operation.AgentServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.user.CustomUserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.user.GoogleAuthenticatorUserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.SqlDomainLogServiceDescriptor;
import com.elrorio.util.ApplicationMarker;

/**
 * The id is written and read as a property named "type", embedded in the object itself. Names are
 * resolved only against the list below, separately from the resource descriptor list. So a service
 * payload whose "type" is "FtpResourceDescriptor" is not accepted here, even though
 * "FtpServiceDescriptor" is. Reading a payload with an unknown or missing "type" fails by default
 * rather than falling back to a base class.
 */
@JsonTypeInfo(use=Id.NAME, include=As.PROPERTY, property="type")
@JsonSubTypes({
        // Every id equals the simple class name, but it is fixed as a string, so it stays the same
        // if a class is renamed or moved to another package. For example, serializing a
        // MaxUploadsServiceDescriptor writes "type":"MaxUploadsServiceDescriptor", and that same
        // string maps back to the class on input. A new service class needs its own entry here
        // before JSON containing it can be deserialized. Entries may be appended after the
        // trailing comma on the last one, which Java allows in array initializers. Blank lines
        // between groups have no effect on resolution.
        @Type(value=AddressBookServiceDescriptor.class, name="AddressBookServiceDescriptor"),
        @Type(value=AftpServiceDescriptor.class, name="AftpServiceDescriptor"),
        @Type(value=AS2ServiceDescriptor.class, name="AS2ServiceDescriptor"),
        @Type(value=DropZoneServiceDescriptor.class, name="DropZoneServiceDescriptor"),
        @Type(value=FileRecordStoreServiceDescriptor.class, name="FileRecordStoreServiceDescriptor"),
        @Type(value=OftpServiceDescriptor.class, name="OftpServiceDescriptor"),
        @Type(value=TftpServiceDescriptor.class, name="TftpServiceDescriptor"),
        @Type(value=TimeAccessServiceDescriptor.class, name="TimeAccessServiceDescriptor"),
        @Type(value=TradingPartnerServiceDescriptor.class, name="TradingPartnerServiceDescriptor"),
        @Type(value=UploadLimitServiceDescriptor.class, name="UploadLimitServiceDescriptor"),
        @Type(value=WebThemeServiceDescriptor.class, name="WebThemeServiceDescriptor"),

        @Type(value=SqlDomainLogServiceDescriptor.class, name="SqlDomainLogServiceDescriptor"),

        @Type(value=ConnectionServiceConfiguration.class, name="ConnectionServiceConfiguration"),
        @Type(value=CustomUserConfirmationServiceConfiguration.class, name="CustomUserConfirmationServiceConfiguration"),
        @Type(value=GoogleAuthenticatorUserConfirmationServiceConfiguration.class, name="GoogleAuthenticatorUserConfirmationServiceConfiguration"),
        @Type(value=UserMultipleAuthenticationServiceConfiguration.class, name="UserMultipleAuthenticationServiceConfiguration"),

        @Type(value=AgentServiceConfiguration.class, name="AgentServiceConfiguration"),

        @Type(value=SamlAuthenticationServiceDescriptor.class, name="SamlAuthenticationServiceDescriptor"),
        @Type(value=OpenIdConnectAuthenticationServiceDescriptor.class, name="OpenIdConnectAuthenticationServiceDescriptor"),
        @Type(value=OpenIdAuthenticationServiceDescriptor.class, name="OpenIdAuthenticationServiceDescriptor"),
        @Type(value=RadiusAuthenticationServiceDescriptor.class, name="RadiusAuthenticationServiceDescriptor"),
        @Type(value=PFServiceDescriptor.class, name="PFServiceDescriptor"),
        @Type(value=PamAuthenticationServiceDescriptor.class, name="PamAuthenticationServiceDescriptor"),
        @Type(value=NtlmServiceDescriptor.class, name="NtlmServiceDescriptor"),

        @Type(value=SyslogServiceDescriptor.class, name="SyslogServiceDescriptor"),

        @Type(value=WebDavServiceDescriptor.class, name="WebDavServiceDescriptor"),
        @Type(value=SftpServiceDescriptor.class, name="SftpServiceDescriptor"),
        @Type(value=ResourceServiceDescriptor.class, name="ResourceServiceDescriptor"),
        @Type(value=ReportServiceDescriptor.class, name="ReportServiceDescriptor"),
        @Type(value=PasswordServiceDescriptor.class, name="PasswordServiceDescriptor"),
        @Type(value=MaxUserConnectionsServiceDescriptor.class, name="MaxUserConnectionsServiceDescriptor"),
        @Type(value=MaxUploadsServiceDescriptor.class, name="MaxUploadsServiceDescriptor"),
        @Type(value=MaxTransfersServiceDescriptor.class, name="MaxTransfersServiceDescriptor"),
        @Type(value=MaxSessionUploadsServiceDescriptor.class, name="MaxSessionUploadsServiceDescriptor"),
        @Type(value=MaxSessionDownloadsServiceDescriptor.class, name="MaxSessionDownloadsServiceDescriptor"),
        @Type(value=MaxIPConnectionsServiceDescriptor.class, name="MaxIPConnectionsServiceDescriptor"),
        @Type(value=MaxFileUploadSizeServiceDescriptor.class, name="MaxFileUploadSizeServiceDescriptor"),
        @Type(value=MaxFileDownloadSizeServiceDescriptor.class, name="MaxFileDownloadSizeServiceDescriptor"),
        @Type(value=MaxDownloadsServiceDescriptor.class, name="MaxDownloadsServiceDescriptor"),
        @Type(value=MaxConcurrentConnectionsServiceDescriptor.class, name="MaxConcurrentConnectionsServiceDescriptor"),
        @Type(value=LDAPAuthenticationServiceDescriptor.class, name="LDAPAuthenticationServiceDescriptor"),
        @Type(value=LDAPAccessAuthenticationServiceDescriptor.class, name="LDAPAccessAuthenticationServiceDescriptor"),
        @Type(value=IPFlaggingServiceDescriptor.class, name="IPFlaggingServiceDescriptor"),
        @Type(value=IPAuthorizationServiceDescriptor.class, name="IPAuthorizationServiceDescriptor"),
        @Type(value=IPAccessServiceDescriptor.class, name="IPAccessServiceDescriptor"),
        @Type(value=HttpServiceDescriptor.class, name="HttpServiceDescriptor"),
        @Type(value=FtpServiceDescriptor.class, name="FtpServiceDescriptor"),
        @Type(value=FileStoreServiceDescriptor.class, name="FileStoreServiceDescriptor"),
        @Type(value=FileLogServiceDescriptor.class, name="FileLogServiceDescriptor"),
        @Type(value=EventServiceDescriptor.class, name="EventServiceDescriptor"),
        @Type(value=DirectoryMonitorServiceDescriptor.class, name="DirectoryMonitorServiceDescriptor"),
        @Type(value=DBStoreServiceDescriptor.class, name="DBStoreServiceDescriptor"),
        @Type(value=DBLogServiceDescriptor.class, name="DBLogServiceDescriptor"),
        @Type(value=DBAuthenticationServiceDescriptor.class, name="DBAuthenticationServiceDescriptor"),
        @Type(value=DBAccessAuthenticationServiceDescriptor.class, name="DBAccessAuthenticationServiceDescriptor"),
        @Type(value=CustomAuthenticationServiceDescriptor.class, name="CustomAuthenticationServiceDescriptor"),
        @Type(value=AccountTemplateServiceDescriptor.class, name="AccountTemplateServiceDescriptor"),
        @Type(value=AccountAuthorizationServiceDescriptor.class, name="AccountAuthorizationServiceDescriptor"),
        @Type(value=AccountAuthenticationServiceDescriptor.class, name="AccountAuthenticationServiceDescriptor"),
})
@ApplicationMarker
public interface ServiceDescriptorMixIn {
}
