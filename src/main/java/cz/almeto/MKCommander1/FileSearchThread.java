package cz.almeto.MKCommander1;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cz.almeto.MKCommander1.Core.DirectoryListing;
import cz.almeto.MKCommander1.Core.FileCache;
import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.filebrowser.FilterCriteria;

import java.util.ArrayList;

final class FileSearchThread extends Thread
{
	Context context;
	int sourceId;
	String host;
	Handler handler=null;
	Dialog dialog=null;
	
	jcifs.smb.NtlmPasswordAuthentication session;
	byte sourceType;
	String smbUrl;
	
	/** result code of the search, sent to the handler when finished */
	int resultCode=0;
	/* search is aborted when stopState reaches this value */
	public int maxEntries=java.lang.Integer.MAX_VALUE;
	
	/* used during recursive search for break out */
	 int stopState=-1;
	
	FilterCriteria criteria;
	
	/** List of results */
	public ArrayList<FileEntry>results;
	/** total size amount in bytes */
	public long totalSize=0L;
	long lastUpdate=0L;
	
	
	/**
	 * Constructor, Init vars
	 * 
	 * @param options Constraints of search
	 * @param fileCache Used to inherit source parameters
	 * @param handler Handler for async updating
	 */
	public FileSearchThread(FilterCriteria options,FileCache fileCache,Handler handler)
	{
		this.handler=handler;
		
		/* get parameters */
		this.context=fileCache.context;
		this.sourceId=fileCache.sourceId;
		this.dialog=fileCache.dialog;
		this.host=fileCache.archivePath;
		this.sourceType=fileCache.sourceType;
		
		/* take over the session of the source if it has one */
		if (fileCache.session!=null)
			this.setSession(fileCache.session);
		
		/* init other vars */
		this.criteria=options;
		this.results=new ArrayList<FileEntry>();
		
		
	}//Con-
	
	
	
	private int searchDirectory(String path)
	{
		int ret=0;
		DirectoryListing dirListing=null;
		if (this.sourceType==0)
		{
			dirListing=new DirectoryListing(this.handler,path,false);
		}//(home)
		else if (this.sourceType==12)
		{
			dirListing=new DirectoryListing(this.handler,path,this.smbUrl,this.session);
		}//(samba)
		if (dirListing==null || dirListing.count==-1)
		{
			AppLogger.fatal("MKK",this.context.getString(R.string.cant_read_contents_of_directory_)+path);
			return(-2);
		}//else if
		if (System.currentTimeMillis()-this.lastUpdate >500)
		{
			Message msg=this.handler.obtainMessage(-1,66681,sourceId,path +'\n'+"Found "+results.size());
			this.handler.sendMessage(msg);
			this.lastUpdate=System.currentTimeMillis();
		}// if update
		
		
		for(int i=0;i<dirListing.count;i++)
		{
			if (this.stopState==maxEntries) break;
			
			if (dirListing.isFolder(i))
			{
				if (criteria.includeFolders)
					if (matchesCriteria(dirListing,i))
						this.addToList(dirListing,i);
				
				/* but allways search recursive */
				/* skip excluded system locations */
				/* also avoid scanning ./, ../ directory */
				String dir=dirListing.getDirectory(i);
				if (dir.equalsIgnoreCase("/dev") || dir.equalsIgnoreCase("/proc") || dir.equalsIgnoreCase("/sys"))
					continue;
				String name=dirListing.getName(i);
				if (name.equalsIgnoreCase(".") || name.equalsIgnoreCase(".."))
					continue;
				String full=path;
				if (!full.endsWith("/")) full+="/";
				full+=dirListing.getName(i);
				this.searchDirectory(full);
				continue;
			}//if
			/* else ==file */
			/* Ignore files from search */
			if (!criteria.includeFiles)
				continue;
			
			if (!this.matchesCriteria(dirListing,i))
				continue;
			
			this.addToList(dirListing,i);
		}//for
		if (this.stopState==maxEntries)
		{
			AppLogger.warning("MKK","SearchDir::Aborted");
			ret=maxEntries;
		}//if
		return ret;
	}//func
	
	
	
	private boolean matchesCriteria(DirectoryListing dsr,int seq)
	{
		boolean ret=false;
		try
		{
			/* match filemaks at first */
			int i=0;
			/* allow multiple masks */
			for(i=0;i<criteria.patterns.length;i++)
				if (dsr.getName(seq).toLowerCase().matches(criteria.patterns[i]))
				{
					/* and then process properties */
					/* size */
					long curSize=dsr.getSize(seq);
					if (curSize<criteria.minSize
							|| curSize>criteria.maxSize
							) return ret;
					/* date modified */
					long curDate=dsr.getModified(seq);
					if (curDate<criteria.minDate
							|| curDate>criteria.maxDate
							) return ret;
					/* the "contains" text (criteria.label): a local file must hold it */
					if (criteria.label!=null && criteria.label.length()>0 && this.sourceType==0
							&& (dsr.isFolder(seq) || !fileContains(dsr.getDirectory(seq),criteria.label))
							) return ret;
					
					ret=true;
					break;
				}//if
		}
		catch(Exception e)
		{
			AppLogger.fatal("MKK","MatchCriteria()::"+e.getMessage());
		}//catch
		
		return ret;
	}//func
	
	
	
