/*
 * Declares an empty abstract class in this package with no members.
 */
package oracle.bi.migration.util.io;

public abstract class CloseNotifyingInputStream {

}
