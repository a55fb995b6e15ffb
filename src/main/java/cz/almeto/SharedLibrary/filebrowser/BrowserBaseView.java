/*
 * Base LinearLayout for browser screens, keeping the tag, context and activity given to its
 * constructor. handler starts as null, and onLoad is an empty hook that subclasses can override.
 */
package cz.almeto.SharedLibrary.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

public class BrowserBaseView extends LinearLayout {


    protected Handler handler = null;
    protected String tag;
    protected Context context;
    public Activity activity = null;

    public BrowserBaseView(String tag, Context context, Activity activity) {
        super(context);
        this.tag = tag;
        this.activity = activity;
        this.context = context;
    }

    public void onLoad() {
    }

}
