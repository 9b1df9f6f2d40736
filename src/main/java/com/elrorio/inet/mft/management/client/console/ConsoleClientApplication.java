/*
 * Boots the console management client. main registers the Bouncy Castle security provider, then
 * the constructor loads SSL defaults, creates two service factories on this event context,
 * installs a shutdown hook, binds itself as the GetStringRequest handler and fires the init
 * request. start then fires the start request, which the services created during init react to. At
 * JVM shutdown the hook fires a disposed event so bound services can close their sessions. All
 * resource strings come from one bundle read in English.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.mft.management.client.common.ClientManagementServiceFactory;
import com.elrorio.inet.util.ssl.SSLContextTools;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.GetStringRequest;

import java.security.Security;
import java.util.Locale;
import java.util.ResourceBundle;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Console client application class.
 */
public class ConsoleClientApplication extends CommonEventContext implements GetStringRequest.Handler {
	
	private static final String SSL_CONTEXT_DEFAULTS_FILE = "ssl.cfg";
	private static final String BUNDLE_NAME = "com.elrorio.inet.mft.management.client.common.Resources";

	/**
	 * Entry point of application. Accepts no parameters.
	 *
	 * @param args ignored.
	 */
	public static void main(String[] args) throws Exception {
		// Registered before the application is constructed, so the provider is already installed
		// when the constructor loads SSL defaults and when services later open connections.
		Security.addProvider(new BouncyCastleProvider());
		new ConsoleClientApplication().start();
	}

	/**
	 * Constructs new application.
	 */
	private ConsoleClientApplication() throws Exception {
		SSLContextTools.initDefaults(SSL_CONTEXT_DEFAULTS_FILE);
		
		// ConsoleServiceFactory binds itself to InitApplicationRequest in its constructor, so the
		// factories must be created before that request is fired below or their init handlers
		// would never run.
		new ClientManagementServiceFactory(this);
		new ConsoleServiceFactory(this);

		setShutdownHook();

		// Resolves the GetStringRequest class once and caches it in the static field, then
		// registers this instance as its handler so string requests fired in this context reach
		// handle below.
		bind(getStringRequestClass == null ? (getStringRequestClass = classForName("com.elrorio.util.gui.tools.GetStringRequest")) : getStringRequestClass, this);

		// Fired last, after every binding, so the factories can create their services against a
		// fully wired context.
		new InitApplicationRequest(this).fire();
	}

	/**
	 * Gets resource string.
	 *
	 * @param request request to get string.
	 */
	public void handle(GetStringRequest request) {
		// The locale is fixed to English whatever the JVM default is; a code with no entry makes
		// getString throw MissingResourceException, which propagates to whoever fired the request.
		ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ENGLISH);
		request.setValue(bundle.getString(request.getCode()));
	}

	/**
	 * Starts application.
	 */
	private void start() throws Exception {
		// ConsoleService answers this by starting the console session on a non-daemon thread, so
		// the JVM keeps running after main returns.
		new StartApplicationRequest(this).fire();
	}

	/**
	 * Sets shutdown hook.
	 */
	private void setShutdownHook() {
		// The hook also runs when ConsoleService calls System.exit on the quit command, so the
		// disposed event fires on that path too.
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				new ApplicationDisposedEvent(ConsoleClientApplication.this).fire();
			}
		}));
	}

	static Class getStringRequestClass;
	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error with the original cause attached, so the
			// lookup can sit inside the conditional bind expressions without a throws clause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
