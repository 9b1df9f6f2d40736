/*
 * Reads messages from a mailbox through abstract hooks that a subclass implements, and turns each
 * message into an output stream. execute gets the message count and then emits a single message, a
 * container holding all of them, or the first message of a loop that executeLoop continues.
 * createNextStream does the fetching for all three: it fills the Subject, From, To and Cc
 * properties and the MailHeaders variables, and for multipart mail it picks a body text and can
 * save attachments to disk. The counters msgNum, numMsgs and startMsgNum are shared across these
 * calls. init must run first so the connection and path rules are in place, and when
 * DeleteMessages is on, commit deletes the messages fetched since the previous commit.
 */
package com.pelvonia.asteria.flowlibrary2.component.network;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.execute.Transaction;
import com.pelvonia.asteria.flowengine2.flow.InputConnector;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.component.SimpleComponent;
import com.pelvonia.asteria.flowlibrary2.component.file.FileOperationComponent;
import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.property.ConnectionProperty;
import com.pelvonia.asteria.flowlibrary2.property.ExceptionProperty;
import com.pelvonia.asteria.flowlibrary2.property.PathResolverProperty;
import com.pelvonia.asteria.flowlibrary2.property.SimpleCategoryProperty;
import com.pelvonia.asteria.flowlibrary2.property.StringProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataContainer;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataMIME;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataText;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.util.StringUtil;
import com.pelvonia.asteria.value.Value;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Mailbox Client Component Base Class
 */
abstract class MailboxClientComponent extends SimpleComponent implements Transaction
{
	public String getLicenseStr(){
    	return "plan-standard";
    }
	/** property */
	protected ConnectionProperty	connectionProp;
	protected BooleanProperty	loopProp;
	protected BooleanProperty	deleteMsgsProp;
	protected StringProperty	subjectProp;
	protected StringProperty	fromProp;
	protected StringProperty	toProp;
	protected StringProperty	ccProp;
	protected BooleanProperty _saveAttachmentsProp;
	protected StringProperty _destFilePathProp;
	protected PathResolverProperty _homeModeProp;
	protected BooleanProperty _allowAbsoluteProp;
	protected BooleanProperty _allowUpDirProp;
	protected StringProperty _attachmentsProp;
	protected ExceptionProperty mailNotFoundProp;
	// MailHeaders properties (StreamVariables)
	protected SimpleCategoryProperty mailHeadersProp;

	/** numMessages */
	private int		numMsgs;

	/** startMessageNumber */
	private int		startMsgNum;

	/** messageNumber */
	private int		msgNum;

	/** prop name */
	private static final String			CONNECTION_PROPERTY		= "Connection";
	private static final String			LOOP_PROCESS_PROPERTY	= "LoopProcess";
	private static final String			DELETE_MESSAGES_PROPERTY = "DeleteMessages";

	private static final String			SUBJECT_PROPERTY		= "Subject";
	private static final String			FROM_PROPERTY			= "From";
	private static final String			TO_PROPERTY				= "To";
	private static final String			CC_PROPERTY				= "Cc";

	private static final String _SAVE_ATTACHMENTS_PROPERTY = "SaveAttachments";
	private static final String _DEST_FILE_PATH_PROPERTY = "DestFilePath";
	private static final String _HOME_DIRECTORY_PROPERTY = "HomeDirectory";
	private static final String _ALLOW_ABSOLUTE_PROPERTY = "AllowAbsolute";
	private static final String _ALLOW_UPDIR_PROPERTY = "AllowUpDir";
	private static final String _ATTACHMENTS_PROPERTY = "Attachments";
	private static final String MAIL_HEADERS_PROPERTY	= "MailHeaders";
	private static final String MAIL_NOT_FOUND_PROPERTY	= "MailNotFoundException";

	/** const */
	private static final String TEXT_PART_PREFIX = "text/";
	private static final String MULTIPART_PREFIX = "multipart/";
	private static final String CONTENT_DISPOSITION = "Content-Disposition";
	private static final String ATTACHMENT = "attachment";
	private static final String FILE_NAME = "filename";

	/** error */
	private static final String NO_MESSAGES = "100";
	private static final String				COULD_NOT_GET_MESSAGE_FROM_MAIL_SERVER				= "101";
	private static final String FAIL_CREATE_DEST_DIR = "102";

	/** stateJump */
	private static final int STATE_MAIL_NOT_FOUND = 1;

