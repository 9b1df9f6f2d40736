// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2;

import com.pelvonia.asteria.flowbuilder2.context.RootContext;

import java.awt.Frame;

import javax.swing.JFrame;

/**
 * The running flow builder: its main window, the context being edited (such as a flow's
 * FlowContext) and the root context it belongs to (such as the HomeNode of a project).
 */
public class Application {
	private static final Application INSTANCE = new Application();

	private JFrame _mainFrame;
	private Object _currentContext;
	private RootContext _currentRootContext;

	private Application() {
	}

	public static Application getInstance() {
		return INSTANCE;
	}

	/**
	 * The main window; until one is set, the first visible JFrame of this program, or null.
	 */
	public JFrame getMainFrame() {
		if (_mainFrame == null) {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof JFrame && f.isVisible()) {
					return (JFrame) f;
				}
			}
		}
		return _mainFrame;
	}

	public void setMainFrame(JFrame frame) {
		_mainFrame = frame;
	}

	public Object getCurrentContext() {
		return _currentContext;
	}

	public void setCurrentContext(Object context) {
		_currentContext = context;
	}

	public RootContext getCurrentRootContext() {
		return _currentRootContext;
	}

	public void setCurrentRootContext(RootContext context) {
		_currentRootContext = context;
	}
}