	/** whether the file holds the text (its UTF-8 bytes), read in blocks */
	private static boolean fileContains(String path,String text) throws java.io.IOException
	{
		String key=new String(text.getBytes("UTF-8"),"ISO-8859-1");
		java.io.InputStream in=new java.io.FileInputStream(path);
		try
		{
			byte[] buf=new byte[65536];
			String tail="";
			for (int n;(n=in.read(buf))>0;)
			{
				String block=tail+new String(buf,0,n,"ISO-8859-1");
				if (block.contains(key)) return true;
				tail=block.substring(Math.max(0,block.length()-key.length()+1));
			}
			return false;
		}
		finally
		{
			in.close();
		}
	}//func
	
	
	
	private boolean addToList(DirectoryListing dsr,int seq)
	{
		FileEntry entry=new FileEntry();
		long curSize=dsr.getSize(seq);
		
		/* type */
		if (dsr.isFolder(seq))
		{
			entry.isFolder=true;
			entry.flags|=FileEntry.typeFolder;
			entry.size=Long.MIN_VALUE;
		}
		else
		{
			entry.isFolder=false;
			entry.flags|=FileEntry.typeFile;
			this.totalSize+=curSize;
			entry.size=curSize;
		}
		
		entry.setName(dsr.getName(seq));
		entry.setModified(dsr.getModified(seq));
		
		/* strip the trailing slash; without a path the entry lies in root */
		String temp=dsr.getFullPath(seq);
		if (temp!=null)
		{
			if (temp.length()>1 && temp.endsWith("/"))
				temp=temp.substring(0, temp.length()-1);
		}//if
		else
			temp="/";
		entry.setPath(temp);
		
		
		short perms=0;
		if (dsr.isExecutable(seq))
			perms|=FileEntry.flagExecutable;
		if (dsr.isHidden(seq))
			perms|=FileEntry.flagHidden;
		entry.setPermissions(perms);
		
		if (this.sourceType==0)
			entry.setFileType((byte)6);
		else if (this.sourceType==12)
			entry.setFileType((byte)8);
		else
			AppLogger.fatal("MKK","Search::addToList::Internal error - unknown source");
		
		results.add(entry);
		
		return true;
	}//func
	
	
	
	public final void setSession(jcifs.smb.NtlmPasswordAuthentication ses)
	{
		this.session=ses;
		if (this.sourceType==12)
		{
			this.smbUrl="smb://"+this.host;
		}//if
	}//func
	
	
	
	@Override
	public final void run()
	{
		int ret=0;
		super.run();
		
		try
		{
			DirectoryListing dirListing=null;
			/* local adding entry=full path of selected local directory */
			if (this.sourceType==0)
			{
				dirListing=new DirectoryListing(FileSearchThread.this.handler,criteria.tag,false);
				
			}//if
			else if (this.sourceType==12)
			{
				dirListing=new DirectoryListing(FileSearchThread.this.handler,criteria.tag,smbUrl,this.session);
				
			}//(samba)
			
			if (dirListing==null || dirListing.count==-1)
			{
				AppLogger.fatal("MKK",this.context.getString(R.string.cant_read_contents_of_directory_)+criteria.tag);
				FileSearchThread.this.handler.sendMessage(FileSearchThread.this.handler.obtainMessage(-2,66680,FileSearchThread.this.sourceId));
				ret=-2;
			}//if
			else
			{
				/* top level directory of the search */
				for(int i=0;i<dirListing.count;i++)
				{
					if (this.stopState==maxEntries) break;
					
					if (dirListing.isFolder(i))
					{
						if (criteria.includeFolders)
							if (matchesCriteria(dirListing,i))
								this.addToList(dirListing,i);
						/* but allways search recursive */
						/* skip excluded system locations */
						String dir=dirListing.getDirectory(i);
						if (dir.equalsIgnoreCase("/dev") || dir.equalsIgnoreCase("/proc") || dir.equalsIgnoreCase("/sys"))
							continue;
						String name=dirListing.getName(i);
						if (name.equalsIgnoreCase(".") || name.equalsIgnoreCase(".."))
							continue;
						String full=criteria.tag;
						if (!full.endsWith("/")) full+="/";
						full+=dirListing.getName(i);
						int dirResult=searchDirectory(full);
						if (dirResult==-2)
							AppLogger.fatal("MKK",this.context.getString(R.string.cant_read_contents_of_directory_)+full);
						continue;
						
					}//if
					
					/* else ==file */
					/* Ignore files from search */
					if (!criteria.includeFiles)
						continue;
					
					if (!this.matchesCriteria(dirListing,i))
						continue;
					
					this.addToList(dirListing,i);
				}//for
				
				if (this.stopState==maxEntries)
				{
					AppLogger.warning("MKK","Search::Aborted");
					ret=maxEntries;
				}//if
			}//else
			
			resultCode=ret;
		}//try
		catch (Exception e)
		{
			String m=e.getMessage();
			if (m!=null)
				AppLogger.fatal("MKK","SearchThread::Error: "+m);
			else
				AppLogger.fatal("MKK","SearchThread::Unspecified error");
			resultCode=-2;
		}//catch

		this.handler.sendMessage(this.handler.obtainMessage(resultCode,66680,this.sourceId));

	}//func
	
}// class
