/*
 * Orders UserEntry objects so that available entries come before unavailable ones.
 */
package com.minovan.txy.utils;

import com.example.tongxinyuan.entry.UserEntry;

import java.util.Comparator;

/***
 * 比较用户可用
 *
 */
public class UserEntryCompareUtil implements Comparator<UserEntry>{

	@Override
	public int compare(UserEntry o1, UserEntry o2) {
		if (o1.isAvailable() && !o2.isAvailable()) {
			return -1;
		}else if (!o1.isAvailable() && o2.isAvailable()) {
			return 1;
		}
		// Entries with equal availability compare as 0, so a stable sort such as Collections.sort
		// keeps their existing order.
		return 0;
	}

}
