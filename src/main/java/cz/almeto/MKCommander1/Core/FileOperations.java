/*
 * Creates and deletes files and directories, trying plain java.io calls first and then falling
 * back by API level. The fallbacks are the Storage Access Framework through
 * MKCommander.getDocumentFile, MediaStore on API 19, or a shell command when creating under a path
 * with no storage index. Every method reports its outcome as a boolean. Directory deletion
 * recurses through deleteChildren, which hands subdirectories back to deleteDirectory and files to
 * deleteFile. deleteFile first tries deleteRecursively, which uses java.io alone.
 */
package cz.almeto.MKCommander1.Core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.provider.MediaStore;

import cz.almeto.MKCommander1.Browser;
import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.R;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.DefaultViewFactory;

import java.io.File;
import java.io.IOException;

public final class FileOperations extends DefaultViewFactory {
    public FileOperations(Browser browser) {
        super(browser);
    }

    /**
     * Returns false for null or an existing directory and true for an existing regular file;
     * otherwise it tries each creation route in turn.
     */
    public static boolean createFile(File file, Context context) {
        if (file != null) {
        	if (file.exists()) return !file.isDirectory();
        	else {
        	    try {
        	        // An IOException here is ignored so the storage fallbacks below still get a
        	        // chance.
        	        if (file.createNewFile()) return true;
        	    }
        		catch (IOException e) {
        		}
        		// A non-negative storage index sends the path to the storage-aware routes; a
        		// negative one goes straight to the shell.
        		if (MKCommander.getStorageIndex(file.getPath()) >= 0) {
                    boolean onStoragePath = StorageUtils.hasStoragePath(file, context, MKCommander.storagePaths);
                    if (onStoragePath && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    	try {
                            // The document is created inside the parent directory with a wildcard
                            // MIME type, and a null result counts as failure.
                            if (MKCommander.getDocumentFile(file.getParentFile(), true, context).createFile("*/*", file.getName()) != null) return true;
                            return false;
                    	}
                    	catch (Exception e) {
                            AppLogger.fatal("MKK", context.getString(R.string.Cant_do_IsGranted));
                            return false;
                        }
                    }
                    // Below API 19, on API 20, or off a storage path, a file java.io could not
                    // create is reported as failed.
                    if (onStoragePath && Build.VERSION.SDK_INT == 19) {
                    	try {
                            return MediaStoreHelper.createFile(context, file);
                    	}
                    	catch (Exception ex) {
                    		return false;
                    	}
                    }
                    else return false;
                } else {
                    // fall back to the shell; single quotes in the name are escaped for the quoted argument
                    return StorageUtils.runCommand(new ShellTask("MKK", context, "touch '" + file.getAbsolutePath().replace("'", "'\\''") + "'", 10000L), true);
                    }
        	}
        }
        return false;
    }

    /**
     * Mirrors createFile: an existing directory is success, an existing file is failure, and
     * mkdirs also creates missing parents.
     */
    public static boolean createDirectory(File file, Context context) {
        if (file != null) {
            if (file.exists()) return file.isDirectory();
            else {
                try {
                    if (file.mkdirs()) return true;
                }
                catch (Exception e) {
                }
                if (MKCommander.getStorageIndex(file.getPath()) >= 0) {
                    boolean onStoragePath = StorageUtils.hasStoragePath(file, context, MKCommander.storagePaths);
                    if (onStoragePath && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    	try {
                            // Success is judged by whether the DocumentFile returned for this path
                            // exists.
                            return MKCommander.getDocumentFile(file, true, context).exists();
                        }
                    	catch (Exception e) {
                            AppLogger.fatal("MKK", context.getString(R.string.Cant_do_IsGranted));
                            return false;
                        }
                    }
                    if (onStoragePath && Build.VERSION.SDK_INT == 19) {
                    	try {
                            return MediaStoreHelper.createDirectory(context, file);
                        }
                    	catch (IOException e) {
                            return false;
                        }
                    }
                    else return false;
                }
                else { return StorageUtils.runCommand(new ShellTask("MKK", context, "mkdir -p '" + file.getAbsolutePath().replace("'", "'\\''") + "'", 10000L), true);
                    }
            }
        }
        return false;
    }

