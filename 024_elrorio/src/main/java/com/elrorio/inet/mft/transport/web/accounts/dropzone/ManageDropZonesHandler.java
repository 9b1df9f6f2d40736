package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.filetransfer.ListThemesRequest;
import com.elrorio.inet.filetransfer.ListDropZonesRequest;
import com.elrorio.inet.filetransfer.AccountsEvent;
import com.elrorio.inet.filetransfer.NameValueRequest2;
import com.elrorio.inet.filetransfer.DropZoneDescriptorRequest;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneRequests;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.filetransfer.DropZoneRequest2;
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

/**
 * Web message handler to manage drop zones
 */
public class ManageDropZonesHandler extends AccountMessageHandler
    implements ManageDropZoneMsg.Handler, AddDropZoneMsg.Handler, EditDropZoneMsg.Handler, DeleteDropZoneMsg.Handler {

    private static final String PARAM_ADD_ITEM;
    private static final String PARAM_DELETE_ITEM;
    private static final String PARAM_SAVE;
    private static final String PARAM_CANCEL;

    private static final String URL_TEMPLATE;

    private static final String VIEW_MANAGE_ACCOUNT;
    private static final String VIEW_MANAGE_ITEMS;
    private static final String VIEW_ADD_ITEM;
    private static final String VIEW_DELETE_ITEM;
    public static boolean flowToggle;
	private static final String[] encodedStrings;

    static {

		String[] table = new String[12];
		PARAM_ADD_ITEM = decodeXorString(toXorChars(""));
		VIEW_MANAGE_ITEMS = decodeXorString(toXorChars(""));
		VIEW_MANAGE_ACCOUNT = decodeXorString(toXorChars(""));
		PARAM_SAVE = decodeXorString(toXorChars(""));
		VIEW_DELETE_ITEM = decodeXorString(toXorChars(""));
		URL_TEMPLATE = decodeXorString(toXorChars(""));
		PARAM_CANCEL = decodeXorString(toXorChars(""));
		VIEW_ADD_ITEM = decodeXorString(toXorChars(""));
		PARAM_DELETE_ITEM = decodeXorString(toXorChars(""));
		table[0] = decodeXorString(toXorChars(""));
		table[1] = decodeXorString(toXorChars(""));
		table[2] = decodeXorString(toXorChars(""));
		table[3] = decodeXorString(toXorChars(""));
		table[4] = decodeXorString(toXorChars(""));
		table[5] = decodeXorString(toXorChars(""));
		table[6] = decodeXorString(toXorChars(""));
		table[7] = decodeXorString(toXorChars(""));
		table[8] = decodeXorString(toXorChars(""));
		table[9] = decodeXorString(toXorChars(""));
		table[10] = decodeXorString(toXorChars(""));
		table[11] = decodeXorString(toXorChars(""));
		encodedStrings = table;
	}

    @Override
    public void handle(ItemEvent2 event) {
       final ConnectionContext connection = event.getItem();
		connection.setAttribute(
			encodedStrings[7], ManageDropZoneMsg.class);
		connection.bind(ManageDropZoneMsg.class, this);
		connection.setAttribute(
			encodedStrings[4], AddDropZoneMsg.class);
		connection.bind(AddDropZoneMsg.class, this);
		connection.setAttribute(
			encodedStrings[5], EditDropZoneMsg.class);
		connection.bind(EditDropZoneMsg.class, this);
		connection.setAttribute(
			encodedStrings[6], DeleteDropZoneMsg.class);
		connection.bind(DeleteDropZoneMsg.class, this);
    }

    @Override
    public void handle(ManageDropZoneMsg msg) {
		final boolean backBolt = flowToggle;

        final RequestContext requestContext = msg.getRequestContext();
        final Account account = getAccount(msg.getSession());

        // validates any parameters; if something is invalid, then just dump out
        msg.validate(new Validator(account));
        View view;
        if (msg.getResult().isError()) {
            view = new InternalResourceView(VIEW_MANAGE_ACCOUNT);
            view.addObject(msg.getResult());
            if (!backBolt) {
				view.render(msg.getRequest(), msg.getResponse());
				msg.setHandled();
				return;
			}
        }

        if (isAddItem(msg)) {
            view = new RedirectView(VIEW_ADD_ITEM);
			if (!backBolt) {
				view.render(msg.getRequest(), msg.getResponse());
				msg.setHandled();
				return;
			}
        }

        if (isDeleteItem(msg)) {
            view = new InternalResourceView(VIEW_DELETE_ITEM);
			if (backBolt) {
				view = createManageView(
					getManagedItems(msg.getDomainName(), account, requestContext),
					msg
				);
			}
        } else {
            view = createManageView(getManagedItems(msg.getDomainName(), account, requestContext), msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled(); // notifies the framework that we've handled this request
    }

    @Override
    public void handle(AddDropZoneMsg msg) {
		final boolean backBolt = flowToggle;

        final RequestContext requestContext = msg.getRequestContext();
        final Account account = getAccount(requestContext.getSession());

        View view;
        done: {
            if (isSave(msg)) {
                msg.validate(new Validator(account));
                if (!msg.getResult().isError()) {
                    try {
                        final DropZoneDescriptor item = create(msg, account);
                        store(item, requestContext);

                        // if no errors occurred, then just redirect to manage drop zones page
                        view = new RedirectView(VIEW_MANAGE_ITEMS);
                        break done;
                    } catch (IOException e) {
                        logError(e);
                        msg.getResult().setErrorKey(encodedStrings[8]);
                        view = createAddView(msg);
                        if (!backBolt) {
                            break done;
                        }
                    }
                }
                view = createAddView(msg);
                if (!backBolt) {
                    break done;
                }
            }
            if (isCancel(msg)) {
                view = new RedirectView(VIEW_MANAGE_ITEMS);
				if (backBolt) {
					view = createAddView(msg);
				}
            } else {
                view = createAddView(msg);
            }
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(EditDropZoneMsg msg) {
		final boolean backBolt = flowToggle;

        final RequestContext requestContext = msg.getRequestContext();
        final Account account = getAccount(msg.getSession());

        View view;
        done: {
            if (isSave(msg)) {
                msg.validate(new Validator(account));
                if (!msg.getResult().isError()) {
                    try {
                        final DropZoneDescriptor item = create(msg, account);
                        store(item, requestContext);

                        // if no errors occurred, then just redirect to manage drop zones page
                        view = new RedirectView(VIEW_MANAGE_ITEMS);
                        break done;
                    } catch (IOException e) {
                        logError(e);
                        msg.getResult().setErrorKey(encodedStrings[8]);
                        view = createEditView(msg);
                        if (!backBolt) {
                            break done;
                        }
                    }
                }
                view = createEditView(msg);
                if (!backBolt) {
                    break done;
                }
            }
            if (isCancel(msg)) {
                view = new RedirectView(VIEW_MANAGE_ITEMS);
				if (backBolt) {
					view = createEditView(msg);
				}
            } else {
                view = createEditView(msg);
            }
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(DeleteDropZoneMsg msg) {
		final boolean backBolt = flowToggle;

        final RequestContext requestContext = msg.getRequestContext();
        final Account account = getAccount(msg.getSession());

        // validates any parameters; if something is invalid, then just dump out
        msg.validate(new Validator(account));

        if (!msg.getResult().isError()) {
            for (String itemName : msg.getDropZoneNames()) {
                try {
                    delete(itemName, requestContext);
                } catch (IOException e) {
                    logError(e);
                }
				if (backBolt) break;
            }
        }

        (new RedirectView(VIEW_MANAGE_ITEMS)).render(msg.getRequest(), msg.getResponse());
        msg.setHandled(); // notifies the framework that we've handled this request
    }

    private DropZoneDescriptor create(BaseDropZoneMsg msg, Account account) throws IOException {
        return new DropZoneDescriptor(msg.getDropZoneName(), msg.getAccountName(),
            msg.getVirtualPath(), msg.isCreatePath(), msg.isOverwriteFile(),
            msg.isAssignTheme() ? msg.getUrlBrandingName() : null, account.getLogin());
    }

    private void store(DropZoneDescriptor item, RequestContext requestContext) throws IOException {
        try {
            final String domain = requestContext.getAuthentication().getDomain();
            WebTools.getWebAppContext(requestContext.getRequest())
                .getApplicationContext()
                .post(new DropZoneRequest2(domain, item));
        } catch (Request.RequestException e) {
            throw new IOException(e.getMessage());
        }
    }

    private void delete(String itemName, RequestContext requestContext) throws IOException {
        try {
            final String domain = requestContext.getAuthentication().getDomain();
            WebTools.getWebAppContext(requestContext.getRequest())
                .getApplicationContext()
                .post(new NameValueRequest2(domain, itemName));
        } catch (Request.RequestException e) {
            throw new IOException(e.getMessage());
        }
    }

    private DropZoneDescriptor findNamed(String itemName, RequestContext requestContext) {
        try {
            return requestContext.postDomainRequest(new DropZoneDescriptorRequest(itemName)).getDescriptor();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private Set<ManagedItem> getManagedItems(String domainName, Account account, RequestContext requestContext) {
		final boolean backBolt = flowToggle;

        try {
            final List<DropZoneDescriptor> items = Algorithms.copyIf(
				requestContext.postDomainRequest(new ListDropZonesRequest()).getDescriptors(),
				new IsOwnedBy(account));
            final Set<ManagedItem> managedItems = new HashSet<ManagedItem>(items.size());
            for (DropZoneDescriptor item : items) {
                managedItems.add(new ManagedItem(item, domainName));
				if (backBolt) break;
            }
            return managedItems;
        } catch (Request.RequestException e) {
            return Collections.emptySet();
        }
    }

    private Account[] getDomainAccounts(RequestContext requestContext) {
        return new AccountsEvent(requestContext.getDomainContext()).fire().getAccounts();
    }

    private Collection<String> getManagedAccountNames(RequestContext requestContext, Account account) {
		final boolean backBolt = flowToggle;

        final List<Account> accounts = Algorithms.copyIf(getDomainAccounts(requestContext),
            new IsManageNonOwned(account).or(new IsOwnerOfAccount(account))
        );
		accounts.add(account);

        final Set<String> accountNames = new TreeSet<String>();
		for (Account item : accounts) {
			accountNames.add(item.getLogin());
			if (backBolt) break;
		}
        return accountNames;
    }

    private Collection<String> getOwnedThemeNames(RequestContext requestContext, Account account) {
		final boolean backBolt = flowToggle;

        try {
            final Collection<WebTheme> themes = requestContext.postDomainRequest(new ListThemesRequest()).getThemes();
            final Collection<String> ownedThemes = new TreeSet<String>();
            for (Iterator<WebTheme> iter = FilterIterator.iterator(themes, new IsOwnerOfTheme(account)); iter.hasNext(); ) {
                ownedThemes.add(iter.next().getName());
				if (backBolt) break;
            }
            return ownedThemes;
        } catch (Request.RequestException e) {
            return Collections.emptySet();
        }
    }

    private View createManageView(Set<ManagedItem> managedItems, ManageDropZoneMsg msg) {
        final View view = new JstlView(encodedStrings[10]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(encodedStrings[11], managedItems);
        return view;
    }

    private View createAddView(AddDropZoneMsg msg) {
        final RequestContext requestContext = msg.getRequestContext();
        final Account account = getAccount(msg.getSession());

        final View view = new JstlView(encodedStrings[9]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(encodedStrings[1], getManagedAccountNames(requestContext, account));
        view.addObject(encodedStrings[0], getOwnedThemeNames(requestContext, account));
        return view;
    }

    private View createEditView(EditDropZoneMsg msg) {
        final RequestContext requestContext = msg.getRequestContext();
        final Account account = getAccount(msg.getSession());

        final DropZoneDescriptor item = findNamed(msg.getDropZoneName(), requestContext);
        final View view = new JstlView(encodedStrings[2]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(encodedStrings[3],
            new ManagedItem(item, msg.getDomainName()));
        view.addObject(encodedStrings[1], getManagedAccountNames(requestContext, account));
        view.addObject(encodedStrings[0], getOwnedThemeNames(requestContext, account));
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

	private static char[] toXorChars(String startPosition) {
		char[] stringtoObfuscate = startPosition.toCharArray();
		if (stringtoObfuscate.length < 2) {
			stringtoObfuscate[0] ^= 'h';
		}
		return stringtoObfuscate;
	}

	private static String decodeXorString(char[] characterToQuotient) {
		int stringEncoded = characterToQuotient.length;
		for (int quotient = 0; stringEncoded > quotient; ++quotient) {
			char cropLength = characterToQuotient[quotient];
			switch (quotient % 5) {
				case 0: cropLength = (char)(cropLength ^ 124); break;
				case 1: cropLength = (char)(cropLength ^ 71); break;
				case 2: cropLength = (char)(cropLength ^ 36); break;
				case 3: cropLength = (char)(cropLength ^ 118); break;
				default: cropLength = (char)(cropLength ^ 104); break;
			}
			characterToQuotient[quotient] = cropLength;
		}
		return new String(characterToQuotient).intern();
	}

	public class ManagedItem {
		public final String name, account, path;
		public final boolean createPath, overwriteFile;
		public final String owner, url, urlBranding;

        private static final String
            urlFormat = decodeString(toCharBuffer(""));

        public ManagedItem(DropZoneDescriptor item, String domainName) {
            boolean loopBreak = flowToggle;
			name = item.getZoneName();
            account = item.getAccountName();
            path = item.getVirtualZoneDirectory();
            createPath = item.isCreateDirectoryIfNotExists();
            overwriteFile = item.isOverwriteFileIfExists();
            owner = item.getOwner();
            url = String.format(urlFormat,
                DropZoneRequests.computeShortHash(domainName, item.getZoneName()));
            urlBranding = item.getUrlBrandingName();
			if (loopBreak) {
				AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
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

		private static char[] toCharBuffer(String multipleToVerifiers) {
			char[] multiplicator = multipleToVerifiers.toCharArray();
			if (multiplicator.length < 2) {
				multiplicator[0] ^= 'C';
			}
			return multiplicator;
		}

		private static String decodeString(char[] powerMultiplicator) {
			int j = powerMultiplicator.length;
			for (int iteration = 0; j > iteration; ++iteration) {
				char successor = powerMultiplicator[iteration];
				switch (iteration % 5) {
					case 0: successor = (char)(successor ^ 23); break;
					case 1: successor = (char)(successor ^ 111); break;
					case 2: successor = (char)(successor ^ 86); break;
					case 3: successor = (char)(successor ^ 35); break;
					default: successor = (char)(successor ^ 67); break;
				}
				powerMultiplicator[iteration] = successor;
			}
			return new String(powerMultiplicator).intern();
		}

    }

}
