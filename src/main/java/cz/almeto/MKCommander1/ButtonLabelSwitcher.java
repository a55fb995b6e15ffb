/*
 * Checkbox listener that relabels three answer buttons when the "apply to all" box is toggled. The
 * same buttons then read either as a one-item answer or as a rule for every item. Only the button
 * text is changed here, and the labels are read from string resources on each toggle.
 */
package cz.almeto.MKCommander1;

import android.widget.Button;
import android.widget.CompoundButton;

/**
 * Switches button labels based on checkbox "apply to all" state.
 */
final class ButtonLabelSwitcher implements CompoundButton.OnCheckedChangeListener {
    final Browser panel;
    final Button alwaysButton;
    final Button olderButton;
    final Button neverButton;

    ButtonLabelSwitcher(Browser panel, Button alwaysButton, Button olderButton, Button neverButton) {
        this.panel = panel;
        this.alwaysButton = alwaysButton;
        this.olderButton = olderButton;
        this.neverButton = neverButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked gives Always / All older / Never. Unchecked gives YES / If older / NO, in the
        // order always, older, never.
        if (isChecked) {
            alwaysButton.setText(panel.appContext.getString(R.string.Always));
            olderButton.setText(panel.appContext.getString(R.string.All_older));
            neverButton.setText(panel.appContext.getString(R.string.Never));
        } else {
            alwaysButton.setText(panel.appContext.getString(R.string.YES));
            olderButton.setText(panel.appContext.getString(R.string.If_older));
            neverButton.setText(panel.appContext.getString(R.string.NO));
        }
    }
}
