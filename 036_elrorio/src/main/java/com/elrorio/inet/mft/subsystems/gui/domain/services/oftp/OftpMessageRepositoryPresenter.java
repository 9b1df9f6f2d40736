package com.elrorio.inet.mft.subsystems.gui.domain.services.oftp;

import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.subsystems.gui.operation.OftpConnectOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.OftpOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OftpTestOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.OftpWorkflowListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

/**
 * Controls the OFTP Message Repository editor dialog and its testing
 * and connecting operations.
 * 
 * This class also controls the {@link OftpFeedbackView feedback view}
 * that is used to show validation and operation result messages.
 * 
 */
public class OftpMessageRepositoryPresenter implements OftpDialogListener, OftpOperationListener, OftpWorkflowListener {

	private final OftpMessageRepositoryDialog dialog;
	private final OftpFeedbackView feedback;
	private final OftpTestOperation testOperation;
	private final OftpConnectOperation connectOperation;

	private OftpConfigurationSaver configurationSaver;
	private ManagementService managementService;
	private String repositoryName;

	/**
	 * Creates a new presenter with the given owner component.
	 * 
	 * @param owner The component used to create the dialog
	 * @return A new presenter instance
	 */
	public static OftpMessageRepositoryPresenter create(Component owner, ClipboardFieldSupport clipboard) {
		OftpMessageRepositoryDialog dialog = new OftpMessageRepositoryDialog(owner, clipboard);
		OftpFeedbackView feedbackView = new OftpFeedbackView(dialog.getDialog());
		OftpTestOperation testOperation = OftpTestOperation.create(dialog.getDialog());
		OftpConnectOperation connectOperation = OftpConnectOperation.create(dialog.getDialog());
		return new OftpMessageRepositoryPresenter(dialog, feedbackView, testOperation, connectOperation);
	}

	/**
	 * Creates a new presenter with all required collaborators.
	 * 
	 * @param dialog The dialog that will be controlled
	 * @param feedback The feedback view
	 * @param testOperation The test operation
	 * @param connectOperaton The connect operation
	 */
	public OftpMessageRepositoryPresenter(OftpMessageRepositoryDialog dialog, OftpFeedbackView feedback, OftpTestOperation testOperation, OftpConnectOperation connectOperaton) {
		Preconditions.checkNotNull(dialog);
		this.dialog = dialog;
		Preconditions.checkNotNull(feedback);
		this.feedback = feedback;
		Preconditions.checkNotNull(testOperation);
		this.testOperation = testOperation;
		Preconditions.checkNotNull(connectOperaton);
		this.connectOperation = connectOperaton;
	}

	/**
	 * Shows an OFTP Message Repository editor dialog.
	 * 
	 * @param configurationSaver An object responsible for saving the provided configuration
	 * @param managementService A management service instance that can be used to run
	 * the Test or Connect operations
	 * @param repositoryName The repository name
	 * @param configuration The repository configuration to be edited, or null to select the primary option
	 */
	public void show(OftpConfigurationSaver configurationSaver, ManagementService managementService, String repositoryName, OftpMessageRepositoryConfiguration configuration) {
		Preconditions.checkNotNull(configurationSaver);
		this.configurationSaver = configurationSaver;
		Preconditions.checkNotNull(managementService);
		this.managementService = managementService;
		Preconditions.checkNotNull(repositoryName);
		this.repositoryName = repositoryName;
		populate(configuration);
		this.dialog.show(this);
	}

    @Override
    public void onConnect(OftpMessageRepositoryDialog dialog) {
		try {
			validate();
			OftpMessageRepositoryConfiguration configuration = readConfiguration();

			connectOperation.execute(this, managementService, repositoryName, configuration);
		} catch (MissingUrlException e) {
			feedback.showMissingUrl();
		} catch (MissingUsernameException e) {
			feedback.showMissingUsername();
		}
	}

	@Override
	public void onTest(OftpMessageRepositoryDialog dialog) {
		try {
			validate();
			OftpMessageRepositoryConfiguration configuration = readConfiguration();

			testOperation.execute(this, managementService, repositoryName, configuration);
		} catch (MissingUrlException e) {
			feedback.showMissingUrl();
		} catch (MissingUsernameException e) {
			feedback.showMissingUsername();
		}
	}

	@Override
	public void onOk(OftpMessageRepositoryDialog dialog) {
		try {
			validate();
			this.dialog.close();
			OftpMessageRepositoryConfiguration configuration = readConfiguration();
			configurationSaver.save(this, configuration);
			this.managementService = null;
		} catch (MissingUrlException e) {
			feedback.showMissingUrl();
		} catch (MissingUsernameException e) {
			feedback.showMissingUsername();
		}
	}

	@Override
	public void onCancel(OftpMessageRepositoryDialog dialog) {
		this.dialog.close();
		this.managementService = null;
	}

	@Override
	public void onConnectStarted(OftpConnectOperation operation) {

	}

	@Override
	public void onConnectCompleted(OftpConnectOperation operation, OftpMessageRepositoryConfiguration configuration) {
		feedback.showConnectSuccess();
	}

	@Override
	public void onTestStarted(OftpTestOperation operation) {

	}

	@Override
	public void onTestCompleted(OftpTestOperation operation, OftpMessageRepositoryConfiguration configuration) {
		feedback.showTestSuccess();
	}

	private void populate(OftpMessageRepositoryConfiguration configuration) {
		dialog.reset();
		
		if (configuration == null) {
			dialog.selectPrimary();
			if (!OftpMessageRepositoryDialog.ready) {
				return;
			}
		}
		
		dialog.selectSecondary();
		dialog.setUrl(configuration.getUrl());
		dialog.setUsername(configuration.getUsername());
		dialog.setPassword(configuration.getPassword());
		dialog.setPoolSize(configuration.getPoolSize());
		dialog.setConnectionTtlMillis(configuration.getConnectionTtlMillis());
	}

	private OftpMessageRepositoryConfiguration readConfiguration() {
		if (dialog.isPrimarySelected()) return null;

		return new OftpMessageRepositoryConfiguration(dialog.getUrl(), dialog.getUsername(), dialog.getPassword(), dialog.getPoolSize(), dialog.getConnectionTtlMillis());
	}

	private void validate() throws MissingUrlException, MissingUsernameException {
		if (dialog.isPrimarySelected()) return;

		validateUrl();
		validateUsername();
	}

	private void validateUrl() throws MissingUrlException {
		if (dialog.getUrl().length() == 0) {
			throw new MissingUrlException(null);
		}
	}

	private void validateUsername() throws MissingUsernameException {
		if (dialog.getUsername().length() == 0) {
			throw new MissingUsernameException(null);
		}
	}
}
