/*
 * Produces a Data cursor, or reports failure through DataErrorException.
 */
package soja.transfer;

public interface DataReader {
    Data read() throws DataErrorException;
}
