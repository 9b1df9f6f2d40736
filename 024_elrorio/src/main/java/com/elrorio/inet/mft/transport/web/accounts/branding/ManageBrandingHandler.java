package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.RegistrationEvent;
import com.elrorio.inet.HandlerRegistry;
import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.filetransfer.GetThemesRequest;
import com.elrorio.inet.mft.subsystems.BrandingUrlHelper;
import com.elrorio.inet.filetransfer.FindThemeRequest;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.filetransfer.DeleteThemeRequest;
import com.elrorio.inet.filetransfer.SaveThemeRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryPredicate;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

public class ManageBrandingHandler extends AccountMessageHandler implements ManageBrandingMsg.Handler,
        AddThemeMsg.Handler, EditThemeMsg.Handler, DeleteThemeMsg.Handler {

    private static final String PARAM_SAVE;
    private static final String PARAM_CANCEL;
    private static final String PARAM_ADD_ITEM;
    private static final String PARAM_DELETE_ITEM;
    public static int guardCount;
    private static final String[] strings;

    public void handle(RegistrationEvent evt) {
        int guardCount = ManageBrandingHandler.guardCount;
        HandlerRegistry target = evt.getItem();
        String id = strings[3];
        target.setAttribute(id, ManageBrandingMsg.class);
        target.bind(ManageBrandingMsg.class, this);
        id = strings[4];
        target.setAttribute(id, AddThemeMsg.class);
        target.bind(AddThemeMsg.class, this);
        id = strings[5];
        target.setAttribute(id, EditThemeMsg.class);
        target.bind(EditThemeMsg.class, this);
        id = strings[2];
        target.setAttribute(id, DeleteThemeMsg.class);
        target.bind(DeleteThemeMsg.class, this);
        if (guardCount != 0)
        {
            AbstractEvent.guardFlag = !AbstractEvent.guardFlag;
        }
    }

    public void handle(ManageBrandingMsg evt) {
        int guardCount = ManageBrandingHandler.guardCount;
        View view;
        if (isAddItem(evt))
        {
            view = new RedirectView(strings[12]);
            if (guardCount == 0)
            {
                view.render(evt.getRequest(), evt.getResponse());
                evt.setHandled();
                return;
            }
        }
        if (isDeleteItem(evt))
        {
            view = new InternalResourceView(strings[13]);
            if (guardCount != 0)
            {
                view = createManageView(getManagedItems(getAccount(evt.getSession()), evt.getRequestContext()), evt);
            }
        }
        else
        {
            view = createManageView(getManagedItems(getAccount(evt.getSession()), evt.getRequestContext()), evt);
        }
        view.render(evt.getRequest(), evt.getResponse());
        evt.setHandled();
    }

    public void handle(AddThemeMsg evt) {
        int guardCount = ManageBrandingHandler.guardCount;
        RequestContext context = evt.getRequestContext();
        Account account = getAccount(context.getSession());
        View view;
        label0:
        {
            if (isSave(evt))
            {
                evt.validate(new Validator(account));
                if (!evt.getResult().isError())
                {
                    try
                    {
                        store(create(evt, account), context);
                        view = new RedirectView(strings[0]);
                        break label0;
                    }
                    catch (IOException e)
                    {
                        logError(e);
                        evt.getResult().setErrorKey(strings[1]);
                        view = createAddView(evt);
                        if (guardCount == 0)
                        {
                            break label0;
                        }
                    }
                }
                view = createAddView(evt);
                if (guardCount == 0)
                {
                    break label0;
                }
            }
            if (isCancel(evt))
            {
                view = new RedirectView(strings[0]);
                if (guardCount != 0)
                {
                    view = createAddView(evt);
                }
            }
            else
            {
                view = createAddView(evt);
            }
        }
        view.render(evt.getRequest(), evt.getResponse());
        evt.setHandled();
    }

    public void handle(EditThemeMsg evt) {
        int guardCount = ManageBrandingHandler.guardCount;
        RequestContext context = evt.getRequestContext();
        Account account = getAccount(evt.getSession());
        View view;
        label0:
        {
            if (isSave(evt))
            {
                evt.validate(new Validator(account));
                if (!evt.getResult().isError())
                {
                    try
                    {
                        store(create(evt, account), context);
                        view = new RedirectView(strings[0]);
                        break label0;
                    }
                    catch (IOException e)
                    {
                        logError(e);
                        evt.getResult().setErrorKey(strings[1]);
                        view = createEditView(evt);
                        if (guardCount == 0)
                        {
                            break label0;
                        }
                    }
                }
                view = createEditView(evt);
                if (guardCount == 0)
                {
                    break label0;
                }
            }
            if (isCancel(evt))
            {
                view = new RedirectView(strings[0]);
                if (guardCount != 0)
                {
                    view = createEditView(evt);
                }
            }
            else
            {
                view = createEditView(evt);
            }
        }
        view.render(evt.getRequest(), evt.getResponse());
        evt.setHandled();
    }

    public void handle(DeleteThemeMsg evt) {
        int guardCount = ManageBrandingHandler.guardCount;
        RequestContext context = evt.getRequestContext();
        Account account = getAccount(evt.getSession());
        evt.validate(new Validator(account));
        if (!evt.getResult().isError())
        {
            String themeNames[] = evt.getThemeNames();
            int length = themeNames.length;
            int i = 0;
            do
            {
                if (i >= length)
                {
                    break;
                }
                String themeName = themeNames[i];
                try
                {
                    delete(themeName, context);
                }
                catch (IOException e)
                {
                    logError(e);
                }
                i++;
            } while (guardCount == 0);
        }
        View v = new RedirectView(strings[0]);
        v.render(evt.getRequest(), evt.getResponse());
        evt.setHandled();
        if (AbstractEvent.guardFlag)
        {
            guardCount++;
            ManageBrandingHandler.guardCount = guardCount;
        }
    }

    private WebTheme create(BaseThemeMsg msg, Account owner) throws IOException {
        return new WebTheme(msg.getThemeName(), owner.getLogin(), msg.getLogoFile().getBytes());
    }

    private String createThemeUrl(String domain, String themeName) {
        return BrandingUrlHelper.buildPath(domain, themeName);
    }

    private void store(WebTheme theme, RequestContext ctx) throws IOException {
        try
        {
            String domain = ctx.getAuthentication().getDomain();
            WebTools.getWebAppContext(ctx.getRequest()).getApplicationContext().post(new SaveThemeRequest(domain, theme));
        }
        catch (Request.RequestException e)
        {
            throw new IOException(e.getMessage());
        }
    }

    private void delete(String themeName, RequestContext ctx) throws IOException {
        try
        {
            String domain = ctx.getAuthentication().getDomain();
            WebTools.getWebAppContext(ctx.getRequest()).getApplicationContext().post(new DeleteThemeRequest(domain, themeName));
        }
        catch (Request.RequestException e)
        {
            throw new IOException(e.getMessage());
        }
    }

    private WebTheme findNamed(String name, RequestContext ctx) {
        WebTheme theme;
        try
        {
            theme = ctx.postDomainRequest(new FindThemeRequest(name)).getTheme();
        }
        catch (Request.RequestException e)
        {
            theme = null;
        }
        return theme;
    }

    private Set<ThemeInfo> getManagedItems(Account account, RequestContext ctx) {
        int guardCount = ManageBrandingHandler.guardCount;
        Set matchingThemes = getDomainThemes(ctx, new IsOwnerOfPredicate(account));
        String domain = ctx.getAuthentication().getDomain();
        Set managedItems = new HashSet(matchingThemes.size());
        for(Iterator iterator = matchingThemes.iterator(); iterator.hasNext();)
        {
            WebTheme theme = (WebTheme)iterator.next();
            String url = createThemeUrl(domain, theme.getName());
            managedItems.add(new ThemeInfo(theme, url));
            if (guardCount != 0)
            {
                break;
            }
        }
        return managedItems;
    }

    private Set<WebTheme> getDomainThemes(RequestContext ctx, UnaryPredicate<WebTheme> predicate) {
        int guardCount = ManageBrandingHandler.guardCount;
        Set<WebTheme> domainThemes;
        try
        {
            Collection themes = ctx.postDomainRequest(new GetThemesRequest()).getThemes();
            domainThemes = new HashSet<WebTheme>(themes);
            for(Iterator<WebTheme> iterator = domainThemes.iterator(); iterator.hasNext();)
            {
                WebTheme theme = iterator.next();
                if (!predicate.evaluate(theme))
                {
                    iterator.remove();
                }
                if (guardCount != 0)
                {
                    break;
                }
            }
        }
        catch (Request.RequestException e)
        {
            domainThemes = Collections.emptySet();
        }
        return domainThemes;
    }

    private View createManageView(Set<ThemeInfo> items, ManageBrandingMsg msg) {
        View view = new JstlView(strings[10]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(strings[11], items);
        return view;
    }

    private View createAddView(AddThemeMsg msg) {
        String domain = msg.getDomainName();
        View view = new JstlView(strings[7]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(strings[6], createThemeUrl(domain, ""));
        return view;
    }

    private View createEditView(EditThemeMsg msg) {
        WebTheme editableTheme = findNamed(msg.getThemeName(), msg.getRequestContext());
        String domain = msg.getDomainName();
        ThemeInfo item = editableTheme != null ? new ThemeInfo(editableTheme, createThemeUrl(domain, editableTheme.getName())) : null;
        View view = new JstlView(strings[9]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(strings[8], item);
        view.addObject(strings[6], createThemeUrl(domain, ""));
        return view;
    }

    private boolean isSave(BaseThemeMsg msg) {
        return isFormSubmission(PARAM_SAVE, msg);
    }

    private boolean isCancel(BaseThemeMsg msg) {
        return isFormSubmission(PARAM_CANCEL, msg);
    }

    private boolean isAddItem(ManageBrandingMsg msg) {
        return isFormSubmission(PARAM_ADD_ITEM, msg);
    }

    private boolean isDeleteItem(ManageBrandingMsg msg) {
        return isFormSubmission(PARAM_DELETE_ITEM, msg);
    }

    private void logError(IOException e) {
        logger.log(Level.WARNING, e.getMessage(), e);
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= '4';
        }
        return result;
    }

    private static String decodeXorString(char[] chars) {
        for (int i = 0, stop = chars.length; stop > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 85;
                    break;
                default:
                    mask = 52;
            }
            chars[i] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        String[] strings_temp = new String[14];
        PARAM_DELETE_ITEM = decodeXorString(toXorChars(""));
        PARAM_ADD_ITEM = decodeXorString(toXorChars(""));
        PARAM_CANCEL = decodeXorString(toXorChars(""));
        PARAM_SAVE = decodeXorString(toXorChars(""));
        strings_temp[0] = decodeXorString(toXorChars(""));
        strings_temp[1] = decodeXorString(toXorChars(""));
        strings_temp[2] = decodeXorString(toXorChars(""));
        strings_temp[3] = decodeXorString(toXorChars(""));
        strings_temp[4] = decodeXorString(toXorChars(""));
        strings_temp[5] = decodeXorString(toXorChars(""));
        strings_temp[6] = decodeXorString(toXorChars(""));
        strings_temp[7] = decodeXorString(toXorChars(""));
        strings_temp[8] = decodeXorString(toXorChars(""));
        strings_temp[9] = decodeXorString(toXorChars(""));
        strings_temp[10] = decodeXorString(toXorChars(""));
        strings_temp[11] = decodeXorString(toXorChars(""));
        strings_temp[12] = decodeXorString(toXorChars(""));
        strings_temp[13] = decodeXorString(toXorChars(""));
        strings = strings_temp;
    }

    private class IsOwnerOfPredicate extends UnaryPredicate<WebTheme> {

        private final String owner;

        public IsOwnerOfPredicate(Account owner)
        {
            this.owner = owner.getLogin();
        }

        @Override
        public boolean evaluate(WebTheme theme) {
            return owner.equals(theme.getOwner());
        }

    }


    public class ThemeInfo {

        private String name;

        private String owner;

        private String url;

        private String encodedLogo;

        public ThemeInfo(WebTheme theme, String url) {
            this.name = theme.getName();
            this.owner = theme.getOwner();
            this.url = url;
            this.encodedLogo = theme.getEncodedLogo();
        }

        public String getName() {
            return name;
        }

        public String getOwner() {
            return owner;
        }

        public String getUrl() {
            return url;
        }

        public String getEncodedLogo() {
            return encodedLogo;
        }

    }

}
