/*
 * Checked exception without message or fields, declared by SharedDataService.getProject.
 */
package soja.datastore;

public class ProjectNotExistsException extends Exception
{
	private static final long serialVersionUID = 1019246394810196789L;
}
