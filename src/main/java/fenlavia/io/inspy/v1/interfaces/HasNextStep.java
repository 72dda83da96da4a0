/*
 * Declares no members, so implementing it only marks a type.
 */
package fenlavia.io.inspy.v1.interfaces;

public interface HasNextStep {
}
