/*
 * Holds eight numbered slots, each made of a start time, an end time and a table string, all plain
 * strings with one getter and setter per field. There is no array or index access, so code that
 * walks the slots must call each numbered accessor in turn. Adding a ninth slot means adding three
 * fields and six accessors by hand. The class is not Serializable and checks nothing, so an end
 * time earlier than its start time is stored as given.
 */
package com.example.tongxinyuan.entry;

public class TranTableEntry{
	/**
	 * Slot 1; the same three-field pattern repeats through slot 8, and the numeric suffix is the
	 * only thing linking a time pair to its table field.
	 */
	private String START_TIME1;
	private String END_TIME1;
	/**
	 * Lower-case unlike the time fields, so its accessors are getTable1 and setTable1; the same
	 * holds for table2 through table8.
	 */
	private String table1;
	
	private String START_TIME2;
	private String END_TIME2;
	private String table2;
	
	private String START_TIME3;
	private String END_TIME3;
	private String table3;
	
	private String START_TIME4;
	private String END_TIME4;
	private String table4;
	
	private String START_TIME5;
	private String END_TIME5;
	private String table5;

	private String START_TIME6;
	private String END_TIME6;
	private String table6;
	
	private String START_TIME7;
	private String END_TIME7;
	private String table7;
	
	/**
	 * Slot 8 is the last; a slot whose fields were never set reads back as three nulls, not as
	 * empty strings.
	 */
	private String START_TIME8;
	private String END_TIME8;
	private String table8;
	
	/**
	 * Accessors follow field order, slot by slot; each setter replaces its one field and leaves
	 * the other two fields of that slot untouched.
	 */
	public String getSTART_TIME1() {
		return START_TIME1;
	}
	public void setSTART_TIME1(String sTART_TIME1) {
		START_TIME1 = sTART_TIME1;
	}
	public String getEND_TIME1() {
		return END_TIME1;
	}
	public void setEND_TIME1(String eND_TIME1) {
		END_TIME1 = eND_TIME1;
	}
	public String getTable1() {
		return table1;
	}
	public void setTable1(String table1) {
		this.table1 = table1;
	}
	public String getSTART_TIME2() {
		return START_TIME2;
	}
	public void setSTART_TIME2(String sTART_TIME2) {
		START_TIME2 = sTART_TIME2;
	}
	public String getEND_TIME2() {
		return END_TIME2;
	}
	public void setEND_TIME2(String eND_TIME2) {
		END_TIME2 = eND_TIME2;
	}
	public String getTable2() {
		return table2;
	}
	public void setTable2(String table2) {
		this.table2 = table2;
	}
	public String getSTART_TIME3() {
		return START_TIME3;
	}
	public void setSTART_TIME3(String sTART_TIME3) {
		START_TIME3 = sTART_TIME3;
	}
	public String getEND_TIME3() {
		return END_TIME3;
	}
	public void setEND_TIME3(String eND_TIME3) {
		END_TIME3 = eND_TIME3;
	}
	public String getTable3() {
		return table3;
	}
	public void setTable3(String table3) {
		this.table3 = table3;
	}
	public String getSTART_TIME4() {
		return START_TIME4;
	}
	public void setSTART_TIME4(String sTART_TIME4) {
		START_TIME4 = sTART_TIME4;
	}
	public String getEND_TIME4() {
		return END_TIME4;
	}
	public void setEND_TIME4(String eND_TIME4) {
		END_TIME4 = eND_TIME4;
	}
	public String getTable4() {
		return table4;
	}
	public void setTable4(String table4) {
		this.table4 = table4;
	}
	public String getSTART_TIME5() {
		return START_TIME5;
	}
	public void setSTART_TIME5(String sTART_TIME5) {
		START_TIME5 = sTART_TIME5;
	}
	public String getEND_TIME5() {
		return END_TIME5;
	}
	public void setEND_TIME5(String eND_TIME5) {
		END_TIME5 = eND_TIME5;
	}
	public String getTable5() {
		return table5;
	}
	public void setTable5(String table5) {
		this.table5 = table5;
	}
	public String getSTART_TIME6() {
		return START_TIME6;
	}
	public void setSTART_TIME6(String sTART_TIME6) {
		START_TIME6 = sTART_TIME6;
	}
	public String getEND_TIME6() {
		return END_TIME6;
	}
	public void setEND_TIME6(String eND_TIME6) {
		END_TIME6 = eND_TIME6;
	}
	public String getTable6() {
		return table6;
	}
	public void setTable6(String table6) {
		this.table6 = table6;
	}
	public String getSTART_TIME7() {
		return START_TIME7;
	}
	public void setSTART_TIME7(String sTART_TIME7) {
		START_TIME7 = sTART_TIME7;
	}
	public String getEND_TIME7() {
		return END_TIME7;
	}
	public void setEND_TIME7(String eND_TIME7) {
		END_TIME7 = eND_TIME7;
	}
	public String getTable7() {
		return table7;
	}
	public void setTable7(String table7) {
		this.table7 = table7;
	}
	public String getSTART_TIME8() {
		return START_TIME8;
	}
	public void setSTART_TIME8(String sTART_TIME8) {
		START_TIME8 = sTART_TIME8;
	}
	public String getEND_TIME8() {
		return END_TIME8;
	}
	public void setEND_TIME8(String eND_TIME8) {
		END_TIME8 = eND_TIME8;
	}
	public String getTable8() {
		return table8;
	}
	public void setTable8(String table8) {
		this.table8 = table8;
	}

}
