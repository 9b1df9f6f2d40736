package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.operation.AddDirectoryMonitorOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddDirectoryMonitorOperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class DirectoryMonitorEditor
	implements DirectoryMonitorViewListener, DirectoryMonitorDialogsListener, AddDirectoryMonitorOperationListener
{
	public static DirectoryMonitorEditor create (Component root, ClipboardFieldSupport support)
	{
		DirectoryMonitorView editor = new DirectoryMonitorView (root, support);
		return new DirectoryMonitorEditor (
			editor,
			new MonitorDialogs (editor.getWindow ()),
			AddDirectoryMonitorOperation.create (editor.getWindow ())
		);
	}

	public DirectoryMonitorEditor (DirectoryMonitorView view, MonitorDialogs dialogs, AddDirectoryMonitorOperation saver)
	{
		Preconditions.checkNotNull (view);
		this.view = view;

		Preconditions.checkNotNull (dialogs);
		this.notifier = dialogs;

		Preconditions.checkNotNull (saver);
		this.saver = saver;
	}

	public void init (
		ConfirmationHandler listener,
		ManagementService service,
		String prefix,
		Collection<DirectoryMonitor> existingMonitors,
		Collection<String> availableUsers
	)
	{
		Preconditions.checkNotNull (listener);
		this.listener = listener;

		Preconditions.checkNotNull (service);
		this.service = service;

		Preconditions.checkNotNull ((Object) prefix);
		this.name = prefix;

		Preconditions.checkNotNull (existingMonitors);
		this.existingMonitors = existingMonitors;

		view.reset ();
		view.setUsers (availableUsers);
		view.show (this);
	}

	@Override
	public void cancelRequested (DirectoryMonitorView source)
	{
		notifier.showCancelConfirmation (this);
	}

	@Override
	public void saveRequested (DirectoryMonitorView source)
	{
		try
		{
			validate ();
			DirectoryMonitor monitor = createMonitor ();
			saver.start (this, service, name, monitor);
		}
		catch (EmptyNameException e) { notifier.showEmptyNameError (this); }
		catch (DuplicateNameException e) { notifier.showDuplicateNameError (this, view.getMonitorName ()); }
		catch (EmptyPathnameException e) { notifier.showEmptyPathnameError (this); }
	}

	@Override
	public void closed (DirectoryMonitorView source)
	{
		view.close ();
		reset ();
		listener.editorClosed (this);
	}

	@Override
	public void operationStarted ()
	{
	}

	@Override
	public void operationFailed (String message)
	{
		view.showError (message);
	}

	@Override
	public void operationCompleted ()
	{
	}

	@Override
	public void monitorAdded (AddDirectoryMonitorOperation operation, DirectoryMonitor monitor)
	{
		view.close ();
		reset ();
		listener.monitorCreated (this, monitor);
	}

	@Override
	public void operationCancelled (AddDirectoryMonitorOperation operation)
	{
	}

	private void reset ()
	{
		view.reset ();
		service = null;
		name = null;
		existingMonitors=  null;
	}

	private DirectoryMonitor createMonitor ()
	{
		return new DirectoryMonitor (
			view.getMonitorName (),
			view.getPathname (),
			view.getTimeout (),

			view.isMonitorAdding (),
			view.isMonitorChanging (),
			view.isMonitorDeleting (),
			view.isMonitorRecursively (),

			view.getOwner (),
			view.getQuota (),
			view.getIncludePattern (),
			view.getExcludePattern ()
		);
	}

	private void validate ()
		throws DuplicateNameException, EmptyNameException, EmptyPathnameException
	{
		validateName ();
		validatePathname ();
	}

	private void validateName ()
		throws EmptyNameException, DuplicateNameException
	{
		int flag = DirectoryMonitorPanel.stateFlag;
		String name = view.getMonitorName ();
		if (name.length () == 0) throw new EmptyNameException (null);
		for (DirectoryMonitor monitor: existingMonitors)
		{
			if (monitor.getName ().equals (name)) throw new DuplicateNameException (null);
			if (flag != 0) break;
		}
	}

	private void validatePathname ()
		throws EmptyPathnameException
	{
		String pathname = view.getPathname ();
		if (pathname.length () == 0) throw new EmptyPathnameException (null);
	}

	private ConfirmationHandler listener;

	private ManagementService service;
	private String name;

	private Collection<DirectoryMonitor> existingMonitors;

	private final DirectoryMonitorView view;
	private final MonitorDialogs notifier;
	private final AddDirectoryMonitorOperation saver;
}
