/*
 * Increments the number embedded in a string at spots picked by a mask. Digit runs in the sequence
 * that overlap '#' runs in the mask are joined into one number, the addend is added, and the
 * zero-padded sum is split back into the same spans. For seq "12-39", mask "##-##" and addto 1,
 * the spans (0,2) and (3,5) give "1239", then "1240", and the result is "12-40".
 */
package soja.tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SequenceUtils {
	
	public static String getSequence (String seq, String reg, long addto) 
			throws Exception {

		ArrayList regPairs = new ArrayList();
		ArrayList seqPairs = new ArrayList();
		ArrayList unionPairs = new ArrayList();

		Pattern p = Pattern.compile("[#]++");
		Matcher m = p.matcher(reg);
		while(m.find()){
			regPairs.add(new Pair(m.start(),m.end()));
		}

		Pattern p1 = Pattern.compile("[1234567890]++");
		m = p1.matcher(seq);
		while(m.find()){
			seqPairs.add(new Pair(m.start(),m.end()));
		}

		// Mask runs and digit runs are each disjoint and found left to right, so the overlaps come
		// out ordered and non-overlapping, which the join and the later split rely on.
		Iterator it_reg = regPairs.iterator();
		while (it_reg.hasNext()){
			Pair tmp1= (Pair)it_reg.next();
			Iterator it_seq = seqPairs.iterator();
			while (it_seq.hasNext()){
				Pair tmp2= (Pair)it_seq.next();
				Pair tmp_result = getXor(tmp1,tmp2);
				if (tmp_result != null)
					unionPairs.add(tmp_result);					
			}
		}

		Pair[] tmpPairs = new Pair[unionPairs.size()];
		for (int i = 0; i < unionPairs.size(); i++) {
			tmpPairs[i] = (Pair) unionPairs.get(i);
		}
		String all_number = getNumberStringFromSeq(tmpPairs,seq);
		
			String num_afterAdd = addNum(all_number,addto);

		String[] devided = getDividedNumber(tmpPairs,num_afterAdd);

		// addNum keeps the digit count, so each piece has its span's length and later offsets stay
		// valid as earlier spans are rewritten.
		String newseq = seq;
		for (int i = 0; i < tmpPairs.length; i++) {
			newseq = replace(newseq,tmpPairs[i].getX(),tmpPairs[i].getY(),devided[i]);
		}

		return newseq;
	}
	private static String replace(String oldStr, int from, int to, String insertStr){
		String tmp1 = oldStr.substring(0,from);
			String tmp2 = oldStr.substring(to);
			return tmp1+insertStr+tmp2;
	}
	private static String getNumberStringFromSeq(Pair[] p, String seqStr){
		String s = "";
		for (int i = 0; i < p.length; i++) {
			s = s + seqStr.substring(p[i].getX(),p[i].getY());	
		}
		return s;
	}
	private static String[] getDividedNumber(Pair[] p, String numStr){
		String[] divNums = new String[p.length];
		int k = 0;
		for (int i = 0; i < p.length; i++) {
			int divLen = p[i].getY()-p[i].getX();
			divNums[i] = numStr.substring(k,k+divLen);
			k = k+divLen;
		}
		return divNums;
	}
	private static String addNum(String numStr, long added) throws Exception{
		long maxNum = getMaxnum(numStr.length());
		String s = numStr;
		// With no overlaps the digit string is empty, the addend is ignored and the sequence comes
		// back unchanged.
		if (numStr.length() > 0){
			// Long.parseLong limits the digit string to the long range, so more than nineteen digits
			// throws NumberFormatException.
			long num = Long.parseLong(numStr)+added;
			// The sum must fit the original width and must not go negative: "999"+1 gives 1000 and
			// "05"-7 gives -2, and both are rejected.
			if ((num>maxNum) || (num < 0)) {
				throw new Exception(numStr+"+"+added+"out of bound");
			}
			s = num+"";
			while(s.length() < numStr.length()){
				 s = "0"+s;
			}
		}
		return s;
	}
	/**
	 * Width 3 gives 999. The long accumulator overflows past eighteen digits.
	 */
	private static long getMaxnum(int number_of_bit){
		long maxnum = 0;
			for(int i=0; i<number_of_bit; i++){
			maxnum = maxnum*10+9;
		}
		return maxnum;

	}
	private static Pair getXor(Pair p1,Pair p2){
		// A mask run that starts exactly where a digit run ends yields a zero-width pair, which
		// adds no digits and is rewritten with an empty string.
		if ((p1.getX() > p2.getY()) || (p1.getY() <= p2.getX()))
			return null;
		else {
			int x = Math.max(p1.getX(),p2.getX());
			int y = Math.min(p1.getY(),p2.getY());
			return new Pair(x,y);
		}
	}
}
