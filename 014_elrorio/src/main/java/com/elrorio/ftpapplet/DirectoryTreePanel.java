package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DirectoryTreePanel extends JPanel {

	private JTree tree;
	protected FileTreeNode rootNode;  //the root node of the tree.

	static final int WIDTH_SMALL = 460;
	static final int HEIGHT_SMALL = 300;
	static final int HEIGHT_MEDIUM = 340;
	static final int WIDTH_LARGE = 640;

	private RemoteFileSystem model;

	private ItemTreeModel treeModel;
	private static final String iconPath;
	private List listeners = new ArrayList();
	private JScrollPane scrollPane = null;

	private static final String[] labels;

	static {
		String[] local = new String[]{"", "", ""};
		char[] chars = "".toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			char cur = chars[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 6;
					break;
				default:
					mask = 100;
					break;
			}
			chars[i] = (char) (cur ^ mask);
		}

		iconPath = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			char cur = chars[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 6;
					break;
				default:
					mask = 100;
					break;
			}
			chars[i] = (char) (cur ^ mask);
		}

		local[0] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			char cur = chars[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 6;
					break;
				default:
					mask = 100;
					break;
			}
			chars[i] = (char) (cur ^ mask);
		}

		local[1] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			char cur = chars[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 6;
					break;
				default:
					mask = 100;
					break;
			}
			chars[i] = (char) (cur ^ mask);
		}

		local[2] = new String(chars).intern();
		labels = local;
	}

	/**
	 * Constructs a new DirectoryTree with the specified model.
	 *
	 * @param model the model backing the tree.
	 */
	public DirectoryTreePanel(RemoteFileSystem model) {
		setLayout(new BorderLayout());
		this.model = model;

		buildTree();
	}

	/**
	 * Builds the directory three from the controller tree model.
	 */
	private void buildTree() {
		rootNode = model.getCurrent();

		//the tree component
		this.treeModel = new ItemTreeModel(model, rootNode);
		tree = new JTree(treeModel);

		tree.setPreferredSize(new Dimension(150, tree.getPreferredSize().height));
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

		//renderers
		ImageIcon leafIcon;
		ImageIcon closedIcon;
		ImageIcon openIcon;

		URL path = ToolBarActions.class.getResource(iconPath);
		leafIcon = new ImageIcon(path);
		closedIcon = leafIcon;
		openIcon = leafIcon;
		renderer.setLeafIcon(leafIcon);
		renderer.setClosedIcon(closedIcon);
		renderer.setOpenIcon(openIcon);
		tree.setCellRenderer(renderer);

		scrollPane = new JScrollPane(tree);

		add(labels[0], scrollPane);

		setOpaque(true);

		tree.setEditable(true);
		tree.setExpandsSelectedPaths(false);
		tree.addTreeSelectionListener(new RootSelectionListener(this));

		tree.setCellEditor(new DirectoryCellEditor(this, tree, (DefaultTreeCellRenderer) tree.getCellRenderer()));
		tree.setInvokesStopCellEditing(true);
		selectRoot();
	}

	/**
	 * Programmatically selects the root node of the tree.
	 */
	public void selectRoot() {
		TreePath path = new TreePath(rootNode.getPath());
		tree.setSelectionPath(path);
		fireListeners();
	}

	/**
	 * Programmatically make a insertion of a new remote folder.
	 */
	public void addNode() throws Exception {
		tree.setPreferredSize(null);
		tree.invalidate();
		tree.validate();
		tree.repaint();

		FileTreeNode newNode = treeModel.addChild(model.toRemotePath(labels[1]));
		TreePath path = new TreePath(newNode.getPath());
		model.addItem(newNode);
		model.refresh();

		tree.setPreferredSize(new Dimension(150, tree.getPreferredSize().height));

		JScrollBar bar = scrollPane.getVerticalScrollBar();
		bar.setValue(bar.getMaximum());

		tree.invalidate();
		tree.validate();
		tree.repaint();

		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
		tree.startEditingAtPath(path);
	}

	/**
	 * Deletes the selected folder tree path.
	 */
	public void deleteNode() throws Exception {
		TreePath parentPath = tree.getSelectionPath();
		if (FtpClientContext.flag == 0) {
			if (parentPath == null) {
				return;
			}
		}

		Object o = parentPath.getLastPathComponent();
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) o;
		MutableTreeNode nodeToRemove = (MutableTreeNode) dmtn.getParent();

		o = parentPath.getLastPathComponent();

		FileTreeNode n = (FileTreeNode) o;

		if (nodeToRemove != null) {
			tree.setPreferredSize(null);
			tree.invalidate();
			tree.validate();
			tree.repaint();

			int idx = treeModel.removeChild(n);

			model.addItemAt(n, idx);
			treeModel.removeNodeFromParent(dmtn);
			model.refresh();

			selectRoot();
		}

		tree.setPreferredSize(new Dimension(150, tree.getPreferredSize().height));

		tree.invalidate();
		tree.validate();
		tree.repaint();
	}

	/**
	 * Programmatically make a reordering of the current selected folder tree
	 * path.
	 *
	 * @param n the node to move
	 */
	public void reorderNode(FileTreeNode n) throws Exception {
		TreePath parentPath = tree.getSelectionPath();
		if (FtpClientContext.flag == 0) {
			if (parentPath == null) {
				return;
			}
		}

		Object o = parentPath.getLastPathComponent();
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) o;
		MutableTreeNode parent = (MutableTreeNode) dmtn.getParent();
		int index = treeModel.findIndex(n.getName());

		model.moveItem(n, index);
		model.refresh();
		treeModel.reload(parent);
		TreePath pt = new TreePath(n.getPath());
		tree.setSelectionPath(pt);
		tree.scrollPathToVisible(new TreePath(n.getPath()));
	}

	/**
	 * Programmatically makes the renaming of the current selected remote
	 * folder.
	 */
	public void renameNode() throws Exception {
		TreePath parentPath = tree.getSelectionPath();
		if (FtpClientContext.flag == 0) {
			if (parentPath == null) {
				return;
			}
		}

		Object o = parentPath.getLastPathComponent();
		FileTreeNode n = (FileTreeNode) o;
		String name = JOptionPane.showInputDialog(this.getParent(), labels[2],
				n.getName());

		if (FtpClientContext.flag == 0) {
			if (name == null) {
				return;
			}
		}

		if (!name.equals("")) {
			treeModel.valueForPathChanged(parentPath, name);
			treeModel.reload();
			TreePath pt = new TreePath(n.getPath());
			tree.setSelectionPath(pt);
			tree.scrollPathToVisible(new TreePath(n.getPath()));
		}
	}

	/**
	 * Programmatically adds a selection listener to the tree.
	 *
	 * @param selectionListener handler for listening to the tree selection
	 * events.
	 */
	public void addSelectionListener(TreeSelectionListener selectionListener) {
		tree.addTreeSelectionListener(selectionListener);
	}

	/**
	 * Programmatically "execute" the custom implemented listeners.
	 */
	void fireListeners() {
		int i = FtpClientContext.flag;
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			((Resettable) iter.next()).reset();
			if (i != 0) {
				break;
			}
		}
	}

	/**
	 * Programmatically sets custom implemented listeners using
	 * <code>Resettable</code> interface.
	 *
	 * @param panel the listener to add; ignored when null
	 */
	public void addPanelListener(Resettable panel) {
		if (panel != null) {
			listeners.add(panel);
		}
	}

	/**
	 * Programmatically sets the tree editable capability.
	 *
	 * @param enabled State for <code>JTree.setEditable</code>
	 */
	public void setEditable(boolean enabled) {
		tree.setEditable(enabled);
	}

	protected void applyFilter(ConnectionSettingsPanel panel) {
		treeModel.setController(panel);
	}

	static void notifyListeners(DirectoryTreePanel tree) {
		tree.fireListeners();
	}

	static JTree getTree(DirectoryTreePanel tree) {
		return tree.tree;
	}

	static RemoteFileSystem getModel(DirectoryTreePanel tree) {
		return tree.model;
	}
}
