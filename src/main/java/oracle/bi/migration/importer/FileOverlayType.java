/*
 * Five constants naming categories of file overlay, with no behaviour of their own.
 */
package oracle.bi.migration.importer;

public enum FileOverlayType {
	Config,
	Metadata,
	Environment,
	References,
	Data
}
