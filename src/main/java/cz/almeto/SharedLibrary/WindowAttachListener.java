package cz.almeto.SharedLibrary;

/**
 * Interface for signaling dialog attachment to a windows
 */
public interface WindowAttachListener
{
}
