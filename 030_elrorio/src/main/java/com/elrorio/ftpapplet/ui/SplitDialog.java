/*
 * Modal dialog for picking and editing a site before a download starts, built around a
 * SettingsPanel with a SiteToolbar and, when the site manager is enabled, a SiteTreePanel beside
 * it in a split pane. Both constructors store the owner and a SiteRegistry, then call buildLayout,
 * which wires the tree to listeners from the list panel and toolbar. updateSelection and
 * closeAndLaunch both save the panel's fields before reading the selected site. closeAndLaunch
 * disposes the dialog, hands the registry to the owner and starts a DownloadStarter.
 */
package com.elrorio.ftpapplet.ui;

import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.ConnectionSettings;
import com.elrorio.ftpapplet.DownloadStarter;
import com.elrorio.ftpapplet.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

public class SplitDialog extends JDialog
{

	/**
	 * Stays null when the site manager is disabled, so any use must check for null, as
	 * updateSelection does.
	 */
	protected SiteTreePanel treePanel;

	private SettingsPanel listPanel;

	private SiteToolbar toolbar;

	private SiteRegistry model;

	public AppContext owner;

	private ConnectionSettings settings;

	/**
	 * Passed to the SettingsPanel in buildLayout, so it must be set before buildLayout runs.
	 */
	private boolean cancelable = true;

	private int initialHeight = -1;

	/**
	 * Holds the BorderLayout constraints: index 1 places the list or split pane, and index 0
	 * places the toolbar.
	 */
	private static final String[] strings;

	/**
	 * Builds each constraint by XORing every character with a key that repeats every five
	 * positions.
	 */
	static
	{
		String text0 = "";
		char[] chars0 = text0.toCharArray();
		for (int i = 0, len = chars0.length; i < len; i++)
		{
			chars0[i] ^= (i % 5 == 0 ? 116 : (i % 5 == 1 ? 29 : (i % 5 == 2 ? 9 : (i % 5 == 3 ? 126 : 79))));
		}
		String text1 = "";
		char[] chars1 = text1.toCharArray();
		for (int i = 0, len = chars1.length; i < len; i++)
		{
			chars1[i] ^= (i % 5 == 0 ? 116 : (i % 5 == 1 ? 29 : (i % 5 == 2 ? 9 : (i % 5 == 3 ? 126 : 79))));
		}
		strings = new String[]
		{
			new String(chars0).intern(), new String(chars1).intern()
		};
	}

	/**
	 * Builds a registry from the owner's settings. Any exception is printed and leaves the dialog
	 * partly built.
	 */
	public SplitDialog(AppContext owner, Frame parent, String title, boolean cancelable, int initHeight)
	{
		super(parent, title);
		try
		{
			initialHeight = initHeight;
			this.owner = owner;
			settings = this.owner.getSettings();
			model = new SettingsSiteRegistry(settings);
			this.cancelable = cancelable;
			buildLayout(initHeight);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Uses the registry supplied by the caller instead of building one from settings.
	 */
	public SplitDialog(AppContext _owner, SiteRegistry model, Frame parent, String title, boolean cancelable, int initHeight)
	{
		super(parent, title);
		try
		{
			initialHeight = initHeight;
			owner = _owner;
			settings = owner.getSettings();
			this.model = model;
			this.cancelable = cancelable;
			buildLayout(initHeight);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * buildLayout has already packed and positioned the dialog, and this repeats the positioning
	 * after showing it.
	 */
	public void display()
	{
		setVisible(true);
		if (owner.getContainer() instanceof JFrame)
		{
			setLocationRelativeTo(owner.getContainer());
		} else
			AppContext.centerWindow(this);
	}

	/**
	 * Reads the owner's colours, tree configuration and site-manager flag, so owner must be set
	 * before this is called.
	 */
	public void buildLayout(int initHeight)
	{
		try
		{
			setModal(true);
			getContentPane().setBackground(owner.getBackgroundColor());
			toolbar = new SiteToolbar(this, owner);
			listPanel = new SettingsPanel(owner, cancelable, this, initHeight);
			listPanel.setBackground(owner.getBackgroundColor());
			// The preselected site is pushed to the panel before the registry is attached.
			if (model.hasSelectedSite())
			{
				listPanel.setSelectedSite(model.getSelectedSite());
			}
			listPanel.setSiteManager(model);
			// Tree view only when the site manager is enabled
			if ((owner.isSiteManagerEnabled()))
			{
				treePanel = new SiteTreePanel(model);
				treePanel.setBackground(owner.getBackgroundColor());
				treePanel.configure(owner.getTreeConfig());
				treePanel.addListener(listPanel.getTreeListener());
				treePanel.addListener(toolbar.primaryListener);
				treePanel.addListener(toolbar.secondaryListener);
				treePanel.addListener(listPanel.getSelectionHandler());
				treePanel.loadTree();
				// Specialized split pane layout
				JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, listPanel);
				splitPane.setContinuousLayout(true);
				splitPane.setOneTouchExpandable(true);
				splitPane.setBackground(owner.getBackgroundColor());
				getContentPane().setLayout(new BorderLayout());
				getContentPane().add(splitPane, strings[1]);
				getContentPane().add(toolbar, strings[0]);
				setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				// Special listener call-backs
				treePanel.setSettingsPanel(listPanel);
			} else
			{
				// Single panel, no tree
				getContentPane().setLayout(new BorderLayout());
				getContentPane().add(listPanel, strings[1]);
				getContentPane().add(toolbar, strings[0]);
				setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			}
			// Height requested by the caller
			listPanel.setPreferredSize(new Dimension(listPanel.getPreferredSize().width, initHeight));
			pack();
			if (owner.getContainer() instanceof JFrame)
			{
				setLocationRelativeTo(owner.getContainer());
			} else
				AppContext.centerWindow(this);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void refreshList()
	{
		listPanel.refresh();
	}

	/**
	 * Writes the edited fields back first, so the tree selects the site with its current values.
	 * Without a tree, it stops after saving.
	 */
	public void updateSelection() throws Exception
	{
		listPanel.saveFieldsToSite();
		if (treePanel == null)
			return;
		treePanel.selectSite(listPanel.getSelectedSite());
	}

	/**
	 * Resets the owner's attempt count and cache, then records the selected site only after saving
	 * the fields, so the download uses the edited values.
	 */
	public void closeAndLaunch()
	{
		owner.resetAttemptCount();
		owner.clearCache();
		listPanel.saveFieldsToSite();
		owner.setCurrentSite(listPanel.getSelectedSite());
		setVisible(false);
		dispose();
		// The registry is handed over after disposal and before the download thread starts, so
		// DownloadStarter sees it.
		owner.setSiteRegistry(model);
		new DownloadStarter(owner).start();
	}

}