	/**
	 * constructor
	 *
	 * @param connectionType  connectionType
	 */
	public MailboxClientComponent(String connectionType)
	{
		/* setAcceptType(type) */				
		getInputConnector().setAcceptType(511);

        getInputConnector().setAcceptLinkCount(InputConnector.LINK_UNBOUNDED);

		getOutputConnector().setAcceptType(130);

		/* create property */
		this.connectionProp = new ConnectionProperty(connectionType,CONNECTION_PROPERTY);
		this.loopProp = new BooleanProperty(LOOP_PROCESS_PROPERTY, false, false, false);
		this.deleteMsgsProp = new BooleanProperty(DELETE_MESSAGES_PROPERTY, false, false, false);

		this.subjectProp = new StringProperty(SUBJECT_PROPERTY);
		this.fromProp = new StringProperty(FROM_PROPERTY);
		this.toProp = new StringProperty(TO_PROPERTY);
		this.ccProp = new StringProperty(CC_PROPERTY);

		this._saveAttachmentsProp = new BooleanProperty(_SAVE_ATTACHMENTS_PROPERTY, false, false, false);
		this._destFilePathProp = new StringProperty(_DEST_FILE_PATH_PROPERTY, true, true);
		// The home mode starts as "Relative"; its AllowAbsolute and AllowUpDir flags are applied
		// in init, not here.
		this._homeModeProp = new PathResolverProperty(_HOME_DIRECTORY_PROPERTY, "Relative");
		this._allowAbsoluteProp = new BooleanProperty(_ALLOW_ABSOLUTE_PROPERTY, false, false, true);
		this._allowUpDirProp = new BooleanProperty(_ALLOW_UPDIR_PROPERTY, false, false, true);
		this._attachmentsProp = new StringProperty(_ATTACHMENTS_PROPERTY);
		this.mailNotFoundProp = new ExceptionProperty(MAIL_NOT_FOUND_PROPERTY, STATE_MAIL_NOT_FOUND);
		this.mailHeadersProp = new SimpleCategoryProperty(MAIL_HEADERS_PROPERTY);

		/* initialize counter */
		this.msgNum = 0;
		// Both counters start at zero, so the first getMessage call receives index 0 and the first
		// commit deletes from index 0.
		this.startMsgNum = 0;

		/* register prop */
		registerProperty(this.connectionProp);
		registerProperty(this.loopProp);
		registerProperty(this.deleteMsgsProp);

		registerProperty( this.subjectProp );
		registerProperty( this.fromProp );
		registerProperty( this.toProp );
		registerProperty( this.ccProp );

		registerProperty( _saveAttachmentsProp );
		registerProperty( _destFilePathProp );
		registerProperty( _homeModeProp );
		registerProperty( _allowAbsoluteProp );
		registerProperty( _allowUpDirProp );
		registerProperty( _attachmentsProp );
		registerProperty( this.mailNotFoundProp );
		registerProperty( this.mailHeadersProp );
	}

	/**
	 * Loop process possibility
	 * @see Component#loopPossibility()
	 * @return boolean
	 */
	public boolean loopPossibility()
	{
		// Loop mode follows LoopProcess alone, but execute only takes the loop branch when more
		// than one message exists.
		return this.loopProp.booleanValue();
	}

	/**
	 * connection initialize
	 * @param context  context
	 *
	 */
	protected abstract void initConnection( ExecuteContext context ) throws FlowException;

	/**
	 * get messageCount
	 * @param context	context
	 * @return int
	 * @throws FlowException
	 */

	protected abstract int getMessageCount( ExecuteContext context ) throws FlowException;

	/**
	 * get Message
	 * @param context	context
	 * @param index		index
	 * @return EmailMessage
	 */
	protected abstract EmailMessage getMessage( ExecuteContext context, int index ) throws FlowException;

	/**
	 * terminate connection
	 * @param context context
	 */
	protected abstract void termConnection( ExecuteContext context );

	/**
	 * Initialize Contents
	 * @param context ExecuteContext
	 * @throws FlowException
	 */
	public void init( ExecuteContext context ) throws FlowException
	{
		// The AllowAbsolute and AllowUpDir values are copied into the path resolver after the
		// connection is set up, so getDestinationDirectory resolves DestFilePath under those
		// rules.
		initConnection(context);
		_homeModeProp.setAllowAbsolute(_allowAbsoluteProp.booleanValue());
		_homeModeProp.setAllowUpDir(_allowUpDirProp.booleanValue());
	}

	/**
	* terminate content.
	* 
	* @param context ExecuteContext
	*/
	public void term( ExecuteContext context )
	{
		termConnection( context );
	}

