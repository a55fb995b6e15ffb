/*
 * Checks, on a BaseLoader, whether the file at path looks like a panel settings file by searching
 * its opening lines for "numberPanelsKey=". The answer is posted as a NamedFlag that pairs the
 * path with the found flag.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import cz.almeto.SharedLibrary.scan.BaseLoader;

final class PanelSettingsLoader extends BaseLoader {
    String path;

    public PanelSettingsLoader(Context context, Handler handler, String s) {
        super(context, handler);
        path = s;
    }

    @Override
    public void run() {
    	BufferedReader br = null;
        File file;
        FileReader fr;
        String s1;
        boolean flag = false;
        int lineCount = 0;

        try {
            file = new File(path);
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            do {
                if ((s1 = br.readLine()) == null) break;
                if (s1.contains("numberPanelsKey=")) {
                    flag = true;
                    break;
                }
                // only the first lines of the file are checked
                if (lineCount > 20) break;
                lineCount++;
            } while (true);
        } catch (Exception e) {
            // Any read failure, such as a missing file, reports false.
            flag = false;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignored) {
                }
            }
        }
    	// A result is posted in every case, failure included, so the receiver always gets one
    	// NamedFlag for the path.
    	payload = new NamedFlag(path,flag);
    	postResult(payload);
    }
}
