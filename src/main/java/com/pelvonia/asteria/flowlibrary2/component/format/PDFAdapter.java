/*
 * Opens an external application on a PDF builder component so the user can edit its settings, and
 * then reads those edits back into the component. A double-click builds and caches a command line
 * of the chosen executable, "/x" and an add-in path; the inherited launch then calls preExecute
 * and postExecute around the run. preExecute writes the PCF document, field definition, cell and
 * image settings as JSON files into the toolshed directory and records each file's modification
 * time in _timestamps. postExecute reads back only the files whose time has advanced, converts
 * them to XML, applies them with undo records, and deletes all four files.
 */
package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowbuilder2.AppUtil;
import com.pelvonia.asteria.flowbuilder2.component.Component;
import com.pelvonia.asteria.flowbuilder2.component.ComponentInputConnector;
import com.pelvonia.asteria.flowbuilder2.dialog.MessageDialog;
import com.pelvonia.asteria.flowbuilder2.event.BaseObjectUndoableEvent;
import com.pelvonia.asteria.flowbuilder2.plugin.FFTUtil;
import com.pelvonia.asteria.flowbuilder2.plugin.LaunchExternalApp;
import com.pelvonia.asteria.flowbuilder2.property.category.CategoryProperty;
import com.pelvonia.asteria.flowbuilder2.stream.StreamDefinition;
import com.pelvonia.asteria.flowbuilder2.stream.field.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.util.JsonConvertException;
import com.pelvonia.asteria.gui.util.ClientPathManager;
import com.pelvonia.asteria.util.StringUtil;
import com.pelvonia.asteria.util.xml.DOMUtil;
import com.pelvonia.gui.property.Property;
import com.pelvonia.gui.property.PropertyException;
import com.pelvonia.gui.property.PropertyUtil;
import com.pelvonia.gui.property.XMLDocumentProperty;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.UndoableEdit;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PDFAdapter extends LaunchExternalApp {
	private static final String EXCEL_PROPERTIES = "excelbuilder.properties";
	private static final String KEY_EXCEL_PATH = "excel.path";
	private static final String KEY_DIALOG_MSG = "msg.selectExcel";
	private static final String PCF_FILENAME = "pdfbuilder.pcf";
	private static final String FIELD_FILENAME= "pdfbuilder_record.fft";
	private static final String CELL_FILENAME= "pdfbuilder_cell.fft";
	private static final String IMAGE_FILENAME= "pdfbuilder_image.fft";
	private static final String A_SECURITY_VERSION = "securityVersion";
	private static final String SECURITY_VERSION_1 = "1.0";
	private static final String SECURITY_VERSION_2 = "2.0";
	/**
	 * Parallel to PROP_NAMES by index: the security attribute at ATTR_NAMES[i] holds the value of
	 * the component property PROP_NAMES[i], so both arrays must keep the same length and order.
	 */
	private static final String[] ATTR_NAMES = {
			"strength", "userpass", "ownerpass", "print", "copy",
			"contents", "annotations", "fillinform", "accessibility", "assemble", 
			"printquality" };
	private static final String[] PROP_NAMES = {
		"SecurityLevel", "UserPassword", "OwnerPassword", "AllowPrint", "AllowCopy",
		"AllowEdit", "AllowAnnotate", "AllowFillInForm", "AllowExtractForAccessibility", "AllowAssemble",
		"AllowHighQualityPrinting"
	};

	private static Element getSecurityElement(Document doc) {
		Element elPdf = DOMUtil.getChildNS(doc.getDocumentElement(), null, "pdfsetting");
		if (elPdf == null) {
			return null;
		}

		return DOMUtil.getChildNS(elPdf, null, "security");
	}

	/**
	 * Walks the lower-cased backslash-separated segments from the last toward the second, and the
	 * first one starting with "office" decides: "c:\program files\microsoft
	 * office\office12\excel.exe" gives "office12", then 12, then true. A segment like "microsoft
	 * office" does not match, and a non-numeric suffix such as "officex" gives false.
	 */
	private static boolean isExcel2007orLater(String path) {
		String office = "office";
		int len = office.length();
		if (path != null && path.length() > len) {
			String[] paths = path.toLowerCase().split("\\\\");
			for(int i = paths.length - 1; i > 0; --i) {
				if (paths[i].startsWith(office)) {
					try {
						Integer num = Integer.valueOf(paths[i].substring(len));
						//Excel2007 == office12
						return num.intValue() >= 12;

					} catch (Exception e) {
						return false;
					}
				}
			}
		}
		return false;
	}

	//[0]:timestamp of pcf, [1]:..fft, [2]:..fft_cell, [3]:..fft_image
	private long[] _timestamps = new long[3];
	private String _securityVersion = SECURITY_VERSION_1;

	public PDFAdapter() {
		_timestamps = new long[4];
	}

	public void setup(Element el) {
		super.setup(el);

		String attrVersion = el.getAttribute(A_SECURITY_VERSION);
		// Any value other than SECURITY_VERSION_2 leaves the default SECURITY_VERSION_1 in place.
		if (!StringUtil.isEmpty(attrVersion)) {
			if (attrVersion.contentEquals(SECURITY_VERSION_2))
				_securityVersion = attrVersion;
		}
	}

	@Override
	public void onDoubleClick(BaseObjectUndoableEvent e) {
		try {
			String[] c = getCommandArray();
			String excelExe = null;
			// A cached command array skips the lookup, so the executable is resolved and the
			// chooser shown at most once per instance.
			if (c == null) {
				//load excel.path
				excelExe = AppUtil.getPropertiesValue(EXCEL_PROPERTIES, KEY_EXCEL_PATH);
				// Falls back to the chooser when the stored path is missing, empty or no longer
				// exists on disk; cancelling the chooser ends the double-click with no launch.
				if (excelExe == null || excelExe.length() == 0 || !new File(excelExe).exists()) {
					//Select Excel.exe
					JFileChooser chooser = new JFileChooser();
					chooser.setDialogTitle(AppUtil.getLocalizedPropertiesValue(EXCEL_PROPERTIES, KEY_DIALOG_MSG, "Select Excel.exe"));
					chooser.setFileFilter(new FileFilter() {
						public boolean accept(File f) {
							if (f.isDirectory()) {
								return true;
							}
							String s = f.getName().toLowerCase();
							return s.endsWith(".exe");
						}
						public String getDescription() {
							return "Exe file(*.exe)";
						}
					});
					if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
						return;
					}

					excelExe = chooser.getSelectedFile().getAbsolutePath();
				}

				String[] params = getExcelParameters(excelExe);

				c = new String[params.length + 2];
				c[0] = excelExe;
				c[1] = "/x";
				for(int i = 0; i < params.length; i++) {
					c[i + 2] = params[i];
				}

				setCommandArray(c);
			}

			super.onDoubleClick(e);

			// excelExe is non-null only when the command was built in this call, and the path is
			// stored only after the launch returns without an exception.
			if (excelExe != null) {
				AppUtil.setPropertiesValue(EXCEL_PROPERTIES, KEY_EXCEL_PATH, excelExe);
			}

		} catch (IOException ex) {
			MessageDialog.showError(ex);
		}
	}

	protected void preExecute(BaseObjectUndoableEvent e) throws Exception {
		Component c = (Component) e.getBaseObject();
		File dir = getToolshedDir();

		XMLDocumentProperty pcfProp = (XMLDocumentProperty) PropertyUtil.getNakedProperty(c.getProperty("PCF"));

		File pcfFile = new File(dir, PCF_FILENAME);
		Document doc = pcfProp.getDocument();
		// The version and security attributes are written into the property's own document; the
		// clone below then gets the changes meant only for the exported copy.
		if (doc != null) {
			doc.getDocumentElement().setAttribute("version", "2.0");
			doc.getDocumentElement().setAttribute(A_SECURITY_VERSION, _securityVersion);

			Element elSec = getSecurityElement(doc);
			if (elSec != null) {
				for(int i = 0; i < ATTR_NAMES.length; i++) {
					String value = null;
					Property prop = c.getProperty(PROP_NAMES[i]);
					if (prop != null) {
						value = prop.getValueAsString();
					}
					// A missing property or null value becomes an empty attribute, so every
					// security attribute is always present in the exported file.
					if (value == null) {
						value = "";
					}
					elSec.setAttribute(ATTR_NAMES[i], value);
				}
			}

			// Working on a deep copy keeps the confdir attribute, the removed "information"
			// attribute and the removed image content out of the component's stored document.
			doc = (Document) doc.cloneNode(true);
			doc.getDocumentElement().setAttribute("confdir", ClientPathManager.getConfPath());
			NodeList clist = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < clist.getLength(); i++) {

				Node node = clist.item(i);

				if (node.getNodeName().equals("component")){

					Element componentEle = (Element) node;

					componentEle.removeAttribute("information");

					NodeList imagesList = componentEle.getElementsByTagName("images");

					for (int j = 0; j < imagesList.getLength(); j++){

						Element images = (Element) imagesList.item(j);

						NodeList imageList = images.getElementsByTagName("image");

						for (int k = 0; k < imageList.getLength(); k++){

							Node image = imageList.item(k);

							Node childNode = image.getFirstChild();

							// Only the first child of each image element is removed, so an image
							// with one text child ends up empty in the export.
							if (childNode != null){
								image.removeChild(childNode);
							}
						}
					}
				}
			}

			String json = FFTUtil.convertXMLToJson(doc);

			Path pcfPath = pcfFile.toPath();
			try(BufferedWriter writer = Files.newBufferedWriter(pcfPath)) {
				writer.write(json);
			}

			// Taken after the writer closes, so the stored time matches the finished file.
			_timestamps[0] = pcfFile.lastModified();
		}

		ComponentInputConnector con = (ComponentInputConnector) c.getDefaultInputConnector();
		FieldDefinition fd = con.getStreamDefinition().getFieldDefinition();
		if (fd != null) {
			String fieldJson = FFTUtil.convertXMLToJson(FFTUtil.toDocument(fd));

			File fieldJsonFile = new File(dir, FIELD_FILENAME);
			Path fieldPath = fieldJsonFile.toPath();
			try(BufferedWriter writer = Files.newBufferedWriter(fieldPath)) {
				writer.write(fieldJson);
			}
			_timestamps[1] = fieldJsonFile.lastModified();
		}

		CategoryProperty cellProp = (CategoryProperty) c.getAdditionalProperty("Cell");
		if (cellProp != null) {
			String cellJson = FFTUtil.convertXMLToJson(FFTUtil.toDocument(cellProp));

			File cellJsonFile = new File(dir, CELL_FILENAME);
			Path cellPath = cellJsonFile.toPath();
			try(BufferedWriter writer = Files.newBufferedWriter(cellPath)) {
				writer.write(cellJson);
			}
			_timestamps[2] = cellJsonFile.lastModified();
		}
		
		CategoryProperty imageProp = (CategoryProperty) c.getAdditionalProperty("Image");
		if(imageProp != null) {
			String imageJson = FFTUtil.convertXMLToJson(FFTUtil.toDocument(imageProp));
			
			File imageJsonFile = new File(dir, IMAGE_FILENAME);
			Path imagePath = imageJsonFile.toPath();
			try(BufferedWriter writer = Files.newBufferedWriter(imagePath)) {
				writer.write(imageJson);
			}			
			_timestamps[3] = imageJsonFile.lastModified();
		}
	}

	protected void postExecute(BaseObjectUndoableEvent e, int exitValue) throws Exception {
		Component c = (Component) e.getBaseObject();
		File dir = getToolshedDir();
		String json = "";

		XMLDocumentProperty pcfProp = (XMLDocumentProperty) PropertyUtil.getNakedProperty(c.getProperty("PCF"));
		File pcfFile = new File(dir, PCF_FILENAME);
		// An unchanged or missing file is skipped, which leaves the property as it was.
		if (pcfFile.exists() && _timestamps[0] < pcfFile.lastModified()) {

			try(InputStream is = new FileInputStream(pcfFile)){
				json = IOUtils.toString(is, "UTF-8");
			}

			Document doc = convertJsonToXml(json);

			// The version attribute added in preExecute is removed before the document is stored
			// back into the property.
			if (doc != null)
				doc.getDocumentElement().removeAttribute("version");

			UndoableEdit undo = doc != null ? pcfProp.setValue(doc) : null;
			if (undo != null) {
				e.addUndo(undo);
			}

			//Security情報をPropertyに反映させる
			Element elSec = doc != null ? getSecurityElement(doc) : null;
			if (elSec != null) {
				for(int i = 0; i < ATTR_NAMES.length; i++) {
					Property prop = c.getProperty(PROP_NAMES[i]);
					String value = elSec.getAttribute(ATTR_NAMES[i]);
					if (prop != null) {
						try {
							undo = prop.setValueAsString(value);
							if (undo != null) {
								e.addUndo(undo);
							}
						} catch (PropertyException ex) {
						}
					}
				}
			}
		}

		ComponentInputConnector con = (ComponentInputConnector) c.getDefaultInputConnector();
		StreamDefinition sd = con.getStreamDefinition();
		File fieldFile = new File(dir, FIELD_FILENAME);
		if (sd != null && fieldFile.exists() && _timestamps[1] < fieldFile.lastModified()) {

			try(InputStream is = new FileInputStream(fieldFile)){
				json = IOUtils.toString(is, "UTF-8");
			}

			Document doc = convertJsonToXml(json);

			// A document that fails to convert gives type 0, and the field definition is then left
			// untouched.
			int fftType = doc != null ? FFTUtil.getFFTType(doc) : 0;
			if (fftType != 0) {
				// The stream type is changed before the fields are assigned, and each change is
				// recorded as a separate undo step.
				if (sd.getStreamType() != fftType) {
					e.addUndo(sd.setStreamType(fftType));
				}

				FieldDefinition fd = sd.getFieldDefinition();
				UndoableEdit undo = FFTUtil.assignTo(doc, fd);
				if (undo != null) {
					e.addUndo(undo);
				}
			}
		}

		CategoryProperty cellProp = (CategoryProperty) c.getAdditionalProperty("Cell");
		File cellFile = new File(dir, CELL_FILENAME);
		if (cellProp != null && cellFile.exists() && _timestamps[2] < cellFile.lastModified()) {
			try(InputStream is = new FileInputStream(cellFile)){
				json = IOUtils.toString(is, "UTF-8");
			}

			Document doc = convertJsonToXml(json);

			UndoableEdit undo = doc != null ? FFTUtil.assignTo(doc, cellProp) : null;
			if (undo != null) {
				e.addUndo(undo);
			}
		}
		
		CategoryProperty imageProp = (CategoryProperty) c.getAdditionalProperty("Image");
		File imageFile = new File(dir, IMAGE_FILENAME);
		if(imageProp != null && imageFile.exists() && _timestamps[3] < imageFile.lastModified()) {
			
			try(InputStream is = new FileInputStream(imageFile)) {
				json = IOUtils.toString(is, "UTF-8");
			}
			Document doc = convertJsonToXml(json);
			UndoableEdit undo = doc != null ? FFTUtil.assignTo(doc, imageProp) : null;
			if (undo != null) {
				e.addUndo(undo);
			}
		}

		//Delete the temp json files.
		pcfFile.delete();
		fieldFile.delete();
		cellFile.delete();
		imageFile.delete();

	}

	private Document convertJsonToXml(String json){
		// Malformed JSON fails in the JSONObject constructor and reaches the caller, while a
		// conversion failure is printed and returns null, which every caller treats as nothing to
		// apply.
		JSONObject jsonObject = new JSONObject(json);
		try {
			return PDFJsonUtil.convertJsonToXml(jsonObject);
		} catch (JsonConvertException e) {
			e.printStackTrace();
			return null;
		}
	}

	private String[] getExcelParameters(String excelPath) throws IOException {
		// The relative path is resolved against the process working directory; the .xlam add-in is
		// used only for version 12 or later and when it exists, and otherwise the .xla path is
		// returned without an existence check.
		File xlamFile = new File("lib\\PDFBuilder.xlam");
		if (isExcel2007orLater(excelPath) && xlamFile.exists()) {
			return new String[]{xlamFile.getCanonicalPath()};
		}
		return new String[]{new File("lib\\PDFBuilder.xla").getCanonicalPath()};
	}
}
