package cz.almeto.MKCommander1;

/**
 * Handles SMB connection failure: closes the wait dialog unless reconnecting, shows error, redirects to "/".
 */
final class SmbConnectErrorHandler implements Runnable {
    final ProtocolConnectRunnable task;

    SmbConnectErrorHandler(ProtocolConnectRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (!task.reconnect) {
            task.owner.activity.removeDialog(50001);
        }
        android.os.Bundle errorArgs = new android.os.Bundle();
        errorArgs.putString("error", task.owner.appContext.getString(R.string.Cant_establish_smb_connection));
        task.owner.createDialog(50024, errorArgs);
        task.owner.onPathChanged("/", null, true);
    }
}
