/*
 * Shows the tail of a domain's log. A spinner picks how many trailing lines to fetch, and a button
 * bound to ShowLogAction retrieves the text into a scrollable text area. The action holds this
 * panel, so the panel both supplies the line count and displays the fetched text.
 */
package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class LogViewPanel extends JPanel {

    private static final String VIEW = "log_viwe_panel.label.view";
    private static final String LAST_LINES = "log_viwe_panel.label.last_lines";

    private final EventContext context;

    private final JLabel viewLabel;
    private final IntegerSpinner linesField;
    private final JLabel linesLabel;

    private final Action showAction;
    private final JButton showButton;

    private final JTextArea dataArea;

    public LogViewPanel(EventContext context, String domainName) {
        Assert.notNull(context);
        this.context = context;

        viewLabel = new JLabel();
        linesField = new IntegerSpinner(1L, 1000L, 10L, 10L);
        linesLabel = new JLabel();

        // The action gets a reference to this panel before the constructor has finished. This
        // works because the panel is only used when the button is clicked, after every field below
        // is set.
        showAction = new ShowLogAction(this.context, domainName, this);
        showButton = new JButton(showAction);

        dataArea = new JTextArea();

        initLabels();
        compose();
    }

    public int getLines() {
        return linesField.getIntValue();
    }

    public void setText(String text) {
        dataArea.setText(text);
    }

    public String toString() {
        return "View log";
    }

    private void initLabels() {
        viewLabel.setText(new StringResource(context, VIEW).toString());
        linesLabel.setText(new StringResource(context, LAST_LINES).toString());
    }

    private void compose() {
        // The 12-pixel vertical gap separates the control row at the top from the log text area
        // below it.
        setLayout(new BorderLayout(0, 12));
        add(createUpperPanel(), BorderLayout.NORTH);
        add(new JScrollPane(dataArea), BorderLayout.CENTER);
        setBorder(UITools.createRecommendedBorder());
    }

    private JComponent createUpperPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addSpinner(viewLabel, linesField, linesLabel, showButton);
        panel.finish();
        return panel;
    }
}
