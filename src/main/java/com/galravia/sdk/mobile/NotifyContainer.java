/*
 * Wraps a mutable list of Notify records, starting empty.
 */
package com.galravia.sdk.mobile;

import java.util.ArrayList;

public class NotifyContainer {	
	
	public ArrayList<Notify> notifies = new ArrayList<Notify>(); 

	
}
