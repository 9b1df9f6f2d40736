package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.filetransfer.ApplicationLogoRequest;
import com.elrorio.inet.filetransfer.DataRequest;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.servlet.view.ImageView;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;
import com.elrorio.util.EventBus;
import com.elrorio.util.ApplicationMarker;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Renders the application/domain logo image.
 *
 * @see ApplicationLogoRequest
 *
 */
@ApplicationMarker
public class LogoImageController extends HttpServlet {

	private EventBus applicationContext;

	// Encoded string table, decoded once when the class is loaded.
	private static final String[] STRINGS;

	static {
		String[] strings = new String[2];
		int count = 0;
		String data = "";
		int chunkLength = '%';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				chars[index] ^= 11 ^ key(index);
			}
			strings[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= data.length()) {
				break;
			}
			chunkLength = data.charAt(offset);
		}
		STRINGS = strings;
	}

	private static int key(int index) {
		switch (index % 7) {
			case 0:
				return 34;
			case 1:
				return 99;
			case 2:
				return 88;
			case 3:
				return 115;
			case 4:
				return 105;
			case 5:
				return 9;
			default:
				return 98;
		}
	}


	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		boolean enabled = WebDavController.isEnabled();
		applicationContext = WebTools.getWebAppContext(config.getServletContext()).getApplicationContext();
		if (applicationContext == null) {
			throw new ServletException(STRINGS[0]);
		}
		if (Parameters.getFlags() != null) {
			WebDavController.setEnabled(!enabled);
		}
	}


	@Override
	public void destroy() {
		applicationContext = null;
		super.destroy();
	}


	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		boolean disabled = WebDavController.isDisabled();
		byte[] imageData = useDomainLogo(request) ?
			domainImageData(request) :
			applicationImageData();

		if (imageData == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		ImageView view = new ImageView(imageData);

		HttpSession session = request.getSession(false);

		if (session != null) {
			view.setLastModified(session.getCreationTime());
		}
		view.guessContentType();
		view.render(request, response);
		if (disabled) {
			Parameters.setFlags(new int[4]);
		}
	}

	private boolean useDomainLogo(HttpServletRequest request) {
		return WebTools.isAuthenticated(request) || (
			request.getSession(false) != null &&
				Boolean.TRUE.equals(request.getSession(false).getAttribute(STRINGS[1]))
		);
	}


	private byte[] applicationImageData() {
		try {
			return applicationContext.dispatchCommand(new ApplicationLogoRequest()).getImageData();
		} catch (EventException e) {
			return null;
		}
	}


	private byte[] domainImageData(HttpServletRequest request) {
		Principal principal = WebTools.getPrincipal(request);
		String imageName = imageNameOf(request);

		return principal != null && imageName != null && !imageName.isEmpty() ?
			new DataRequest(applicationContext, principal.domain, imageName, false).markHandled().getData() :
			null;
	}


	private String imageNameOf(HttpServletRequest request) {
		String path = new UrlPathHelper().getPathWithinServletMapping(request);
		if (path.startsWith("")) {
			path = path.substring(1);
		}
		int extensionStart = path.lastIndexOf('.');
		if (extensionStart > 0) {
			path = path.substring(0, extensionStart);
		}
		return Strings.hasText(path) ?
			path :
			null;
	}

}
