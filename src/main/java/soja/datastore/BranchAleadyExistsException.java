/*
 * Checked exception without message or fields, declared by SharedDataService.addBranch.
 */
package soja.datastore;

public class BranchAleadyExistsException extends Exception
{
	private static final long serialVersionUID = 8642471100156808463L;
}
