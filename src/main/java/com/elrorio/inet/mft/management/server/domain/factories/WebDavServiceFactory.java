/*
 * Builds WebDAV transport services for domains and answers management requests about their
 * configurations. The constructor registers the factory on the event context, and each
 * synchronized handle method then serves one request type: building a service from a descriptor
 * plus a per-domain configuration, turning a running service back into a descriptor, checking
 * creation permission, and reading, defaulting or storing configurations. The nested Configuration
 * adapter carries data both ways: it reads settings from a configuration and descriptor when a
 * service is built, and collects HTTP flags into a fresh descriptor on export. Class objects used
 * as event keys and type checks are resolved by name on first use and cached in static fields.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetConfigurationsRequest;
import com.elrorio.inet.mft.management.server.common.GetDefaultConfigurationsRequest;
import com.elrorio.inet.mft.management.server.common.GetTransportServicesClassesRequest;
import com.elrorio.inet.mft.management.server.common.StoreConfigurationsRequest;
import com.elrorio.inet.mft.security.PasswordService;
import com.elrorio.inet.mft.transport.common.AuthenticationRequestConverter;
import com.elrorio.inet.mft.transport.common.ConnectionPermissionRequestConverter;
import com.elrorio.inet.mft.transport.common.FileSystemEventConverter;
import com.elrorio.inet.mft.transport.common.FileSystemService;
import com.elrorio.inet.mft.transport.common.PermissionRequestConverter;
import com.elrorio.inet.mft.transport.common.SessionEventConverter;
import com.elrorio.inet.mft.transport.common.TransportEventConverter;
import com.elrorio.inet.mft.transport.common.UserEventConverter;
import com.elrorio.inet.mft.transport.web.accounts.LogoutHandler;
import com.elrorio.inet.mft.transport.web.accounts.ManageAccountHandler;
import com.elrorio.inet.mft.transport.web.accounts.ManageUsersHandler;
import com.elrorio.inet.mft.transport.web.accounts.ManageVirtualPathsHandler;
import com.elrorio.inet.mft.transport.web.accounts.password.ChangePasswordHandler;
import com.elrorio.inet.mft.transport.web.storage.WebDavService;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.AppletUiMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.CopyMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.DeleteMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.GetMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.MkcolMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.MoveMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.OptionsMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.PropfindMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.ProppatchMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.PutMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.RefreshMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.SwitchUiMsgHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Acts as the event handler for the four request types bound in bindEvents, plus the
 * create-service, create-descriptor and creation-permission requests handled below. Every handle
 * method is synchronized on the factory instance, so requests reaching one factory run one at a
 * time.
 */
public class WebDavServiceFactory extends AbstractServiceFactory implements GetDefaultConfigurationsRequest.Handler, GetConfigurationsRequest.Handler, StoreConfigurationsRequest.Handler, GetTransportServicesClassesRequest.Handler {

    /**
     * Default logo image, kept as an encoded text literal and passed to DEFAULT_CONFIG as its logo
     * argument. Editing the string changes the logo in the built-in configuration.
     */
    private static final ByteArrayShell DEFAULT_LOGO = new ByteArrayShell("R0lGODlhjwApAJEAAKCgzzMzmf///wAAACH5BAAAAAAALAAAAACPACkAAAL/lI+py+0Po5y0\n2ouz3rz7D4biSJbmiaYUELTuC8MAG9cxINj6K9C7jfvtekJgw1d8zZK3HBNGfLqCUle0imMg\nn8tqgOq9SsFVMffo/W6ZZKmZ7Qyvk9nFvNjFxst3Yfv5RofmlTe259b388cUiDeIlbizmNTo\ndwgYqVOnkAnUWTNZVKl4yfjZpJVWeJYWMCpZSnkq8yhqoOZa8ZWzGcFCZLG7u+L6q9uLMHuA\nGxyE/PBrTCH87BCdO139CnW71Mxbcf09PCF+XCu07H0LN6w8qwT+mnVNiP6jLs1Kj6kqH8lv\nm5FUjLrpa8fPlD93pIDBm3JviEFsE6gZeEdRgsV5zBeLZYxAjhOgieMSyvoIYSPAjsDOEaRE\n8hxDhSU7wnKI8kHIBMomFgQ38+QyfN3+Nayn56UtXj2BmhR1UKJTm5pYPmyhrSmunyr7DZXa\n9SZSQ0rTxcwmr5zHmsRaoi1LlGlOBxvVuq3oLNxal3ZGymVrVxretBLMve3LdVW7NAJBGVVo\nDy5YxYJaNW4SFKo/yTryLWR8NezJyH2bhQ6V7vTj0UlLH1NtGfbT1JtdZ4MNeuFsfKpV+P4N\nPLjw4cSLGz+OPLny5cybO+9QAAA7");

