package cz.almeto.MKCommander1;

/* Rozhrani pro callback po dokonceni*/
public abstract interface ActionCallback {

	/** Callback po dokonceni **/
	void onComplete ();
}
