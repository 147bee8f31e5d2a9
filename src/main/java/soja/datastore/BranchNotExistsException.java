/*
 * Checked exception without message or fields, declared by SharedDataService.getBranch.
 */
package soja.datastore;

public class BranchNotExistsException extends Exception
{
	private static final long serialVersionUID = 1315810026099980146L;
}
