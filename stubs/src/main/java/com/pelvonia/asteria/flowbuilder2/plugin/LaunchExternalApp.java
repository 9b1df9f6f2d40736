// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.plugin;

import com.pelvonia.asteria.flowbuilder2.dialog.MessageDialog;
import com.pelvonia.asteria.flowbuilder2.event.BaseObjectUndoableEvent;

import java.io.File;

import org.w3c.dom.Element;

/**
 * A component editor that is an outside program: on a double click it writes what the program
 * needs (preExecute), runs the command in the toolshed directory, waits for it to end, and reads
 * back what it changed (postExecute).
 */
public class LaunchExternalApp {
	private String[] _commandArray;

	/**
	 * Takes the command from the plug-in's definition: the "command" attribute, its words
	 * separated by spaces. Without one, the command is set later.
	 */
	public void setup(Element el) {
		String command = el.getAttribute("command");
		if (command != null && command.trim().length() > 0) {
			_commandArray = command.trim().split("\\s+");
		}
	}

	public String[] getCommandArray() {
		return _commandArray;
	}

	public void setCommandArray(String[] command) {
		_commandArray = command;
	}

	/** The working directory of the outside programs, created when missing. */
	protected File getToolshedDir() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "toolshed");
		dir.mkdirs();
		return dir;
	}

	public void onDoubleClick(BaseObjectUndoableEvent e) {
		if (_commandArray == null) {
			return;
		}
		try {
			preExecute(e);
			Process p = new ProcessBuilder(_commandArray).directory(getToolshedDir()).inheritIO().start();
			int exitValue = p.waitFor();
			postExecute(e, exitValue);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} catch (Exception ex) {
			MessageDialog.showError(ex);
		}
	}

	protected void preExecute(BaseObjectUndoableEvent e) throws Exception {
	}

	protected void postExecute(BaseObjectUndoableEvent e, int exitValue) throws Exception {
	}
}