    /**
     * Built-in UI text keyed by message id. It is the only language in DEFAULT_CONFIG's languages
     * array and the argument to correctLanguages for each created service's configuration.
     */
    private static final TaggedProperties DEFAULT_LANGUAGE = new TaggedProperties();

    static {
        // Values with {0} or {1} hold positional arguments that are filled in where the text is
        // shown, so keep their numbering and count when editing a message. Keys are looked up by
        // exact spelling, so renaming one means updating every reader of it.
        DEFAULT_LANGUAGE.setProperty("title", "ELRORIO Secure FTP Server - Web");
        DEFAULT_LANGUAGE.setProperty("js.enable", "This page requires JavaScript enabled in browser.");
        DEFAULT_LANGUAGE.setProperty("button.add", "Add");
        DEFAULT_LANGUAGE.setProperty("button.ui.html", "Switch to HTML UI");
        DEFAULT_LANGUAGE.setProperty("button.change", "Change");
        DEFAULT_LANGUAGE.setProperty("button.cancel", "Cancel");
        DEFAULT_LANGUAGE.setProperty("button.create", "Create");
        DEFAULT_LANGUAGE.setProperty("button.delete", "Delete");
        DEFAULT_LANGUAGE.setProperty("button.edit", "Edit");
        DEFAULT_LANGUAGE.setProperty("button.down", "Down");
        DEFAULT_LANGUAGE.setProperty("button.ok", "OK");
        DEFAULT_LANGUAGE.setProperty("button.up", "Up");
        DEFAULT_LANGUAGE.setProperty("button.save", "Save");
        DEFAULT_LANGUAGE.setProperty("change.password.title", "Change password");
        DEFAULT_LANGUAGE.setProperty("header.username", "Name");
        DEFAULT_LANGUAGE.setProperty("header.login", "Login");
        DEFAULT_LANGUAGE.setProperty("header.owner", "Owner");
        DEFAULT_LANGUAGE.setProperty("header.virtual.path", "Virtual Path");
        DEFAULT_LANGUAGE.setProperty("header.resource", "Real Path/Resource");
        DEFAULT_LANGUAGE.setProperty("header.permissinons", "Permissions");
        DEFAULT_LANGUAGE.setProperty("label.email", "Email:");
        DEFAULT_LANGUAGE.setProperty("label.email.file.enabled", "Enable ad-hoc email transfers");
        DEFAULT_LANGUAGE.setProperty("label.enabled", "Enabled");
        DEFAULT_LANGUAGE.setProperty("label.expires.on", "Expires on");
        DEFAULT_LANGUAGE.setProperty("label.loggedinas", "Logged in as: {0} under domain {1}");
        DEFAULT_LANGUAGE.setProperty("label.login", "Login:");
        DEFAULT_LANGUAGE.setProperty("label.name", "Name:");
        DEFAULT_LANGUAGE.setProperty("label.path", "Path:");
        DEFAULT_LANGUAGE.setProperty("label.path.real", "Real path:");
        DEFAULT_LANGUAGE.setProperty("label.path.root", "Root path:");
        DEFAULT_LANGUAGE.setProperty("label.password", "Password:");
        DEFAULT_LANGUAGE.setProperty("label.password.change", "New Password:");
        DEFAULT_LANGUAGE.setProperty("label.password.change.allow", "Allow password change");
        DEFAULT_LANGUAGE.setProperty("label.password.confirm", "Confirm Password:");
        DEFAULT_LANGUAGE.setProperty("label.permission.file.download", "Download file");
        DEFAULT_LANGUAGE.setProperty("label.permission.file.upload", "Upload file");
        DEFAULT_LANGUAGE.setProperty("label.permission.file.delete", "Delete file");
        DEFAULT_LANGUAGE.setProperty("label.permission.file.append", "Append file");
        DEFAULT_LANGUAGE.setProperty("label.permission.file.listing", "List files");
        DEFAULT_LANGUAGE.setProperty("label.permission.dir.make", "Make dir");
        DEFAULT_LANGUAGE.setProperty("label.permission.dir.delete", "Delete dir");
        DEFAULT_LANGUAGE.setProperty("label.permission.dir.listing", "List subdirs");
        DEFAULT_LANGUAGE.setProperty("label.permission.subdir.browsing", "Browse subdirs");
        DEFAULT_LANGUAGE.setProperty("label.permission.secured", "Secured");
        DEFAULT_LANGUAGE.setProperty("label.permission.denied", "Denied");
        DEFAULT_LANGUAGE.setProperty("label.quota.uploads", "Max Uploads (Mb)");
        DEFAULT_LANGUAGE.setProperty("label.quota.downloads", "Max Downloads (Mb)");
        DEFAULT_LANGUAGE.setProperty("label.quota.transfers", "Max Transfers (Mb)");
        DEFAULT_LANGUAGE.setProperty("label.quota.period", "reset every {0} days");
        DEFAULT_LANGUAGE.setProperty("label.resource", "Reverse proxy:");
        DEFAULT_LANGUAGE.setProperty("label.secured", "Secured");
        DEFAULT_LANGUAGE.setProperty("link.edit", "Edit");
        DEFAULT_LANGUAGE.setProperty("link.change.password", "Change password");
        DEFAULT_LANGUAGE.setProperty("link.my.account", "My Account");
        DEFAULT_LANGUAGE.setProperty("link.my.storage", "My Storage");
        DEFAULT_LANGUAGE.setProperty("link.logout", "Logout");
        DEFAULT_LANGUAGE.setProperty("link.users", "Users");
        DEFAULT_LANGUAGE.setProperty("link.add.user", "Add User");
        DEFAULT_LANGUAGE.setProperty("error.page.title", "A problem occurred with your request:");
        DEFAULT_LANGUAGE.setProperty("error.change.password", "Cannot change password.");
        DEFAULT_LANGUAGE.setProperty("error.change.password.not.allowed", "User {0} is not allowed to change password. Please contact system administrator for assistance.");
        DEFAULT_LANGUAGE.setProperty("error.change.password.confirm", "The same password must be entered twice as confirmation of password.");
        DEFAULT_LANGUAGE.setProperty("error.change_password.bad_password", "Bad password.");
        DEFAULT_LANGUAGE.setProperty("error.change_password.password_change_not_allowed", "Password change not allowed.");
        DEFAULT_LANGUAGE.setProperty("error.change_password.password_repeated", "Password must not match previous {0} passwords.");
        DEFAULT_LANGUAGE.setProperty("error.change_password.internal_error", "Cannot change password.");
        DEFAULT_LANGUAGE.setProperty("error.change_password.password_non_compliant_full", "Password must have a minimum length of {0} characters and contain {1} characters.");
        DEFAULT_LANGUAGE.setProperty("error.change_password.password_non_compliant_length", "Password must have a minimum length of {0} characters.");
        DEFAULT_LANGUAGE.setProperty("error.change_password.password_non_compliant_symbols", "Password must contain {0} characters.");
        DEFAULT_LANGUAGE.setProperty("symbols.uppercase", "Uppercase");
        DEFAULT_LANGUAGE.setProperty("symbols.lowercase", "Lowercase");
        DEFAULT_LANGUAGE.setProperty("symbols.numeric", "Numeric");
        DEFAULT_LANGUAGE.setProperty("symbols.non_alpha_numeric", "Non alpha-numeric");
        DEFAULT_LANGUAGE.setProperty("error.no.applet.support", "No Java 2 SDK, Standard Edition v 1.4 support for APPLET");
        DEFAULT_LANGUAGE.setProperty("error.exists.login", "User account for login \"{0}\" already exists. Please, select other login.");
        DEFAULT_LANGUAGE.setProperty("error.exists.path", "Virtual path \"{0}\" already exists. Please, specify other path.");
        DEFAULT_LANGUAGE.setProperty("error.invalid.login", "Please provide valid login.");
        DEFAULT_LANGUAGE.setProperty("error.invalid.path", "Invalid path.  This field cannot be empty and must denote valid Unix path.");
        DEFAULT_LANGUAGE.setProperty("error.invalid.real.path", "Invalid real path.  This field cannot be empty and must denote valid system path.");
        DEFAULT_LANGUAGE.setProperty("error.invalid.resource", "Bad resource map");
        DEFAULT_LANGUAGE.setProperty("error.invalid.date.format", "Invalid date. Please provide date in format \"{0}\".");
        DEFAULT_LANGUAGE.setProperty("error.invalid.quota.max.bytes", "Please provide valid quota value.");
        DEFAULT_LANGUAGE.setProperty("error.invalid.quota.reset.period", "Please provide valid reset period.");
        DEFAULT_LANGUAGE.setProperty("error.restricted.path", "Path must match or be a subdirectory of the {0} restricted path.");
        DEFAULT_LANGUAGE.setProperty("error.proxy.mappping.not.allowed", "Reverse proxy mapping not allowed.");
        DEFAULT_LANGUAGE.setProperty("error.owned.users.limit.exceed", "Owned users limit exceeded. Max owned users {0}.");
        DEFAULT_LANGUAGE.setProperty("error.license.users.count.exceeded", "{0} license user count exceeded.");
        DEFAULT_LANGUAGE.setProperty("success.change.password", "Password changed successfully.");
        DEFAULT_LANGUAGE.setProperty("success.edit.account", "Account updated sucessfully.");
        DEFAULT_LANGUAGE.setProperty("account.manage.title", "My Account");
        DEFAULT_LANGUAGE.setProperty("account.manage.info", "Personal information");
        DEFAULT_LANGUAGE.setProperty("account.selected.title", "Account {0}");
        DEFAULT_LANGUAGE.setProperty("admin.title", "Domain Administration");
        DEFAULT_LANGUAGE.setProperty("admin.message.delete.selected", "Delete selected user(s)?");
        DEFAULT_LANGUAGE.setProperty("admin.manage.users", "Manage users for the domain.");
        DEFAULT_LANGUAGE.setProperty("admin.manage.users.title", "Users");
        DEFAULT_LANGUAGE.setProperty("admin.create.user.title", "New user account");
        DEFAULT_LANGUAGE.setProperty("admin.edit.user.title", "Edit user account");
        DEFAULT_LANGUAGE.setProperty("admin.create.path.title", "New virtual path");
        DEFAULT_LANGUAGE.setProperty("admin.edit.path.title", "Edit virtual path");
        DEFAULT_LANGUAGE.setProperty("admin.path.create.if.not.exist", "Create directory if not found");
        DEFAULT_LANGUAGE.setProperty("admin.user.info", "Info");
        DEFAULT_LANGUAGE.setProperty("admin.user.paths", "Paths");
        DEFAULT_LANGUAGE.setProperty("admin.user.quotas", "Quotas");
        DEFAULT_LANGUAGE.setProperty("admin.user.quotas.shared.info", "Bandwidth for this user will be applied to quotas for user {0}.");
    }

