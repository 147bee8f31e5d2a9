/*
 * Rounds numbers half-up, tests strings for zero or non-numeric text, and spells numbers out in
 * Chinese. Rounding formats the value with a DecimalFormat pattern and then parses the text back.
 * Every toChnString and toChnCount overload passes a BigDecimal to one private routine, along with
 * a pair of tables: uppercase digits with money units for amounts, or plain digits with counting
 * units for counts.
 */
package soja.base;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * <p>标题: 数字相关的通用方法 </p>
 * <p>描述: 数字相关的通用方法 </p>
 */
public class NumericUtils {
    /**
     * Units by digit position, counted from the fen digit: index 0 fen, 1 jiao, 2 yuan, then tens,
     * hundreds and thousands, with 万 at 6 and 亿 at 10.
     */
    private static String[] straChineseUnit1 = {"分", "角", "元", "拾", "佰", "仟", "万",
            "拾", "佰", "仟", "亿", "拾", "佰", "仟"};
    /**
     * Counting units at the same positions; the first three are empty because counts have no
     * fractional digits and the ones digit takes no unit.
     */
    private static String[] straChineseUnit2 = {"", "", "", "十", "百", "千", "万",
            "十", "百", "千", "亿", "十", "百", "千"};
    private static String[] straChineseNumber1 = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static String[] straChineseNumber2 = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * 对数字进行四舍五入
     * @param v
     * @param scale
     * @return
     */
    public static double round(double v,int scale){
        // Appends one 0 per decimal place, so scale 1 gives ###0.0 and round(1.25, 1) formats as
        // 1.3.
        String temp="###0.";
        for(int i=0;i<scale;i++){
            temp+="0";
        }
        DecimalFormat df = new DecimalFormat(temp);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return Double.valueOf(df.format(v));
    }
    /**
     * 对数字进行四舍五入
     * @param v
     * @return
     */
    public static int round(double v){
        String temp="###0";
        DecimalFormat df = new DecimalFormat(temp);
        df.setRoundingMode(RoundingMode.HALF_UP);
        // HALF_UP rounds ties away from zero, so 2.5 gives 3 and -2.5 gives -3. A result outside
        // the int range makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(df.format(v));
    }

    /**
     * 对数字进行四舍五入
     * @param v
     * @param scale
     * @return
     */
    public static float round(float v,int scale){
        String temp="###0.";
        for(int i=0;i<scale;i++){
            temp+="0";
        }
        DecimalFormat df = new DecimalFormat(temp);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return Float.valueOf(df.format(v));
    }
    /**
     * 对数字进行四舍五入
     * @param v
     * @return
     */
    public static int round(float v){
        String temp="###0";
        DecimalFormat df = new DecimalFormat(temp);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return Integer.valueOf(df.format(v));
    }

    /**
     * 判断数字是否等于0
     * @param checkString String
     * @return boolean
     */
    public static boolean isZero(String checkString) {
        boolean lb_Flag = false;

        if (!StringUtils.isEmpty(checkString)) {
            try {
                Float a = new Float(checkString);
                // Unparseable text and NaN leave the flag false, while "0.00" and "-0" give true.
                if (!a.isNaN()) lb_Flag = a.floatValue() == 0.0;
            } catch (Exception e) {
            }
        }
        return lb_Flag;
    }

    public static String toChnString(int source){
        return toChnString(new BigDecimal((double)source), straChineseUnit1, straChineseNumber1, true);
    }
    public static String toChnString(float source){
        return toChnString(new BigDecimal(source), straChineseUnit1, straChineseNumber1, true);
    }
    public static String toChnString(double source){
        return toChnString(new BigDecimal(source), straChineseUnit1, straChineseNumber1, true);
    }

    public static String toChnCount(int source){
        // Counts use plain digits and no 整; the replace turns the spelt 一十 into 十, so 10 reads as
        // 十.
        return StringUtils.replace(toChnString(new BigDecimal((double)source), straChineseUnit2, straChineseNumber2, false), "一十","十");
    }

    public static boolean isNaN(String str) {
        boolean valid = true;
        try {
            // Returns true for any text that Double.parseDouble rejects, null included; the text
            // NaN does parse, so it gives false.
            Double.parseDouble(str);
            valid = false;
        } catch (Exception e) {
            valid = true;
        }
        return valid;
    }
    /**
     * 把一个数字变成中文大写金钱
     * @param bigdMoneyNumber     指定的数字
     * @return String   返回大写之后的内容
     */
    private static String toChnString(BigDecimal bigdMoneyNumber, String[] straChineseUnit,
                                      String[] straChineseNumber, boolean lb_Money) {
        String strChineseCurrency = "";
        try {
            // Checks the amount in hundredths, so only an amount that rounds to zero fen is taken as zero.
            if (Math.round(bigdMoneyNumber.doubleValue() * 100) != 0) {
                double doubMoneyNumber = Math.round(bigdMoneyNumber.doubleValue() * 100);
                boolean bNegative = (doubMoneyNumber < 0) ? true : false;
                doubMoneyNumber = Math.abs(doubMoneyNumber);
                int ChineseUnitIndex = 0;
                boolean bZero = true;
                while (doubMoneyNumber > 0) {
                    // For money, reaching the yuan position with nothing written means zero jiao
                    // and fen, so 整 is added; 100 becomes 10000 fen and ends as 壹佰元整.
                    if (ChineseUnitIndex == 2 && strChineseCurrency.length() == 0 && lb_Money) strChineseCurrency += "整";
                    if (doubMoneyNumber % 10 > 0) {
                        strChineseCurrency = straChineseNumber[(int)doubMoneyNumber % 10]
                                + straChineseUnit[ChineseUnitIndex] + strChineseCurrency;
                        bZero = false;
                    } else {
                        // A zero yuan digit still writes the yuan unit, because the loop only runs
                        // while higher digits remain.
                        if (ChineseUnitIndex == 2) {
                            if (doubMoneyNumber > 0) {
                                strChineseCurrency = straChineseUnit[ChineseUnitIndex] + strChineseCurrency;
                                bZero = true;
                            }
                        } else if ((ChineseUnitIndex == 6) || (ChineseUnitIndex == 10)) {
                            if (doubMoneyNumber % 10000 > 0)
                                strChineseCurrency = straChineseUnit[ChineseUnitIndex] + strChineseCurrency;
                            bZero = true;
                        }

                        // A single 零 is inserted for a run of zeros that follows a written digit,
                        // so 105 yuan spells 壹佰零伍元整.
                        if (!bZero) strChineseCurrency = straChineseNumber[0] + strChineseCurrency;
                        bZero = true;
                    }
                    // Drops the digit just handled and moves to the next unit; 12.5 runs 1250,
                    // 125, 12, 1, 0 and builds 壹拾贰元伍角.
                    doubMoneyNumber = Math.floor(doubMoneyNumber / 10);
                    ChineseUnitIndex++;
                }
                if (bNegative) strChineseCurrency = "负" + strChineseCurrency;
            } else {
                // Zero spells 零元整 for money and 零 for counts.
                if (lb_Money) {
                    strChineseCurrency = "零元整";
                } else {
                    strChineseCurrency = "零";
                }
            }
        } catch (Exception e) {
            // Any exception during spelling yields an empty string.
            e.printStackTrace();
            strChineseCurrency = "";
        }

        return strChineseCurrency;
    }

}
