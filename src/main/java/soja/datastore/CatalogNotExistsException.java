/*
 * Checked exception without message or fields, declared by SharedDataService.getCatalog.
 */
package soja.datastore;

public class CatalogNotExistsException extends Exception
{
	private static final long serialVersionUID = 8265186207822582742L;
}
