/*
 * Interface that combines F2.c_2 and j_2 and declares no members of its own.
 */
package t3;

public interface b extends F2.c_2, j_2 {
}