    /**
     * Shared static fallback configuration. Its languages array holds only DEFAULT_LANGUAGE and
     * its logo is DEFAULT_LOGO. The same instance is handed out by the
     * GetDefaultConfigurationsRequest handler and passed as the default to getConfiguration and
     * restoreConfiguration.
     */
    private static final WebDavConfiguration DEFAULT_CONFIG = new WebDavConfiguration(
            new TaggedProperties[]{DEFAULT_LANGUAGE},
            DEFAULT_LOGO, true, "", true, true);

    /**
     * super must run first because bindEvents registers on the context that the superclass
     * constructor receives. Once this returns, the factory is already listening for its requests.
     */
    public WebDavServiceFactory(EventContext context, String type, DataFileFactory services) {
        super(context, type, services);
        bindEvents();
    }

    /**
     * Returns without touching the request when the descriptor is of any other class. For a match,
     * it checks permission for the WebDavService class, loads this domain's WebDavConfiguration
     * with DEFAULT_CONFIG as fallback, corrects its languages against DEFAULT_LANGUAGE, and stores
     * a newly wired service on the request.
     */
    public synchronized void handle(CreateServiceRequest request) {
        if (!supports(request.getDescriptor()))
            return;
        try {
            // Runs before anything is built, so a refused creation leaves no partial service
            // behind. A PermissionException thrown here lands in the first catch.
            checkCreationPermission(request, webDavServiceClass == null ? (webDavServiceClass = loadClass("com.elrorio.inet.mft.transport.web.storage.WebDavService")) : webDavServiceClass);
            // This cast cannot fail: supports accepted only a descriptor whose class equals
            // WebDavServiceDescriptor exactly.
            WebDavServiceDescriptor descriptor = (WebDavServiceDescriptor) request.getDescriptor();
            // The configuration class tells the inherited getConfiguration which stored type to
            // read for the request's domain. DEFAULT_CONFIG is the fallback argument, and the
            // result is cast to WebDavConfiguration.
            WebDavConfiguration config = (WebDavConfiguration) this.getConfiguration(request, webDavConfigurationClass == null ? (webDavConfigurationClass = loadClass("com.elrorio.inet.mft.management.descriptors.WebDavConfiguration")) : webDavConfigurationClass, DEFAULT_CONFIG);
            // Called before the configuration is wrapped, so the service sees the corrected
            // language set from its first use.
            config.correctLanguages(DEFAULT_LANGUAGE);
            Configuration importer = Configuration.getImporter(config, descriptor);
            // createService wires every session handler before the service is placed on the
            // request.
            request.setService(createService(request.getDomain(), importer));
        } catch (PermissionException pe) {
            request.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Error creating service.", t);
            request.setError(new CreateServiceRequest.CreationException(t));
        }
    }

