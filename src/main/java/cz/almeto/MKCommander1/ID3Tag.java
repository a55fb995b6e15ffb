/*
 * Reads the title, artist, album and year from an MP3 file's ID3v1 tag when the object is built,
 * and hands them out through getters. The static ranges follow the fixed ID3v1 layout: a
 * three-byte "TAG" marker, then 30 bytes each of title, artist and album, then a four-byte year.
 * Fields start as placeholder text and the current year and are replaced only when the marker is
 * found. The getters trim the stored text and return the placeholder only when it is exactly
 * empty. Read failures are kept as a message for getError.
 */
package cz.almeto.MKCommander1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

final class ID3Tag {
    public static final int[] tagIdRange;
    public static final int[] titleRange;
    public static final int[] artistRange;
    public static final int[] yearRange;
    public static final String defaultYear;
    public static final int albumRange[];

    static {
        tagIdRange = new int[]{0, 3};
        titleRange = new int[]{3, 33};
        artistRange = new int[]{33, 63};
        yearRange = new int[]{93, 97};
        albumRange = new int[]{63, 93};
        // Computed once at class load, so it holds the year in which the class was first used.
        defaultYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    private String error;
    private String title;
    private String artist;
    private String year;
    private String album;
    private String path;

    public ID3Tag(String rawPath) {
        this.title = "Unknown Title";
        this.artist = "Unknown Artist";
        this.year = defaultYear;
        this.album = "Unknown Album";
        this.path = rawPath;
        readTag();
    }

    public final String getTitle() {
        return !this.title.equals("")?this.title.trim():"Unknown Title";
    }

    // Reads the ID3v1 tag stored in the last 128 bytes of the file
    private boolean readTag() {
        boolean success = true;
        File songFile = new File(this.path);
        FileInputStream streamReader = null;
        try {
            byte[] data = new byte[128];
            streamReader = new FileInputStream(songFile);
            String tagData;
            // Skipping length minus 128 bytes lands on the tag's first byte; for a 4000-byte file
            // it skips 3872 bytes.
            int offset = (int) songFile.length();
            streamReader.skip((long) (offset - 128));
            streamReader.read(data);
            tagData = new String(data);

            if (tagData.substring(tagIdRange[0], tagIdRange[1]).equals("TAG")) {
                this.title = tagData.substring(titleRange[0], titleRange[1]);
                this.artist = tagData.substring(artistRange[0], artistRange[1]);
                this.year = tagData.substring(yearRange[0], yearRange[1]);
                this.album = tagData.substring(albumRange[0], albumRange[1]);
            }
            streamReader.close();
        } catch (FileNotFoundException e) {
            this.error = e.getMessage();
            success = false;
        } catch (IOException e1) {
            this.error = e1.getMessage();
            success = false;
        } finally {
            // The finally block closes the stream even when skip or read throws; an exception from
            // this second close is swallowed.
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e2) {
                }
            }
        }
        return success;
    }

    public final String getArtist() {
        return !this.artist.equals("")?this.artist.trim():"Unknown Artist";
    }

    public final String getYear() {
        return !this.year.equals("")?this.year.trim():defaultYear;
    }

    public final String getAlbum() {
        return !this.album.equals("")?this.album.trim():"Unknown Album";
    }

    public final String getError() {
        return this.error;
    }
}
