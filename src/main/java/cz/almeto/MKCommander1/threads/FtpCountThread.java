/*
 * Scans an FTP folder through the ScanThread base, checking the FTP connection before starting and
 * again before the scan. Both checks use the client and account stored by setSession and are
 * skipped once cancelFlag equals Integer.MAX_VALUE.
 */
package cz.almeto.MKCommander1.threads;

import android.os.Handler;

import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;
import cz.almeto.SharedLibrary.filebrowser.ViewFactory;
import cz.almeto.SharedLibrary.scan.ScanThread;

import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;

public final class FtpCountThread extends ScanThread
{
	FTPClient ftpClient;
	FolderInfo account;
	
	public FtpCountThread(int requestId, ArrayList files, int index, String currentPath, String archiveName, String archivePath, int sortType, Handler h, ViewFactory factory, int chunkSize)
	{
		super(requestId, files, index, currentPath, archiveName, archivePath, sortType, h, factory, chunkSize);
	}
	
	public final void setSession(FTPClient ftpc, FolderInfo stats)
	{
		ftpClient = ftpc;
		account = stats;
	}
	
	@Override
	protected final boolean canStart()
	{
		try
		{
			if (cancelFlag != Integer.MAX_VALUE)
				MKCommander.checkFtpConnection(ftpClient, account, "CountThread::run_with_list");
			return true;
		}
		catch (Exception ex)
		{
			// A failed check before start marks the thread cancelled and refuses the start.
			cancelFlag = Integer.MAX_VALUE;
			return false;
		}
	}
	
	@Override
	protected final void onBeforeScan()
	{
		try
		{
			if (cancelFlag != Integer.MAX_VALUE)
				MKCommander.checkFtpConnection(ftpClient, account, "CountThread::run_with_list");
		}
		catch (Exception ex)
		{
			// Here a failed check is only printed, and the scan goes ahead.
			ex.printStackTrace();
		}
	}
}
