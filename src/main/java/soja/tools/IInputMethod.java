package soja.tools;

/**
 * Converts Chinese text to input-method codes.
 */
public interface IInputMethod {
	
	/**
	 * 取全拼
	 * 
	 * @param cnStr
	 */
	public String getFullSpell(String cnStr) ;
	
	/**
	 * 取声母
	 * 
	 * @param cnStr
	 */
	public String getFirstSpell(String cnStr) ;
	
}
