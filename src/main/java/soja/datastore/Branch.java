/*
 * Read-only view of a branch: its name, data count and last modification time.
 */
package soja.datastore;

import java.util.Date;

public interface Branch
{
	public Date getLastModified();

	public int getDataCount();

	public String getName();
}
