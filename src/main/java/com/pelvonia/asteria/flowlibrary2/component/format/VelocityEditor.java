/*
 * Lets the user edit a Velocity formatting component in a modal dialog and, once the dialog is
 * confirmed, writes the panel's values back into the component. Each change is added to the event
 * as an undoable edit. Inline mode stores the template text. File mode stores the file name and
 * its home, and can also save the edited template text to that file. Test data is always written
 * back. Stream definitions from the panel are then imported into the upstream output connectors,
 * matched in link order. The dialog is disposed in every case, including cancel and error.
 */
package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowbuilder2.AppUtil;
import com.pelvonia.asteria.flowbuilder2.Application;
import com.pelvonia.asteria.flowbuilder2.command.CategoryPropertyImportCommand;
import com.pelvonia.asteria.flowbuilder2.component.Component;
import com.pelvonia.asteria.flowbuilder2.component.ComponentInputConnector;
import com.pelvonia.asteria.flowbuilder2.component.ComponentOutputConnector;
import com.pelvonia.asteria.flowbuilder2.component.ComponentUtil;
import com.pelvonia.asteria.flowbuilder2.context.RootContext;
import com.pelvonia.asteria.flowbuilder2.dialog.MessageDialog;
import com.pelvonia.asteria.flowbuilder2.event.BaseObjectUndoableEvent;
import com.pelvonia.asteria.flowbuilder2.file.FileHelper;
import com.pelvonia.asteria.flowbuilder2.file.HomeNode;
import com.pelvonia.asteria.flowbuilder2.flow.Flow;
import com.pelvonia.asteria.flowbuilder2.plugin.ComponentEditor;
import com.pelvonia.asteria.flowbuilder2.property.category.CategoryItem;
import com.pelvonia.asteria.flowbuilder2.property.category.CategoryProperty;
import com.pelvonia.asteria.flowbuilder2.stream.StreamDefinition;
import com.pelvonia.gui.property.PropertyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.UndoableEdit;

public class VelocityEditor extends ComponentEditor {
	public static final String EDITTIME_LINEFEED = "\n";

	public static final String DEFAULT_ENCODING = "utf-8";

	public static final String VELOCITY_EDITOR      = "1";
	public static final String PREVIEW              = "2";
	
	public static final String TEMPLATE          = "3";
	public static final String LOAD_TEMPLATE     = "4";
	public static final String TEMPLATE_LIST     = "5";
	public static final String LOAD_TESTDATA     = "6";
	public static final String LOAD_LOCALVAR     = "7";
	public static final String LOAD_FIELDDEF     = "8";
	public static final String INPUT_STREAM      = "9";
	public static final String TEST_DATA         = "10";
	public static final String SAVE_TEMPLATE     = "11";
	public static final String SAVE_TESTDATA     = "12";
	public static final String SAVE_LOCALVAR     = "13";
	public static final String SAVE_FIELDDEF     = "14";
	
	public static final String CONFIRM_UPDATE_TEMPLATE_FILE = "101";
	public static final String FILENAME_NOT_SET             = "102";
	public static final String FAIL_LOAD_FIELDDEF           = "103";
	
	// コンポーネントのプロパティ名
	public static final String PROP_TESTDATA = "TestData";
	public static final String TEMPLATE_LIST_FILENAME = "templates.txt";

