/*
 * Read-only view of a catalog: its name and number of branches.
 */
package soja.datastore;

public interface Catalog
{
	public int getBranchCount();

	public String getName();
}
