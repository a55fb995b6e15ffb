/*
 * Declares a final class with no members, so its instances carry no state.
 */
package cz.almeto.SharedLibrary;

public final class EmptyHolder
{
}