	@Override
	protected void doAction(final BaseObjectUndoableEvent e,boolean bEditable) {
		final Application app = Application.getInstance();
		final Flow flow = (Flow)e.getBaseHolder();
		final Component c = (Component)e.getBaseObject();
		VelocityDialog dlg = new VelocityDialog(app.getMainFrame(), flow, c);
		try {
			dlg.setEditable(bEditable);
			dlg.setVisible(true);
			// On cancel nothing is written back, and the finally block still disposes the dialog.
			if (!dlg.isOK()) return;

			// 値の設定
			VelocityPanel panel = dlg.getPanel();
			String template = panel.getTemplateWithLineFeed();
			String mode = (panel.isInline()) ? "Inline" : "File";
			String filepath = panel.getFilePath();
			String filehome = (panel.isRelativePath()) ? "Relative" : "ProjectOwner";
			String testdata = panel.getTestData();
			CategoryProperty localVar = (CategoryProperty)c.getAdditionalProperty("LocalVariables");
			CategoryProperty localVar2 = panel.getLocalVariables();
			
			// Undo用イベントの生成：現在の値を保存する
			e.addUndo(c.getProperty("Mode")
					.setValue(mode));
			// The local variable list is replaced, and an undo entry added, only when the row
			// count or some row differs, so an unchanged list leaves no empty undo step.
			if (!compareCategoryProperty(localVar, localVar2)) {
				e.addUndo(updateCategoryProperty(localVar, localVar2));
			}
			if (panel.isInline()) {
				e.addUndo(c.getProperty("Template")
						.setValue(template));
			} else {
				e.addUndo(c.getProperty("TemplateFilename")
						.setValue(filepath));
				e.addUndo(c.getProperty("TemplateHome")
						.setValue(filehome));
				// The file is written only when the template text changed, the current root
				// context is a HomeNode, and the confirm dialog returns 0.
				if (panel.isTemplateChanged()) {
					RootContext rc = app.getCurrentRootContext();
					String msg = c.getMetaData().getResource(CONFIRM_UPDATE_TEMPLATE_FILE);
					if (rc instanceof HomeNode && MessageDialog.showConfirm(msg,0) == 0) {
						HomeNode hn = (HomeNode)rc;
						String enc = c.getProperty("TemplateEncoding")
								.getValueAsString();
						// The "(AutoDetect)" choice is passed to saveTextFile as a null encoding.
						if ("(AutoDetect)".equals(enc)) {
							enc = null;
						}

						// The base directory prefix applies only to the path used for saving; the
						// TemplateFilename property set above keeps the relative form.
						if ("Relative".equals(filehome)) {
							final String baseDir = AppUtil.getCurrentBinder().getBaseDirectory();
							if (baseDir != null) {
								filepath = baseDir + "/" + filepath;
							}
						}

						new FileHelper(hn.getFileManager())
							.saveTextFile(template, filepath,enc);
					}
				}
			}
			e.addUndo(c.getProperty("TestData")
					.setValue(testdata));
			
			StreamDefinition[] streams = panel.getStreamDefinitions();
			if (streams != null && streams.length > 0) {
				ComponentInputConnector icon = (ComponentInputConnector)c.getDefaultInputConnector();
				//INPUTストリームが複数ある場合は同じ順番とみなす
				for (int i = 0, idx = 0 ; i < icon.getLinkCount() ; i++) {
					ComponentOutputConnector ocon = (ComponentOutputConnector)icon.getLink(i).getStartConnector();
					StreamDefinition sd = ocon.getStreamDefinition();
					if (sd != null && sd.getFieldDefinition() != null) {
						StreamDefinition sd2 = streams[idx++];
						// A compare result of 1 skips the import; any other result imports the
						// panel's definition and records the returned edit.
						if (ComponentUtil.compareStreamDefinition(sd, sd2) != 1) {
							e.addUndo(sd.importStreamDefinition(sd2));
						}
					}
				}
			}
		} catch (IOException ex) {
			// Edits added to the event before the failure stay on it; the error is only shown to
			// the user.
			MessageDialog.showError(ex);
		} catch (PropertyException ex) {
			MessageDialog.showError(ex);
			
		} finally {
			dlg.dispose();
		}
	}
	/**
	 * Returns true only when both properties have the same row count and every pair of rows at the
	 * same index matches, ignoring owner; the same rows in a new order therefore count as a
	 * change.
	 */
	private static boolean compareCategoryProperty(CategoryProperty prop1,CategoryProperty prop2) {
		/* 値が変更されてるときにundoを継続
		 * ・プロパティが変更された 
		 * ・行数が変更された
		 * →しかし実際は値に変更がないイベントも生成されるのでその場合はundoを中断
		 */
		if (prop1.getRowCount() != prop2.getRowCount()) {
			return false;
		}
		for (int i = 0, len = prop1.getRowCount(); i < len; i++) {
			CategoryItem item1 = prop1.getItem(i);
			CategoryItem item2 = prop2.getItem(i);
			if (!item1.equalsIgnoreOwner(item2)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies the change at once by filling dest with clones of src's rows, owned by dest. It
	 * returns a command holding the old and new lists so the replacement can be undone and redone.
	 */
	private static UndoableEdit updateCategoryProperty(CategoryProperty dest,CategoryProperty src) {
		List oldList = dest.getItemList();
		List newList = new ArrayList();
		for (int i = 0; i < src.getRowCount(); i++) {
			newList.add(src.getItem(i).clone(dest));
		}
		dest.setItemList(newList);
		return new CategoryPropertyImportCommand(dest,oldList,newList);
	}
}
