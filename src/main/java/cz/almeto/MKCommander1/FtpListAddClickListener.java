/*
 * Routes the add button to the owning FtpList's menu handling, passing the add menu id and no menu
 * item.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class FtpListAddClickListener implements View.OnClickListener
{
    final FtpList owner;

    FtpListAddClickListener(FtpList ftplist)
    {
        owner = ftplist;
    }

    @Override
    public final void onClick(View view)
    {
        owner.handleMenuItem(null, R.id.idMenuAdd);
    }
}
