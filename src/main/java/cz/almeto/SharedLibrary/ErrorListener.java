package cz.almeto.SharedLibrary;

/**
 * Interface for signaling fatal errors
 */
public interface ErrorListener
{
	/** Signals an error {@link AppLogger#fatal(String, String)} */
	void onFatal();
}
