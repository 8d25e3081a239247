/*
 * Builds long numeric table IDs from the current date and time plus a small cycling counter, and
 * formats doubles as two-decimal strings.
 */
package com.example.tongxinyuan.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KeyUtil {

	private static Long NO = 1l;

	private static Long getNO() {

		if (NO == 99)
			NO = 0l;

		return NO++;

	}

	public static void setNO() {
		NO = 0l;
	}

	/**
	 * The ID is yyMM, then the counter as two digits, then ddhhmmssSSS; for example, counter 5
	 * gives 105, and substring(1) gives "05".
	 */
	public static Long getTableID() {
		String tableID = new SimpleDateFormat("yyMM").format(new Date())
				+ String.valueOf((100 + getNO())).substring(1)
				+ new SimpleDateFormat("ddhhmmssSSS").format(new Date());
		return Long.parseLong(tableID);
	}

	public static String FormatNumber(Double dNumber) {
		String szNum = "0.00";
		if (dNumber != null) {
			DecimalFormat df = new DecimalFormat("0.00");
			szNum = df.format(dNumber);
		}
		return szNum;
	}
}
