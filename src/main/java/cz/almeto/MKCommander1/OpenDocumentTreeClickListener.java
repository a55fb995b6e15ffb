package cz.almeto.MKCommander1;

import android.content.Intent;
import android.view.View;

/**
 * Click listener that asks the user to pick a document tree (Android 5 and upper)
 */
final class OpenDocumentTreeClickListener implements View.OnClickListener {

    /**
     * Parent commander.
     */
    final MKCommander commander;

    /**
     * Gets parent commander.
     * @param commander parent commander
     */
    OpenDocumentTreeClickListener(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        commander.startActivityForResult(intent, 10075);
    }
}
