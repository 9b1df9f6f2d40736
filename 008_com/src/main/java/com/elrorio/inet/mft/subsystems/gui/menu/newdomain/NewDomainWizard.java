package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.management.client.gui.common.ServiceStep;
import com.elrorio.inet.mft.management.client.gui.domain.name.NamePanel;
import com.elrorio.inet.mft.management.client.gui.requests.TransportPanelRequest;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;

import java.awt.Component;

class NewDomainWizard extends AbstractWizard {

    private static final String TITLE_FORMAT;

    private static final String FIRST_STEP_TITLE;
    private static final String FIRST_STEP_DESCRIPTION;
    private static final String FIRST_STEP_MESSAGE;

    private static final String SECOND_STEP_TITLE;
    private static final String SECOND_STEP_DESCRIPTION;
    private static final String SECOND_STEP_MESSAGE;

    private static final String THIRD_STEP_TITLE;
    private static final String THIRD_STEP_DESCRIPTION;
    private static final String THIRD_STEP_MESSAGE;


    private final NamePanel domainNameStep = new NamePanel(context);

    private final ServiceStep transportStep;
    private final ServiceStep logStep;
    private final ServiceStep datastoreStep;

    private static final String[] OK_ACTION_KEYS;

    final NewDomainDialog owner;

    static {
        String[] okActionKeys = new String[3];
        FIRST_STEP_DESCRIPTION = fromXorChars(toXorChars(""));
        TITLE_FORMAT = fromXorChars(toXorChars(""));
        THIRD_STEP_TITLE = fromXorChars(toXorChars(""));
        SECOND_STEP_MESSAGE = fromXorChars(toXorChars(""));
        FIRST_STEP_TITLE = fromXorChars(toXorChars(""));
        FIRST_STEP_MESSAGE = fromXorChars(toXorChars(""));
        THIRD_STEP_DESCRIPTION = fromXorChars(toXorChars(""));
        THIRD_STEP_MESSAGE = fromXorChars(toXorChars(""));
        SECOND_STEP_TITLE = fromXorChars(toXorChars(""));
        SECOND_STEP_DESCRIPTION = fromXorChars(toXorChars(""));
        okActionKeys[0] = fromXorChars(toXorChars(""));
        okActionKeys[1] = fromXorChars(toXorChars(""));
        okActionKeys[2] = fromXorChars(toXorChars(""));
        OK_ACTION_KEYS = okActionKeys;
    }

    public NewDomainWizard(NewDomainDialog owner, Component parent, EventContext context) {
        super(parent, "", context);
        this.owner = owner;
        int counter = NewDomainController.eventCounter;

        addStep(domainNameStep);

        transportStep = new ServiceStep(this.context, new StringResource(this.context, FIRST_STEP_TITLE).toString(),
                new StringResource(this.context, FIRST_STEP_DESCRIPTION).toString(), new StringResource(this.context, FIRST_STEP_MESSAGE).toString(),
                new TransportPanelRequest(this.context, "", TransportServiceDescriptor.class).execute().getResult(), true);
        addStep(transportStep);

        logStep = new ServiceStep(this.context, new StringResource(this.context, SECOND_STEP_TITLE).toString(),
                new StringResource(this.context, SECOND_STEP_DESCRIPTION).toString(), new StringResource(this.context, SECOND_STEP_MESSAGE).toString(),
                new TransportPanelRequest(this.context, "", LogServiceDescriptor.class).execute().getResult(), true);
        addStep(logStep);

        datastoreStep = new ServiceStep(this.context, new StringResource(this.context, THIRD_STEP_TITLE).toString(),
                new StringResource(this.context, THIRD_STEP_DESCRIPTION).toString(), new StringResource(this.context, THIRD_STEP_MESSAGE).toString(),
                new TransportPanelRequest(this.context, "", DatastoreServiceDescriptor.class).execute().getResult(), true);
        addStep(datastoreStep);

        setTitle(getTitle());
        if (counter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    @Override
    public String getTitle() {
        Object[] arguments = {
                currentItem + 1,
                steps.size()
        };

        return new StringResource(context, TITLE_FORMAT).toString(arguments);
    }

    public String getDomainName() {
        return domainNameStep.getValue();
    }

    public String getDomainDescription() {
        return domainNameStep.getDescription();
    }

    public ServiceDescriptor getTransportService() {
        return transportStep.getSelectedService();
    }

    public ServiceDescriptor getLogService() {
        return logStep.getSelectedService();
    }

    public ServiceDescriptor getDatastoreService() {
        return datastoreStep.getSelectedService();
    }



    public void resetSteps() {
        domainNameStep.clear();

        transportStep.clear();

        logStep.clear();

        datastoreStep.clear();
    }

    @Override
    protected void initOkAction() {
        okAction = new WizardOkAction(this, new StringResource(context, OK_ACTION_KEYS[2]).toString());
        okAction.putValue(OK_ACTION_KEYS[0], new Integer(new StringResource(context, OK_ACTION_KEYS[1]).toString().charAt(0)));
    }

    @Override
    protected void onOKAction() {
        if (allowsNext()) {
            owner.onWizardOk();
        }
    }

    @Override
    protected void onCancelAction() {
        owner.onWizardCancel();
    }



    private static char[] toXorChars(String z) {
        char[] c = z.toCharArray();
        if (c.length < 2)
            c[0] ^= (53 ^ 49);
        return c;
    }

    private static String fromXorChars(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] = (char) (c[i] ^ switch (i % 5) {
                case 0 -> (53 ^ 50);
                case 1 -> (53 ^ 29);
                case 2 -> (53 ^ 109);
                case 3 -> (53 ^ 0);
                default -> (53 ^ 49);
            });
        }
        return new String(c).intern();
    }
}
