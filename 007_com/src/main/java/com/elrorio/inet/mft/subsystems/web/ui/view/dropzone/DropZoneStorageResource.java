package com.elrorio.inet.mft.subsystems.web.ui.view.dropzone;

import com.elrorio.inet.mft.DomainPropertiesLoader;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.DropZoneBinding;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.GetUploadFormInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.StartUploadInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.UploadFileInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.CancelUploadInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.ListUploadFormsInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadFileData;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadFormInfo;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSessionInfo;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadStateInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.CountingStream;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.CsrfTokenFactory;
import com.elrorio.inet.mft.subsystems.web.ui.view.webtheme.UrlBrandingFactory;
import com.elrorio.util.AlphanumericGenerator;
import com.elrorio.util.UtilException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesMessages;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Path("/dropzone/{zone-id}")
@Produces("application/json")
public class DropZoneStorageResource extends AbstractFormResource<Void> {

	private static final String[] stringTable;
	private static final String TOKEN_SESSION_KEY;
	private static final String TOKEN_NAME;
	private static int counter;

	static {
		String[] table = new String[11];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0004';
		setCounter(46);
		int position = -1;
		int key = 2;
		boolean secondPart = false;
		// the table is stored as length-prefixed chunks, each character XORed with the key and an index-based mask
		while(true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
					case 0: {
						mask = 83;
						break;
					}
					case 1: {
						mask = 24;
						break;
					}
					case 2: {
						mask = 10;
						break;
					}
					case 3: {
						mask = 54;
						break;
					}
					case 4: {
						mask = 114;
						break;
					}
					case 5: {
						mask = 90;
						break;
					}
					default: {
						mask = 121;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if(position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if(secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '2';
			position = -1;
			key = 84;
			secondPart = true;
		}

		stringTable = table;
		TOKEN_SESSION_KEY = table[9];
		TOKEN_NAME = table[10];
	}

	@Inject
	public DropZoneStorageResource(@Context OperationContext operationContext, @Context HttpServletRequest request, @Context Provider<ContainerRequest> containerRequest, @Context Resources messages) {
		super(operationContext, request, containerRequest, messages);
	}

	@GET
	@Path("{zone-id}")
	@Produces({"text/html"})
	@Template(name = "/dropzone/dashboard.ftl")
	public Object form(@PathParam("zone-id") DropZoneBinding info) {
		this.invalidateActiveSession();
		int toggle = DropZoneStorageResource.counterIsZero();
		this.assertNotNullParameter(info);
		Resources resources = this.domainResources(info.getDisplayName());
		TemplateModel model;
		try {
			HttpSession session = this.request.getSession(true);
			String tokenValue = new AlphanumericGenerator(0x24).next();
			session.setAttribute(DropZoneStorageResource.TOKEN_SESSION_KEY, tokenValue);
			model = new TemplateModel(info, tokenValue, resources);
		}
		catch(UtilException e) {
			throw new RuntimeException(e);
		}
		// flips the shared flag only while the counter is zero
		if(toggle != 0) {
			Parameters.setFlagged(!Parameters.isFlagged());
		}
		return model;
	}

	@GET
	@Path("{zone-id}/ping")
	@Produces({"application/json"})
	public Response ping(@PathParam("zone-id") DropZoneBinding info, @QueryParam("x-js-token") @DefaultValue("") String tokenValue, @Context UriInfo uriInfo) {
		this.assertNotNullParameter(info);
		this.assertPingRequestAllowed(info, tokenValue);
		try {
			Date now = new Date();
			return Response.ok().header(DropZoneStorageResource.stringTable[5], now).header(DropZoneStorageResource.stringTable[1], now).header(DropZoneStorageResource.stringTable[7], now).header(DropZoneStorageResource.stringTable[3], DropZoneStorageResource.stringTable[8]).header(DropZoneStorageResource.stringTable[2], CacheControl.valueOf(DropZoneStorageResource.stringTable[4])).entity(Collections.singletonMap(DropZoneStorageResource.stringTable[0], 1)).build();
		}
		catch(Throwable e) {
			return Response.ok().build();
		}
	}

	@GET
	@Path("/{zone-id}/upload-forms")
	@Consumes({"application/json"})
	public List<Form> uploadForms(@PathParam("zone-id") DropZoneBinding info) throws Exception {
		this.assertNotNullParameter(info);
		return this.execute(info.getDisplayName(), new ListUploadFormsInteractor());
	}

	@GET
	@Path("/{zone-id}/upload-forms/{name}")
	public UploadFormInfo uploadFormNamed(@PathParam("zone-id") DropZoneBinding info, @PathParam("name") String name) throws Exception {
		this.assertNotNullParameter(info);
		List forms = this.uploadForms(info);
		return this.execute(name, new GetUploadFormInteractor(forms, this.request));
	}

	@POST
	@Path("/{zone-id}/upload")
	public String createUploadSession(@PathParam("zone-id") DropZoneBinding info, @Context UriInfo uriInfo) throws Exception {
		this.assertNotNullParameter(info);
		return new StartUploadInteractor(this.request).call(null, this.operationContext);
	}

	@POST
	@Consumes({"multipart/form-data"})
	@Path("/{zone-id}/upload/{upload-id}")
	@CountingStream
	public void upload(@PathParam("zone-id") DropZoneBinding info, @PathParam("upload-id") String sessionId, @BeanParam UploadFileData fileData) throws Exception {
		this.assertNotNullParameter(info);
		int count = DropZoneStorageResource.getCounter();
		fileData.sessionId = sessionId;
		this.execute(fileData, new UploadFileInteractor(this.request, info.zone));
		if(Parameters.isFlagged()) {
			DropZoneStorageResource.setCounter(count + 1);
		}
	}

	@GET
	@Path("/{zone-id}/upload/{upload-id}")
	public UploadSessionInfo uploadSessionState(@PathParam("zone-id") DropZoneBinding info, @PathParam("upload-id") String sessionId, @Context Resources messages) throws Exception {
		this.assertNotNullParameter(info);
		return new UploadStateInteractor(this.request, messages).call(sessionId, this.operationContext);
	}

	@POST
	@Path("/{zone-id}/upload/{upload-id}/cancel")
	public void cancelUpload(@PathParam("zone-id") DropZoneBinding info, @PathParam("upload-id") String sessionId) throws Exception {
		this.assertNotNullParameter(info);
		new CancelUploadInteractor(this.request).call(sessionId, this.operationContext);
	}

	private void assertPingRequestAllowed(DropZoneBinding info, String tokenValue) {
		if(info == null || info.name == null || (info.name.isEmpty()) || (tokenValue.isEmpty()) || !this.request.isRequestedSessionIdValid() || !tokenValue.equals(this.request.getSession().getAttribute(DropZoneStorageResource.stringTable[6]))) {
			throw new NotFoundException();
		}
	}

	private Resources domainResources(String name) {
		try {
			TaggedProperties properties = new DomainPropertiesLoader(this.operationContext.eventContext, name, this.request.getLocale()).load().toTaggedProperties();
			return new Resources(new TaggedPropertiesMessages(properties));
		}
		catch(Exception e) {
			return this.getMessages();
		}
	}

	public static int counterIsZero() {
		return DropZoneStorageResource.getCounter() == 0 ? 53 : 0;
	}

	public static int getCounter() {
		return DropZoneStorageResource.counter;
	}

	public static void setCounter(int value) {
		DropZoneStorageResource.counter = value;
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	private class TemplateModel implements DropZoneTemplateModel {
		private final DropZoneBinding info;
		private final String tokenValue;
		private final Resources resources;
		private final HttpConfiguration configuration;
		private final long MAX_PING_TIMEOUT;
		private static final String pingTokenName;

		static {
			// each character is XORed with a fixed key and an index-based mask
			char[] chars = "".toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
					case 0: {
						mask = 49;
						break;
					}
					case 1: {
						mask = 64;
						break;
					}
					case 2: {
						mask = 29;
						break;
					}
					case 3: {
						mask = 90;
						break;
					}
					case 4: {
						mask = 23;
						break;
					}
					case 5: {
						mask = 122;
						break;
					}
					default: {
						mask = 64;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (8 ^ mask));
				index++;
			} while(index < chars.length);
			pingTokenName = new String(chars).intern();
		}

		private TemplateModel(DropZoneBinding info, String tokenValue, Resources resources) throws UtilException {
			super();
			this.MAX_PING_TIMEOUT = 600000;
			Parameters.assertNotNull(info);
			this.info = info;
			Parameters.assertNotNull(tokenValue);
			this.tokenValue = tokenValue;
			Parameters.assertNotNull(resources);
			this.resources = resources;
			this.configuration = DropZoneStorageResource.this.operationContext.server.domainService.getHttpConfiguration(info.getDisplayName());
		}

		@Override
		public Resources getMessages() {
			return this.resources;
		}

		@Override
		public String getThemeName() {
			return DropZoneStorageResource.this.getThemeName();
		}

		@Override
		public com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel.UrlBranding getUrlBranding() {
			return UrlBrandingFactory.brandingFor(this.info);
		}

		@Override
		public com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel.CsrfToken getCsrfToken() {
			return CsrfTokenFactory.tokenOf(DropZoneStorageResource.this.request);
		}

		@Override
		public String getDropZoneId() {
			return this.info.name;
		}

		@Override
		public boolean isFileUploadMetadataRequired() {
			return this.configuration.isUploadFormRequired();
		}

		@Override
		public boolean isFileTransferTypeControlAllowed() {
			return this.configuration.isShowTransferType();
		}

		@Override
		public long getConnectionTimeout() {
			return this.configuration != null ? this.configuration.getConnectionTimeout() : -1;
		}

		@Override
		public long getPingPongTimeout() {
			int maxAge = DropZoneStorageResource.this.request.getServletContext().getSessionCookieConfig().getMaxAge();
			return maxAge > 0 ? Math.max(0, Math.min(maxAge * 1000L / 2, this.MAX_PING_TIMEOUT)) : -1;
		}

		@Override
		public String getPingTokenName() {
			return TemplateModel.pingTokenName;
		}

		@Override
		public String getPingTokenValue() {
			return this.tokenValue;
		}
	}

}