    /**
     * Reverse of service creation. It returns early for services of any other class; otherwise the
     * service writes its settings into a blank exporter, and the exporter's descriptor goes onto
     * the request. Unlike the creation handler, this method catches no exceptions.
     */
    public synchronized void handle(CreateDescriptorRequest request) {
        if (!supports(request.getService()))
            return;
        WebDavService service = (WebDavService) request.getService();
        // The exporter wraps no configuration, so during export only the descriptor-backed HTTP
        // and HTTPS setters record anything.
        Configuration exporter = Configuration.getExporter();
        service.export(exporter);
        request.setDescriptor(exporter.asDescriptor());
    }

    /**
     * Delegates to the inherited check, identifying this service kind by both its descriptor class
     * and its service class.
     */
    public synchronized void handle(DomainServiceCreationPermissionRequest request) {
        checkDomainServiceExists(request, webDavServiceDescriptorClass == null ? (webDavServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor")) : webDavServiceDescriptorClass, webDavServiceClass == null ? (webDavServiceClass = loadClass("com.elrorio.inet.mft.transport.web.storage.WebDavService")) : webDavServiceClass);
    }

    /**
     * Contributes the built-in configuration without consulting any domain.
     */
    public synchronized void handle(GetDefaultConfigurationsRequest request) {
        request.addConfiguration(DEFAULT_CONFIG);
    }

    /**
     * Adds the domain's configuration as restored by the inherited helper, with DEFAULT_CONFIG
     * supplied as its default.
     */
    public synchronized void handle(GetConfigurationsRequest request) {
        request.addConfiguration(restoreConfiguration(request.getDomain(), DEFAULT_CONFIG));
    }

    /**
     * The WebDavConfiguration class tells the inherited helper which configuration type belongs to
     * this factory.
     */
    public synchronized void handle(StoreConfigurationsRequest request) {
        storeConfiguration(request, webDavConfigurationClass == null ? (webDavConfigurationClass = loadClass("com.elrorio.inet.mft.management.descriptors.WebDavConfiguration")) : webDavConfigurationClass);
    }

    /**
     * Reports WebDavService as the transport service class that this factory produces.
     */
    public synchronized void handle(GetTransportServicesClassesRequest request) {
        request.addClass(webDavServiceClass == null ? (webDavServiceClass = loadClass("com.elrorio.inet.mft.transport.web.storage.WebDavService")) : webDavServiceClass);
    }

    /**
     * Keeps the superclass bindings first, then registers this object as handler for the four
     * request types in its implements clause. Each request class is resolved once by name and
     * cached in its static field before binding.
     */
    protected void bindEvents() {
        super.bindEvents();
        context.bind((getDefaultConfigurationsRequestClass == null ? (getDefaultConfigurationsRequestClass = loadClass("com.elrorio.inet.mft.management.server.common.GetDefaultConfigurationsRequest")) : getDefaultConfigurationsRequestClass), this);
        context.bind((getConfigurationsRequestClass == null ? (getConfigurationsRequestClass = loadClass("com.elrorio.inet.mft.management.server.common.GetConfigurationsRequest")) : getConfigurationsRequestClass), this);
        context.bind((storeConfigurationsRequestClass == null ? (storeConfigurationsRequestClass = loadClass("com.elrorio.inet.mft.management.server.common.StoreConfigurationsRequest")) : storeConfigurationsRequestClass), this);
        context.bind((getTransportServicesClassesRequestClass == null ? (getTransportServicesClassesRequestClass = loadClass("com.elrorio.inet.mft.management.server.common.GetTransportServicesClassesRequest")) : getTransportServicesClassesRequestClass), this);
    }

    /**
     * Compares Class objects with equals rather than instanceof, so subclasses are rejected. A
     * plain WebDavServiceDescriptor gives true; any other descriptor, including a subclass, gives
     * false. A null descriptor throws at getClass.
     */
    protected boolean supports(ServiceDescriptor descriptor) {
        if ((webDavServiceDescriptorClass == null ? (webDavServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor")) : webDavServiceDescriptorClass).equals(descriptor.getClass()))
            return true;
        return false;
    }

    /**
     * Exact class match, as for descriptors, so the later cast to WebDavService in the
     * create-descriptor handler cannot fail. A null service throws at getClass.
     */
    private boolean supports(DomainService service) {
        if ((webDavServiceClass == null ? (webDavServiceClass = loadClass("com.elrorio.inet.mft.transport.web.storage.WebDavService")) : webDavServiceClass).equals(service.getClass()))
            return true;
        return false;
    }

    /**
     * Builds the service and wires its per-session handlers, all keyed by the SessionCreatedEvent
     * class. Handlers given to bind cover the COPY, DELETE, GET, MKCOL, MOVE, OPTIONS, PROPFIND,
     * PROPPATCH and PUT handlers plus domain event converters. Handlers given to
     * bindAppletSessionEvent cover UI switching, refresh, logout, and account, user, virtual-path
     * and password management.
     */
    private WebDavService createService(Domain domain, WebDavService.Importer importer) {
        WebDavService service = new WebDavService(domain, importer);
        // Every handler and converter is a new instance per call, so no handler object is shared
        // between services built by this factory.
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new CopyMsgHandler());
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new DeleteMsgHandler());
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new GetMsgHandler());
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new MkcolMsgHandler());
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new MoveMsgHandler());
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new OptionsMsgHandler());
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new PropfindMsgHandler());
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new ProppatchMsgHandler());
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new PutMsgHandler());
        // A new SessionEventConverter is created here and another at the applet registration
        // below, so the two registration paths do not share one.
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new SessionEventConverter(domain));
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new SwitchUiMsgHandler());
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new AppletUiMsgHandler());
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new RefreshMsgHandler());
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new SessionEventConverter(domain));
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new LogoutHandler());
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new ManageAccountHandler());
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new ManageUsersHandler());
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new ManageVirtualPathsHandler());
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new ChangePasswordHandler());
        // Held in a local so the same converter object is registered on both paths; authConverter
        // and fsConverter below follow the same pattern.
        ConnectionPermissionRequestConverter converter = new ConnectionPermissionRequestConverter(domain);
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), converter);
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), converter);
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new TransportEventConverter(domain));
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new UserEventConverter(domain));
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new PermissionRequestConverter(domain));
        AuthenticationRequestConverter authConverter = new AuthenticationRequestConverter(domain);
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), authConverter);
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), authConverter);
        // PasswordService is registered only through bindAppletSessionEvent, alongside
        // ChangePasswordHandler.
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new PasswordService(domain));
        FileSystemService fsConverter = new FileSystemService(domain);
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), fsConverter);
        service.bindAppletSessionEvent((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), fsConverter);
        service.bind((sessionCreatedEventClass == null ? (sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass), new FileSystemEventConverter(domain));
        return service;
    }

    /**
     * Adapter passed to the service in both directions. Built by getImporter, it reads the HTTP
     * and HTTPS flags from the descriptor and the remaining settings from the configuration. Built
     * by getExporter, it has no configuration and only gathers the HTTP flags into a fresh
     * descriptor. The constructor is private, so these two static methods are the only way to
     * obtain one.
     */
    private static final class Configuration implements WebDavService.Importer, WebDavService.Exporter {

        /**
         * Both arguments are asserted non-null because the configuration-backed getters
         * dereference the configuration without checks.
         */
        public static Configuration getImporter(WebDavConfiguration configuration, WebDavServiceDescriptor descriptor) {
            Assert.notNull(configuration);
            Assert.notNull(descriptor);
            return new Configuration(configuration, descriptor);
        }

        /**
         * With a null configuration, getAppletAllowed, getRedirectionUrl, getShowLoginInfo,
         * getShowAccountLink, getLanguages and getIcons throw NullPointerException on an exporter,
         * so export may call only setters and the HTTP getters.
         */
        public static Configuration getExporter() {
            return new Configuration(null, new WebDavServiceDescriptor());
        }

        private final WebDavConfiguration configuration;
        private final WebDavServiceDescriptor descriptor;

        private Configuration(WebDavConfiguration configuration, WebDavServiceDescriptor descriptor) {
            this.configuration = configuration;
            this.descriptor = descriptor;
        }

        /**
         * Returns the held descriptor itself, so later setter calls on this object still change
         * what the caller received.
         */
        public WebDavServiceDescriptor asDescriptor() {
            return descriptor;
        }

        /**
         * Transport flags live in the descriptor, so they survive both import and export; the
         * other settings come only from the configuration.
         */
        public boolean getHttpAllowed() {
            return descriptor.getHttpAllowed();
        }

        public void setHttpAllowed(boolean allowed) {
            descriptor.setHttpAllowed(allowed);
        }

        public boolean getHttpsAllowed() {
            return descriptor.getHttpsAllowed();
        }

        public void setHttpsAllowed(boolean allowed) {
            descriptor.setHttpsAllowed(allowed);
        }

        /**
         * Configuration-backed, so it needs the importer form.
         */
        public boolean getAppletAllowed() {
            return configuration.getAppletAllowed();
        }

        public void setAppletAllowed(boolean allowed) {
        }

        public String getRedirectionUrl() {
            return configuration.getRedirectionUrl();
        }

        public void setRedirectionUrl(String url) {
        }

        public boolean getShowLoginInfo() {
            return configuration.getShowLoginInfo();
        }

        public void setShowLoginInfo(boolean b) {
        }

        public boolean getShowAccountLink() {
            return configuration.getShowAccountLink();
        }

        public void setShowAccountLink(boolean b) {
        }

        /**
         * Builds a new map on each call from the configuration's language array, keyed by each
         * entry's tag. With duplicate tags the later entry wins, and an empty array gives an empty
         * map. For example, entries tagged a, b, a yield two keys, with the third entry stored
         * under a.
         */
        public Map getLanguages() {
            Map map = new HashMap();
            TaggedProperties[] languages = configuration.getLanguages();
            for (int i = 0; i < languages.length; i++) {
                TaggedProperties taggedProperties = languages[i];
                map.put(taggedProperties.getTag(), taggedProperties);
            }
            return map;
        }

        /**
         * Returns a new map with the single key logo_applet, mapped to the configuration's logo
         * bytes.
         */
        public Map getIcons() {
            Map iconsMap = new HashMap();
            iconsMap.put("logo_applet", configuration.getLogoBytes());
            return iconsMap;
        }
    }

    // Lazily resolved class references
    static Class webDavServiceClass;
    /**
     * Each field starts null and is set by the first expression that needs it. Because the fields
     * are static, the cached Class is shared by every factory instance.
     */
    static Class webDavConfigurationClass;
    static Class webDavServiceDescriptorClass;
    static Class getDefaultConfigurationsRequestClass;
    static Class getConfigurationsRequestClass;
    static Class storeConfigurationsRequestClass;
    static Class getTransportServicesClassesRequestClass;
    /**
     * Event key for every handler registered in createService.
     */
    static Class sessionCreatedEventClass;

    /**
     * Resolves a class by name and turns the checked ClassNotFoundException into an unchecked
     * NoClassDefFoundError, so it can be called inside the inline caching expressions without
     * throws clauses. The original exception is kept as the cause.
     */
    static Class loadClass(String className) {
        Class c;
        try {
            // The single-argument Class.forName also initializes the class, so its static
            // initializers run on first lookup.
            c = Class.forName(className);
            return c;
        } catch (ClassNotFoundException e) {
            // NoClassDefFoundError has no constructor taking a cause, so an anonymous subclass
            // attaches it with initCause in an instance initializer.
            throw new NoClassDefFoundError() {{
                initCause(e);
            }};
        }
    }
}
