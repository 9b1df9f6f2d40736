package com.elrorio.ftpapplet;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.URL;
import java.security.Security;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class FtpDesktop extends JFrame implements ActionListener, ItemListener, ComponentListener {

	private static final String ALLOY_THEME_DEFAULT;
	private static final String ALLOY_THEME_SECOND;
	private static final String ALLOY_THEME_FIRST;
	private static final String ALLOY_THEME_THIRD;
	private static final String ICON_RESOURCE;

	private DesktopContext context;
	private LocalBrowser localBrowser;
	private RemoteBrowser remoteBrowser;
	private String startDirectory;
	private String startViewMode;
	protected boolean initialized = false;
	private int iconSize;
	private Color labelColor;
	private Color pathFieldColor;
	private Color backgroundColor;
	private String skinName = FtpDesktop.STRINGS[25];
	private HeaderToggle localHeaderToggle;
	private FooterToggle remoteHeaderToggle;
	private FileTable localTable;
	private FileTable remoteTable;
	private JLabel localLabel;
	private JLabel remoteLabel;
	StatusPanel transferStatus;
	private JPanel commandPanel;
	private SkinResources skinResources;
	private boolean showLeft = true;
	private boolean showRight = true;
	private Hashtable settings = new Hashtable();

	private static int width = 900;
	private static int height = 600;

	private TransferPanel localTransferPanel;
	private TransferPanel remoteTransferPanel;

	private MenuBar menuBar;

	protected static String skinSuffix;

	private JPanel viewPanel;
	private ListViewButton listViewButton;
	private DetailViewButton detailViewButton;
	private ButtonGroup viewGroup;

	private static final String[] STRINGS;

	static {
		String[] strings = new String[36];
		ALLOY_THEME_SECOND = decodeString(decodeChars(""));
		ICON_RESOURCE = decodeString(decodeChars(""));
		ALLOY_THEME_FIRST = decodeString(decodeChars(""));
		ALLOY_THEME_DEFAULT = decodeString(decodeChars(""));
		ALLOY_THEME_THIRD = decodeString(decodeChars(""));
		strings[0] = decodeString(decodeChars(""));
		strings[1] = decodeString(decodeChars(""));
		strings[2] = decodeString(decodeChars(""));
		strings[3] = decodeString(decodeChars(""));
		strings[4] = decodeString(decodeChars(""));
		strings[5] = decodeString(decodeChars(""));
		strings[6] = decodeString(decodeChars(""));
		strings[7] = decodeString(decodeChars(""));
		strings[8] = decodeString(decodeChars(""));
		strings[9] = decodeString(decodeChars(""));
		strings[10] = decodeString(decodeChars(""));
		strings[11] = decodeString(decodeChars(""));
		strings[12] = decodeString(decodeChars(""));
		strings[13] = decodeString(decodeChars(""));
		strings[14] = decodeString(decodeChars(""));
		strings[15] = decodeString(decodeChars(""));
		strings[16] = decodeString(decodeChars(""));
		strings[17] = decodeString(decodeChars(""));
		strings[18] = decodeString(decodeChars(""));
		strings[19] = decodeString(decodeChars(""));
		strings[20] = decodeString(decodeChars(""));
		strings[21] = decodeString(decodeChars(""));
		strings[22] = decodeString(decodeChars(""));
		strings[23] = decodeString(decodeChars(""));
		strings[24] = decodeString(decodeChars(""));
		strings[25] = decodeString(decodeChars(""));
		strings[26] = decodeString(decodeChars(""));
		strings[27] = decodeString(decodeChars(""));
		strings[28] = decodeString(decodeChars(""));
		strings[29] = decodeString(decodeChars(""));
		strings[30] = decodeString(decodeChars(""));
		strings[31] = decodeString(decodeChars(""));
		strings[32] = decodeString(decodeChars(""));
		strings[33] = decodeString(decodeChars(""));
		strings[34] = decodeString(decodeChars(""));
		strings[35] = decodeString(decodeChars(""));
		STRINGS = strings;
		skinSuffix = decodeString(decodeChars(""));
	}

		public void disableControls() {
			localTransferPanel.disableControls();
			ViewOptions viewOptions = localBrowser.getViewOptions();
			viewOptions.setNavigationEnabled(false);
			viewOptions.setTransferEnabled(false);
			viewOptions.setDeleteEnabled(false);
			viewOptions.setRefreshEnabled(false);
			viewOptions = remoteBrowser.getViewOptions();
			viewOptions.setNavigationEnabled(false);
			viewOptions.setRefreshEnabled(false);
			viewOptions.setStatusText(skinResources.getString(STRINGS[15]));
    }

     public void enableControls() {
			localTransferPanel.enableControls();
			ViewOptions viewOptions = localBrowser.getViewOptions();
			viewOptions.setNavigationEnabled(true);
			viewOptions.setTransferEnabled(true);
			viewOptions.setDeleteEnabled(true);
			viewOptions.setRefreshEnabled(true);
			viewOptions = remoteBrowser.getViewOptions();
			viewOptions.setNavigationEnabled(true);
			viewOptions.setRefreshEnabled(true);
			viewOptions.setStatusText(skinResources.getString(STRINGS[19]));
     }
	
	public FtpDesktop() {
		super(STRINGS[24]);
		initializeWindow();
	}

    public void initializeWindow() {

    	Security.addProvider(new BouncyCastleProvider());

    	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		context = new DesktopContext();
		context.setOwner((Container) this);

		addComponentListener(this);

    	configureDefaults();
    	applyLookAndFeel();

    	// restore window size and state from local preferences
		String sizeW = SettingsStore.get(WindowState.WIDTH);
		String sizeH = SettingsStore.get(WindowState.HEIGHT);
		String windowState = SettingsStore.get(WindowState.STATE);

		if ((sizeW == null) || (sizeH == null)) {
			setSize(new Dimension(width, height));
		} else {
			setSize(new Dimension(new Integer(sizeW).intValue(), new Integer(sizeH).intValue()));
		}

		if (windowState != null) {
			int state = new Integer(windowState).intValue();
			if (state == JFrame.MAXIMIZED_BOTH) {
				setExtendedState(state);
			}
		}

		menuBar = new MenuBar(context, skinResources);
		setJMenuBar(menuBar);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createMainPanel(), STRINGS[3]);
	    	restoreStartDirectory();
		settings.put(STRINGS[16], startDirectory);
		UserPreferences preferences = new UserPreferences(settings);
		context.setUserPreferences(preferences);

		File f = menuBar.getSettingsMenu().getSettings().getSettingsFile();

		if (f != null) {
			try {
				context.loadSettings(f, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				context.loadDefaultSettings(false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (startDirectory != null) context.setLocalDirectory(new File(startDirectory));

		context.initialize();

		Image image = new ImageIcon(FtpDesktop.class.getResource(ICON_RESOURCE)).getImage();
		setIconImage(image);

		DesktopContext.setDesktop(this);

		Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
    	setVisible(true);
    }

    private void configureDefaults() {

       	context.setLocalBrowsingEnabled(true);
    	context.setRemoteBrowsingEnabled(true);
    	context.setUploadEnabled(true);
    	context.setDownloadEnabled(true);
    	context.setDeleteEnabled(true);
    	context.setRetryCount(3);
    	context.setRenameEnabled(true);
    	context.setMakeDirectoryEnabled(true);
    	context.setDebugEnabled(false);
    	context.setRefreshEnabled(true);
    	context.setChangeDirectoryEnabled(true);
    	context.setUpDirectoryEnabled(true);
    	context.setHomeDirectoryEnabled(true);
    	context.setSortEnabled(true);
    	context.setDragEnabled(true);
    	context.setDropEnabled(true);
    	context.setHiddenFilesShown(true);
    	context.setResumeEnabled(true);
    	context.setTransferMode(STRINGS[14]);
    	context.setOverwritePromptEnabled(true);
    	context.setBufferSize(0x20000);
    	context.setReceiveBufferSize(0x20000);
    	context.setSendBufferSize(0x20000);
    	context.setPassiveMode(true);
		backgroundColor = HexColors.parseColor(STRINGS[13]);
    	context.setBackgroundColor(backgroundColor);
    	context.setTransferQueueEnabled(true);
    	context.setStatusEnabled(true);
    	SettingsStore.load();
    	loadSkin();
    	startDirectory = STRINGS[12];

    }

	public void actionPerformed(ActionEvent e) {
		ActionTarget target = (ActionTarget) e.getSource();
		target.perform();
	}

	public void itemStateChanged(ItemEvent e) {
		ActionTarget target = (ActionTarget) e.getSource();
		target.perform();
	}

	protected void refreshTexts() {
    	
    	// update main labels
    	
		localLabel.setText(context.getText(STRINGS[27]));
		remoteLabel.setText(context.getText(STRINGS[11]));

		// update menubar objects

		menuBar.refreshTexts();

		// update browser objects

		remoteBrowser.refreshTexts();
		localBrowser.refreshTexts();

		localHeaderToggle.setText(context.getText(STRINGS[2]));
		remoteHeaderToggle.setText(context.getText(STRINGS[1]));

		localTransferPanel.refreshTexts();
		remoteTransferPanel.refreshTexts();

    }
     
	private void restoreStartDirectory() {

	  if (startDirectory != null) {
	       String osNameSystem = System.getProperty(STRINGS[35]).toLowerCase();
	       if ((osNameSystem != null) && (osNameSystem.startsWith(STRINGS[26]))) {
	         if (startDirectory.equals(STRINGS[31])) {
	           try {
	            startDirectory = System.getProperty(STRINGS[12]) + System.getProperty(STRINGS[32]) + STRINGS[34];
	            File dd = new File(startDirectory);
	            if (!dd.exists()) {
	              startDirectory = System.getProperty(STRINGS[12]);
	            }
	          } catch (Exception ex) {
	            startDirectory = System.getProperty(STRINGS[12]);
	          }
	        } else if (startDirectory.equals(STRINGS[12])) {
	       	  startDirectory = System.getProperty(STRINGS[12]);
	        }
	      } else if ((osNameSystem != null) && (osNameSystem.startsWith(STRINGS[33]))) {
	        if (startDirectory.equals(STRINGS[31])) {
	          try {
	            startDirectory = System.getProperty(STRINGS[12]) + System.getProperty(STRINGS[32]) + STRINGS[34];
	            File dd = new File(startDirectory);
	            if (!dd.exists()) {
	              startDirectory = System.getProperty(STRINGS[12]);
	            }
	          } catch (Exception ex) {
	            startDirectory = System.getProperty(STRINGS[12]);
	          }
	        } else if (startDirectory.equals(STRINGS[12])) {
	          startDirectory = System.getProperty(STRINGS[12]);
	        }
	      } else if (startDirectory.equals(STRINGS[31])) {
	        startDirectory = null;
	      } else if (startDirectory.equals(STRINGS[12])) {
	        startDirectory = System.getProperty(STRINGS[12]);
	      }
	      trimTrailingSeparator(osNameSystem);
	    }
	  }

	// removes a trailing separator from the start directory
	private void trimTrailingSeparator(String osNameSystem) {
	    if ((startDirectory != null) && (startDirectory.length() > 1) && (startDirectory.endsWith("") || startDirectory.endsWith("")) || ((osNameSystem != null) && (osNameSystem.startsWith(STRINGS[26])) && (startDirectory != null) && (startDirectory.length() == 2) && (startDirectory.endsWith(""))))
	    {
	      if ((osNameSystem != null) && (osNameSystem.startsWith(STRINGS[26]))) {
	        fixDriveRoot();
	      } else {
	    	  startDirectory = startDirectory.substring(0, startDirectory.length() - 1);
	      }
	    }
	  }
  
private void fixDriveRoot() {

    if ((startDirectory.length() == 2) && (startDirectory.endsWith(""))) {
      startDirectory += "";
    } else if (startDirectory.length() > 3) {
      if (startDirectory.charAt(startDirectory.length() - 2) != ':') {
        startDirectory = startDirectory.substring(0, startDirectory.length() - 1);
      }
    }
  }
  
  public void componentHidden(ComponentEvent e) { }
	  
  public void componentMoved(ComponentEvent e) { }

    public void componentResized(ComponentEvent e) {
	    	Dimension d = getSize();
	    	int state = getExtendedState();
	    	SettingsStore.save(new WindowState(d.width, d.height, state));
	  	}
	  	
	  	public void componentShown(ComponentEvent e) { }

	  private void applyLookAndFeel() {
	    try {
	      String currentLookAndFeel = SettingsStore.get(WindowState.LOOK_AND_FEEL);
	      LookAndFeelSpec lf = lookAndFeelFor(currentLookAndFeel);
	      if (lf.isAlloy()) {
	        AlloyLookAndFeel.setProperty(STRINGS[18], DesktopContext.alloyTheme);
	        AlloyLookAndFeel.setProperty(STRINGS[17], lf.getClassName());
	        UIManager.setLookAndFeel(new AlloyLookAndFeel());
	      } else {
	        UIManager.setLookAndFeel(lf.getClassName());
	      }
	    } catch (Exception ex) {
	      ex.printStackTrace();
	    }
	  }

	  private LookAndFeelSpec lookAndFeelFor(String currentLookAndFeel) {
	    LookAndFeelSpec lfSpec;
	    if (currentLookAndFeel == null) {
	      lfSpec = new LookAndFeelSpec(ALLOY_THEME_DEFAULT, true);
	    } else if (currentLookAndFeel.equals(ALLOY_THEME_FIRST) ||
	        currentLookAndFeel.equals(ALLOY_THEME_SECOND) ||
	        currentLookAndFeel.equals(ALLOY_THEME_THIRD) ||
	        currentLookAndFeel.equals(ALLOY_THEME_DEFAULT)) {
	      lfSpec = new LookAndFeelSpec(currentLookAndFeel, true);
	    } else {
	      UIManager.LookAndFeelInfo[] lafArr = UIManager.getInstalledLookAndFeels();
	      UIManager.LookAndFeelInfo laf;
	      for (int i = 0; i < lafArr.length; i++) {
	        laf = lafArr[i];
	        if (currentLookAndFeel.equals(laf.getName())) {
	          return new LookAndFeelSpec(laf.getClassName(), false);
	        }
	      }
	      lfSpec = new LookAndFeelSpec(ALLOY_THEME_DEFAULT, true);
	    }
	    return lfSpec;
	  }

	  /**
	   * Creates the panel for the local and remote site views.
	   * @return the main panel
	   **/
	  private JPanel createMainPanel() {

	    // create panel and set its background
	  
	    JPanel mainPanel = new JPanel();
	    mainPanel.setBackground(backgroundColor);

	    // create browsers and file tables

		iconSize = 19;
		localBrowser = new LocalBrowser(context, skinResources);

		if (iconSize != 0) {
			localTable = new FileTable(context, this, iconSize, false);
		} else {
			localTable = new FileTable(context, this, false);
		}

		remoteBrowser = new RemoteBrowser(context, skinResources);

		if (iconSize != 0) {
			remoteTable = new FileTable(context, this, iconSize, true);
		} else {
			remoteTable = new FileTable(context, this, true);
		}

		localTransferPanel = new TransferPanel(true, context);
		context.setLocalTransferPanel(localTransferPanel);
		remoteTransferPanel = new TransferPanel(false, context);
		context.setRemoteTransferPanel(remoteTransferPanel);

		// add header toggles

		localHeaderToggle = new HeaderToggle(this, context, skinResources.getString(STRINGS[2]));
		localHeaderToggle.setVisible(showLeft);
		remoteHeaderToggle = new FooterToggle(this, context, skinResources.getString(STRINGS[1]));
		remoteHeaderToggle.setEnabled(false);
		remoteHeaderToggle.setVisible(showRight);

		// init command panel
		commandPanel = new JPanel();
		commandPanel.setBackground(context.getBackgroundColor());
		commandPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		
		GridBagLayout gbl =  new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.HORIZONTAL;
		commandPanel.setLayout(gbl);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = .5;
		commandPanel.add(localHeaderToggle, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = .5;
		commandPanel.add(remoteHeaderToggle, gbc);

		boolean remoteState = true;

		// read remote site visibility from the parameters

		if (context.getParameter(STRINGS[7]) != null) {
			remoteState = (Boolean.valueOf(context.getParameter(STRINGS[7])).booleanValue());
        }

		// create panel to hold the local browser and the local transfer panel
	  
		JPanel localSite = new JPanel(new BorderLayout());
		localSite.setBackground(context.getBackgroundColor());
		localSite.add(createLocalPanel(), STRINGS[4]);
		localSite.add(localBrowser, STRINGS[3]);
		if (context.showsTransferPanels()) localSite.add(localTransferPanel, STRINGS[5]);

		Dimension d = localSite.getPreferredSize();
		d.width = 200;
		d.height = d.height / 2;
		localSite.setMinimumSize(d);

		// create panel to hold the remote browser and the remote transfer panel

		JPanel remoteSite = new JPanel(new BorderLayout());
		remoteSite.setBackground(context.getBackgroundColor());
		remoteSite.add(createRemotePanel(), STRINGS[4]);
		remoteSite.add(remoteBrowser, STRINGS[3]);
		if (context.showsTransferPanels()) remoteSite.add(remoteTransferPanel, STRINGS[5]);

		d = remoteSite.getPreferredSize();
		d.width = 200;
		d.height = d.height / 2;
		remoteSite.setMinimumSize(d);
		remoteSite.setVisible(remoteState);

		// create split pane for the local/remote sites

		JSplitPane fileLists = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, localSite, remoteSite); 
		fileLists.setBackground(context.getBackgroundColor());
		fileLists.setResizeWeight(.5);

	  	// create bottom panel holding the view buttons, the transfer status and the commands

		JPanel statusPanel = new JPanel(new BorderLayout());
		statusPanel.setBackground(context.getBackgroundColor());

		// create view panel and set its background
	  
		viewPanel = new JPanel();
		viewPanel.setBackground(context.getBackgroundColor());
		viewPanel.setLayout(new FlowLayout());
	  
		viewGroup = new ButtonGroup();
		listViewButton = new ListViewButton(this, context, viewGroup);
		detailViewButton = new DetailViewButton(this, context, viewGroup);
		viewGroup.add(listViewButton);
		viewGroup.add(detailViewButton);
		viewPanel.add(detailViewButton);
		viewPanel.add(listViewButton);

		if ((startViewMode != null) && (startViewMode.equalsIgnoreCase(STRINGS[8]))) {
			viewGroup.setSelected(detailViewButton.getModel(), true);
		} else {
			viewGroup.setSelected(listViewButton.getModel(), true);
        }
        
		context.setViewPanel(viewPanel);
	  
		transferStatus = new StatusPanel(context);
		context.setStatusPanel(transferStatus);

		statusPanel.add(viewPanel, STRINGS[6]);
		statusPanel.add(transferStatus, STRINGS[3]);
		statusPanel.add(commandPanel, STRINGS[0]);

		JSplitPane all = new JSplitPane(JSplitPane.VERTICAL_SPLIT, fileLists, statusPanel);

		all.addPropertyChangeListener(new DividerListener(this, null));

 		all.setBackground(context.getBackgroundColor());
		all.setResizeWeight(.5);
	    
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		mainPanel.add(all, STRINGS[3]);

		return mainPanel;
  	}
	  
  	/**
  	 * Creates the panel for the local browser details.
  	 * @return localPanel
     **/
  	private JPanel createLocalPanel() {

	  	// create panel and set its background

		JPanel localPanel = new JPanel(new BorderLayout());
		localPanel.setBackground(context.getBackgroundColor());

		PathField localPathField = new PathField(localTable, pathFieldColor, context);
	  
		JPanel localLabelPanel = new JPanel();
		localLabelPanel.setBackground(context.getBackgroundColor());
		localLabelPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		localLabelPanel.setLayout(new BorderLayout());

		localLabel = new JLabel(skinResources.getString(STRINGS[27]));
		localLabel.setForeground(labelColor);
		localLabelPanel.add(localLabel, STRINGS[10]);

		localLabelPanel.add(localPathField, STRINGS[3]);
		localLabelPanel.add(localBrowser, STRINGS[9]);

		localPanel.add(localLabelPanel, STRINGS[3]);

		return localPanel;
  	}

  	/**
  	 * Creates the panel for the remote browser details.
  	 * @return remotePanel
  	 **/
  	private JPanel createRemotePanel() {

  		// create panel and set its background
  		
  		JPanel remotePanel = new JPanel(new BorderLayout());
  		remotePanel.setBackground(context.getBackgroundColor());
  		
  		PathField remotePathField = new PathField(remoteTable, pathFieldColor, context);

		JPanel remoteLabelPanel = new JPanel();
		remoteLabelPanel.setBackground(context.getBackgroundColor());
		remoteLabelPanel.setLayout(new BorderLayout());

		remoteLabel = new JLabel(skinResources.getString(STRINGS[11]));
		remoteLabel.setForeground(labelColor);
		remoteLabelPanel.add(remoteLabel, STRINGS[10]);

		remoteLabelPanel.add(remotePathField, STRINGS[3]);
		remoteLabelPanel.add(remoteBrowser, STRINGS[9]); 
	  
		remotePanel.add(remoteLabelPanel, STRINGS[3]);

		return remotePanel;
  	}

	public static void main(String args[]) {
		new FtpDesktop();
	}

	private void loadSkin() {

	    try {
	      
	      readSkinOverride();

	      URL url = FtpDesktop.class.getResource(STRINGS[28] + skinName + STRINGS[29]);

	      skinResources = new SkinResources(url, context, false);
	      skinResources.setBaseUrl(url);

	      context.setSkinResources(skinResources);

		} catch (Exception ex) {// fall back to the default skin
	      try {
	        skinResources = new SkinResources(FtpDesktop.class.getResource(STRINGS[30]), context, true);
	        context.setSkinResources(skinResources);
	      } catch (Exception ex1) {
	        ex1.printStackTrace();
	      }
	    }
	  }

	 private void readSkinOverride() {
	      String xsk = SettingsStore.get(WindowState.SKIN);
	      if (( xsk != null)&&(xsk.length() > 0)) {
	        skinName = xsk;
	        if (xsk.endsWith(STRINGS[21])) {
	          skinSuffix = STRINGS[20];
	        } else if (xsk.endsWith(STRINGS[22])) {
	        	skinSuffix = STRINGS[23];
	      	}
	      }
	    }

	// string table decoding
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
		  	chars[0] = (char) (chars[0] ^ 44);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		int b = chars.length;
		int i = 0;
		while (b > i) {
	   		chars[i] = (char) (chars[i] ^
	   			(i % 5 == 0 ? 9 :
	   			i % 5 == 1 ? 49 :
	   			i % 5 == 2 ? 65 :
	   			i % 5 == 3 ? 89 : 44));
		i++;
		}
		return new String(chars).intern();
	}

}
