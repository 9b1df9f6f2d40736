package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.AuthenticationTestListener;
import com.elrorio.inet.mft.subsystems.gui.AuthenticationTestTask;
import com.elrorio.inet.mft.subsystems.gui.ErrorNotifier;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class ApplyServiceAction extends ContextAction implements CredentialsDialogListener, AuthenticationTestListener {

	private final DescriptorPanel servicePanel;
	private final CredentialsDialog credentialsDialog;
	private final AuthenticationTestTask saveHandler;
	private final ErrorNotifier testAction;

	private static final String actionName = decodeString(toXorChars(""));
	private static final String actionDescription = decodeString(toXorChars(""));
	
	public static int count;

	public ApplyServiceAction(EventContext context, DescriptorPanel servicePanel) {
		super(context, actionName, actionDescription);
		Assert.notNull(servicePanel);
		this.servicePanel = servicePanel;
		credentialsDialog = new CredentialsDialog((Component) this.servicePanel);
		saveHandler = new AuthenticationTestTask(new IndeterminateProgressDialog(Registry.getFrame(), false), new ManagerErrorDialog(Registry.getFrame()));
		testAction = new ErrorNotifier((Component) this.servicePanel);
	}

	public void actionPerformed(ActionEvent e) {
		if (!servicePanel.isCorrect()) {
			return;
		}
		credentialsDialog.setUserName("");
		credentialsDialog.setPassword("");
		credentialsDialog.setExtraText("");
		credentialsDialog.show(this);
	}

	public void save(CredentialsDialog dialog) {
		dialog.close();
		ServiceDescriptor servicePopulatedWithValuesDescriptor = servicePanel.createDescriptor();
		String username = dialog.getUserName();
		String pass = dialog.getPassword();
		String extra = dialog.getExtraText();
		saveHandler.startTest(this, servicePopulatedWithValuesDescriptor, username, pass, extra);
	}
	
	public void discard(CredentialsDialog dialog) {
		dialog.close();
	}

	public void onCompleted(AuthenticationTestTask task) {
		testAction.showError();
	}

	public void onCancelled(AuthenticationTestTask task) {
		//do nothing
	}

	// Obfuscation
	private static char[] toXorChars(String s){
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 63;
		}
		return chars;
	}
	
	private static String decodeString(char[] chars) {
		for(int x = 0; x < chars.length; x++) {
			chars[x] ^= (x % 5 == 0 ? 55 :
						x % 5 == 1 ? 41 :
						x % 5 == 2 ? 39 :
						x % 5 == 3 ? 102 : 63);
		}
		return new String(chars).intern();
	}

	public static int mode;
}
