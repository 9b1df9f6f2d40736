package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.EventSubscriber;
import com.elrorio.inet.filetransfer.ThemeListener;
import com.elrorio.inet.filetransfer.ValidatedPairRequest;
import com.elrorio.inet.filetransfer.WebThemeRequest2;
import com.elrorio.inet.filetransfer.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class WebThemeSubsystem extends AbstractServiceFactory implements EventSubscriber, ThemeListener {
    private static final String subsystemName;

    public WebThemeSubsystem(String name, SubsystemContext subsystemContext) {
        super(subsystemName, name, subsystemContext);
    }

    public void handleRequest(WebThemeRequest2 request, EventContext context) throws Request.RequestException {
        boolean inverted = BranchFlags.inverted;
        try {
            String domainName = request.getThemeName();
            ThemeService service = (ThemeService) getService(domainName);
            service.addTheme(request.getTheme());
            WebThemeServiceDescriptor descriptor = new WebThemeServiceDescriptor(service.getThemes());
            saveDescriptor(domainName, descriptor);
            applyDescriptor(domainName, descriptor);

        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        if (AbstractEvent.toggled) {
            BranchFlags.inverted = !inverted;
        }
    }

    public void handleRequest(ValidatedPairRequest request, EventContext context) throws Request.RequestException {
        boolean inverted = BranchFlags.inverted;
        try {
            String domainName = request.getName();
            ThemeService service = (ThemeService) getService(domainName);
            service.addTheme(request.getValue());
            WebThemeServiceDescriptor descriptor = new WebThemeServiceDescriptor(service.getThemes());
            saveDescriptor(domainName, descriptor);
            applyDescriptor(domainName, descriptor);

        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        if (inverted) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String domainName) throws Exception {
        WebThemeServiceDescriptor serviceDescriptor = (WebThemeServiceDescriptor) descriptor;
        return new ThemeService(serviceDescriptor.getThemes());
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return (descriptor.getClass() == WebThemeServiceDescriptor.class);
    }

    @Override
    protected void attach() {
        super.attach();

        context.attach(this, WebThemeRequest2.class);
        context.attach(this, ValidatedPairRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, WebThemeRequest2.class);
        context.detach(this, ValidatedPairRequest.class);
        super.detach();
    }

    @Override
    protected WebThemeServiceDescriptor getDefaultDescriptor() {
        return new WebThemeServiceDescriptor();
    }

    private static String xorDecode(char[] seaChars) {
        int whalChars$len = seaChars.length;
        for (int i = 0; i < whalChars$len; ++i) {
            seaChars[i] = (char) (seaChars[i] ^ whatsisName(i));
        }
        return new String(seaChars).intern();
    }

    private static char whatsisName(int idx) {
        switch (idx % 5) {
            case 0:
                return 11;
            case 1:
                return 7;
            case 2:
                return 22;
            case 3:
                return ' ';
            default:
                return '.';
        }
    }

    private static char[] toXorChars(String seaFoodName) {
        char[] nautChars = seaFoodName.toCharArray();
        if (nautChars.length < 2) {
            nautChars[0] ^= 46;
        }
        return nautChars;
    }

    static {
        subsystemName = xorDecode(toXorChars(""));
    }

}
