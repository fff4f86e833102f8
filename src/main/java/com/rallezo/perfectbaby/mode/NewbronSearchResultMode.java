package com.rallezo.perfectbaby.mode;

/**
 * One item of a newborn-screening result, as the server's result JSON carries it.
 */
public class NewbronSearchResultMode {
	String itemName;
	String itemResult;

	public String getItemName() {
		return itemName;
	}

	public String getItemResult() {
		return itemResult;
	}

}
