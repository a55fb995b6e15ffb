package cz.almeto.MKCommander1;

/**
 * Class for single entry in logViewer
 */
final class LogEntry {

    /**
     * Date of log entry.
     */
    String dateTime;

    /**
     * Level of log entry: verbose / debug / info / warning / error
     */
    byte level;

    /**
     * Text of log entry.
     */
    String message;

    /**
     * Parent viewer.
     */
    final LogViewer logViewer;

    /**
     * Gets parent viewer.
     * @param logViewer parent viewer
     */
    LogEntry(LogViewer logViewer) {
        this.logViewer = logViewer;
    }
}
