/*
 * Checked exception without message or fields, declared by SharedDataService.addCatalog.
 */
package soja.datastore;

public class CatalogAleadyExistsException extends Exception
{
	private static final long serialVersionUID = -8707139174393705356L;
}
