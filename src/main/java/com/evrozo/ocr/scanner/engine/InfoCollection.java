/*
 * A serializable holder for one recognition result: a summary string, one string slot per
 * TFieldID, and a four-int framing rectangle.
 */
package com.evrozo.ocr.scanner.engine;

import com.idcard.TFieldID;

import java.io.Serializable;

public class InfoCollection implements Serializable{

	private String allinfo;
	/**
	 * Slots are indexed by each TFieldID's nValue; setNull fills them with empty strings, so unset
	 * fields read as "" rather than null.
	 */
	private String[] typeString = new String[TFieldID.TMAX.nValue];
	private int[] framingRect = new int[4];
	
	
	public InfoCollection() {
		setNull();
	}
	public void setNull(){
		allinfo = "";
		for (int i = 0; i < TFieldID.TMAX.nValue; i++) {
			typeString[i] = "";
		}
	}

	public String getAllinfo() {
		return allinfo;
	}
	public void setAllinfo(String info) {
		this.allinfo = info;
	}
	public int[] getFramingRectIntArr() {
		return framingRect;
	}
	/**
	 * Stores the caller's array itself, not a copy; it stays four zeros unless set.
	 */
	public void setFramingRectIntArr(int[] rect) {
		this.framingRect = rect;
	}
	public String getFieldString(TFieldID fieldId) {
		return typeString[fieldId.nValue];
	}
	public void setFieldString(TFieldID fieldId, String info) {
		typeString[fieldId.nValue] = info;
	}
	
}
