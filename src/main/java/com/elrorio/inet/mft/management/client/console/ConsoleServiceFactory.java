/*
 * Defers creating ConsoleService until the application's init request. The constructor binds this
 * factory to InitApplicationRequest in the given context, and each such request builds a
 * ConsoleService on that context, which binds itself there so no reference to it needs keeping.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.util.Assert;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.event.EventContext;

/**
 * Console service factory.
 */
public class ConsoleServiceFactory implements InitApplicationRequest.Handler {

	private final EventContext context;

	/**
	 * Constructs new factory for specified context.
	 *
	 * @param context event context.
	 */
	public ConsoleServiceFactory(EventContext context) {
		Assert.notNull(context);

		this.context = context;
		this.context.bind(initApplicationRequestClass == null
							? (initApplicationRequestClass = classForName("com.elrorio.util.application.InitApplicationRequest"))
							: initApplicationRequestClass,
						  this);
	}

	/**
	 * Creates service.
	 *
	 * @param request request.
	 */
	public void handle(InitApplicationRequest request) {
		// Each init request creates and binds another service, so firing it twice would give two
		// start handlers.
		new ConsoleService(context);
	}

	static Class initApplicationRequestClass;
	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
