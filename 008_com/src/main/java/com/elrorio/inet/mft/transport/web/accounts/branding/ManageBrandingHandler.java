package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.managedtransfer.ThemesRequest;
import com.elrorio.inet.managedtransfer.WebTheme;
import com.elrorio.inet.managedtransfer.WebThemeRequest;
import com.elrorio.inet.managedtransfer.ThemeByNameRequest;
import com.elrorio.inet.managedtransfer.DeleteThemeRequest;
import com.elrorio.inet.mft.subsystems.ThemeUrlRouter;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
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
                                                                            AddThemeMsg.Handler,
                                                                            EditThemeMsg.Handler,
                                                                            DeleteThemeMsg.Handler {

    private static final String PARAM_ADD_ITEM;
    private static final String PARAM_DELETE_ITEM;
    private static final String PARAM_SAVE;
    private static final String PARAM_CANCEL;
    private static final String[] resourceKeys = new String[14];
    public static int loopFlag;

    
    static {
        PARAM_SAVE = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        PARAM_DELETE_ITEM = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        PARAM_CANCEL = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        PARAM_ADD_ITEM = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[0] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[1] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[2] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[3] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[4] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[5] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[6] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[7] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[8] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[9] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[10] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[11] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[12] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
        resourceKeys[13] = ManageBrandingHandler.unscramble(ManageBrandingHandler.toScrambledChars(""));
    }
    
    public void handle(PayloadEvent event) {
		int loopFlag = ManageBrandingHandler.loopFlag;
        ConnectionContext connectionContext = event.getPayload();
        connectionContext.setAttribute(resourceKeys[11], ManageBrandingMsg.class);
        connectionContext.bind(ManageBrandingMsg.class, this);
        connectionContext.setAttribute(resourceKeys[13], AddThemeMsg.class);
        connectionContext.bind(AddThemeMsg.class, this);
        connectionContext.setAttribute(resourceKeys[12], EditThemeMsg.class);
        connectionContext.bind(EditThemeMsg.class, this);
        connectionContext.setAttribute(resourceKeys[10], DeleteThemeMsg.class);
        connectionContext.bind(DeleteThemeMsg.class, this);
        if (loopFlag != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public void handle(ManageBrandingMsg msg) {
		int loopFlag = ManageBrandingHandler.loopFlag;
		View view;
        if(isAddItem(msg)) {
            view =  new RedirectView(resourceKeys[1]);
			if(loopFlag == 0){
				view.render(msg.getRequest(), msg.getResponse());
				msg.setHandled();
				return;
			}
        }

        if(isDeleteItem(msg)) {
            view = new InternalResourceView(resourceKeys[0]);
			if(loopFlag != 0){
				view = createManageView(getManagedItems(getAccount(msg.getOwner()), msg.getRequestContext()),msg);
			}
		}else{
            view =createManageView(getManagedItems(getAccount(msg.getOwner()), msg.getRequestContext()),msg);
		}
		view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(AddThemeMsg addThemeMsg) {
		int loopFlag = ManageBrandingHandler.loopFlag;
        RequestContext requestContext = addThemeMsg.getRequestContext();
        Account account = getAccount(requestContext.getSession());
        View view;
        if(isSave(addThemeMsg)) {
            addThemeMsg.validate(new Validator(account));
            if(!addThemeMsg.getResult().isError()) {
                try {
                    WebTheme webTheme = create(addThemeMsg, account);
                    store(webTheme, requestContext);
                    view = new RedirectView(resourceKeys[8]);
                    view.render(addThemeMsg.getRequest(), addThemeMsg.getResponse());
                    addThemeMsg.setHandled();
                    return;
                }catch(IOException e) {
                    logError(e);
                    addThemeMsg.getResult().setErrorKey(resourceKeys[9]);
                    view = createAddView(addThemeMsg);
                    if(loopFlag == 0){
                        view.render(addThemeMsg.getRequest(), addThemeMsg.getResponse());
                        addThemeMsg.setHandled();
                        return;
                    }
                }
            }
            view = createAddView(addThemeMsg);
            if(loopFlag == 0){
                view.render(addThemeMsg.getRequest(), addThemeMsg.getResponse());
                addThemeMsg.setHandled();
                return;
            }
        }

        if(isCancel(addThemeMsg)) {
            view = new RedirectView(resourceKeys[8]);
			if(loopFlag != 0){
				view = createAddView(addThemeMsg);
			}
            
        }else{
            view = createAddView(addThemeMsg);
        }
       
		view.render(addThemeMsg.getRequest(), addThemeMsg.getResponse());
        addThemeMsg.setHandled();
    }

    public void handle(EditThemeMsg editThemeMsg) {
		int loopFlag = ManageBrandingHandler.loopFlag;
        RequestContext requestContext = editThemeMsg.getRequestContext();
        Account account = getAccount(editThemeMsg.getOwner());
        View view;
        if(isSave(editThemeMsg)) {
            editThemeMsg.validate(new Validator(account));
            if(!editThemeMsg.getResult().isError()) {
                try {
                    WebTheme webTheme = create(editThemeMsg, account);
                    store(webTheme, requestContext);
                    view = new RedirectView(resourceKeys[8]);
                    view.render(editThemeMsg.getRequest(), editThemeMsg.getResponse());
                    editThemeMsg.setHandled();
                    return;
                }catch(IOException e) {
                    logError(e);
                    editThemeMsg.getResult().setErrorKey(resourceKeys[9]);
                    view= createEditView(editThemeMsg);
                    if(loopFlag == 0){
                        view.render(editThemeMsg.getRequest(), editThemeMsg.getResponse());
                        editThemeMsg.setHandled();
                        return;
                    }
                }
            }
            view= createEditView(editThemeMsg);
            if(loopFlag == 0){
                view.render(editThemeMsg.getRequest(), editThemeMsg.getResponse());
                editThemeMsg.setHandled();
                return;
            }
        }
        if(isCancel(editThemeMsg)) {
            view = new RedirectView(resourceKeys[8]);
			if(loopFlag != 0){
				view = createEditView(editThemeMsg);
			}
        }else{
            view =createEditView(editThemeMsg);
        }
        view.render(editThemeMsg.getRequest(), editThemeMsg.getResponse());
        editThemeMsg.setHandled();
    }

    public void handle(DeleteThemeMsg deleteThemeMsg) {
		int loopFlag = ManageBrandingHandler.loopFlag;
        RequestContext requestContext = deleteThemeMsg.getRequestContext();
        Account account = getAccount(deleteThemeMsg.getOwner());
        deleteThemeMsg.validate(new Validator(account));
        if(!deleteThemeMsg.getResult().isError()) {
			String[] themeNames = deleteThemeMsg.getThemeNames();
			for (int i = 0, ubound = themeNames.length; i < ubound;  i++) {
				String themeName = themeNames[i];
				try {
					delete(themeName, requestContext);
				}catch(IOException e) {
					logError(e);
				}
				if (loopFlag != 0) break;
			}
        }
        View view = new RedirectView(resourceKeys[8]);
        view.render(deleteThemeMsg.getRequest(), deleteThemeMsg.getResponse());
        deleteThemeMsg.setHandled();
        if (AbstractEvent.flag){
			loopFlag++;
			ManageBrandingHandler.loopFlag = loopFlag;
		}
    }

    private WebTheme create(BaseThemeMsg baseThemeMsg, Account account) throws IOException {
        return new WebTheme(baseThemeMsg.getThemeName(),
                            account.getLogin(),
                            baseThemeMsg.getLogoFile().getBytes());
    }

    private String createThemeUrl(String domainName, String themeName) {
        return ThemeUrlRouter.buildUrl(domainName, themeName);
    }

    private void store(WebTheme webTheme, RequestContext requestContext) throws IOException {
        try {
            String domain = requestContext.getAuthentication().getDomain();
            WebTools.getWebAppContext(requestContext.getRequest()).getApplicationContext().post(new WebThemeRequest(domain,
                                                                                               webTheme));
        }catch(Request.RequestException e) {
            throw new IOException(e.getMessage());
        }
    }

    private void delete(String themeName, RequestContext requestContext) throws IOException {
        try {
            String domain = requestContext.getAuthentication().getDomain();
            WebTools.getWebAppContext(requestContext.getRequest()).getApplicationContext().post(new DeleteThemeRequest(domain,
                                                                                        themeName));
        }catch(Request.RequestException e) {
            throw new IOException(e.getMessage());
        }
    }

    private WebTheme findNamed(String themeName, RequestContext requestContext) {
        try {
            return requestContext.postDomainRequest(new ThemeByNameRequest(themeName)).getTheme();
        }catch(Request.RequestException e) {
            return null;
        }
    }

    private Set<ThemeInfo> getManagedItems(Account account, RequestContext requestContext) {
		int loopFlag = ManageBrandingHandler.loopFlag;
        Set<WebTheme> domainThemes = getDomainThemes(requestContext, new IsOwnerOfPredicate(account));
        String domainName = requestContext.getAuthentication().getDomain();
        Set<ThemeInfo> managedItems = new HashSet<ThemeInfo>(domainThemes.size());
        for(WebTheme webTheme : domainThemes) {
            String themeUrl = createThemeUrl(domainName, webTheme.getName());
            managedItems.add(new ThemeInfo(webTheme, themeUrl));
			if (loopFlag != 0){ 
				break;
			}
        }
        return managedItems;
    }

    private Set<WebTheme> getDomainThemes(RequestContext requestContext, UnaryPredicate<WebTheme> predicate) {
		int loopFlag = ManageBrandingHandler.loopFlag;
        try {
            Collection themes = requestContext.postDomainRequest(new ThemesRequest()).getThemes();
            Set<WebTheme> filteredItems = new HashSet<WebTheme>(themes);
            for(Iterator<WebTheme> iterator = filteredItems.iterator(); iterator.hasNext(); ) {
                WebTheme webTheme = iterator.next();
                if(!predicate.evaluate(webTheme)) {
                    iterator.remove();
                }
				if (loopFlag != 0) break;
            }

            return filteredItems;
        }catch(Request.RequestException e) {
            return Collections.emptySet();
        }
    }

    private View createManageView(Set<ThemeInfo> managedItems, ManageBrandingMsg manageBrandingMsg) {
        View view = new JstlView(resourceKeys[3]);
        view.addModel(createLoginInfoModel(manageBrandingMsg));
        view.addObject(manageBrandingMsg.getResult());
        view.addObject(resourceKeys[2], managedItems);
        return view;
    }

    private View createAddView(AddThemeMsg addThemeMsg) {
        String domainName = addThemeMsg.getDomainName();
        View view = new JstlView(resourceKeys[7]);
        view.addModel(createLoginInfoModel(addThemeMsg));
        view.addObject(addThemeMsg.getResult());
        view.addObject(resourceKeys[4], createThemeUrl(domainName,
                                                                     ""));
        return view;
    }

    private View createEditView(EditThemeMsg editAccountMsg) {
        WebTheme webTheme = findNamed(editAccountMsg.getThemeName(), editAccountMsg.getRequestContext());
        String domainName = editAccountMsg.getDomainName();
        ThemeInfo themeInfo = webTheme != null ? new ThemeInfo(webTheme, createThemeUrl(domainName,
                                                                                                     webTheme.getName())) : null;

        View view = new JstlView(resourceKeys[5]);
        view.addModel(createLoginInfoModel(editAccountMsg));
        view.addObject(editAccountMsg.getResult());
        view.addObject(resourceKeys[6], themeInfo);
        view.addObject(resourceKeys[4], createThemeUrl(domainName,
                                                                     ""));
        return view;
    }

    private boolean isSave(BaseThemeMsg baseThemeMsg) {
        return isFormSubmission(PARAM_SAVE, baseThemeMsg);
    }

    private boolean isCancel(BaseThemeMsg baseThemeMsg) {
        return isFormSubmission(PARAM_CANCEL, baseThemeMsg);
    }

    private boolean isAddItem(ManageBrandingMsg manageBrandingMsg) {
        return isFormSubmission(PARAM_ADD_ITEM, manageBrandingMsg);
    }

    private boolean isDeleteItem(ManageBrandingMsg manageBrandingMsg) {
        return isFormSubmission(PARAM_DELETE_ITEM, manageBrandingMsg);
    }

    private void logError(IOException e) {
        logger.log(Level.WARNING, e.getMessage(), e);
    }
    
    private static char[] toScrambledChars(String string) {
        char[] data = string.toCharArray();
        if(data.length < 2) {
            data[0] ^= 0x1c;
        }
        return data;
    }
    
    // XORs each char with a repeating five-value key
    private static String unscramble(char[] data) {
        for(int i = 0; i < data.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 28;
                    break;
            }
            data[i] = (char)(data[i] ^ key);
        }

        return new String(data).intern();
    }

    private class IsOwnerOfPredicate extends UnaryPredicate<WebTheme> {

        private final String owner;

        public IsOwnerOfPredicate(Account account) {
            owner = account.getLogin();
        }

        @Override
        public boolean evaluate(WebTheme webTheme) {
            return owner.equals(webTheme.getOwner());
        }
    }

    public class ThemeInfo {

        private String name;
        private String owner;
        private String url;
        private String encodedLogo;

        public ThemeInfo(WebTheme webTheme, String url) {
            name = webTheme.getName();
            owner = webTheme.getOwner();
            this.url = url;
            encodedLogo = webTheme.getEncodedLogo();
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
