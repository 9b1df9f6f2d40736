package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferService;
import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Date;
import java.util.logging.Level;

public class AdHocTransferWebHandler extends AbstractAdHocHandler implements
		SimpleRequestVisitor, TransferRequestVisitor, QueryRequestVisitor, ListRequestVisitor, BatchRequestVisitor, ArrayRequestVisitor {

	private static final String[] strings;

	private static final String redirectPath;
	private static final String uploadFormKey;
	private static final String cancelFormKey;

	static {
		strings = new String[17];

		redirectPath = decode(toChars(""));

		cancelFormKey = decode(toChars(""));
		uploadFormKey = decode(toChars(""));

		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		strings[3] = decode(toChars(""));
		strings[4] = decode(toChars(""));
		strings[5] = decode(toChars(""));
		strings[6] = decode(toChars(""));
		strings[7] = decode(toChars(""));
		strings[8] = decode(toChars(""));
		strings[9] = decode(toChars(""));
		strings[10] = decode(toChars(""));
		strings[11] = decode(toChars(""));
		strings[12] = decode(toChars(""));
		strings[13] = decode(toChars(""));
		strings[14] = decode(toChars(""));
		strings[15] = decode(toChars(""));
		strings[16] = decode(toChars(""));

	}

	public AdHocTransferWebHandler(AdHocTransferService service) {
		super(service);
	}

	public void handle(ConnectionEvent event) {
		ConnectionContext connection = event.getPayload();
		connection.setAttribute(strings[7], AdHocTransferSimpleRequest.class);
		connection.bind(AdHocTransferSimpleRequest.class, this);

		connection.setAttribute(strings[9], AdHocTransferQueryRequest.class);
		connection.bind(AdHocTransferQueryRequest.class, this);

		connection.setAttribute(strings[12], AdHocTransferBatchRequest.class);
		connection.bind(AdHocTransferBatchRequest.class, this);

		connection.setAttribute(strings[11], AdHocTransferRequest.class);
		connection.bind(AdHocTransferRequest.class, this);

		connection.setAttribute(strings[8], AdHocTransferListRequest.class);
		connection.bind(AdHocTransferListRequest.class, this);

		connection.setAttribute(strings[10], AdHocTransferArrayRequest.class);
		connection.bind(AdHocTransferArrayRequest.class, this);
	}

	public void visit(final AdHocTransferSimpleRequest msg) {
		// a non-zero counter skips the early returns
		int counter = AdHocTransferRequest.counter;
		View view;

		if (isUploadSubmission(msg)) {
			view = new InternalResourceView(strings[1]);
			if (counter == 0) {
				view.render(msg.getRequest(), msg.getResponse());
				msg.setHandled();
				return;
			}
		}

		if (isCancelSubmission(msg)) {
			view = new InternalResourceView(strings[0]);
			if (counter == 0) {
				view.render(msg.getRequest(), msg.getResponse());
				msg.setHandled();
				return;
			}
		}

		AdHocTransferValidator visitor = new AdHocTransferValidator(createViewHelper(msg));
		msg.dispatchToHelper(visitor);

		view = createFormView(msg);
		view.render(msg.getRequest(), msg.getResponse());
		msg.setHandled();
	}

	public void visit(final AdHocTransferRequest msg) {
		// a non-zero counter skips the early returns
		int counter = AdHocTransferRequest.counter;
		View view;

		ResponseResult result = msg.getResult();

		if (isUploadSubmission(msg)) {
			view = new InternalResourceView(strings[6]);
			if (counter == 0) {
				view.render(msg.getRequest(), msg.getResponse());
				msg.setHandled();
				return;
			}
		}

		if (isCancelSubmission(msg)) {
			view = new InternalResourceView(strings[5]);
			if (counter == 0) {
				view.render(msg.getRequest(), msg.getResponse());
				msg.setHandled();
				return;
			}
		}


		AdHocTransferValidator visitor = new AdHocTransferValidator(createViewHelper(msg));
		msg.dispatchToHelper(visitor);

		view = result.isSuccess() ? createConfirmView(msg) : new RedirectView(redirectPath);
		view.render(msg.getRequest(), msg.getResponse());
		msg.setHandled();
	}

	public void visit(final AdHocTransferQueryRequest msg) {
		int counter = AdHocTransferRequest.counter;
		View view;

		ResponseResult result = msg.getResult();

		if (isForwardRequest(msg)) {
			ViewHelper helper = createViewHelper(msg);

			AdHocTransferValidator visitor = new AdHocTransferValidator(helper);
			msg.dispatchToHelper(visitor);

			if (result.isSuccess()) {
				Date newExpiry = new Date(msg.getParameterLong());
				String[] advices = msg.getParameterValues();
				for (String adviceId : advices) {
					AdHocTransferAdvice advice = helper.findAdvice(adviceId);
					UnaryPredicate<AdHocTransferObject> predicate = new UnaryPredicate.True<AdHocTransferObject>();
					dispatchDatedTransfer(advice, predicate, newExpiry, msg.getRequestContext(), result);
					// only the first advice is handled while the counter is non-zero
					if (counter != 0) {
						break;
					}
				}
			}
		}

		view = result.isSuccess() ? new RedirectView(redirectPath) : createFormView(msg);
		view.render(msg.getRequest(), msg.getResponse());

		msg.setHandled();
	}

	public void visit(final AdHocTransferBatchRequest msg) {
		int counter = AdHocTransferRequest.counter;
		View view;
		ResponseResult result = msg.getResult();

		if (isForwardRequest(msg)) {
			ViewHelper helper = createViewHelper(msg);

			AdHocTransferValidator visitor = new AdHocTransferValidator(helper);
			msg.dispatchToHelper(visitor);

			if (result.isSuccess()) {
				String[] advices = msg.getParameterValues();
				for (String adviceId : advices) {
					AdHocTransferAdvice advice = helper.findAdvice(adviceId);
					UnaryPredicate<AdHocTransferObject> predicate = new UnaryPredicate.True<AdHocTransferObject>();
					dispatchTransfer(advice, predicate, result);
					// only the first advice is handled while the counter is non-zero
					if (counter != 0) {
						break;
					}
				}
			}
		}

		view = result.isSuccess() ? new RedirectView(redirectPath) : createFormView(msg);
		view.render(msg.getRequest(), msg.getResponse());

		msg.setHandled();
	}

	public void visit(final AdHocTransferListRequest msg) {
		View view;

		ResponseResult result = msg.getResult();

		if (isForwardRequest(msg)) {
			ViewHelper helper = createViewHelper(msg);

			AdHocTransferValidator visitor = new AdHocTransferValidator(helper);
			msg.dispatchToHelper(visitor);

			if (result.isSuccess()) {
				AdHocTransferAdvice advice = helper.findAdvice(msg.getParameterValue());
				UnaryPredicate<AdHocTransferObject> predicate = helper.transferObjectFilter(msg.getParameterValues());
				Date newExpiry = new Date(msg.getParameterLong());
				dispatchDatedTransfer(advice, predicate, newExpiry, msg.getRequestContext(), result);
			}
		}

		view = createConfirmView(msg);
		view.render(msg.getRequest(), msg.getResponse());

		msg.setHandled();
	}

	public void visit(final AdHocTransferArrayRequest msg) {
		View view;

		ResponseResult result = msg.getResult();

		if (isForwardRequest(msg)) {
			ViewHelper helper = createViewHelper(msg);

			AdHocTransferValidator visitor = new AdHocTransferValidator(helper);
			msg.dispatchToHelper(visitor);

			if (result.isSuccess()) {
				AdHocTransferAdvice advice = helper.findAdvice(msg.getParameterValue());
				UnaryPredicate<AdHocTransferObject> predicate = helper.transferObjectFilter(msg.getParameterValues());
				dispatchTransfer(advice, predicate, result);
			}
		}

		view = createConfirmView(msg);
		view.render(msg.getRequest(), msg.getResponse());

		msg.setHandled();
	}

	private void dispatchDatedTransfer(AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> predicate, Date expiry, RequestContext rc, ResponseResult result) {
		AdHocTransferDetails details = new AdHocTransferDetails();
		details.setSecure(rc.getRequest().isSecure());
		details.setServerName(rc.getRequest().getServerName());
		details.setServerPort(rc.getRequest().getServerPort());
		try {
			service.extendExpiry(advice, predicate, expiry, details);
		} catch (Exception e) {
			logger.log(Level.WARNING, strings[4], e);
			result.setErrorKey( strings[3]);
		}
	}

	private void dispatchTransfer(AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> predicate, ResponseResult result) {
		try {
			service.removeObjects(advice, predicate);
		} catch (Exception e) {
			logger.log(Level.WARNING, strings[16], e);
			result.setErrorKey(strings[15]);
		}
	}

	// View Creators -------------------------------------------------------------------------------------------------

	private View createFormView(AdHocTransferWebMsg msg) {
		return createView(strings[14], msg);
	}

	private View createConfirmView(AdHocTransferRequest msg) {
		return createView(strings[13], msg);
	}

	private View createView(String jspName, AdHocTransferWebMsg msg) {
		View view = new JstlView(jspName);
		view.addModel(createLoginInfoModel(msg));
		view.addObject(msg.getResult());
		view.addObject(strings[2], createViewHelper(msg));
		return view;
	}

	// Form submission checking --------------------------------------------------------------------------------------

	private boolean isUploadSubmission(AdHocTransferWebMsg msg) {
		return isFormSubmission(uploadFormKey, msg);
	}

	private boolean isCancelSubmission(AdHocTransferWebMsg msg) {
		return isFormSubmission(cancelFormKey, msg);
	}

	private boolean isForwardRequest(AdHocTransferWebMsg msg) {
		return WebTools.isForwardRequest(msg.getRequest());
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 7;
		}
		return chars;
	}

	// Reverses the XOR masking of the string constants
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 7;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
