/*
 * A node of a display tree holding string properties such as text, url and image, along with
 * arbitrary objects by key, an ordered child list, a number string and a cursor over the children.
 * The first, hasNext and nextTreeViewItem calls walk the children through that cursor.
 * initTviByNum numbers the whole subtree below this node, and toString renders the subtree
 * recursively.
 */
package soja.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TreeViewItem {
	private ArrayList TreeViewItemList = new ArrayList();
	private int indexOfItem = 0;
	private  Properties p = new Properties();
	private Map map = new HashMap();
	private String number = "0";

    public TreeViewItem() {
		this.setText(null);
	}

    public TreeViewItem(String text) {
		this.setText(text);
	}

    public TreeViewItem(String text, String image, String url) {
		this.setText(text);
		this.setImage(image);
		this.setUrl(url);
	}

    public void setNumber(String psNumber) {
        number = psNumber;
    }
    
    public String getNumber() {
        return number;
    }
    
    public String getText () {
		return this.getProperty("text");
	}

    public TreeViewItem setText (String psValue) {
		this.setProperty("text", psValue);

		return this;
	}

    public String getUrl() {
		return this.getProperty("url");
	}

    public TreeViewItem setUrl (String psValue) {
		this.setProperty("url", psValue);

		return this;
	}

    public String getImage() {
		return this.getProperty("image");
	}

    public TreeViewItem setImage (String psValue) {
		this.setProperty("image", psValue);
		return this;
	}

    public String getProperty(String key) {
		String ls_Value = p.getProperty(key);

		// Properties cannot hold null, so setProperty stores null as the marker "@NULL@" and this
		// maps it back. A value literally equal to the marker also reads as null, and
		// getProperties exposes the raw marker.
		if (ls_Value != null && ls_Value.equals("@NULL@")){
			ls_Value = null;
		}

		return ls_Value;
	}

    public Object get(String key) {
		return map.get(key);
	}

    public Properties getProperties() {
        return p;
    }
    
    public TreeViewItem setProperty(String key, String value) {
		String s = value == null ? "@NULL@" : value;

		p.setProperty(key, s);
		return this;
	}

    public TreeViewItem set(String key, Object value) {
		map.put(key, value);

		return this;
	}

    @Override
    public String toString() {
        return toString(1, "");
    }

    public String toString(String lf) {
        return toString(1, lf);
    }

	private String toString(int level, String lf) {
        // Each node prints as [level], the repeated level marker, its text, then :: and its raw
        // Properties; children follow in braces separated by commas, each one level deeper.
        String ls_Return = new StringBuffer(String.valueOf(lf)).append("[").append(level).append("]").append(StringUtils.repeat("..", level)).append(getText()).toString();
        
        Properties lp = getProperties();

        ls_Return = new StringBuffer(String.valueOf(ls_Return)).append("::").append(lp).append(lf).toString();

        int li_Level = level + 1;
		String ls_Child = "";

		for (int i = 0; i < TreeViewItemList.size(); i++) {
			if (!StringUtils.isEmpty(ls_Child)) {
				ls_Child = new StringBuffer(String.valueOf(ls_Child)).append(",").toString();
			}
			ls_Child = new StringBuffer(String.valueOf(ls_Child)).append(((TreeViewItem)TreeViewItemList.get(i)).toString(li_Level, lf)).toString();
		}

		if (!StringUtils.isEmpty(ls_Child)) {
			ls_Return = new StringBuffer(String.valueOf(ls_Return)).append("{").append(ls_Child).append("}").toString();			
		}
		
        return ls_Return;
	}

    public TreeViewItem addTreeViewItem (TreeViewItem treeViewItem) {
		TreeViewItemList.add(treeViewItem);

		return this;
	}

    public boolean hasNext() {
		return indexOfItem < TreeViewItemList.size();
	}

	public boolean hasNext(int index) {
		return index < TreeViewItemList.size();
	}

    public void first() {
		indexOfItem = 0;
	}

	/**
	 * Returns null, not an exception, once the cursor passes the last child.
	 */
	public TreeViewItem nextTreeViewItem() {
		return hasNext() ? (TreeViewItem)TreeViewItemList.get(indexOfItem++) : null;
	}

	public TreeViewItem getTreeViewItem() {
		return getTreeViewItem(indexOfItem);
	}

	/**
	 * Rewinds the returned child's cursor so a walk over its children starts at the first.
	 * hasNext(index) checks only the upper bound, so a negative index throws from the list.
	 */
	public TreeViewItem getTreeViewItem(int index) {
		TreeViewItem ltvi;
		
		if (hasNext(index)) {
			ltvi = (TreeViewItem)TreeViewItemList.get(index);
			ltvi.first();
		}
		else {
			ltvi = null;
		}
		
		return ltvi;
	}

    public TreeViewItem initTviByNum() {
        for (int i = 0; i < TreeViewItemList.size(); i++) {
            TreeViewItem tiv_Child;
            tiv_Child = (TreeViewItem)TreeViewItemList.get(i);
            
            // Digits are appended to the parent's number: with the default "0", children get "00"
            // and "01", and the first child of "01" gets "010".
            tiv_Child.setNumber(number + String.valueOf(i));
            tiv_Child.initTviByNum();
        }
        
        return this;
    }

    /**
     * Returns the live list, so changes through it affect this node directly.
     */
    public ArrayList getTreeViewItemList() {
        return TreeViewItemList;
    }
}
