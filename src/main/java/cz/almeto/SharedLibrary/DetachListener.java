package cz.almeto.SharedLibrary;

/**
 * Interface for signaling dialog detachment from a window
 */
public interface DetachListener
{
	/**
	 * Slot for signaling dialog detachment from a window
	 */
	void onDetach();
}