	/**
	 * ExecuteComponent.
	 * If DeleteMessage is true, this Component regist Transaction one by one at Execute message.
	 * @see Component#execute(ExecuteContext)
	 * @see #commit(ExecuteContext)
	 * @param context ExecuteContext
	 * @return boolean
	 * @throws FlowException
	 */
	public boolean execute( ExecuteContext context ) throws FlowException
	{

		// Reset so that Attachments lists only the files saved while producing this call's output.
		clearAttachmentsProperty();

		if( this.deleteMsgsProp.booleanValue() )
		{
			// The component registers itself with the context as a transaction so that its commit,
			// which deletes fetched messages, can run for this execution.
			context.addTransaction(this);
		}

		// A count of 0 means an empty mailbox and -1 a failure to get messages from the server;
		// both throw with STATE_MAIL_NOT_FOUND, the state mailNotFoundProp was created with.
		this.numMsgs = getMessageCount( context );
		if ( numMsgs == 0 )
		{
			throw new ComponentException(getMessage(NO_MESSAGES),STATE_MAIL_NOT_FOUND);
		}
		else if ( this.numMsgs == -1 )
		{
			throw new ComponentException(getMessage(COULD_NOT_GET_MESSAGE_FROM_MAIL_SERVER),STATE_MAIL_NOT_FOUND);
		}

		// There are three output shapes. In loop mode with several messages, only the first is
		// emitted and false is returned, and executeLoop emits the rest. With several messages and
		// no loop, all are bundled into one container. Otherwise the single message is emitted
		// alone.
		if ( this.loopProp.booleanValue() && this.numMsgs > 1 )
		{
			StreamDataObject stream = createNextStream( context, this.subjectProp, this.fromProp, this.toProp, this.ccProp );
			setOutputStream( stream );

			return false;
		}
		else if( this.numMsgs > 1 )
		{
			StreamFactory factory = getOutputConnector().getStreamFactory();
			// The container takes the factory's stream type. Each createNextStream call advances
			// msgNum, so with numMsgs 3 indices 0, 1 and 2 are fetched and msgNum ends at 3.
			StreamDataContainer container = new StreamDataContainer( factory.getType() );

			/* Header properties are not set for the messages of a container. */
			for( int i = 1;i <= this.numMsgs;i++ ) {
				StreamDataObject stream = createNextStream( context, null, null, null, null );
				container.addStream( stream );
			}
			setOutputStream( container );

			return true;
		}
		else
		{
			StreamDataObject stream = createNextStream( context, this.subjectProp, this.fromProp, this.toProp, this.ccProp );
			setOutputStream( stream );

			return true;
		}
	}

	/**
	 * Execute Loop
	 * @param context ExecuteContext
	 * @return int 0:last message reached 1:go-on-loop
	 * @throws FlowException
	 */
	public int executeLoop(ExecuteContext context) throws FlowException {

		clearAttachmentsProperty();

		if ( this.deleteMsgsProp.booleanValue() ) {
			context.addTransaction(this);
		}

		StreamDataObject stream = createNextStream( context, this.subjectProp, this.fromProp, this.toProp, this.ccProp );
		setOutputStream( stream );

		// Returns 0 once the last message is fetched. Example with numMsgs 3: execute fetched
		// index 0 (msgNum 1); the next call fetches 1 and returns 1; the one after fetches 2,
		// msgNum becomes 3, and it returns 0.
		return ( this.msgNum == this.numMsgs ) ? 0 : 1;
	}

	/**
	 * delete Messages
	 * 
	 * @param context
	 *            context
	 * @param begin
	 *            index (inclusive)
	 * @param end
	 *            index (exclusive)
	 * @throws FlowException
	 */
	protected abstract void deleteMessages(ExecuteContext context,
			int begin, int end) throws FlowException;

	/**
	 * delete Message
	 * @param context
	 * @throws FlowException
	 */
	public void commit( ExecuteContext context ) throws FlowException {

		if ( ! this.deleteMsgsProp.booleanValue() ) { return; }

		// Deletes the half-open range from startMsgNum to msgNum, which holds the messages fetched
		// since the last commit, then moves startMsgNum up so they are not deleted twice. Example:
		// start 0 and three fetched give deleteMessages(0, 3), and start becomes 3.
		deleteMessages(context, this.startMsgNum, this.msgNum);
		this.startMsgNum = this.msgNum;
	}

	private void clearAttachmentsProperty() {
		this._attachmentsProp.setValue("");
	}

	/**
	 * Joins saved file names with "/". An empty current value takes the name as is, so saving
	 * a.pdf and then b.png gives "a.pdf/b.png".
	 */
	private void addAttachmentsProperty(String fileName) {
		String propValue = this._attachmentsProp.getValue().strValue();
		if (StringUtil.isEmpty(propValue)) {
			propValue = fileName;
		} else {
			propValue = propValue + "/" + fileName;
		}
		this._attachmentsProp.setValue(propValue);
	}

