/*
 * A manager message that carries a service descriptor together with a login and a password.
 * createOutgoing gets the id through a GetIdRequest on the session, while
 * TestAuthenticationServiceMsg$Assembler passes a known id on receipt. The constructor rejects
 * null for all three values. accept routes the message to a TestAuthenticationServiceMsg$Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TestAuthenticationServiceMsg extends ManagerMsg {
	private final ServiceDescriptor descriptor;
	private final String            login;
	private final String            password;

	/**
	 * The message id is the one returned by firing a GetIdRequest on the session before
	 * construction.
	 */
	public static TestAuthenticationServiceMsg createOutgoing(Session session, ServiceDescriptor descriptor, String login, String password) {
		return new TestAuthenticationServiceMsg(
			session,
			new GetIdRequest(session).fire().getId(),
			descriptor,
			login,
			password
		);
	}

	/**
	 * Each Assert.notNull runs in field order, so a null descriptor is reported before a null
	 * login or password; all three fields are final.
	 */
	public TestAuthenticationServiceMsg(Session session, long id, ServiceDescriptor descriptor, String login, String password) {
		super(session, id);

		Assert.notNull(descriptor);
		this.descriptor = descriptor;

		Assert.notNull(login);
		this.login = login;

		Assert.notNull(password);
		this.password = password;
	}

	public ServiceDescriptor getDescriptor() {
		return descriptor;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String getName() {
		return labels[0];
	}

	/**
	 * Parameter text is the second label followed by the id, for example that label then "15" for
	 * id 15; the login and password are not part of it.
	 */
	@Override
	public String getParametersString() {
		return labels[1] + id;
	}

	/**
	 * The cast requires a TestAuthenticationServiceMsg$Handler and throws ClassCastException for
	 * any other handler.
	 */
	@Override
	protected void accept(EventHandler eventHandler) {
		((TestAuthenticationServiceMsg$Handler) eventHandler).handle(this);
	}

	private static char[] prepare(String s){ char[] ca=s.toCharArray();if (ca.length<2) ca[0]^=0xd;return ca; };private static String decode(char[] ca) { for (int i=0,k;ca.length>i;i++){k=i%5;switch (k){case 0:ca[i]^=0x28;break;case 1:ca[i]^=0x69;break;case 2:ca[i]^=0x59;break;case 3:ca[i]^=0x2;break;default:ca[i]^=0xd;}}return new String(ca).intern();};private static final String labels[] = {decode(prepare("")),decode(prepare(""))};
}
