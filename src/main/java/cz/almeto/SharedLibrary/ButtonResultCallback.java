package cz.almeto.SharedLibrary;

/** Interface for passing buttons' results into a callback */
public interface ButtonResultCallback
{
	/** Passes button's result into a callback */
	void onResult(byte code);
}