    /**
     * Returns true when nothing is at the path, and false for null or a regular file. Otherwise it
     * returns true only once the directory itself is removed.
     */
    public static boolean deleteDirectory(File file, Context context) {
    	boolean deleted = false;
        if (file != null) {
            if (!file.exists()) return true;
            if (file.isDirectory()) {
                String names[] = file.list();
                // Children are deleted first, and the directory is then listed again because
                // deleteChildren's result is not used and entries may remain.
                if (names != null && names.length > 0) deleteChildren(file, context);
                names = file.list();
                // A directory that still has entries is left in place and false is returned.
                if (names == null || names.length <= 0) {
                    if (file.delete()) return true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    	try {
                            // On API 21 and up, an exception here is logged and the method falls
                            // through to return false.
                            return MKCommander.getDocumentFile(file, true, context).delete();
                        }
                    	catch (Exception e) {
                            AppLogger.fatal("MKK", context.getString(R.string.Cant_do_IsGranted));
                        }
                    }
                    else {
                    	if (Build.VERSION.SDK_INT == 19) {
                            // KitKat: register the path in MediaStore and delete it through the provider
                            final ContentResolver localContentResolver = context.getContentResolver();
                            final ContentValues localContentValues = new ContentValues();
                            localContentValues.put("_data", file.getAbsolutePath());
                            localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
                            String[] arrayOfString = new String[1];
                            arrayOfString[0] = file.getAbsolutePath();
                            try {
                                // The row is matched by _data against the absolute path; if the
                                // delete throws, false is returned at once.
                                localContentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", arrayOfString);
                            }
                            catch (Exception localException) {
                                return deleted;}
                        }
                    	// On older APIs success is decided by checking the filesystem, not by any
                    	// call's return value.
                    	if (!file.exists()) deleted = true;
                    }

                }
            }
        }
        return deleted;
    }
    
    /**
     * Returns true for null or when either java.io route removes the entry; SAF or MediaStore is
     * tried only when both fail.
     */
    public static final boolean deleteFile(File file, Context context) {
        if (file != null) {
        	boolean deletedRecursively = deleteRecursively(file, context);
            // file.delete() runs after the recursive pass, so for a file that pass already removed
            // it returns false. deletedRecursively being true still makes the condition false, and
            // the method returns true.
            if (!file.delete() && !deletedRecursively) {
                if (StorageUtils.hasStoragePath(file, context, MKCommander.storagePaths) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                	try {
                		return MKCommander.getDocumentFile(file, false, context).delete();
                	}
                	catch (Exception e) {
                        AppLogger.fatal("MKK", context.getString(R.string.Cant_do_IsGranted));
                        return false;
                    }
                }
                // Unlike the API 21 branch, this route does not require the file to be on a
                // storage path.
                if (Build.VERSION.SDK_INT == 19) {
                    ContentResolver contentresolver = context.getContentResolver();
                    try {
                        contentresolver.delete(MediaStoreHelper.getFileUri(file.getAbsolutePath(), context), null, null);
                        if (!file.exists()) return true;
                        return false;
                    }
                    catch (Exception exception) {
                        AppLogger.fatal("MKK", "Error when deleting file " + file.getAbsolutePath());
                        return false;
                    }
                }
                // Reached below API 19, on API 20, or on API 21+ off a storage path; success means
                // the file is gone.
                return !file.exists();
            }
            else return true;
        } 
        else return true;
    }

    /**
     * Tries every child even after a failure. Returns false if any child was not deleted or the
     * listing failed. Subdirectories go through deleteDirectory so they get the same fallbacks.
     */
    private static boolean deleteChildren(File file, Context context) {
    if (file != null) {
    	boolean allDeleted = true;
        final File[] children = file.listFiles();
        if (children == null) return false;
        for (final File child : children) {
            if (child.isDirectory()) {
            	if (deleteDirectory(child, context));
            	else allDeleted = false;
            	}
            else if (deleteFile(child, context)) ;
            else allDeleted = false;
        }
        return allDeleted;
    }
    return false;
    }

    /**
     * Uses java.io only and ignores the children's results, so the outcome is whether this entry's
     * own delete succeeds; a directory left non-empty yields false.
     */
    private static boolean deleteRecursively(File file, Context context) {
        if (file != null) {
            if (file.isDirectory()) {
                final File children[];
                // A null listing, as for an unreadable directory, is treated as having no
                // children.
                int i = (children = file.listFiles()) == null ? 0 : children.length;
                for (int j = 0; j < i; j++) deleteRecursively(children[j], context);
                if (!file.delete()) return false;
            }
            else {
                if (!file.delete()) return false;
            }
            return true;
        }
        return false;
    }
}
