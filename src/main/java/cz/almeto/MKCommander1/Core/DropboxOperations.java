/*
 * Serves a panel that shows a Dropbox account. createEntry wraps a path in a DropboxEntry bound to
 * the panel's DropboxAPI. createView builds the generic ScanThread with the scan arguments and
 * this factory. A DropboxEntry fetches its metadata on first use and caches it. The children made
 * by listChildren get the metadata that came with the parent's listing, so reading a child's size,
 * type or date needs no further request.
 */
package cz.almeto.MKCommander1.Core;

import android.os.Handler;

import com.dropbox.client2.DropboxAPI;

import cz.almeto.MKCommander1.Browser;
import cz.almeto.SharedLibrary.filebrowser.FileEntry;
import cz.almeto.SharedLibrary.filebrowser.ViewFactory;
import cz.almeto.SharedLibrary.scan.ScanThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Entries and counting threads of a panel that shows a Dropbox account.
 */
public final class DropboxOperations extends ViewFactory {

    public DropboxOperations(Browser browser) {
        super(browser);
    }

    @Override
    public final FileEntry createEntry(String path) {
        // The cast requires the factory to have been built with a Browser. The entry starts with
        // no metadata and fetches it on first use.
        return new DropboxEntry(((Browser) browser).dropboxApi, path, null);
    }

    @Override
    public final ScanThread createView(int action, ArrayList items, int option, String path, String targetPath, String mask, int flags, Handler handler, int id) {
        return new ScanThread(action, items, option, path, targetPath, mask, flags, handler, this, id);
    }

    /**
     * One Dropbox file or folder; its metadata is fetched when first needed.
     */
    static final class DropboxEntry extends FileEntry {
        final DropboxAPI api;
        final String path;
        /**
         * Cached metadata: null until the first successful fetch. listChildren sets it for each
         * child.
         */
        DropboxAPI.Entry entry;

        DropboxEntry(DropboxAPI api, String path, DropboxAPI.Entry entry) {
            this.api = api;
            this.path = path;
            this.entry = entry;
        }

        private DropboxAPI.Entry entry(boolean list) {
            // Fetches when nothing is cached, or when a listing is needed but the cached entry has
            // no contents, as with a child built by listChildren.
            if (entry == null || (list && entry.contents == null)) {
                try {
                    entry = api.metadata(path, 25000, null, list, null);
                } catch (Exception e) {
                    // A failed request caches nothing, so the next call tries again. Callers then
                    // see size 0, not a folder, and not readable or writable.
                    return null;
                }
            }
            return entry;
        }

        @Override
        public final long getLength() {
            DropboxAPI.Entry e = entry(false);
            return e != null ? e.bytes : 0;
        }

        @Override
        public final String getName() {
            // The name is cut from the path without any request. "/docs/a.txt" gives "a.txt"; a
            // path with no slash is returned whole.
            int slash = path.lastIndexOf('/');
            return slash >= 0 ? path.substring(slash + 1) : path;
        }

        @Override
        public final boolean isDirectory() {
            DropboxAPI.Entry e = entry(false);
            return e != null && e.isDir;
        }

        @Override
        public final String getPath() {
            return path;
        }

        @Override
        public final long getLastModified() {
            DropboxAPI.Entry e = entry(false);
            try {
                // The modified text is parsed in the "EEE, dd MMM yyyy HH:mm:ss Z" form, and
                // Locale.US makes the day and month names English. A null entry or null text
                // throws inside the try and yields 0, like a parse failure.
                return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(e.modified).getTime();
            } catch (Exception x) {
                return 0;
            }
        }

        @Override
        public final boolean canRead() {
            // Both canRead and canWrite only report whether the metadata could be fetched.
            return entry(false) != null;
        }

        @Override
        public final boolean canWrite() {
            return entry(false) != null;
        }

        @Override
        public final FileEntry[] listChildren() {
            DropboxAPI.Entry e = entry(true);
            // null when the fetch failed or the metadata carries no contents list.
            if (e == null || e.contents == null)
                return null;
            List<DropboxAPI.Entry> contents = e.contents;
            FileEntry[] children = new FileEntry[contents.size()];
            String parent = path.endsWith("/") ? path : path + "/";
            for (int i = 0; i < children.length; i++) {
                DropboxAPI.Entry c = contents.get(i);
                // Each child reuses its listed metadata. The parent "/docs" plus "a.txt" gives the
                // path "/docs/a.txt".
                children[i] = new DropboxEntry(api, parent + c.fileName(), c);
            }
            return children;
        }
    }
}
