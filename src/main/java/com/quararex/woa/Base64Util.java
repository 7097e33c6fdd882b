/*
 * Converts bytes to standard Base64 text with '=' padding, and back. encode handles whole 3-byte
 * groups in its loop and the 1 or 2 leftover bytes in the switch, mapping each 6-bit value through
 * converEcd. decode turns each 4-character group into 6-bit values and lets decodeGroup write up
 * to three bytes, trimmed by the padding count.
 */
package com.quararex.woa;

public class Base64Util {

	// ==编码主函数
	public static String encode(byte A[], int nLen) {
		// For nLen 5, nModLen is 2 and nPartLen is 1, giving one full group and then the two-byte
		// tail.
		int nModLen = nLen % 3;
		int nPartLen = (nLen - nModLen) / 3;
		byte B[] = new byte[4];
		StringBuffer bufBuffer = new StringBuffer("");
		for (int iPart = 0; iPart < nPartLen; iPart++) {
			int iPos = iPart * 3;
			B[0] = A[iPos];
			B[1] = ((iPos + 1) >= nLen) ? 0 : A[iPos + 1];
			B[2] = ((iPos + 2) >= nLen) ? 0 : A[iPos + 2];
			// The masks strip sign-extended bits from negative bytes, so each index stays in
			// 0..63.
			bufBuffer.append((converEcd((B[0] >> 2) & 0x3F)));
			bufBuffer.append((converEcd(((B[0] << 4) & 0x30)
					+ ((B[1] >> 4) & 0x0F))));
			bufBuffer.append((converEcd(((B[1] << 2) & 0x3C)
					+ ((B[2] >> 6) & 0x03))));
			bufBuffer.append((converEcd(B[2] & 0x3F)));
		}
		switch (nModLen) {
		// With one byte left, its 8 bits become two characters plus "==": "M" (0x4D) encodes to
		// "TQ==".
		case 1: {
			bufBuffer.append(converEcd((A[nLen - 1] >> 2) & 0x3F));
			bufBuffer.append(converEcd((A[nLen - 1] << 4) & 0x30));
			bufBuffer.append('=');
			bufBuffer.append('=');
			break;
		}
		// With two bytes left, their 16 bits become three characters plus "=": "Ma" encodes to
		// "TWE=".
		case 2: {
			bufBuffer.append(converEcd((A[nLen - 2] >> 2) & 0x3F));
			bufBuffer
					.append(converEcd(((A[nLen - 2] << 4) & 0x30)
							+ ((A[nLen - 1] >> 4) & 0x0F)));
			bufBuffer.append(converEcd((A[nLen - 1] << 2) & 0x3C));
			bufBuffer.append('=');
			break;
		}
		default:
			break;
		}
		return bufBuffer.toString();
	}

	private static void decodeGroup(byte decode[], byte data[], int aIndex) {
		// Inputs are 0..63, so the unsigned shifts see no sign bits. The bounds checks drop the
		// bytes that padding removed from the last group.
		data[aIndex] = (byte) ((decode[0] << 2) | (decode[1] >>> 4));
		if (aIndex + 1 < data.length)
			data[aIndex + 1] = (byte) ((decode[1] & 0x0F) << 4
					| (decode[2] >>> 2));
		if (aIndex + 2 < data.length)
			data[aIndex + 2] = (byte) ((decode[2] & 0x03) << 6 | decode[3]);
	}

	public static byte[] decode(String s) {
		if (s.length() % 4 != 0)
			throw new RuntimeException(
					"valid   Base64   codes   have   a   multiple   of   4   characters ");
		byte decode[] = new byte[4];
		int size = s.length() / 4;
		int padChar = s.endsWith("==") ? 2 : s.endsWith("=") ? 1 : 0;
		// "TWE=" has one group and one pad, giving 3 - 1 = 2 bytes.
		byte adata[] = new byte[size * 3 - padChar];
		int chunk = 0;
		while (chunk < size) {
			for (int i = 0; i < decode.length; i++)
				decode[i] = (byte) Math.max(0, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ "
								.indexOf(s.charAt(chunk * 4 + i)));
			decodeGroup(decode, adata, chunk * 3);
			chunk++;
		}
		return adata;
	}

	// ==编码映射表
	private static char converEcd(int v) {
		char cRet = '\0';
		String sCode = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ ";
		// Indexes into the alphabet string; encode only passes values from 0 to 63.
		cRet = sCode.toCharArray()[v];
		return cRet;
	}

}
