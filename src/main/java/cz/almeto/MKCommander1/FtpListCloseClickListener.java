/*
 * Finishes the FtpList activity when clicked, without setting a result here.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class FtpListCloseClickListener implements View.OnClickListener
{
    final FtpList owner;

    FtpListCloseClickListener(FtpList ftplist)
    {
        owner = ftplist;
    }

    @Override
    public final void onClick(View view)
    {
        owner.finish();
    }
}
