package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.ServiceSetRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public abstract class AbstractPresenter<D extends ServiceDescriptor,V extends ServiceSettingsView>
	implements ServiceSettingsPresenter<V> {

	protected final EventContext context;
	protected final String domainName;
	private D descriptor;

	protected AbstractPresenter(EventContext context, String domainName, D descriptor) {
		Assert.notNull(context);
		this.context = context;
		this.domainName = domainName;
		this.descriptor=descriptor;
	}

	public void init(V view) {
		if (descriptor != null) {
			initView(descriptor,view);
		} else {
			initDefaultView(view);
		}
	}

	public void applyChanges(V view) {
		D d = newDescriptor(view);
		try {
			saveDescriptor(d);
			descriptor=d;
		} catch (Throwable t) {
			view.displayError(t);
		}
	}

	public void discardChanges(V view) {
		if (descriptor != null) {
			initView(descriptor,view);			
		} else {
			initDefaultView(view);
		}
	}

	protected abstract void initView(D descr, V view);
	
	protected abstract void initDefaultView(V view);
	
	protected abstract D newDescriptor(V view);

	protected abstract ServiceSetRequest<D,?> createSetRequest(D d);
	
    private void saveDescriptor(D d) throws Throwable {
        ServiceSetRequest<D,?> req = createSetRequest(d);
        ManageServiceTask task = new ManageServiceTask (context, req);
        task.perform();
   }
}