	/**
	 * move to next stream
	 * StreamVariable is assumed.
	 * @param context ExecuteContext
	 * @param subjectProp StringProperty
	 * @param fromProp StringProperty
	 * @param toProp StringProperty
	 * @param ccProp StringProperty
	 * @throws FlowException
	 * @return StreamDataObject
	 */
	private StreamDataObject createNextStream( ExecuteContext context, StringProperty subjectProp, StringProperty fromProp, StringProperty toProp, StringProperty ccProp ) throws FlowException {

		// Returns null when no stream factory is attached or when every message has already been
		// fetched. Otherwise it fetches message msgNum (zero-based) and advances the counter
		// before building the stream.
		StreamDataObject stream = null;

		/* StreamFactory assumed. */
		StreamFactory factory = getOutputConnector().getStreamFactory();
		if ( factory == null ) { return null; }

		int streamType = factory.getType();
		if ( this.msgNum < this.numMsgs ) {

			/* get email message. */
			EmailMessage msg = getMessage( context, this.msgNum++ );

			// Null properties, passed in the container case, are left untouched; a header missing
			// from the message sets its property to null.
			if( subjectProp != null )
			{
				subjectProp.setValue( getMimeHeaderValue(msg, "Subject"));
			}
			if( fromProp != null )
			{
				fromProp.setValue( getMimeHeaderValue(msg, "From"));
			}
			if( toProp != null )
			{
				toProp.setValue( getMimeHeaderValue(msg, "To"));
			}
			if( ccProp != null )
			{
				ccProp.setValue( getMimeHeaderValue(msg, "Cc"));
			}

			// The output connector's stream type chooses the body form: type 128 wraps the raw
			// message bytes in StreamDataMIME, and type 2 extracts text.
			if ( streamType == 128 ) {

				byte[] bytes = null;
				try {
					bytes = msg.getMessage();
				} catch ( MimeException e ) {
					throw new ComponentException(e);
				}
				stream = new StreamDataMIME( bytes );
			} else if ( streamType == 2 ) {

				try {
					String topLevelContentType = msg.getContentType();
					// A message with no Content-Type is treated as text/plain, and the type is
					// lowercased so that the prefix checks also match values such as "Text/Plain".
					if (topLevelContentType == null) {
						topLevelContentType = "text/plain";
					}
					topLevelContentType = topLevelContentType.toLowerCase();

					if (topLevelContentType.startsWith(TEXT_PART_PREFIX)) {
						stream = new StreamDataText( msg.getBody() );
					} else if (topLevelContentType.startsWith(MULTIPART_PREFIX)) {
						// Attachments are saved only in this multipart branch, so a non-multipart
						// message never writes files, even with SaveAttachments on.
						String text = getTextFromMultiPart(msg);
						if (text != null) {
							stream = new StreamDataText( text );
						}
						if (_saveAttachmentsProp.booleanValue()) {
							final String destPath = _destFilePathProp.strValue();
							final File destDir = getDestinationDirectory(destPath, context);
							digPartsAndSaveAttachments(msg, destDir);
						}
					}
					// Any other top-level type, or a multipart with no usable text part, gives an
					// empty text stream rather than null.
					if (stream == null) {
						stream = new  StreamDataText();
					}
				} catch ( MimeException | IOException e ) {
					throw new ComponentException(e);
				}
			}

			// Each name configured under MailHeaders becomes a stream variable holding that
			// header's value, or null when the message lacks the header.
			if(mailHeadersProp.size() > 0)
			{
				for(Iterator iterator = mailHeadersProp.keySet().iterator(); iterator.hasNext();)
				{
					String name = (String) iterator.next();
					Value v = mailHeadersProp.getValue(name);
					MimeHeader header = msg.getHeader(name);
					if(header !=  null)
						v.setValue(header.getValueString());
					else
						v.setNull();
					stream.putStreamVariable(name, v);
				}
			}
		}

		return stream;
	}

