/*
 * Empty abstract class with no members, state or behaviour.
 */
package app.classid;

public abstract class EnumSwitchMaps {

}
