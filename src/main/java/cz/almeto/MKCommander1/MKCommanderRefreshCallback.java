/*
 * Completion callback that refreshes the commander and then reapplies the main panel layout,
 * passing false to both.
 */
package cz.almeto.MKCommander1;

final class MKCommanderRefreshCallback implements ActionCallback {
    final MKCommander commander;

    MKCommanderRefreshCallback(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void onComplete() {
        this.commander.refresh(false);
        this.commander.mainPanel.applyPanelLayout(false);
    }
}
