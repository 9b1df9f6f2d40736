/*
 * A Swing panel that edits the one setting of a file-based datastore service, its storage
 * directory. The text field starts with a path template, and the browse button fills it from a
 * chooser that selects directories only. getServiceDescriptor builds a new
 * FileStoreServiceDescriptor from the field's current text, and setServiceDescriptor copies a
 * descriptor's directory back into the field. isCorrect is the check to run before reading the
 * descriptor, because it is the only place an empty field is caught and shown to the user.
 */
package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

final class FileStoreServicePanel extends JPanel implements ServiceDescriptorPanel {

  private static final String DIRECTORY = "label.store_dir";
  private static final String BROWSE = "action.browse";
  private static final String BROWSE_MNEMONIC = "action.browse_mnemonic";
  private static final String CHOOSE = "title.file_persistence";
  private static final String INPUT_ERROR = "title.input_error";
  private static final String BAD_DIR = "msg.bad_persistence_dir";

  /**
   * Starting text of a new panel. The %installdir% and %domain% tokens stay literal in the field
   * and go unchanged into any descriptor built from it.
   */
  private static final String DEFAULT_DIR = "%installdir%/users/%domain%";

  private final EventContext context;
  private final JLabel dirLabel;
  private final JTextField dirField;
  private final JButton browseButton;

  public FileStoreServicePanel(EventContext context) {
    Assert.notNull(context);
    this.context = context;
    dirLabel = new MarkedLabel();
    dirField = new JTextField(DEFAULT_DIR);
    StringResource browseTitle = new StringResource(this.context, BROWSE);
    StringResource browseMnemonic = new StringResource(this.context, BROWSE_MNEMONIC);
    // The mnemonic is the first character of the resolved resource text, so that resource must
    // resolve to a non-empty string or this line throws.
    Action browseAction = new BrowseAction(browseTitle.toString(), browseMnemonic.toString().charAt(0),
        createDirectoryChooser(), dirField);
    browseButton = new JButton(browseAction);
    initLabels();
    compose();
  }

  public FileStoreServicePanel(EventContext context, FileStoreServiceDescriptor descriptor) {
    this(context);
    setServiceDescriptor(descriptor);
  }

  public boolean accepts(ServiceDescriptor descriptor) {
    return (descriptor instanceof FileStoreServiceDescriptor);
  }

  public ServiceDescriptor getServiceDescriptor() {
    return new FileStoreServiceDescriptor(dirField.getText());
  }

  public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
    // The cast assumes the caller checked accepts first. A descriptor of any other type throws
    // ClassCastException here.
    FileStoreServiceDescriptor fileStoreDescriptor = (FileStoreServiceDescriptor)serviceDescriptor;
    dirField.setText(fileStoreDescriptor.getDirectory());
  }

  /**
   * The panel holds nothing that needs releasing.
   */
  public void destroy() {
  }

  /**
   * Only checks that the directory field is not empty. On failure it shows an input-error
   * notification with the verifier's message, moves focus to the failing component and returns
   * false.
   */
  public boolean isCorrect() {
    try {
      ComponentVerifier.notEmpty(dirField, BAD_DIR);
    } catch (VerificationException e) {
      new Notification(context, INPUT_ERROR, e.getMessage()).show();
      e.getComponent().requestFocus();
      return false;
    }
    return true;
  }

  public String toString() {
    return "File Datastore";
  }

  private JFileChooser createDirectoryChooser() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(new StringResource(context, CHOOSE).toString());
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    return chooser;
  }

  private void initLabels() {
    dirLabel.setText(new StringResource(context, DIRECTORY).toString());
  }

  private void compose() {
    setLayout(new BorderLayout());
    add(new JScrollPane(createDataPanel()), BorderLayout.CENTER);
    add(createButtonsPanel(), BorderLayout.SOUTH);
  }

  private JPanel createDataPanel() {
    StandardPanel panel = new StandardPanel();
    panel.addTextField(dirLabel, dirField, browseButton);
    panel.finish();
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  /**
   * Passes an empty button array, so the south area holds only what UITools builds for no buttons.
   */
  private JPanel createButtonsPanel() {
    return UITools.createButtonsPanel(new JButton[]{
    }, 2);
  }
}
