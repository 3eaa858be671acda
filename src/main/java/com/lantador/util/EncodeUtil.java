/*
 * Two string encoders: a hex digest through any MessageDigest algorithm, and UTF-8 URL encoding;
 * each returns null when its encoding is unavailable.
 */
package com.lantador.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtil {
	
	public static String getEncode(String codeType,String content) {
 		String returnContent = null;
 		
 		try {
			MessageDigest msgDigest = MessageDigest.getInstance(codeType);
			msgDigest.reset();
			// getBytes uses the platform default charset, so the hash of non-ASCII text depends on
			// it.
			msgDigest.update(content.getBytes());
 		
			byte[] digest = msgDigest.digest();
			StringBuilder builder = new StringBuilder();
			
			for(byte b : digest) {
				// Each byte becomes two lowercase hex digits, high nibble first; masking with 0xf
				// turns byte -93 (0xA3) into "a3".
				builder.append(Integer.toHexString((b >> 4) & 0xf));
				builder.append(Integer.toHexString(b & 0xf));
			}
			
			returnContent = builder.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return returnContent;
	}
 
	public static String getEncoder(String txtString) {

		String encoderStr = null;
		
		try {
			encoderStr = URLEncoder.encode(txtString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return encoderStr;
	}
}
