/*
 * Settings window built as a tree navigation pane: the constructor creates seven tab panels, feeds
 * each one sections of a server configuration and a client configuration, lists them on a contents
 * root page and then adds them under that page. isCorrect checks some of the panels before saving.
 * getServerConfiguration and getClientConfiguration copy the edited values back into the two
 * configuration objects passed to the constructor and return those same objects. The panels hold
 * the edits until then, so each getter call overwrites the stored sections again with the current
 * panel state.
 */
package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.client.gui.common.ClientConfiguration;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.client.gui.common.ServerKeystore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.TreeNavigationPane;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.Verifiable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class SettingsPanel extends TreeNavigationPane implements Verifiable {

  private static final Icon LOCAL_CONFIGURATION_ICON =
    new ImageIcon(SettingsPanel.class.getResource("connection.png"), "");

  /**
   * Kept so the getters write the edited sections back into the objects the caller supplied rather
   * than into new ones.
   */
  private final ServerConfiguration serverConfiguration;
  private final ClientConfiguration clientConfiguration;

  private final ManagerConfigurationTabPanel localConfigurationPanel;
  private final ServerConfigurationTabPanel serverConfigurationPanel;
  private final WebConfigurationTabPanel webConfigurationPanel;
  private final DBDriversTabPanel dbDriversPanel;
  private final EmailServiceTabPanel emailServicePanel;
  private final FailoverServiceTabPanel failoverServicePanel;
  private final UIConfigurationTabPanel uiConfigurationPanel;

  /**
   * Any failure, for instance while loading the server keystore whose key pair aliases become the
   * HTTPS key choices, reaches the caller as a Throwable. initContents must run after every panel
   * exists because it reads their titles and descriptions, and compose then attaches those same
   * panels.
   */
  public SettingsPanel(EventContext context, ServerConfiguration serverConfiguration,
                       ClientConfiguration clientConfiguration) throws Throwable {
    super(new SettingsContentsPanel(context));
    this.serverConfiguration = serverConfiguration;
    this.clientConfiguration = clientConfiguration;
    localConfigurationPanel = new ManagerConfigurationTabPanel(context, LOCAL_CONFIGURATION_ICON,
      new StringResource(context, "panel.connection_settings").toString(),
      new StringResource(context, "panel.description.connection_settings").toString(), true,
      clientConfiguration.getManagerConfiguration(), clientConfiguration.getOmitPasswordSaving());
    serverConfigurationPanel = new ServerConfigurationTabPanel(context,
      serverConfiguration.getManagerConfiguration(), serverConfiguration.getSecurityServiceConfiguration());
    webConfigurationPanel = new WebConfigurationTabPanel(context,
      ServerKeystore.load(context).getKeyPairs().getAliases(), serverConfiguration.getDefaultSslCiphers(),
      serverConfiguration.getWebConfiguration(), serverConfiguration.getWebResources(),
      serverConfiguration.getWebLogo());
    dbDriversPanel = new DBDriversTabPanel(context, serverConfiguration.getJdbcDrivers());
    emailServicePanel = new EmailServiceTabPanel(context, serverConfiguration.getEmailConfiguration(),
      serverConfiguration.getEmailProperties());
    failoverServicePanel = new FailoverServiceTabPanel(context, serverConfiguration.getFailoverConfiguration());
    uiConfigurationPanel = new UIConfigurationTabPanel(context, clientConfiguration.getUiConfiguration());
    initContents();
    compose();
  }

  /**
   * Only the connection, server, email and failover panels are checked; web, driver and UI edits
   * are not validated here, and && stops at the first panel that reports a problem.
   */
  public boolean isCorrect() {
    return
      localConfigurationPanel.isCorrect() &&
        serverConfigurationPanel.isCorrect() &&
        emailServicePanel.isCorrect() &&
        failoverServicePanel.isCorrect();
  }

  /**
   * Copies nine sections from the server, web, driver, email and failover panels into the stored
   * object; any section no panel edits stays as it was loaded.
   */
  public ServerConfiguration getServerConfiguration() {
    serverConfiguration.setManagerConfiguration(serverConfigurationPanel.getManagerConfiguration());
    serverConfiguration.setSecurityServiceConfiguration(serverConfigurationPanel.getSecurityServiceConfiguration());
    serverConfiguration.setWebConfiguration(webConfigurationPanel.getConfiguration());
    serverConfiguration.setWebResources(webConfigurationPanel.getResources());
    serverConfiguration.setWebLogo(webConfigurationPanel.getLogo());
    serverConfiguration.setJdbcDrivers(dbDriversPanel.getDrivers());
    serverConfiguration.setEmailConfiguration(emailServicePanel.getConfiguration());
    serverConfiguration.setEmailProperties(emailServicePanel.getProperties());
    serverConfiguration.setFailoverConfiguration(failoverServicePanel.getConfiguration());
    return serverConfiguration;
  }

  /**
   * Only the local connection settings, the password saving flag and the UI choices belong to the
   * client side.
   */
  public ClientConfiguration getClientConfiguration() {
    clientConfiguration.setManagerConfiguration(localConfigurationPanel.getConfiguration());
    clientConfiguration.setOmitPasswordSaving(localConfigurationPanel.getOmitPasswordSaving());
    clientConfiguration.setUiConfiguration(uiConfigurationPanel.getConfiguration());
    return clientConfiguration;
  }

  private void initContents() {
    // The cast holds because the constructor passed a SettingsContentsPanel to super as the root
    // component.
    SettingsContentsPanel contents = (SettingsContentsPanel) getRootComponent();
    contents.addLine(localConfigurationPanel.toString(), localConfigurationPanel.getDescription());
    contents.addLine(serverConfigurationPanel.toString(), serverConfigurationPanel.getDescription());
    contents.addLine(webConfigurationPanel.toString(), webConfigurationPanel.getDescription());
    contents.addLine(emailServicePanel.toString(), emailServicePanel.getDescription());
    contents.addLine(failoverServicePanel.toString(), failoverServicePanel.getDescription());
    contents.addLine(dbDriversPanel.toString(), dbDriversPanel.getDescription());
    contents.addLine(uiConfigurationPanel.toString(), uiConfigurationPanel.getDescription());
    // Called once after the seven lines, which are added in the same order compose attaches the
    // panels, so the listing and the pages line up.
    contents.finish();
  }

  protected void compose() {
    SettingsContentsPanel contents = (SettingsContentsPanel) getRootComponent();
    addComponent(contents, localConfigurationPanel);
    addComponent(contents, serverConfigurationPanel);
    addComponent(contents, webConfigurationPanel);
    addComponent(contents, emailServicePanel);
    addComponent(contents, failoverServicePanel);
    addComponent(contents, dbDriversPanel);
    addComponent(contents, uiConfigurationPanel);
  }

}
