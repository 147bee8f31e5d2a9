/*
 * Checked exception without message or fields, declared by SharedDataService.addProject.
 */
package soja.datastore;

public class ProjectAleadyExistsException extends Exception
{
	private static final long serialVersionUID = 2356521603508768269L;
}
