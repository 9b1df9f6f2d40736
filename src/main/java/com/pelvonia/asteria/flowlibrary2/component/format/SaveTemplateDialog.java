/*
 * Modal dialog that asks for a template name, a description and three check boxes choosing which
 * parts to save, read back through the getters once it closes. OK stays disabled until the name
 * has text, and the closer checks the name again before closing. A check box counts only if the
 * caller enabled it at construction and it is still selected.
 */
package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowbuilder2.component.Component;
import com.pelvonia.asteria.flowbuilder2.component.ComponentMetaData;
import com.pelvonia.asteria.flowbuilder2.resource.UI;
import com.pelvonia.gui.util.DialogCloser;
import com.pelvonia.gui.util.TextHandler;
import com.jidesoft.swing.JideBoxLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * ストリームテンプレートの保存確認ダイアログクラス
 * 
 */
class SaveTemplateDialog extends JDialog {
	/**
	 * The name-field listener dereferences this. It is assigned later in the constructor, before
	 * the dialog can be shown.
	 */
	private DialogCloser _closer;
	private JCheckBox _chkTestData;
	private JCheckBox _chkLocalVar;
	private JCheckBox _chkFieldDef;
	private JTextField _txtName;
	private JTextArea _txtDesc;

	/**
	 * コンストラクタ
	 * @param owner 親ダイアログ
	 * @param component コンポーネント
	 * @param bTestData テストデータ保存有効？
	 * @param bLocalVar ローカル変数保存有効？
	 * @param bFieldDef フィールド定義保存有効？
	 */
	public SaveTemplateDialog(JDialog owner, Component component,
			boolean bTestData, boolean bLocalVar, boolean bFieldDef) {
		// Modal, with its title taken from the component metadata resource "11".
		super(owner, component.getMetaData().getResource("11"), true);
		ComponentMetaData meta = (ComponentMetaData) component.getMetaData();

		// テンプレート名パネル
		JPanel pnlName = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlName.add(new JLabel(UI.LABEL_NAME + " "));
		_txtName = new JTextField(20);
		_txtName.getDocument().addDocumentListener(
			new TextHandler() {
				public void textChanged(String text) {
					// OK is enabled exactly when the name holds at least one character.
					_closer.getOKButton().setEnabled(
						text != null && text != null && text.length() > 0);
				}
			});
		pnlName.add(_txtName);

		// All three boxes start selected. Whether each one counts depends on the enable flags that
		// follow.
		_chkTestData = new JCheckBox(meta.getResource("12"), true);
		_chkLocalVar = new JCheckBox(meta.getResource("13"), true);
		_chkFieldDef = new JCheckBox(meta.getResource("14"), true);
		_chkTestData.setEnabled(bTestData);
		_chkLocalVar.setEnabled(bLocalVar);
		_chkFieldDef.setEnabled(bFieldDef);

		JPanel pnlHead = new JPanel();
		pnlHead.setLayout(new JideBoxLayout(pnlHead, JideBoxLayout.Y_AXIS));
		pnlHead.add(pnlName);
		pnlHead.add(_chkTestData);
		pnlHead.add(_chkLocalVar);
		pnlHead.add(_chkFieldDef);

		_txtDesc = new JTextArea();
		_txtDesc.setWrapStyleWord(true);
		_txtDesc.setLineWrap(true);
		_txtDesc.setBorder(new TitledBorder(UI.LABEL_DESCRIPTION));

		// The closer consults canClose, which reruns checkName, so an empty name blocks closing
		// even apart from the button state.
		_closer = new DialogCloser(this, true, true) {
			protected boolean canClose() {
				return checkName();
			}
		};
		// Starts disabled because the name field starts empty.
		_closer.getOKButton().setEnabled(false);

		// ダイアログ配置
		getContentPane().add(_txtDesc);
		// The description area was added without a constraint, so it fills the content pane's
		// centre, between the header and the buttons.
		getContentPane().add(pnlHead, BorderLayout.NORTH);
		getContentPane().add(_closer, BorderLayout.SOUTH);

		// サイズ、位置を指定
		setSize(new Dimension(400, 300));
		setLocationRelativeTo(owner);
	}

	/**
	 * テンプレート名の入力チェック
	 * @return 名前が入力されている場合はtrue
	 */
	private boolean checkName() {
		String name = _txtName.getText();
		if (name == null || name.length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * OKが選択されているか
	 * @return OKが選択されているか
	 */
	public boolean isOK() {
		return _closer.isOK();
	}

	/**
	 * テンプレート名を取得
	 * @return テンプレート名を取得
	 */
	public String getTemplateName() {
		return _txtName.getText();
	}

	/**
	 * コメントを取得
	 * @return コメントを取得
	 */
	public String getDescription() {
		return _txtDesc.getText();
	}

	/**
	 * テストデータを保存するか
	 * @return テストデータを保存するか
	 */
	public boolean isSaveTestData() {
		// A disabled box reports false even though it was created selected.
		return _chkTestData.isEnabled() && _chkTestData.isSelected();
	}

	/**
	 * ローカル変数定義を保存するか
	 * @return ローカル変数定義を保存するか
	 */
	public boolean isSaveLocalVar() {
		return _chkLocalVar.isEnabled() && _chkLocalVar.isSelected();
	}

	/**
	 * フィールド定義を保存するか
	 * @return フィールド定義を保存するか
	 */
	public boolean isSaveFieldDef() {
		return _chkFieldDef.isEnabled() && _chkFieldDef.isSelected();
	}
}
