/*
 * Contract for a product's name and three-part version, where necessitate throws
 * LackingVersionException when a required version is not met.
 */
package soja.base;

public interface Version {
    public String getProductName();

    public int getMajorVersion();

    public int getMinorVersion();

    public int getRevisionVersion();
    
    public void necessitate(int pi_Major, int pi_Minor, int pi_Revision) throws LackingVersionException;

    public void necessitate(String psProductName, int pi_Major, int pi_Minor, int pi_Revision) throws LackingVersionException;

}
