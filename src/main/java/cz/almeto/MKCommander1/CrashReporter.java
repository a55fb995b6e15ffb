package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.AppLogger;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements crash log writer.
 * Prints crash log to file into crash folder and passes the exception to the default handler.
 * @see Thread.UncaughtExceptionHandler
 */
final class CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Parent commander.
     */
    final MKCommander commander;

    /**
     * Gets parent commander.
     * @param commander parent commander
     */
    CrashReporter(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HHmmss");
        String time = sdf.format(new Date().getTime());
        String sFileNamePrefix = ",crash.txt";
        PrintStream ps = null;
        try {
            try {
                AppLogger.fatal("MKK", e.getMessage());
            } catch (Exception ex) {
            }
            ps = new PrintStream(new File(MKCommander.crashDir, time + sFileNamePrefix));
            e.printStackTrace(ps);
            e.printStackTrace();
        } catch (Exception ex) {
            AppLogger.fatal("MKK", ex.getMessage());
        } finally {
            try {
                if (ps != null) {
                    ps.flush();
                    ps.close();
                }
            } catch (Exception ex) {
            }
            MKCommander.defaultExceptionHandler.uncaughtException(t, e);
        }
    }

}
