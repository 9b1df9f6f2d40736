/*
 * Provides the shared run logic for components that process one PDF file named by the "From"
 * property. init copies the absolute-path and parent-directory flags into the home-directory
 * resolver, so it must run before execute. execute validates the name, lets the subclass check its
 * own properties, resolves and checks the file, and hands it with the password property to
 * processPdfFile. It then passes the input stream on and returns _noLoop.
 */
package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.component.SimpleComponent;
import com.pelvonia.asteria.flowlibrary2.component.file.FileOperationComponent;
import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.property.ExceptionProperty;
import com.pelvonia.asteria.flowlibrary2.property.PasswordProperty;
import com.pelvonia.asteria.flowlibrary2.property.PathResolverProperty;
import com.pelvonia.asteria.flowlibrary2.property.StringProperty;
import com.pelvonia.asteria.util.StringUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public abstract class PDFBoxComponentBase extends SimpleComponent {
	private static final String PROP_FROM = "From";
	private static final String PROP_HOME_DIRECTORY = "HomeDirectory";
	private static final String PROP_ALLOW_ABSOLUTE = "AllowAbsolute";
	private static final String PROP_ALLOW_UPDIR = "AllowUpDir";
	private static final String PROP_FILE_NOT_FOUND_EXCEPTION = "FileNotFoundException";
	private static final String PROP_PDF_PASSWORD = "Password";

	protected static final String FILE_NOT_FOUND = "1";
	protected static final String ERROR_WRONG_EXTENSION = "9";
	protected static final String OTHER_IO_EXCEPTION = "10";

	protected static final int STATE_FILE_NOT_FOUND = 1;


	protected PathResolverProperty _homeMode = new PathResolverProperty(PROP_HOME_DIRECTORY, "Relative");
	private BooleanProperty _allowAbsolute = new BooleanProperty(PROP_ALLOW_ABSOLUTE, false, false, true);
	private BooleanProperty _allowUpDir = new BooleanProperty(PROP_ALLOW_UPDIR, false, false, true);
	private StringProperty _from = new StringProperty(PROP_FROM, true, true);
	private ExceptionProperty _fileNotFoundException = new ExceptionProperty(PROP_FILE_NOT_FOUND_EXCEPTION, STATE_FILE_NOT_FOUND);
	private PasswordProperty _propPdfPassword = new PasswordProperty(PROP_PDF_PASSWORD, false, true);
	/**
	 * Returned by execute; a subclass that changes it changes the value every run reports.
	 */
	protected boolean _noLoop = true;
	
	public PDFBoxComponentBase() {
		// The input accepts one link.
		getInputConnector().setAcceptLinkCount(1);
		getInputConnector().setAcceptType(511);

		getOutputConnector().setAcceptType(511);

		registerProperty(_from);
		registerProperty(_homeMode);
		registerProperty(_allowAbsolute);
		registerProperty(_allowUpDir);
		registerProperty(_fileNotFoundException);
		registerProperty(_propPdfPassword);
	}
	
	public String getLicenseStr() {
		return "plan-coreplus";
	}

	public void init(ExecuteContext context) throws FlowException {
		_homeMode.setAllowAbsolute(_allowAbsolute.booleanValue());
		_homeMode.setAllowUpDir(_allowUpDir.booleanValue());
	}

	public boolean execute(ExecuteContext context) throws FlowException {

		// An empty name is reported with the same file-not-found code and state as a missing file.
		if (StringUtil.isEmpty(_from.strValue())) {
			throw new ComponentExceptionByMessageCode(this, FILE_NOT_FOUND, _from.strValue(), STATE_FILE_NOT_FOUND);
		}
		
		// The extension test ignores case, so "report.PDF" passes, while "report.pdf.bak" fails
		// with code 9.
		if (!FilenameUtils.getExtension(_from.strValue()).equalsIgnoreCase("pdf")) {
			throw new ComponentExceptionByMessageCode(this, ERROR_WRONG_EXTENSION, _from.strValue());
		}

		// Runs before the path is resolved, so a subclass can reject its settings without any file
		// access.
		checkProperties(context);

		File source = FileOperationComponent.getFile(this, context, _homeMode, _from.strValue());

		try {

			if (!source.exists()) {
				throw new ComponentExceptionByMessageCode(this, FILE_NOT_FOUND, source.getAbsolutePath(), STATE_FILE_NOT_FOUND);
			}
			
			processPdfFile(context, source, _propPdfPassword.strValue());
			
		} catch (IOException e) {
			// Any IOException from the subclass, including one raised while reading the PDF, is
			// wrapped with code "10", whereas the missing-file case above keeps code "1".
			ComponentException componentException = new ComponentException(e, OTHER_IO_EXCEPTION);
			throw componentException;
		}

		setStream();

		return _noLoop;
	}
	
	/**
	 * Subclasses can override this to emit their own output; by default the input stream is passed
	 * through unchanged.
	 */
	protected void setStream() throws FlowException {
		passStream();
	}

	protected abstract void checkProperties(ExecuteContext context) throws FlowException;
	
	protected abstract void processPdfFile(ExecuteContext context, File source, String password) throws FlowException, IOException;

}
