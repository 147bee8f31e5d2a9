/*
 * Read-only view of a project: its name and number of catalogs.
 */
package soja.datastore;

public interface Project
{
	public int getCatalogCount();

	public String getName();
}
