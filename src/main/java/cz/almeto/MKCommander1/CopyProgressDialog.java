/*
 * Copy progress dialog that caches its texts and progress values in fields and writes them into
 * its views when makeTitleBarVisible runs. Callers set the fields and then call
 * makeTitleBarVisible to refresh the display; UpdateProgressRunnable does this for its
 * OperationThread's dialog. The back key cannot cancel it, and its positive footer button is
 * relabelled as abort.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class CopyProgressDialog extends CustomAlertDialog
{
    /**
     * A null text field means the view keeps its current text on the next refresh, while an empty
     * string clears it.
     */
    String headerText = "";
    String pathText = "";
    String elapsedText = "";
    String etaText = "";
    String destText = "";
    String summaryText = "";
    String speedText = "";
    String avgSpeedText = "";
    /**
     * A value of -1 in progress or secondaryProgress leaves that part of the bar unchanged on the
     * next refresh.
     */
    int progress = 0;
    int secondaryProgress = 0;
    TextView headerTitle;
    TextView pathView;
    ProgressBar progressBar;
    TextView elapsedView;
    TextView etaView;
    TextView destView;
    TextView summaryView;
    TextView speedView;
    TextView avgSpeedView;
    Button abortButton;
    public int layoutMode;

    public CopyProgressDialog(Context context1)
    {
        super(context1, MKCommander.dialogTheme, "MKK");
        setContentView(R.layout.copyactivity);
        // On screen size classes below 4, the window is set to full width with wrapped height (-1
        // and -2 are MATCH_PARENT and WRAP_CONTENT).
        if(MKCommander.screenSizeClass < 4)
        {
            getWindow().setLayout(-1, -2);
        }
        // The back key does not cancel this dialog.
        setCancelable(false);
        headerTitle = (TextView)findViewById(R.id.dialog_header_title);
        pathView = (TextView)findViewById(R.id.copyDlg_path);
        progressBar = (ProgressBar)findViewById(R.id.copyDlg_bar);
        elapsedView = (TextView)findViewById(R.id.copyDlg_ELA);
        etaView = (TextView)findViewById(R.id.copyDlg_ETA);
        destView = (TextView)findViewById(R.id.copyDlg_dest);
        summaryView = (TextView)findViewById(R.id.copyDlg_sum);
        speedView = (TextView)findViewById(R.id.copyDlg_speed);
        avgSpeedView = (TextView)findViewById(R.id.copyDlg_avgspeed);
        abortButton = (Button)findViewById(R.id.dialog_footer_positive_button);
        abortButton.setText(R.string.abort);
        // Called last so that the initial empty strings and zero progress are written into the
        // views just found, and so that the header is shown.
        makeTitleBarVisible();
    }

    public final void makeTitleBarVisible()
    {
        // The header root is made visible only when headerText is non-null; a null header leaves
        // the root at its layout's visibility.
        if(headerText != null)
        {
            ((LinearLayout)findViewById(R.id.dialog_header_root)).setVisibility(View.VISIBLE);
            headerTitle.setText(headerText);
        }
        if(pathText != null)
        {
            pathView.setText(pathText);
        }
        if(elapsedText != null)
        {
            elapsedView.setText(elapsedText);
        }
        if(etaText != null)
        {
            etaView.setText(etaText);
        }
        if(destText != null)
        {
            destView.setText(destText);
        }
        if(summaryText != null)
        {
            summaryView.setText(summaryText);
        }
        if(speedText != null)
        {
            speedView.setText(speedText);
        }
        if(avgSpeedText != null)
        {
            avgSpeedView.setText(avgSpeedText);
        }
        if(progress != -1)
        {
            progressBar.setProgress(progress);
        }
        if(secondaryProgress != -1)
        {
            progressBar.setSecondaryProgress(secondaryProgress);
        }
    }
}
