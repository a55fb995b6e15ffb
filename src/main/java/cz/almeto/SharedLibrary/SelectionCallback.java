package cz.almeto.SharedLibrary;

/**
 * Interface for signaling the selection of an item
 */
public interface SelectionCallback
{
	/**
	 * Passes the selection into the callback
	 * 
	 * @param selection
	 *            The path of the selection
	 */
	void onSelected(String selection);
}
