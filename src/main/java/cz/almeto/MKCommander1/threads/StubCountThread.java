/*
 * A ScanThread that adds no steps of its own: canStart always allows the scan and onBeforeScan
 * does nothing, so the scanning is left wholly to the base class. setSession stores an account and
 * an NTLM authentication on the instance.
 */
package cz.almeto.MKCommander1.threads;

import jcifs.smb.NtlmPasswordAuthentication;

import android.os.Handler;

import cz.almeto.SharedLibrary.filebrowser.FolderInfo;
import cz.almeto.SharedLibrary.filebrowser.ViewFactory;
import cz.almeto.SharedLibrary.scan.ScanThread;

import java.util.ArrayList;

public final class StubCountThread extends ScanThread
{
	FolderInfo account;
	NtlmPasswordAuthentication info;
	
	public StubCountThread(int requestId, ArrayList files, int index, String currentPath, String archiveName, String archivePath, int sortType, Handler h, ViewFactory factory, int chunkSize)
	{
		super(requestId, files, index, currentPath, archiveName, archivePath, sortType, h, factory, chunkSize);
	}
	
	public final void setSession(FolderInfo f, NtlmPasswordAuthentication i)
	{
		account = f;
		info = i;
	}
	
	@Override
	protected final boolean canStart()
	{
		return true;
	}
	
	@Override
	protected final void onBeforeScan()
	{
	}
}
