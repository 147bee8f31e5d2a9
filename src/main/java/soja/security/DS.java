/*
 * Implements a reversible digit-string cipher. encrypt turns text into bytes and shifts each byte
 * by the matching key character plus a random per-call offset. Each result is written as three
 * decimal digits, framed by a three-digit offset header and a three-digit checksum. decrypt checks
 * the checksum, reads the offset back from the header and undoes the shifts. Both directions read
 * the shared key field, so setKey must give the same key before encrypting and decrypting.
 */
package soja.security;

import soja.base.RandomStrg;
import soja.base.SojaEncrypt;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * DS加密算法。
 */
public class DS implements SojaEncrypt {

    /**
     * Key used by both directions until setKey replaces it; each character is read as its int code
     * and used as a shift value.
     */
    private String key = "DS-KEY-PLACEHOLDER";

    /* (non-Javadoc)
     * @see soja.base.SojaEncrypt#getName()
     */
    @Override
    public String getName() {
        return "DS";
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String encrypt(String text) throws Exception {
        String as_source = text;
        String dsEnStr = "";

        //每个字符的取值范围=一个字节
        final int dsCryptLen = 256;

        if (as_source == null) return null;

        int diPassLen = key.length();

        int[] diPass = new int[diPassLen];
        //输入密码，随后按密码位置加密
        for (int i = 0; i < diPassLen; i++) diPass[i] = key.charAt(i);

        //将明文对换成密文字符串
        //数据格式=[3位密钥][每个字符(含大于255的字符时为每个UTF-8字节)加密后的3位数字]...[3位校验码]
        int diKey;
        RandomStrg rstr = new RandomStrg();
        rstr.setCharset("0-9");
        rstr.setLength(3);
        String dsAChar;
        try {
            rstr.generateRandomObject();
            dsEnStr = rstr.getRandom();
        } catch (Exception e) {
            dsEnStr = "711";
        }
        diKey = Integer.parseInt(dsEnStr);

        // Limits the offset to 0–299, so doubled it adds at most 598, and the largest group (255 +
        // 598 = 853) still fits three digits; a failed random draw falls back to 711, giving 111.
        diKey = diKey % 300;
        dsEnStr = "000" + String.valueOf(diKey);
        dsEnStr = dsEnStr.substring(dsEnStr.length() - 3);
        //写入密钥在字符串头

        byte[] lb_Source = as_source.getBytes(StandardCharsets.ISO_8859_1.newEncoder().canEncode(as_source)
                ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        // Latin-1 is chosen when every char fits one byte, otherwise UTF-8; decrypt tells the two
        // apart again after decoding.
        for (int i = 0; i < lb_Source.length; i++) {
            int j = lb_Source[i] & 0xFF;

            // Byte i uses key char (i+1) mod key length, matching decrypt's 1-based block index;
            // e.g. byte 65 with key char 83 gives 148, offset 100 adds 200, written as 348.
            j += diPass[(i + 1) % diPassLen];
            if (j >= dsCryptLen)
                j -= dsCryptLen;
            j += diKey * 2;
            dsAChar = "000" + String.valueOf(j);
            dsAChar = dsAChar.substring(dsAChar.length() - 3);
            dsEnStr = dsEnStr + dsAChar;
        }

        //在尾部附加3位校验码
        int i_Crc = 0;
        for (int i = 0; i < dsEnStr.length(); i++) {
            // Covers header and body; each char code is weighted by its position cycling 1..10,
            // and only the last three decimal digits are kept.
            i_Crc += (i % 10 + 1) * dsEnStr.charAt(i);
        }
        dsAChar = "000" + String.valueOf(i_Crc % 1000);
        dsAChar = dsAChar.substring(dsAChar.length() - 3);
        dsEnStr = dsEnStr + dsAChar;

        return dsEnStr;
    }

    @Override
    public String decrypt(String text) throws Exception {
        if (text == null) return null;
        String dsDenStr = "";

        String ls_StringCrc;
        int diKey;

        //每个字符的取值范围=一个字节
        final int dsCryptLen = 256;

        int diPassLen = key.length();
        //校验尾部的3位校验码
        int i_Crc = 0, li_StringCrc;
        for (int i = 0; i < text.length() - 3; i++) {
            i_Crc += (i % 10 + 1) * text.charAt(i);
        }

        ls_StringCrc = text.substring(text.length() - 3);
        li_StringCrc = Integer.parseInt(ls_StringCrc);
        // A checksum mismatch yields an empty string rather than an exception.
        if (li_StringCrc != i_Crc % 1000)
            return "";

        int[] diPass = new int[diPassLen];
        for (int i = 0; i < diPassLen; i++) diPass[i] = key.charAt(i);

        //取得原生成的密钥码
        diKey = (Integer.parseInt(text.substring(0, 3))) * 2;

        int diStr;
        byte[] lb_Dest = new byte[Math.max(text.length() / 3 - 2, 0)];
        int i = 1;
        for (i = 1; i < text.length() / 3 - 1; i++) {
            diStr = Integer.parseInt(text.substring(i * 3, i * 3 + 3));
            // Reverses the encrypt shift: 348 - 83 - 200 = 65; a result such as 227 - 83 - 200 =
            // -56 is wrapped by adding 256, giving 200.
            int j = diStr - diPass[i % diPassLen] - diKey;
            if (j < 0) j += dsCryptLen;

            lb_Dest[i - 1] = (byte) j;

        }
        dsDenStr = new String(lb_Dest, StandardCharsets.ISO_8859_1);
        try {
            String ls_Utf8 = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(lb_Dest)).toString();
            // The UTF-8 reading replaces the Latin-1 one only when strict decoding succeeds and
            // yields a char outside Latin-1, which happens only when encrypt had used UTF-8.
            if (!StandardCharsets.ISO_8859_1.newEncoder().canEncode(ls_Utf8)) dsDenStr = ls_Utf8;
        } catch (CharacterCodingException e) {
        }

        // trim also drops leading or trailing plaintext bytes at or below the space character.
        return dsDenStr.trim();
    }

}
