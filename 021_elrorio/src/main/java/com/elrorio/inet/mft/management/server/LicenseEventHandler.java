package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.RemoteConnectionEvent;
import com.elrorio.inet.RemoteConnectionHandler;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.licensing.License;
import com.elrorio.inet.mft.management.messages.GetLicenseMsg;
import com.elrorio.inet.mft.management.messages.LicenseMsg;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.web.common.EmailFileAllowedRequest;
import com.elrorio.inet.mft.transport.web.common.GetAppletLicenseKeyRequest;
import com.elrorio.inet.mft.transport.web.common.UiSelectionRequest;
import com.elrorio.inet.mft.transport.web.servlet.controller.FrontController;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;

public class LicenseEventHandler extends AbstractManagerHandler implements ComponentPermissionHandler, MessageHandler, GetLicenseMsg.Handler, SessionEventHandler, UserLimitHandler, ServicePermissionHandler, FeatureAccessHandler, RemoteConnectionHandler, UserConnectEvent.Handler, UserDisconnectEvent.Handler, MonitorRequestHandler, UiSelectionRequest.Handler, EmailFileAllowedRequest.Handler, LicenseRequestHandler, GetAppletLicenseKeyRequest.Handler {

    private static final ManagerMsgAssembler[] assemblers = new ManagerMsgAssembler[] {
        new GetLicenseMsg.Assembler(),
        new LicenseMsg.Assembler(),
    };

    // Encoded text, decoded once when the class is loaded
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    private final License license;
    private final LicenseRules rules;
    private final String licenseKey;

    private long activeUsers;

    public LicenseEventHandler(EventContext context, License license, LicenseRules rules, String licenseKey) {
        super(context);
        this.license = new LicenseLoadEvent(this.context, license).fire().getLicense();
        this.rules = new LicenseCheckEvent(this.context, this.license, rules).dispatch().getResult();
        this.licenseKey = licenseKey;
        bindEvents();
    }

    @Override
    public void checkAccess(ComponentPermissionEvent event) {
        if (!rules.isComponentAllowed(event.getComponentClass())) {
            event.setDenied(new PermissionException(STRINGS[3]));
        }
    }

    @Override
    public void handle(RequestEvent event) {
        Session session = event.getRequest();
        session.bind(GetLicenseMsg.class, this);
        registerAssemblers(session, assemblers);
    }

    @Override
    public void handle(GetLicenseMsg msg) {
        new LicenseMsg(msg.getConnection(), msg.getId(), license, rules.getServiceTypes(), rules.isFeatureEnabled(), rules.getDetails(), getNetworkInterfaces()).send();
        msg.setHandled();
    }

    @Override
    public synchronized void handleSession(SessionEvent event) {
        int count = loadAllDescriptors().length;
        Date licenseDate = license.getExpirationDate();
        long now = getTimestamp();

        if (rules.getDescriptorLimit().isExceeded(count, licenseDate, now)) {
            event.setDenied(new PermissionException(license.getType() + STRINGS[1] + rules.getDescriptorLimit().getMaximum(licenseDate, now) + STRINGS[2]));
        }
    }

    @Override
    public synchronized void checkTransferLimit(UserLimitChecker event) {
        int count = event.getCount();
        Date licenseDate = license.getExpirationDate();
        long now = getTimestamp();

        if (rules.getTransferLimit().isExceeded(count, licenseDate, now)) {
            event.setDenied(new PermissionException(license.getType() + STRINGS[1] + rules.getTransferLimit().getMaximum(licenseDate, now) + STRINGS[0]));
        }
    }

    @Override
    public synchronized void checkConnectionLimit(RemoteConnectionEvent event) {
        if (event.isLimited() && rules.getUserLimit().isExceeded(activeUsers, license.getExpirationDate(), getTimestamp())) {
            event.setDenied(new ConnectionLimitException());
        }
    }

    @Override
    public void checkRequestType(ServicePermissionRequest event) {
        if (!Arrays.asList(rules.getServiceTypes()).contains(event.getServiceDescriptor().getClass())) {
            event.setDenied(new PermissionException(event.getServiceDescriptor() + STRINGS[6]));
        }
    }

    @Override
    public void checkFeatureGate(FeatureAccessRequest event) {
        if (!rules.isFeatureEnabled()) {
            event.setDenied(new PermissionException(STRINGS[5]));
        }
    }

    @Override
    public synchronized void handle(MonitorRequestEvent event) {
        Domain climate = event.getPayload();
        climate.bind(RemoteConnectionEvent.class, this);
        climate.bind(UserConnectEvent.class, this);
        climate.bind(UserDisconnectEvent.class, this);
    }

    @Override
    public synchronized void handle(UserConnectEvent event) {
        activeUsers ++;
    }

    @Override
    public synchronized void handle(UserDisconnectEvent event) {
        activeUsers --;
    }

    @Override
    public void handle(UiSelectionRequest event) {
        if (!rules.isUiSelectionAllowed()) {
            event.setDenied(new PermissionException(STRINGS[4]));
        }
    }

    @Override
    public void handle(EmailFileAllowedRequest event) {
        if (!rules.isEmailFileAllowed()) {
            event.setDenied(new PermissionException(STRINGS[3]));
        }
    }

    @Override
    public void handleResponse(LicenseEvent event) {
        event.setLicense(license);
    }

    @Override
    public void handle(GetAppletLicenseKeyRequest event) {
        if (license.getExpirationDate() == null && !rules.isAppletKeyRestricted()) {
            event.setLicenseKey(licenseKey);
        }
    }

    private void bindEvents() {
        context.bind(ComponentPermissionEvent.class, this);
        context.bind(SessionEvent.class, this);
        context.bind(UserLimitChecker.class, this);
        context.bind(RequestEvent.class, this);
        context.bind(MonitorRequestEvent.class, this);
        context.bind(ServicePermissionRequest.class, this);
        context.bind(FeatureAccessRequest.class, this);
        context.bind(LicenseEvent.class, this);
        context.bind(EmailFileAllowedRequest.class, this);
        context.bind(GetAppletLicenseKeyRequest.class, this);
        FrontController.EVENT_CONTEXT.bind(UiSelectionRequest.class, this);
    }

    private long getTimestamp() {
        return new TimestampRequest(context).dispatch().getTimestamp();
    }
    
    @SuppressWarnings("unchecked")
	private NetworkInterfaceInfo[] getNetworkInterfaces() {
        List interfaceInfoList = new ArrayList();
        try {
            Enumeration nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs.hasMoreElements()) {
                NetworkInterface nif = (NetworkInterface) nifs.nextElement();
                List ips = new ArrayList();
                Enumeration inetAddresses = nif.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                    if (inetAddress instanceof Inet4Address) {
                        ips.add(inetAddress.getHostAddress());
                    }
                }
                interfaceInfoList.add(new NetworkInterfaceInfo(nif.getName(), nif.getDisplayName(), (String[])ips.toArray(new String[ips.size()])));
            }
        } catch (SocketException e) {
            logger.log(Level.WARNING, STRINGS[7], e);
        }
        return (NetworkInterfaceInfo[]) interfaceInfoList.toArray(new NetworkInterfaceInfo[interfaceInfoList.size()]);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
