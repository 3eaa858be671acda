/*
 * Turns a Bitmap into Base64 text by compressing it to JPEG in memory; a null bitmap yields null.
 */
package com.lantador.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapToBase {

	public static String bitmapToBase64(Bitmap bitmap) { 

		String result = null; 
		ByteArrayOutputStream baos = null; 
		try {
			if (bitmap != null) { 
			    baos = new ByteArrayOutputStream(); 
			    // Quality 100 is the highest JPEG setting, and JPEG keeps no alpha channel.
			    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 

			    baos.flush(); 
			    baos.close(); 

			    byte[] bitmapBytes = baos.toByteArray(); 
			    // The DEFAULT flag wraps the output with line breaks, so the result can be
			    // multi-line text.
			    result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT); 
			}
		} 
		catch (IOException e) { 
		    e.printStackTrace(); 
		} 
		finally{ 
		    try { 
			    if (baos != null) { 
			        baos.flush(); 
			        baos.close(); 
			    } 
		    } 
		    catch (IOException e) { 
		        e.printStackTrace(); 
		    } 
		}
		return result; 
	}
}
