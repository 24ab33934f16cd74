/*
 * Empty abstract type that declares no members for its subclasses.
 */
package com.ericsson.selma.bralebex;

public abstract class SiuAction {
}
