package cz.almeto.SharedLibrary.scan;

public interface ResultListener
{

	public abstract void onResult(Object result);

}
