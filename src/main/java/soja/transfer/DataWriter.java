/*
 * Consumes a Data cursor and returns an untyped result or DataErrorException.
 */
package soja.transfer;

public interface DataWriter {
    Object write(Data data) throws DataErrorException;
}
