package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.managedtransfer.AccountListEvent;
import com.elrorio.inet.managedtransfer.DropZoneDescriptor;
import com.elrorio.inet.managedtransfer.DropZoneRequest;
import com.elrorio.inet.managedtransfer.FindDropZoneRequest;
import com.elrorio.inet.managedtransfer.NameValueRequest;
import com.elrorio.inet.managedtransfer.StoreDropZoneRequest;
import com.elrorio.inet.managedtransfer.ThemesRequest;
import com.elrorio.inet.managedtransfer.WebTheme;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneSession;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

public class ManageDropZonesHandler extends AccountMessageHandler
        implements ManageDropZoneMsg.Handler, AddDropZoneMsg.Handler, EditDropZoneMsg.Handler, DeleteDropZoneMsg.Handler {

    private static final String PARAM_ADD_ITEM = decodeString(toXorChars(""));
    private static final String PARAM_DELETE_ITEM = decodeString(toXorChars(""));
    private static final String PARAM_SAVE = decodeString(toXorChars(""));
    private static final String PARAM_CANCEL = decodeString(toXorChars(""));
    private static final String VIEW_MANAGE_ACCOUNT = decodeString(toXorChars(""));
    private static final String VIEW_MANAGE_ITEMS = decodeString(toXorChars(""));
    private static final String VIEW_ADD_ITEM = decodeString(toXorChars(""));
    private static final String VIEW_DELETE_ITEM = decodeString(toXorChars(""));

    /**
     * @param event - event containing information for the message
     */
    public void handle(PayloadEvent event) {
        ConnectionContext context = event.getPayload();
        context.setAttribute(encodedStrings[6], ManageDropZoneMsg.class);
        context.bind(ManageDropZoneMsg.class, this);
        context.setAttribute(encodedStrings[7], AddDropZoneMsg.class);
        context.bind(AddDropZoneMsg.class, this);
        context.setAttribute(encodedStrings[8], EditDropZoneMsg.class);
        context.bind(EditDropZoneMsg.class, this);
        context.setAttribute(encodedStrings[9], DeleteDropZoneMsg.class);
        context.bind(DeleteDropZoneMsg.class, this);
    }

    /**
     * Lists drop zones for the account
     *
     * @param msg ManageDropZoneMsg instance
     */
    public void handle(ManageDropZoneMsg msg) {
        boolean flag = controlFlag;
        RequestContext context = msg.getRequestContext();
        final Account self = getAccount(msg.getSession());

        msg.validate(new Validator(self));


        // Validation Failure, redisplay page
        View view;
        if (msg.getResult().isError()) {
            view = new InternalResourceView(VIEW_MANAGE_ACCOUNT);
            view.addObject(msg.getResult());
            
            if (!flag) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        // Add a new item
        if (isAddItem(msg)) {
            view = new RedirectView(VIEW_ADD_ITEM);
            if (!flag) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        // Delete a item
        if (isDeleteItem(msg)) {
            view = new InternalResourceView(VIEW_DELETE_ITEM);
            
            if (flag) {
                view = createManageView(getManagedItems(msg.getDomainName(), self, context), msg);
            }
        } else {
            // Display current items
            view = createManageView(getManagedItems(msg.getDomainName(), self, context), msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Adds the drop zone
     *
     * @param msg AddDropZoneMsg instance
     */
    public void handle(AddDropZoneMsg msg) {
        boolean flag = controlFlag;
        RequestContext context = msg.getRequestContext();
        Account account = getAccount(context.getSession());
        View view;

        done:
        {
            if (isSave(msg)) {
                msg.validate(new Validator(account));
                if (!msg.getResult().isError()) {
                    try {
                        store(create(msg, account), context);
                        view = new RedirectView(VIEW_MANAGE_ITEMS);
                        break done;
                    } catch (IOException e) {
                        logError(e);
                        msg.getResult().setErrorKey(encodedStrings[0]);
                        view = createAddView(msg);
                        if (!flag) {
                            break done;
                        }
                    }
                }
                view = createAddView(msg);
                if (!flag) {
                    break done;
                }
            }
            if (isCancel(msg)) {
                view = new RedirectView(VIEW_MANAGE_ITEMS);
                
                if (flag) {
                    view = createAddView(msg);
                }
            } else {
                view = createAddView(msg);
            }
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Edit the drop zone
     *
     * @param msg EditDropZoneMsg instance
     */
    public void handle(EditDropZoneMsg msg) {
        boolean flag = controlFlag;
        RequestContext context = msg.getRequestContext();
        final Account account = getAccount(msg.getSession());
        View view;

        done:
        {
            if (isSave(msg)) {
                msg.validate(new Validator(account));
                if (!msg.getResult().isError()) {
                    try {
                        store(create(msg, account), context);
                        view = new RedirectView(VIEW_MANAGE_ITEMS);
                        break done;
                    } catch (IOException e) {
                        logError(e);
                        msg.getResult().setErrorKey(encodedStrings[0]);
                        view = createEditView(msg);
                        if (!flag) {
                            break done;
                        }
                    }
                }
                view = createEditView(msg);
                if (!flag) {
                    break done;
                }
            }
            if (isCancel(msg)) {
                view = new RedirectView(VIEW_MANAGE_ITEMS);
                
                if (flag) {
                    view = createEditView(msg);
                }
            } else {
                view = createEditView(msg);
            }
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Deletes the drop zone
     *
     * @param msg DeleteDropZoneMsg instance
     */
    public void handle(DeleteDropZoneMsg msg) {
        boolean flag = controlFlag;
        RequestContext context = msg.getRequestContext();
        Account account = getAccount(msg.getSession());

        msg.validate(new Validator(account));
        if (!msg.getResult().isError()) {
            for (String name : msg.getDropZoneNames()) {
                try {
                    delete(name, context);
                } catch (IOException e) {
                    logError(e);
                }
                
                if (flag) {
                    break;
                }
            }
        }

        new RedirectView(VIEW_MANAGE_ITEMS).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private DropZoneDescriptor create(BaseDropZoneMsg msg, final Account self) throws IOException {
        return new DropZoneDescriptor(msg.getDropZoneName(), msg.getAccountName(), msg.getVirtualPath(), msg.isCreatePath(),
                msg.isOverwriteFile(), msg.isAssignTheme() ? msg.getUrlBrandingName() : null, self.getLogin());
    }

    private void store(DropZoneDescriptor dropZone, RequestContext context) throws IOException {
        try {
            String domain = context.getAuthentication().getDomain();
            WebTools.getWebAppContext(context.getRequest()).getApplicationContext()
                    .post(new StoreDropZoneRequest(domain, dropZone));
        } catch (Request.RequestException e) {
            throw new IOException(e.getMessage());
        }
    }

    private void delete(String name, RequestContext context) throws IOException {
        try {
            String domain = context.getAuthentication().getDomain();
            WebTools.getWebAppContext(context.getRequest()).getApplicationContext()
                    .post(new NameValueRequest(domain, name));
        } catch (Request.RequestException e) {
            throw new IOException(e.getMessage());
        }
    }

    private DropZoneDescriptor findNamed(String name, RequestContext context) {
        try {
            return context.postDomainRequest(new FindDropZoneRequest(name)).dispatch();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private Set<ManagedItem> getManagedItems(String domainName, final Account self, RequestContext context) {
        boolean flag = controlFlag;
        try {
            List<DropZoneDescriptor> dropZones = Algorithms.copyIf(
                    context.postDomainRequest(new DropZoneRequest()).getDropZones(), new IsOwnedBy(self));
            Set<ManagedItem> managedItems = new HashSet<>(dropZones.size());

            for (DropZoneDescriptor dropZone : dropZones) {
                managedItems.add(new ManagedItem(dropZone, domainName));
                if (flag) {
                    break;
                }
            }

            return managedItems;
        } catch (Request.RequestException e) {
            return Collections.emptySet();
        }
    }

    private Account[] getDomainAccounts(RequestContext context) {
        return new AccountListEvent(context.getDomainContext()).dispatch().getAccounts();
    }

    private Collection<String> getManagedAccountNames(RequestContext context, final Account self) {
        boolean flag = controlFlag;

        // Make sure the current account is always in list regardless of permissions
        List<Account> temp = Algorithms.copyIf(getDomainAccounts(context),
                new IsManageNonOwned(self).or(new IsOwnerOfAccount(self)));
        temp.add(self);

        // Get unique list of account names
        Set<String> names = new TreeSet<>();

        for (Account account : temp) {
            names.add(account.getLogin());
            if (flag) {
                break;
            }
        }

        return names;
    }

    private Collection<String> getOwnedThemeNames(RequestContext context, final Account self) {
        boolean flag = controlFlag;
        try {
            Collection<WebTheme> themes = context.postDomainRequest(new ThemesRequest()).getThemes();

            Set<String> names = new TreeSet<>();

            for (Iterator<WebTheme> i = FilterIterator.iterator(themes, new IsOwnerOfTheme(self)); i.hasNext(); ) {
                WebTheme theme = i.next();
                names.add(theme.getName());
                
                if (flag) {
                    break;
                }
            }

            return names;
        } catch (Request.RequestException e) {
            return Collections.emptySet();
        }
    }

    private View createManageView(Set<ManagedItem> items, ManageDropZoneMsg msg) {
        View view = new JstlView(encodedStrings[11]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(encodedStrings[10], items);
        return view;
    }

    private View createAddView(AddDropZoneMsg msg) {
        RequestContext context = msg.getRequestContext();
        Account self = getAccount(msg.getSession());

        View view = new JstlView(encodedStrings[2]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(encodedStrings[3], getManagedAccountNames(context, self));
        view.addObject(encodedStrings[1], getOwnedThemeNames(context, self));
        return view;
    }

    private View createEditView(EditDropZoneMsg msg) {
        final RequestContext context = msg.getRequestContext();
        final Account self = getAccount(msg.getSession());
        final DropZoneDescriptor dropZone = findNamed(msg.getDropZoneName(), context);

        View view = new JstlView(encodedStrings[5]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(encodedStrings[4], new ManagedItem(dropZone, msg.getDomainName()));
        view.addObject(encodedStrings[3], getManagedAccountNames(context, self));
        view.addObject(encodedStrings[1], getOwnedThemeNames(context, self));
        return view;
    }

    private boolean isSave(BaseDropZoneMsg msg) {
        return isFormSubmission(PARAM_SAVE, msg);
    }

    private boolean isCancel(BaseDropZoneMsg msg) {
        return isFormSubmission(PARAM_CANCEL, msg);
    }

     private boolean isAddItem(ManageDropZoneMsg msg) {
        return isFormSubmission(PARAM_ADD_ITEM, msg);
    }

    private boolean isDeleteItem(ManageDropZoneMsg msg) {
        return isFormSubmission(PARAM_DELETE_ITEM, msg);
    }

    private void logError(IOException e) {
        logger.log(Level.WARNING, e.getMessage(), e);
    }

    public class ManagedItem {

        public final String name;
        public final String account;
        public final String path;
        public final boolean createPath;
        public final boolean overwriteFile;
        public final String owner;
        public final String url;
        public final String urlBranding;

        public ManagedItem(DropZoneDescriptor dropZone, String domainName) {
            boolean flag = ManageDropZonesHandler.controlFlag;
            name = dropZone.getZoneName();
            account = dropZone.getAccountName();
            path = dropZone.getVirtualZoneDirectory();
            createPath = dropZone.isCreateDirectoryIfNotExists();
            overwriteFile = dropZone.isOverwriteFileIfExists();
            owner = dropZone.getOwner();
            url = DropZoneSession.sessionKey(domainName, dropZone.getZoneName());
            urlBranding = dropZone.getUrlBrandingName();
            
            if (AbstractEvent.controlFlag) {
                ManageDropZonesHandler.controlFlag = !flag;
            }
        }

        public String getName() {
            return name;
        }

        public String getAccount() {
            return account;
        }

        public String getPath() {
            return path;
        }

        public boolean isCreatePath() {
            return createPath;
        }

        public boolean isOverwriteFile() {
            return overwriteFile;
        }

        public String getOwner() {
            return owner;
        }

        public String getUrl() {
            return url;
        }

        public String getUrlBranding() {
            return urlBranding;
        }
    }

    // XOR key cycles over five character positions
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];

            switch (i % 5) {
                case 1:
                case 3:
                    c ^= 37;
                    break;
                case 0:
                case 2:
                    c ^= 52;
                    break;
                default:
                    c ^= 64;
            }

            chars[i] = c;
        }
        String result = new String(chars);
        return result.intern();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Single-character strings get an extra XOR
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static final String[] encodedStrings;


    static {
        encodedStrings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };

    }

    // Control-flow flag checked throughout the handler
    public static boolean controlFlag;

}