	/**
	 * Picks the body text among the direct parts. text/plain wins at once, and text/html is kept
	 * only if nothing was chosen yet. A part with no Content-Type replaces any earlier choice. A
	 * nested multipart/related or multipart/alternative returns its own result immediately,
	 * dropping earlier choices. Example: [text/html, text/plain] give the plain body, and
	 * [text/html, image/png] give the html body; if no part qualifies, the result is null.
	 */
	private String getTextFromMultiPart(MimeMessage msg) throws MimeException {
		MimeMessage targetPart = null;

		for (final Enumeration parts = msg.getParts(); parts.hasMoreElements();) {
			final MimeMessage part = (MimeMessage) parts.nextElement();
			final String ct = part.getContentType();
			if (ct == null) {
				targetPart = part;
			} else {
				if (ct.equalsIgnoreCase("text/html")) {
					if (targetPart == null) {
						targetPart = part;
					}
				} else if (ct.equalsIgnoreCase("text/plain")) {
					targetPart = part;
					break;
				} else if (ct.equalsIgnoreCase("multipart/related")) {
					return getTextFromMultiPart(part);
				} else if (ct.equalsIgnoreCase("multipart/alternative")) {
					return getTextFromMultiPart(part);
				}
			}
		}

		return (targetPart != null) ? targetPart.getBody() : null;
	}

	private String getMimeHeaderValue(EmailMessage msg , String name){

		MimeHeader h = msg.getHeader(name);		
		if(h == null)
			return null;
		else
			return h.getValueString();
	}

	/**
	 * Resolves the path through the home directory property and creates it along with any missing
	 * parents. An existing directory is accepted, while any IOException becomes the
	 * FAIL_CREATE_DEST_DIR message with the path.
	 */
	private File getDestinationDirectory(String path, ExecuteContext context) throws ComponentException {
		File attachmentFolder = FileOperationComponent.getFile(this, context, this._homeModeProp, path);
		try {
			Files.createDirectories(attachmentFolder.toPath());
		} catch (IOException e) {
			throw new ComponentExceptionByMessageCode(this, FAIL_CREATE_DEST_DIR, path);
		}
		return  attachmentFolder;
	}

	/**
	 * Walks the MIME tree depth-first, checking each part itself before its children, so the
	 * top-level message and nested parts at every depth are considered.
	 */
	private void digPartsAndSaveAttachments(MimeMessage msg, File destDir) 
			throws ComponentException, MimeException, IOException {

		String fileName = getAttachmentFileName(msg);
		if (fileName != null) {
			storeFile(destDir, fileName, msg.getBodyData());
		}

		for (final Enumeration parts= msg.getParts(); parts.hasMoreElements();) {
			digPartsAndSaveAttachments((MimeMessage) parts.nextElement(), destDir);
		}
	}

	/**
	 * Returns a name only when the Content-Disposition value equals "attachment" exactly
	 * (case-sensitive) and carries a filename attribute. Inline parts and nameless attachments
	 * give null and are not saved.
	 */
	private String getAttachmentFileName(MimeMessage part) throws MimeException, ComponentException, IOException {
		String fileName = null;
		final MimeHeader headerContentDisposition = part.getHeader(CONTENT_DISPOSITION);
		if (headerContentDisposition != null) {
			final String contentDisposition = headerContentDisposition.getValue();
			if (contentDisposition.equals(ATTACHMENT)) {
				final MimeHeaderAttr fileNameAttribute = headerContentDisposition.getAttribute(FILE_NAME);
				if (fileNameAttribute != null) {
					fileName = fileNameAttribute.getValue();
				}
			}
		}
		return fileName;
	}

	private void storeFile(File destDir, String fileName, byte[] fileData) throws IOException, ComponentException {
		// keep only the last path element so the file stays inside destDir
		fileName = new File(fileName).getName();
		// A name that already exists gets a counter: report.pdf becomes report(2).pdf, then
		// report(3).pdf, until a free name is found.
		File file = new File(destDir, fileName);
		int count = 2;
		while (file.exists()) {
			file = new File(destDir, createFileName(fileName, count++));
		}
		// With CREATE_NEW, the open fails instead of overwriting if the file appeared after the
		// exists check.
		final OutputStream out = Files.newOutputStream(file.toPath(), StandardOpenOption.CREATE_NEW);
		try {
			out.write(fileData);
			out.flush();
			// The name is added to Attachments only after the write and flush succeed; the finally
			// block closes the stream either way.
			addAttachmentsProperty(file.getName());
		} finally {
			out.close();
		}
	}

	/**
	 * Puts the counter before the last dot only when that dot is past the first character.
	 * ("a.tar.gz", 2) gives "a.tar(2).gz", while (".profile", 2) and ("README", 2) get "(2)"
	 * appended at the end.
	 */
	private String createFileName(String fileName, int count) {
		final int index = fileName.lastIndexOf(".");
		if (index > 0) {
			return fileName.substring(0, index) + "(" + count + ")" + fileName.substring(index);
		} else {
			return fileName + "(" + count + ")";
		}
	}
}
