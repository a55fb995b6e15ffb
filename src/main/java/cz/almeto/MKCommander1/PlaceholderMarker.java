/*
 * Empty final class with no members, state or behavior.
 */
package cz.almeto.MKCommander1;

public final class PlaceholderMarker {

}
