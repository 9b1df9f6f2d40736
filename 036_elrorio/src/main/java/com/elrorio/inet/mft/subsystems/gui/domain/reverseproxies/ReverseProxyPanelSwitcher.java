package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ReverseProxyPanelSwitcher implements ReverseProxyController, EditorParent {

    private final ReverseProxyDialog view;

    private final Map<String, ResourceCollectionHandler> controllers;

    private ResourceAddListener panelView;

    private ManagementService managementService;

    private ServerConfiguration context;

    private String resourceName;

    private Collection<ResourceDescriptor> existingResources;

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[9];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        decode: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int slot = position;
                    while (true) {
                        char ch = work[slot];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 55;
                                break;
                            case 1:
                                key = 82;
                                break;
                            case 2:
                                key = 126;
                                break;
                            case 3:
                                key = 65;
                                break;
                            default:
                                key = 67;
                                break;
                        }
                        work[slot] = (char) (ch ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        slot = limit;
                    }
                    phase = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String value = new String(buffer).intern();
                    int limitCopy = limit;
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            nextState = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            nextState = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            nextState = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            nextState = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            strings = decoded;
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }
    
    public static ReverseProxyPanelSwitcher create(Component parent, ClipboardFieldSupport clipboardFields) {
        boolean bypass = CredentialsDialog.validationBypassed;
        ReverseProxyDialog dialog = new ReverseProxyDialog(parent);
        ReverseProxyPanelSwitcher switcher = new ReverseProxyPanelSwitcher(
            dialog,
            new ControllerEntry(strings[1], AftpReverseProxyController2.create(parent, clipboardFields)),
            new ControllerEntry(strings[8], AS2MessageActionPresenter.create(parent, clipboardFields)),
            new ControllerEntry(strings[0], CompletionListener.create(parent, clipboardFields)),
            new ControllerEntry(strings[6], ConfirmButtonListener.create(parent, clipboardFields)),
            new ControllerEntry(strings[7], CancelButtonListener.create(parent, clipboardFields)),
            new ControllerEntry(strings[2], RestReverseProxyController.create(parent, clipboardFields)),
            new ControllerEntry(strings[4], SftpReverseProxyController2.create(parent, clipboardFields)),
            new ControllerEntry(strings[3], TftpProxyController.create(parent, clipboardFields)),
            new ControllerEntry(strings[5], WebDavReverseProxyController.create(parent, clipboardFields))
        );
        if (bypass) {
            Preconditions.Flow.counter++;
        }
        return switcher;
    }

    public ReverseProxyPanelSwitcher(ReverseProxyDialog view, ControllerEntry... entries) {
        Preconditions.checkNotNull(view);
        this.view = view;
        controllers = new HashMap<String, ResourceCollectionHandler>();
        registerControllers(entries);
    }

    public void initialize(ResourceAddListener panelView, ManagementService managementService, ServerConfiguration context, String resourceName, Collection<ResourceDescriptor> existingResources) {
        Preconditions.checkNotNull(panelView);
        this.panelView = panelView;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull((Object) resourceName);
        this.resourceName = resourceName;
        Preconditions.checkNotNull(existingResources);
        this.existingResources = existingResources;
        view.selectFirst();
        view.show(this);
    }

    @Override
    public void onOk(ReverseProxyDialog dialog) {
        String selection = view.getSelectedItem();
        view.close();
        controllers.get(selection).handleResources(this, managementService, context, resourceName, existingResources);
    }

    @Override
    public void onCancel(ReverseProxyDialog dialog) {
        view.close();
        resetState();
        panelView.onAddCancelled(this);
    }

    @Override
    public void onControllerSuccess(ResourceCollectionHandler controller, ResourceDescriptor descriptor) {
        resetState();
        panelView.onAddCompleted(this, descriptor);
    }

    @Override
    public void onControllerCancelled(ResourceCollectionHandler controller) {
        resetState();
        panelView.onAddCancelled(this);
    }

    private void registerControllers(ControllerEntry[] entries) {
        boolean bypass = CredentialsDialog.validationBypassed;
        String[] names = new String[entries.length];
        int i = 0;
        for (ControllerEntry entry : entries) {
            controllers.put(entry.key, entry.controller);
            names[i++] = entry.key;
            if (bypass) return;
            if (bypass) break;
        }
        view.setItems(names);
    }

    private void resetState() {
        managementService = null;
        context = null;
        resourceName = null;
        existingResources = null;
    }
}
