/*
 * Holds one shared array of twelve attribute resource ids that callers read by index.
 */
package styleable;

/**
 * Attribute ids of a styleable declaration.
 */
public abstract class Styleable {

  public static final int[] ATTR_IDS = {
      16842948,
      16842987,
      16842993,
      2130969082,
      2130969083,
      2130969084,
      2130969085,
      2130969086,
      2130969249,
      2130969594,
      2130969701,
      2130969713
  };
}
