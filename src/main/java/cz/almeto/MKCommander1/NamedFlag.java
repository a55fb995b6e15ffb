/*
 * Mutable pair of a name and a boolean flag, both set by the constructor.
 */
package cz.almeto.MKCommander1;

final class NamedFlag {
  public boolean flag = false;
  public String name;

  public NamedFlag(String nameIn, boolean value) {
    super();
    flag = value;
    name = nameIn;
  }
}
